/*
 * Intercepts nether portal use and replaces the vanilla transfer with a teleport to a configured
 * spawnpoint. A player in a world whose environment is neither NORMAL nor THE_END is sent to an
 * Overworld spawnpoint. Any other player goes to a Nether spawnpoint. The shared PortalManager
 * from Main picks a random location from the coordinate strings and teleports the player from the
 * portal position.
 */
package me.zenroro.simpleportalsspawn.events;

import java.util.List;

import me.zenroro.simpleportalsspawn.Main;
import me.zenroro.simpleportalsspawn.utils.PortalManager;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerPortalEvent;
import org.bukkit.event.player.PlayerTeleportEvent;

public class Events implements Listener {
    private Main plugin;
    private PortalManager pm;

    public Events(Main plugin, PortalManager pm) {
        this.plugin = plugin;
        this.pm = pm;
    }

    /**
     * LOWEST priority runs this handler before others, so listeners at higher priorities see the
     * event already cancelled.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onPortalJoin(PlayerPortalEvent e) {
        Player p = e.getPlayer();
        // Captured before any teleport and passed on as the starting point of the teleport.
        Location locPortal = p.getLocation();
        List<String> coordinates;

        // NETHER
        if (e.getCause() == PlayerTeleportEvent.TeleportCause.NETHER_PORTAL) {
            // The redirect is skipped only when portal-enabled is present and false, so a config
            // without the key keeps it active. Other portal causes never reach this code.
            if (this.plugin.getConfig().contains("nether_spawn.portal-enabled") && !this.plugin.getConfig().getBoolean("nether_spawn.portal-enabled"))
                return;

            coordinates = this.plugin.getConfig().getStringList("nether_spawn.spawnpoints");
            Location location = this.pm.getRandomLocation(p.getLocation().getWorld(), coordinates, "NETHER");
            // Leaving the Nether: send the player to an Overworld spawnpoint
            if (!e.getPlayer().getWorld().getEnvironment().equals(World.Environment.NORMAL) && !e.getPlayer().getWorld().getEnvironment().equals(World.Environment.THE_END)) {
                coordinates = this.plugin.getConfig().getStringList("overworld_spawn.spawnpoints");
                location = this.pm.getRandomLocation(p.getLocation().getWorld(), coordinates, "NORMAL");
                // Cancelling stops the vanilla transfer, so only the plugin's teleport takes
                // place.
                e.setCancelled(true);
                this.pm.teleport(locPortal, location, p);
                return;
            }
            e.setCancelled(true);
            this.pm.teleport(locPortal, location, p);
        }
    }

}
