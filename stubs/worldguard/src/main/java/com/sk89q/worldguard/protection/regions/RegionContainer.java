// Stand-in for the region plug-in WorldGuard and its API, written for part 003's WGFlagsManager.
package com.sk89q.worldguard.protection.regions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for WorldGuard's region store: the regions the plug-in read from regions.yml.
 */
public class RegionContainer {

    private final List<ProtectedRegion> regions = new ArrayList<>();

    public RegionQuery createQuery() {
        return new RegionQuery(regions);
    }

    /** Used by the stand-in plug-in when it reads regions.yml. */
    public void addRegion(ProtectedRegion region) {
        regions.add(region);
    }
}
