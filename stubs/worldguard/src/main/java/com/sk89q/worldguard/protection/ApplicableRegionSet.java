// Stand-in for the region plug-in WorldGuard and its API, written for part 003's WGFlagsManager.
package com.sk89q.worldguard.protection;

import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.protection.flags.StateFlag;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.util.Set;

/**
 * Stand-in for WorldGuard's set of the regions that hold a location, and the flag decision over
 * them.
 */
public class ApplicableRegionSet {

    private final Set<ProtectedRegion> regions;

    public ApplicableRegionSet(Set<ProtectedRegion> regions) {
        this.regions = regions;
    }

    public Set<ProtectedRegion> getRegions() {
        return regions;
    }

    /**
     * A region that denies the flag wins, then one that allows it; where none sets it, the
     * flag's default decides.
     */
    public boolean testState(LocalPlayer player, StateFlag flag) {
        boolean allowed = false;
        for (ProtectedRegion region : regions) {
            StateFlag.State state = region.getFlag(flag);
            if (state == StateFlag.State.DENY) return false;
            if (state == StateFlag.State.ALLOW) allowed = true;
        }
        return allowed || flag.getDefault() == StateFlag.State.ALLOW;
    }
}
