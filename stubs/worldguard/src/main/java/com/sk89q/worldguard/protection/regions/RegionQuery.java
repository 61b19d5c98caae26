// Stand-in for the region plug-in WorldGuard and its API, written for part 003's WGFlagsManager.
package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldguard.protection.ApplicableRegionSet;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Location;

/**
 * Stand-in for WorldGuard's region query: which regions hold a location.
 */
public class RegionQuery {

    private final List<ProtectedRegion> regions;

    RegionQuery(List<ProtectedRegion> regions) {
        this.regions = regions;
    }

    public ApplicableRegionSet getApplicableRegions(Location location) {
        Set<ProtectedRegion> found = new LinkedHashSet<>();
        for (ProtectedRegion region : regions) {
            if (region.contains(location)) found.add(region);
        }
        return new ApplicableRegionSet(found);
    }
}
