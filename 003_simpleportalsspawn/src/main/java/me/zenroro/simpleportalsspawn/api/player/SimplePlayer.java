/*
 * Wraps a Bukkit player and holds which portal they are editing, in which editing mode and for
 * which custom portal type.
 */
package me.zenroro.simpleportalsspawn.api.player;

import me.zenroro.simpleportalsspawn.api.portals.PortalEditingType;
import me.zenroro.simpleportalsspawn.api.portals.SimplePortal;

import org.bukkit.entity.Player;

public class SimplePlayer {

    private final Player player;

    private SimplePortal editingPortal;
    private PortalEditingType portalEditingType;
    private String customPortalType;

    public SimplePlayer(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }

    /**
     * All three editing fields are set together, so passing nulls clears the whole editing state
     * at once.
     */
    public void setEditingPortal(SimplePortal editingPortal, PortalEditingType portalEditingType, String customPortalType) {
        this.editingPortal = editingPortal;
        this.portalEditingType = portalEditingType;
        this.customPortalType = customPortalType;
    }

    public SimplePortal getEditingPortal() {
        return editingPortal;
    }

    public PortalEditingType getPortalEditingType() {
        return portalEditingType;
    }

    public String getCustomPortalType() {
        return customPortalType;
    }
}
