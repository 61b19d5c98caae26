/*
 * Portal with no id and no configured behaviour: it reports CUSTOM_GENERIC_PORTAL, has no config
 * type name, and entering it does nothing.
 */
package me.zenroro.simpleportalsspawn.api.portals;

import java.util.Set;

import org.bukkit.Axis;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.event.player.PlayerPortalEvent;

public class SimpleGenericPortal extends SimplePortal {

    /**
     * Unlike the bed and custom portals, it passes no id to the base class.
     */
    public SimpleGenericPortal(Location location, Axis axis, Set<Block> airBlocks, Material material) {
        super(location, axis, airBlocks, material);
    }

    @Override
    public PortalType getEnumPortalType() {
        return PortalType.CUSTOM_GENERIC_PORTAL;
    }

    @Override
    public void handlePortal(PlayerPortalEvent e) {

    }

    @Override
    public String getConfigPortalType() {
        return null;
    }
}
