/*
 * Keeps a per-worldType portal-enabled flag in the config and picks portal destinations. A
 * destination is chosen at random from stored spawnpoint strings, narrowed to worlds linked to the
 * source world when a linked_worlds entry exists. The destination world is loaded through
 * LocationManager. teleport() schedules a delayed move that only happens if the player is still
 * beside the portal.
 */
package me.zenroro.simpleportalsspawn.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import me.zenroro.simpleportalsspawn.Main;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;

public class PortalManager {
    
    private Main plugin;
    private LocationManager lm;

    public PortalManager(Main plugin, LocationManager lm) {
        this.plugin = plugin;
        this.lm = lm;
    }

    public void setPortalStatus(Player p, String worldType, boolean status){
        plugin.getConfig().set(worldType+"_spawn.portal-enabled", status);
        // The language key is "portal_enabled" or "portal_disabled", chosen by the status.
        p.sendMessage(ColorCodes.translateColors(plugin.getLanguageConfig().getString("prefix") + "&r " + plugin.getLanguageConfig().getString("portal_" + (status ? "enabled": "disabled")).replace("%world%", worldType)));
        plugin.saveConfig();
    }

    public void togglePortal(Player p, String worldType){
        // getBoolean gives false for a missing key, so the first toggle enables the portal.
        boolean statusPortal = plugin.getConfig().getBoolean(worldType+"_spawn.portal-enabled");

        statusPortal = !statusPortal;
        plugin.getConfig().set(worldType+"_spawn.portal-enabled", statusPortal);

        p.sendMessage(ColorCodes.translateColors(plugin.getLanguageConfig().getString("prefix") + "&r " + plugin.getLanguageConfig().getString("portal_" + (statusPortal ? "enabled": "disabled")).replace("%world%", worldType)));
        plugin.saveConfig();
    }

    public Location getRandomLocation(World world, List<String> coordinates, String environment) {

        // Filtering by linked worlds happens only when the config holds an entry for the current
        // world's name.
        if (plugin.getConfig().contains("linked_worlds."+world.getName())) {
            
            List<String> copyOfCoordinates = coordinates;

            coordinates = getRandomLinkedLocation(world, coordinates);
            // If no spawnpoint lies in a linked world, the unfiltered list held in
            // copyOfCoordinates is used instead.
            if (coordinates.size() == 0) {
                coordinates = copyOfCoordinates;
            }

        }

        // Picks a uniform random entry, so the list must be non-empty: nextInt(0) throws
        // IllegalArgumentException. Example: "world_nether,10.5,64.0,-3.2,90.0,0.0" loads
        // world_nether with the given environment and places the player at x 10.5, y 64.0, z -3.2,
        // yaw 90.0, pitch 0.0.
        String[] coordinatesLine = coordinates.get(new Random().nextInt(coordinates.size())).split(",");
        World w = lm.getWorld(coordinatesLine[0], environment);
        return new Location(w, Double.parseDouble(coordinatesLine[1]), Double.parseDouble(coordinatesLine[2]), Double.parseDouble(coordinatesLine[3]), Float.parseFloat(coordinatesLine[4]), Float.parseFloat(coordinatesLine[5]));
        
    }

    /**
     * Keeps, in order, the entries whose first field names a linked world. Example: linked
     * ["world_nether"] with entries "world,…" and "world_nether,…" returns only the second.
     */
    private List<String> getRandomLinkedLocation(World world, List<String> coordinates){

        List<String> linkedCoordinates = new ArrayList<>();
        List<String> linkedWorlds = plugin.getConfig().getStringList("linked_worlds."+world.getName());

        for (int i = 0; i < coordinates.size(); i++) {
            String worldName = coordinates.get(i).split(",")[0];
            if (linkedWorlds.contains(worldName)) {
                linkedCoordinates.add(coordinates.get(i));
            }
        }

        return linkedCoordinates;

    }

    /**
     * The delay is time_in_portal seconds at 20 ticks each, so 3 gives 60 ticks. When the task
     * runs, the world is compared first because Location.distance throws across worlds. The player
     * is moved only if still within 2 blocks of the portal.
     */
    public void teleport(Location locPortal, Location locDestination, Player p){
        plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
            @Override
            public void run() {
                if (locPortal.getWorld().equals(p.getLocation().getWorld())) {
                    if(locPortal.distance(p.getLocation()) <= 2){
                        p.teleport(locDestination);
                    }
                }
            }
        }, plugin.time_in_portal * 20);
    }
}
