/*
 * Records a player's position as a comma-joined world,x,y,z,yaw,pitch string under
 * "<worldType>_spawn.spawnpoints" in the plugin config, either replacing the list or adding to it.
 * It also loads worlds by name on demand and removes entries from spawnpoint or linked-world
 * lists. Every config change is followed by saveConfig(), and messages come from the language
 * config with placeholders filled in.
 */
package me.zenroro.simpleportalsspawn.utils;

import java.util.ArrayList;
import java.util.List;

import me.zenroro.simpleportalsspawn.Main;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.entity.Player;

public class LocationManager {
    
    private Main plugin;

    public LocationManager(Main plugin) {
        this.plugin = plugin;
    }

    /**
     * Returns six strings in a fixed order: world name, x, y and z as doubles, then yaw and pitch
     * as floats. The spawn methods join them with commas, and PortalManager and JSONMessages parse
     * the same order.
     */
    public List<String> getPlayerLocation(Player p){

        List<String> location = new ArrayList<>();
        location.add(p.getWorld().getName());
        location.add(String.valueOf(p.getLocation().getX()));
        location.add(String.valueOf(p.getLocation().getY()));
        location.add(String.valueOf(p.getLocation().getZ()));
        location.add(String.valueOf(p.getLocation().getYaw()));
        location.add(String.valueOf(p.getLocation().getPitch()));
        return location;

    }

    /**
     * Replaces the whole list with this one entry. Example: worldType "nether" sets
     * "nether_spawn.spawnpoints" to ["world,10.5,64.0,-3.2,90.0,0.0"].
     */
    public void setWorldSpawn(Player p, String worldType){

        List<String> location = getPlayerLocation(p);
        List<String> newCoordinates = new ArrayList<>();

        newCoordinates.add(location.get(0) + ","+location.get(1) + "," + location.get(2) + "," + location.get(3) + "," + location.get(4) + "," + location.get(5));
        plugin.getConfig().set(worldType+"_spawn.spawnpoints", newCoordinates);

        // The "&r " after the prefix resets its colours before the message, and %world% becomes
        // worldType.
        p.sendMessage(ColorCodes.translateColors(plugin.getLanguageConfig().getString("prefix") + "&r " + plugin.getLanguageConfig().getString("changed_spawnpoint").replace("%world%", worldType)));
        plugin.saveConfig();

    }

    public void addWorldSpawn(Player p, String worldType){

        List<String> location = getPlayerLocation(p);
        // The stored list is extended and written back whole. No duplicate check is made, so the
        // same spot can be added twice.
        List<String> newCoordinates = plugin.getConfig().getStringList(worldType+"_spawn.spawnpoints");

        newCoordinates.add(location.get(0) + ","+location.get(1) + "," + location.get(2) + "," + location.get(3) + "," + location.get(4) + "," + location.get(5));
        plugin.getConfig().set(worldType+"_spawn.spawnpoints", newCoordinates);

        p.sendMessage(ColorCodes.translateColors(plugin.getLanguageConfig().getString("prefix") + "&r " + plugin.getLanguageConfig().getString("added_spawnpoint").replace("%world%", worldType)));
        plugin.saveConfig();

    }

    /**
     * Loads the location's world by name only when the server does not already know it. The
     * environment must name a World.Environment constant such as "NETHER". valueOf runs outside
     * the try, so an unknown name throws to the caller.
     */
    public void checkWorld(Location loc, String environment){
        if (Bukkit.getWorld(loc.getWorld().getName()) == null) {
            WorldCreator wc = new WorldCreator(loc.getWorld().getName());
            wc.environment(World.Environment.valueOf(environment));
            try {
                Bukkit.createWorld(wc);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Returns the loaded world, or creates or loads it and looks it up again. If creation throws,
     * the stack trace is printed and the lookup may return null.
     */
    public World getWorld(String world, String environment){
        World w = Bukkit.getWorld(world);
        if (w == null) {
            WorldCreator wc = new WorldCreator(world);
            wc.environment(World.Environment.valueOf(environment));
            try {
                Bukkit.createWorld(wc);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            w = Bukkit.getWorld(world);
        }
        return w;
    }

    /**
     * The location must equal a stored string exactly. The section is rewritten only on a match,
     * but the config is saved either way. The caller gets the raw language text with %loc% filled
     * in.
     */
    public String removeLocation(List<String> locations, String location, String section){

        String msg = null;
        if(locations.contains(location)){
            locations.remove(location);
            plugin.getConfig().set(section, locations);
            msg = plugin.getLanguageConfig().getString("removed_spawnpoint").replace("%loc%", location);
        } else{
            msg = plugin.getLanguageConfig().getString("unknown_spawnpoint").replace("%loc%", location);
        }
        plugin.saveConfig();
        return msg;

    }

    public String removeLinkedWorld(List<String> linkedWorlds, String linkedWorld, String section){
        
        String msg = null;
        if(linkedWorlds.contains(linkedWorld)){
            linkedWorlds.remove(linkedWorld);
            plugin.getConfig().set(section, linkedWorlds);
            linkedWorlds.remove(linkedWorld);
            // Setting the path to null removes the key, so a later contains() check on that path,
            // such as PortalManager's linked-world check, finds no entry.
            if (linkedWorlds.size() == 0) {
                plugin.getConfig().set(section, null);
            }
            msg = plugin.getLanguageConfig().getString("removed_linkedworld").replace("%linkedWorld%", linkedWorld);
        } else{
            msg = plugin.getLanguageConfig().getString("unknown_linkedworld").replace("%linkedWorld%", linkedWorld);
        }
        plugin.saveConfig();
        return msg;

    }

}
