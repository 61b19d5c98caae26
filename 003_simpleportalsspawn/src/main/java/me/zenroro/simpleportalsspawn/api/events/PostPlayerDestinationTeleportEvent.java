package me.zenroro.simpleportalsspawn.api.events;

import me.zenroro.simpleportalsspawn.api.destinations.SimpleDestination;
import me.zenroro.simpleportalsspawn.api.portals.PortalType;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Event fired after a player has been teleported to a destination.
 * Use PrePlayerDestinationTeleportEvent to act before the teleport.
 */
public class PostPlayerDestinationTeleportEvent extends Event {
    /**
     * Bukkit needs both the static getHandlerList() and getHandlers() to return this same shared
     * list.
     */
    private static final HandlerList HANDLERS_LIST = new HandlerList();
    private final Player player;
    private final SimpleDestination simpleDestination;
    private final PortalType portalType;

    /**
     * Only built in SimpleDestination.teleport and fired after player.teleport. This event is not
     * cancellable.
     */
    public PostPlayerDestinationTeleportEvent(final Player player, final SimpleDestination simpleDestination,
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
