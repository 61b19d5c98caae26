// Stand-in for the region plug-in WorldGuard and its API, written for part 003's WGFlagsManager.
package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldguard.protection.flags.StateFlag;

import java.util.Map;

import org.bukkit.Location;

/**
 * Stand-in for a WorldGuard region: a box of blocks between two corners in one world, with a
 * priority and allow/deny values of flags by name.
 */
public class ProtectedRegion {

    private final String id;
    private final String world;
    private final int[] min;
    private final int[] max;
    private final int priority;
    private final Map<String, StateFlag.State> flags;

    public ProtectedRegion(String id, String world, int[] corner1, int[] corner2, int priority, Map<String, StateFlag.State> flags) {
        this.id = id;
        this.world = world;
        this.min = new int[3];
        this.max = new int[3];
        for (int i = 0; i < 3; i++) {
            min[i] = Math.min(corner1[i], corner2[i]);
            max[i] = Math.max(corner1[i], corner2[i]);
        }
        this.priority = priority;
        this.flags = flags;
    }

    public String getId() {
        return id;
    }

    public int getPriority() {
        return priority;
    }

    boolean contains(Location location) {
        if (location.getWorld() == null || !location.getWorld().getName().equals(world)) return false;
        int[] block = {location.getBlockX(), location.getBlockY(), location.getBlockZ()};
        for (int i = 0; i < 3; i++) {
            if (block[i] < min[i] || block[i] > max[i]) return false;
        }
        return true;
    }

    public StateFlag.State getFlag(StateFlag flag) {
        return flags.get(flag.getName().toLowerCase(java.util.Locale.ROOT));
    }
}
