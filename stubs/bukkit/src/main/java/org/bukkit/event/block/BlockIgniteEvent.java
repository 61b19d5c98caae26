// Stand-in for the game API (org.bukkit): a block is about to catch fire.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class BlockIgniteEvent extends Event implements Cancellable {
    public enum IgniteCause { LAVA, FLINT_AND_STEEL, SPREAD, LIGHTNING, FIREBALL, ENDER_CRYSTAL, EXPLOSION, ARROW }

    private static final HandlerList HANDLERS = new HandlerList();
    private final Block block;
    private final IgniteCause cause;
    private final Player player;
    private boolean cancel;

    /**
     * Bukkit's constructor takes the igniting entity or block, and getPlayer gives that entity
     * only if it is a player; this stub takes the player directly.
     */
    public BlockIgniteEvent(Block block, IgniteCause cause, Player player) {
        this.block = block;
        this.cause = cause;
        this.player = player;
    }

    public Block getBlock() { return block; }

    public IgniteCause getCause() { return cause; }

    public Player getPlayer() { return player; }

    @Override
    public boolean isCancelled() { return cancel; }

    @Override
    public void setCancelled(boolean cancel) { this.cancel = cancel; }

    @Override
    public HandlerList getHandlers() { return HANDLERS; }

    public static HandlerList getHandlerList() { return HANDLERS; }
}
