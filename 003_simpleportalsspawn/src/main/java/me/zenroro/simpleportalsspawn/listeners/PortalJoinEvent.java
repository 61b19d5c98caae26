/*
 * Sends players who enter a portal to destinations picked by the plugin instead of vanilla ones.
 * Custom portals take priority, and nether and end portals are taken over only when their manager
 * is active in the main configuration. End portals inside the End are handled in two steps:
 * onPortal records the names of players standing in an exit portal, and onRespawn later sends each
 * recorded player to a random overworld destination once and clears the entry.
 */
package me.zenroro.simpleportalsspawn.listeners;

import java.util.LinkedList;

import me.zenroro.simpleportalsspawn.SimplePortalsMain;
import me.zenroro.simpleportalsspawn.api.SimplePortalsAPI;
import me.zenroro.simpleportalsspawn.api.destinations.SimpleDestination;
import me.zenroro.simpleportalsspawn.api.destinations.SimpleDestinationsContainer;
import me.zenroro.simpleportalsspawn.api.portals.SimplePortal;
import me.zenroro.simpleportalsspawn.utils.Permissions;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.configuration.Configuration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityPortalEnterEvent;
import org.bukkit.event.player.PlayerPortalEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent;

public class PortalJoinEvent implements Listener
{
    /**
     * These permissions are fixed when the listener is built and logged so the active values show
     * at startup.
     */
    private final String         netherPortalJoinPermission, endPortalJoinPermission;
    /**
     * Holds names of players who touched an End exit portal while the end manager was active, and
     * onRespawn consumes these names.
     */
    private final LinkedList<String> playersEndPortal = new LinkedList<>();

    public PortalJoinEvent(String netherPortalJoinPermission, String endPortalJoinPermission)
    {
        SimplePortalsMain plugin = SimplePortalsMain.getInstance();

        this.netherPortalJoinPermission = netherPortalJoinPermission;
        plugin.getLogger()
              .info(String.format("Nether Portal Permission: %s", netherPortalJoinPermission));
        this.endPortalJoinPermission = endPortalJoinPermission;
        plugin.getLogger()
              .info(String.format("End Portal Permission: %s", endPortalJoinPermission));

        plugin.getLogger()
              .info("PortalJoinEvent: Registered!");
    }

    @EventHandler
    public void onPortalJoin(PlayerPortalEvent e)
    {
        PlayerTeleportEvent.TeleportCause cause = e.getCause();
        SimplePortalsAPI api = SimplePortalsAPI.getInstance();
        Configuration config = SimplePortalsMain.getInstance()
                                                .getConfigManager()
                                                .getConfiguration();
        Player player = e.getPlayer();
        SimpleDestination destination = null;
        int time = 0;
        boolean isANetherPortal = false;

        // A custom portal at the origin handles the event itself, and cancelling it then stops
        // vanilla nether or end travel from running as well.
        SimplePortal simplePortal = api.getCustomPortalFromLocation(e.getFrom());
        if (simplePortal != null)
        {
            simplePortal.handlePortal(e);
            e.setCancelled(true);
            return;
        }

        // Causes other than these two match no case, leave destination null, and return below
        // without cancelling, so vanilla handles them.
        switch (cause)
        {
            case NETHER_PORTAL:
            {
                if (!config.getBoolean("nether_portals_manager.active"))
                {
                    return;
                }

                // The event is cancelled before the permission and enabled checks, so a player who
                // is denied stays in place and doesn't travel with vanilla.
                e.setCancelled(true);

                if (!Permissions.hasPermissions(player, this.netherPortalJoinPermission))
                {
                    return;
                }

                SimpleDestinationsContainer netherContainer = api.getNetherDestinationsContainer();

                if (!netherContainer.isPortalEnabled())
                {
                    return;
                }

                // From the Nether the destination is taken from the overworld container, and from
                // any other world it is taken from the nether container.
                if (player.getWorld()
                          .getEnvironment() == World.Environment.NETHER)
                {
                    destination = api.getOverworldDestinationsContainer().getRandomDestination(player, true);
                } else
                {
                    destination = netherContainer.getRandomDestination(player, true);
                }

                // The portal delay is taken from the nether container, and only nether travel sets
                // a time or the nether flag. End travel keeps a time of 0 and a flag of false.
                time = netherContainer.getTimeInPortal();
                isANetherPortal = true;
                break;
            }

            case END_PORTAL:
            {
                if (!config.getBoolean("end_portals_manager.active"))
                {
                    return;
                }

                e.setCancelled(true);

                if (!Permissions.hasPermissions(player, this.endPortalJoinPermission))
                {
                    return;
                }

                SimpleDestinationsContainer endContainer = api.getEndDestinationsContainer();

                if (!endContainer.isPortalEnabled())
                {
                    return;
                }

                // A random end destination is picked only outside the End. Inside the End
                // destination stays null and the cancelled event moves nobody, and the player is
                // handled later through onPortal and onRespawn.
                if (player.getWorld()
                          .getEnvironment() != World.Environment.THE_END)
                {
                    destination = endContainer.getRandomDestination(player, false);
                }

                break;
            }
        }

        // A null destination, from an empty or refused pick or from an End exit portal, leaves the
        // player where they are.
        if (destination == null)
        {
            return;
        }
        destination.teleport(player, time, isANetherPortal);
    }

    @EventHandler
    public void onPortal(EntityPortalEnterEvent e)
    {
        Configuration config = SimplePortalsMain.getInstance()
                                                .getConfigManager()
                                                .getConfiguration();

        // Turning the end manager off empties the list, so stale names can't trigger redirects
        // later.
        if (!config.getBoolean("end_portals_manager.active"))
        {
            playersEndPortal.clear();
            return;
        }

        if (!(e.getEntity() instanceof Player))
        {
            return;
        }

        // The event only counts for an end portal block inside the End, which leaves overworld end
        // portals to onPortalJoin.
        if (e.getLocation()
             .getBlock()
             .getType() == Material.END_PORTAL &&
            e.getLocation()
             .getWorld()
             .getEnvironment() == World.Environment.THE_END)
        {
            if (!Permissions.hasPermissions(e.getEntity(), this.endPortalJoinPermission))
            {
                return;
            }

            // Players are tracked by name, so the entry has to match getName when they respawn.
            String playerName = e.getEntity().getName();

            // The event fires repeatedly while inside the portal, keep a single entry
            if (!this.playersEndPortal.contains(playerName))
            {
                this.playersEndPortal.add(playerName);
            }
        }
    }


    @EventHandler
    public void onRespawn(PlayerRespawnEvent e)
    {

        Player player = e.getPlayer();

        System.out.println(this.playersEndPortal);

        // Players who never touched the exit portal respawn as usual.
        if (!playersEndPortal.contains(player.getName()))
        {
            return;
        }

        // The entry is removed before teleporting, so each portal use causes at most one redirect.
        playersEndPortal.remove(player.getName());

        SimplePortalsAPI api = SimplePortalsAPI.getInstance();

        // The false flag passed here matches the one used for end portal picks in onPortalJoin.
        SimpleDestination destination = api.getOverworldDestinationsContainer().getRandomDestination(player, false);

        if (destination == null)
        {
            return;
        }

        // Zero time and false make the teleport start without a portal delay or nether handling.
        destination.teleport(player, 0, false);
    }
}
