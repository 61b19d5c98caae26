/*
 * Represents one saved teleport target: a world name, coordinates, facing and world environment,
 * plus an optional permission. getLocation turns the stored values into a Bukkit location through
 * getWorld, which loads or creates the world when needed. teleport runs a once-per-second
 * countdown for a player in a portal. It fires a pre-teleport event at the start and a
 * post-teleport event after the move. saveDestination and deleteFromFile write or remove this
 * destination's entries in the destinations file, under a key built from the environment and the
 * id.
 */
package me.zenroro.simpleportalsspawn.api.destinations;

import java.util.Map;

import me.zenroro.simpleportalsspawn.SimplePortalsMain;
import me.zenroro.simpleportalsspawn.api.events.PostPlayerDestinationTeleportEvent;
import me.zenroro.simpleportalsspawn.api.events.PrePlayerDestinationTeleportEvent;
import me.zenroro.simpleportalsspawn.api.files.FileManager;
import me.zenroro.simpleportalsspawn.api.portals.PortalType;
import me.zenroro.simpleportalsspawn.utils.EnvironmentUtils;
import me.zenroro.simpleportalsspawn.utils.MessagesSender;
import me.zenroro.simpleportalsspawn.utils.Placeholders;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class SimpleDestination {
   private final String id;
   private final String worldName;
   private final double x;
   private final double y;
   private final double z;
   private final float yaw;
   private final float pitch;
   private final World.Environment environment;
   /**
    * The only mutable field; null or a spaces-only string means no permission is required, as
    * needPermission decides.
    */
   private String permission;

   public SimpleDestination(final String id, final String worldName, final double x, final double y, final double z,
         final float yaw, final float pitch, final World.Environment environment, final String permission) {
      this.id = id;
      this.worldName = worldName;
      this.x = x;
      this.y = y;
      this.z = z;
      this.yaw = yaw;
      this.pitch = pitch;
      this.environment = environment;
      this.permission = permission;
   }

   /**
    * The values are read out of the location here, so later changes to that location do not affect
    * this destination; the location must have a world, since both the world name and the
    * environment come from it.
    */
   public SimpleDestination(final String id, final Location location, final String permission) {
      this.id = id;
      this.worldName = location.getWorld().getName();
      this.x = location.getX();
      this.y = location.getY();
      this.z = location.getZ();
      this.yaw = location.getYaw();
      this.pitch = location.getPitch();
      this.environment = location.getWorld().getEnvironment();
      this.permission = permission;
   }

   public String getId() {
      return this.id;
   }

   public String getWorldName() {
      return this.worldName;
   }

   public double getX() {
      return this.x;
   }

   public double getY() {
      return this.y;
   }

   public double getZ() {
      return this.z;
   }

   public float getYaw() {
      return this.yaw;
   }

   public float getPitch() {
      return this.pitch;
   }

   /**
    * Gets the SimpleDestination as a location.
    *
    * @return the location
    */
   public Location getLocation() {
      // Calls getWorld on every use, so it may load or create the world, and the world argument is
      // null if that fails.
      return new Location(getWorld(), getX(), getY(), getZ(), getYaw(), getPitch());
   }

   public World.Environment getEnvironment() {
      return this.environment;
   }

   public String getPermission() {
      return this.permission;
   }

   public void setPermission(final String permission) {
      this.permission = permission;
   }

   public boolean needPermission() {
      // Only spaces are stripped before the length test, so "  " becomes "" and needs no
      // permission.
      return this.permission != null && this.permission.replace(" ", "").length() > 0;
   }

   public boolean hasPermission(final Player player) {
      // Destinations without a permission are open to every player.
      if (!this.needPermission()) {
         return true;
      } else {
         return player.hasPermission(this.getPermission());
      }
   }

   /**
    * Gets the destination world as a world object, creating it if it isn't loaded.
    *
    * @return world object, null if the world doesn't exists
    */
   public World getWorld() {
      // Creates a world only when Bukkit has no loaded world by that name; the creator gets the
      // stored environment so a newly made world has the matching dimension type.
      if (Bukkit.getWorld(this.getWorldName()) == null) {
         final WorldCreator wc = new WorldCreator(this.getWorldName());
         wc.environment(this.environment);
         try {
            Bukkit.createWorld(wc);
         } catch (final Exception ex) {
            // A failure here is only printed, and the lookup below then returns null.
            ex.printStackTrace();
         }
      }
      return Bukkit.getWorld(this.getWorldName());
   }

   public void teleport(final Player player, final int time, final boolean isANetherPortal) {
      final SimplePortalsMain plugin = SimplePortalsMain.getInstance();
      // The location, and with it any world loading, is resolved once when the countdown starts,
      // not when the teleport finally happens.
      final Location location = this.getLocation();

      // Both events are built up front with the portal type taken from the flag; only the pre
      // event is fired now, and the post event is fired after the teleport.
      final PrePlayerDestinationTeleportEvent prePlayerDestinationTeleportEvent = new PrePlayerDestinationTeleportEvent(
            player,
            this, isANetherPortal ? PortalType.NETHER_PORTAL : PortalType.END_PORTAL);
      final PostPlayerDestinationTeleportEvent postPlayerDestinationTeleportEvent = new PostPlayerDestinationTeleportEvent(
            player,
            this, isANetherPortal ? PortalType.NETHER_PORTAL : PortalType.END_PORTAL);
      // Listeners run during this call, and its cancelled state is read on every run of the task
      // below, so a cancellation stops the countdown on the first run.
      Bukkit.getPluginManager().callEvent(prePlayerDestinationTeleportEvent);
      // Runs right away and then every 20 ticks, about one second at normal server speed.
      new BukkitRunnable() {
         // Countdown owned by this task: with time 3 the runs show 3, 2, 1, 0, and the teleport
         // happens on the fourth run, three seconds after the first; with time 0 it happens on the
         // first run.
         int remainingTime = time;

         public void run() {
            final Map<String, String> placeholders = Placeholders.createPlaceholdersMap("%time%",
                  remainingTime + "");
            // A portal kind counts as blocked if either the general flag or its own kind's flag is
            // not allowed for the player; both results are worked out again on each run, so moving
            // into another region takes effect mid-countdown.
            boolean tpNetherDisabledByWG = !SimplePortalsMain.getInstance().getAbstractWorldGuard()
                  .isFlagAllowed(player,
                        SimplePortalsMain.getInstance().getAbstractWorldGuard().getAllowSimplePortalsFlag(),
                        true, true)
                  || !SimplePortalsMain.getInstance().getAbstractWorldGuard()
                        .isFlagAllowed(player,
                              SimplePortalsMain.getInstance().getAbstractWorldGuard()
                                    .getAllowSimpleNetherPortalsFlag(),
                              true, true);
            boolean tpEndDisabledByWG = !SimplePortalsMain.getInstance().getAbstractWorldGuard().isFlagAllowed(player,
                  SimplePortalsMain.getInstance().getAbstractWorldGuard().getAllowSimplePortalsFlag(), true, true)
                  || !SimplePortalsMain.getInstance().getAbstractWorldGuard().isFlagAllowed(player,
                        SimplePortalsMain.getInstance().getAbstractWorldGuard().getAllowSimpleEndPortalsFlag(),
                        true, true);
            System.out.println("Is nether portal: " + isANetherPortal);
            System.out.println("Nether disabled: " + tpNetherDisabledByWG);
            System.out.println("End disabled: " + tpEndDisabledByWG);
            // Cancels when a nether-portal player is no longer standing in a nether portal block,
            // when the pre event was cancelled, or when the flag for this portal kind blocks it;
            // end portals get no standing-in-portal check.
            if ((isANetherPortal && player.getLocation().getBlock().getType() != Material.NETHER_PORTAL)
                  || prePlayerDestinationTeleportEvent.isCancelled() || (!isANetherPortal && tpEndDisabledByWG)
                  || (isANetherPortal && tpNetherDisabledByWG)) {
               MessagesSender.sendTitle(player, "teleport_alert", "title",
                     "subtitle_tp_canceled", placeholders);
               MessagesSender.sendActionBar(player, "teleport_alert", "message_tp_canceled",
                     placeholders);
               // The extra blocked message is sent only when a flag caused the cancellation, not
               // for leaving the portal or a cancelled event.
               if ((!isANetherPortal && tpEndDisabledByWG) || (isANetherPortal && tpNetherDisabledByWG)) {
                  MessagesSender.sendJSONMessage(player, "wg_teleport_blocked", null,
                        true);
               }
               // cancel stops the repeating task, and return keeps this run from going on to the
               // countdown messages.
               cancel();
               return;
            }
            MessagesSender.sendTitle(player, "teleport_alert", "title", "subtitle",
                  placeholders);
            MessagesSender.sendActionBar(player, "teleport_alert", "message", placeholders);
            // The messages are sent before this check, so the final 0 is shown on the same run
            // that teleports.
            if (remainingTime <= 0) {
               player.teleport(location);
               Bukkit.getPluginManager().callEvent(postPlayerDestinationTeleportEvent);
               cancel();
               return;
            }
            remainingTime--;
         }
      }.runTaskTimer(plugin, 0L, 20L);
   }

   public void saveDestination() {
      final FileManager destinationsManager = SimplePortalsMain.getInstance().getDestinationsManager();
      // The environment string forms the top-level key, so the same id under different
      // environments gives separate entries, e.g. <env>_spawn.spawnpoints.<id>.x.
      final String environment = EnvironmentUtils.toString(this.getEnvironment(), true);

      destinationsManager.getConfiguration()
            .set(String.format("%s_spawn.spawnpoints.%s.world", environment, this.id),
                  this.getWorldName());
      destinationsManager.getConfiguration()
            .set(String.format("%s_spawn.spawnpoints.%s.x", environment, this.id), this.getX());
      destinationsManager.getConfiguration()
            .set(String.format("%s_spawn.spawnpoints.%s.y", environment, this.id), this.getY());
      destinationsManager.getConfiguration()
            .set(String.format("%s_spawn.spawnpoints.%s.z", environment, this.id), this.getZ());
      destinationsManager.getConfiguration()
            .set(String.format("%s_spawn.spawnpoints.%s.yaw", environment, this.id), this.getYaw());
      destinationsManager.set(String.format("%s_spawn.spawnpoints.%s.pitch", environment, this.id),
            this.pitch);
      // The permission key is written only when a non-blank permission is set, and removed otherwise.
      destinationsManager.set(String.format("%s_spawn.spawnpoints.%s.permission", environment, this.id),
            this.needPermission() ? this.permission : null);
   }

   public void deleteFromFile() {
      final String environment = EnvironmentUtils.toString(this.getEnvironment(), true);
      FileManager destinationsManager = SimplePortalsMain.getInstance().getDestinationsManager();
      // Targets the id's whole section rather than each field, covering every key that
      // saveDestination writes under it.
      destinationsManager.set(String.format("%s_spawn.spawnpoints.%s", environment, this.id), (String) null);
   }
}
