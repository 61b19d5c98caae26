package me.zenroro.simpleportalsspawn.api.events;

import me.zenroro.simpleportalsspawn.api.destinations.SimpleDestination;
import me.zenroro.simpleportalsspawn.api.portals.PortalType;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Event fired before a player is teleported to a destination, when the countdown starts.
 * Cancelling it stops the teleport. Use PostPlayerDestinationTeleportEvent to act after it.
 */
public class PrePlayerDestinationTeleportEvent extends Event implements Cancellable {
    private static final HandlerList HANDLERS_LIST = new HandlerList();
    private final Player player;
    private final SimpleDestination simpleDestination;
    private final PortalType portalType;
    private boolean cancelled;

    public PrePlayerDestinationTeleportEvent(final Player player, final SimpleDestination simpleDestination,
            final PortalType portalType) {
        this.player = player;
        this.simpleDestination = simpleDestination;
        this.portalType = portalType;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS_LIST;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS_LIST;
    }

    @Override
    public boolean isCancelled() {
        return this.cancelled;
    }

    @Override
    public void setCancelled(final boolean cancelled) {
        this.cancelled = cancelled;
    }

    public Player getPlayer() {
        return this.player;
    }

    /**
     * Gets the SimpleDestination instance.
     */
    public SimpleDestination getSimpleDestination() {
        return this.simpleDestination;
    }

    /**
     * Gets the portal type (where the player has used the portal)
     */
    public PortalType getPortalType() {
        return this.portalType;
    }
}
