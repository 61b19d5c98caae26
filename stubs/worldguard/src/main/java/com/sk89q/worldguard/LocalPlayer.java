// Stand-in for the region plug-in WorldGuard and its API, written for part 003's WGFlagsManager.
package com.sk89q.worldguard;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * Stand-in for WorldGuard's wrapped player: the player and where they are.
 */
public class LocalPlayer {

    private final Player player;

    public LocalPlayer(Player player) {
        this.player = player;
    }

    public Location getLocation() {
        return player.getLocation();
    }
}
