/*
 * Deletes a custom portal when a player breaks one of its frame blocks. A break passes to the
 * portal lookup only if the broken block's material is one of the configured custom portal
 * materials. The location lookup then decides whether that block really belongs to a portal.
 */
package me.zenroro.simpleportalsspawn.listeners;

import me.zenroro.simpleportalsspawn.SimplePortalsMain;
import me.zenroro.simpleportalsspawn.api.SimplePortalsAPI;
import me.zenroro.simpleportalsspawn.api.portals.SimplePortal;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;

public class PortalBreakEvent implements Listener
{

    public PortalBreakEvent()
    {
        SimplePortalsMain.getInstance()
                         .getLogger()
                         .info("PortalBreakEvent: Registered!");
    }

    @EventHandler
    public void onBlockBreak(BlockBreakEvent e)
    {
        SimplePortalsAPI api = SimplePortalsAPI.getInstance();

        // This cheap material test runs first and skips the location search for almost every
        // ordinary block break.
        if (!api.getCustomPortalsMaterial()
                .containsValue(e.getBlock()
                                .getType()))
        {
            return;
        }

        SimplePortal simplePortal = SimplePortalsAPI.getInstance()
                                                    .getCustomPortalFromFrameLocation(e.getBlock()
                                                                                       .getLocation());

        // A block with a portal material that isn't part of any registered portal frame yields
        // null and is left alone. The break itself is never cancelled in either case.
        if (simplePortal == null)
        {
            return;
        } else
        {
            simplePortal.deletePortal();
        }
    }
}
