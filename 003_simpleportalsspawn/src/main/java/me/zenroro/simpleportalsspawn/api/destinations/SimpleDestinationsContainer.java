/*
 * Holds the destinations for one world environment together with that environment's portal
 * settings. loadDestinations rebuilds the list from the destinations file, and
 * getRandomDestination picks one of them for a player. The pick keeps only destinations the player
 * has permission for, and when the player's world has linked worlds, only those in them.
 */
package me.zenroro.simpleportalsspawn.api.destinations;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import me.zenroro.simpleportalsspawn.SimplePortalsMain;
import me.zenroro.simpleportalsspawn.api.SimplePortalsAPI;
import me.zenroro.simpleportalsspawn.api.linkedworlds.SimpleLinkedWorld;
import me.zenroro.simpleportalsspawn.utils.EnvironmentUtils;

import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

public class SimpleDestinationsContainer {
   /**
    * Filled only by loadDestinations; getDestinations returns this list itself, so callers share
    * it.
    */
   private final List<SimpleDestination> destinations = new ArrayList<>();
   private final List<String> linkedWorlds = new ArrayList<>();
   private final World.Environment destinationsEnvironment;
   private boolean portalEnabled;
   private int timeInPortal;

   /**
    * Portal use starts disabled with no wait time until the setters are called.
    */
   public SimpleDestinationsContainer(final World.Environment destinationsEnvironment) {
      this.destinationsEnvironment = destinationsEnvironment;
      this.portalEnabled = false;
      this.timeInPortal = 0;
   }

   public World.Environment getDestinationsEnvironment() {
      return this.destinationsEnvironment;
   }

   public List<SimpleDestination> getDestinations() {
      return this.destinations;
   }

   /**
    * Returns a random destination the player has permission for, or null if
    * none is available.
    * If the player's world has linked worlds for the environment reached by the
    * given portal, only destinations in those linked worlds are considered.
    *
    * @param player         Not null player.
    * @param netherPortal   A boolean to indicate which portal from the world has
    *                       started this destination search.
    *                       Set to true in case of nether portal start, or to false
    *                       in case of end portal start.
    * @return               A not null SimpleDestination object or null.
    */
   public SimpleDestination getRandomDestination(Player player, boolean netherPortal) {
      final SimpleLinkedWorld linkedWorld = SimplePortalsAPI.getInstance().getLinkedWorld(player.getWorld().getName());
      // The environment looked up is the one the portal leads to from the player's current
      // environment; with no linked-world entry for the player's world the list is empty, so every
      // permitted destination qualifies.
      List<String> linkedWorldsList = linkedWorld == null ? new ArrayList<>()
            : linkedWorld.getLinkedWorldsFromEnvironment(EnvironmentUtils.getCorrespondingEnvironment(
                  player.getWorld().getEnvironment(), netherPortal));
      boolean hasLinkedWorlds = linkedWorldsList != null && !linkedWorldsList.isEmpty();

      // Example: a player in world lobby whose linked worlds are [Hub_Nether] can get a permitted
      // destination in hub_nether, because names are compared ignoring case, while one in any
      // other world is dropped.
      List<SimpleDestination> possibleDestinations = this.getDestinations().stream()
            .filter(dest -> (!hasLinkedWorlds ? dest.hasPermission(player)
                  : (dest.hasPermission(player) &&
                        linkedWorldsList.stream().anyMatch(dest.getWorldName()::equalsIgnoreCase))))
            .toList();

      if (possibleDestinations == null || possibleDestinations.size() == 0)
         return null;

      // Each candidate is equally likely, and a new Random is made on every call.
      return possibleDestinations.get(new Random().nextInt(possibleDestinations.size()));
   }

   public boolean isPortalEnabled() {
      return this.portalEnabled;
   }

   public void setPortalEnabled(final boolean portalEnabled) {
      this.portalEnabled = portalEnabled;
   }

   public int getTimeInPortal() {
      return this.timeInPortal;
   }

   public void setTimeInPortal(final int timeInPortal) {
      this.timeInPortal = timeInPortal;
   }

   public void loadDestinations() {
      // Cleared first so a reload replaces entries instead of adding duplicates.
      this.destinations.clear();
      final SimplePortalsMain plugin = SimplePortalsMain.getInstance();
      // Reads the same <env>_spawn.spawnpoints section that SimpleDestination.saveDestination
      // writes to.
      String section = EnvironmentUtils.toString(this.getDestinationsEnvironment(), true);
      ConfigurationSection config = plugin.getDestinationsManager().getConfiguration().getConfigurationSection(String
            .format("%s_spawn.spawnpoints", section));
      for (final String id : config.getKeys(false)) {
         String permission = config.getString(String.format("%s.permission", id));
         // Blank permissions become null, matching how needPermission treats them.
         if (permission == null || permission.replace(" ", "").length() == 0)
            permission = null;
         // Missing numeric keys read as 0, Bukkit's getDouble default; yaw and pitch are narrowed
         // to float, and the environment comes from this container rather than from the file.
         final SimpleDestination destination = new SimpleDestination(
               id,
               config.getString(String.format("%s.world", id)),
               config.getDouble(String.format("%s.x", id)),
               config.getDouble(String.format("%s.y", id)),
               config.getDouble(String.format("%s.z", id)),
               (float) config.getDouble(String.format("%s.yaw", id)),
               (float) config.getDouble(String.format("%s.pitch", id)),
               this.getDestinationsEnvironment(),
               permission);
         this.destinations.add(destination);
      }
      plugin.getLogger().info(String.format("%s: Loaded %s destination(s).", section.toUpperCase(), getDestinations()
            .size()));
   }
}
