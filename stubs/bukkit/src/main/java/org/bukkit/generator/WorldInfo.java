// Stand-in for the game API (org.bukkit): what is known of a world.
package org.bukkit.generator;

import org.bukkit.World;

public interface WorldInfo {
    String getName();

    World.Environment getEnvironment();
}
