package me.zenroro.simpleportalsspawn.utils;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.WorldCreator;

public class WorldUtils {
    
    /**
     * Accepts only ASCII letters, digits and underscores, with at least one character; "my_world"
     * passes, while "my-world" and "" fail.
     */
    public static boolean isValid(String name)
    {
        return name.matches("[A-Za-z0-9_]+");
    }

    /**
     * Checks whether the world exists, and if so, loads it
     * @return The world loaded, or null if it doesn't exist
     */
    public static World loadWorldIfIsntLoaded(String worldName, World.Environment environment)
    {
        World world = Bukkit.getWorld(worldName);
        if (world != null) return world;
    
        // World isn't loaded, try to load it from its folder
        File potentialWorld = new File(Bukkit.getServer().getWorldContainer(), worldName);
        // Only an existing folder in the world container is loaded, so an unknown name returns
        // null instead of creating a new world. The environment only applies when the world is
        // loaded here.
        if (potentialWorld.exists())
        {
            world = Bukkit.getServer().createWorld(new WorldCreator(worldName).environment(environment));
        }
        return world;
    }
}
