/*
 * Routes inventory clicks and closes to custom menus: when the clicked or closed inventory's
 * holder is a Menu, the event goes to that menu's handleMenu or handleClose. Any other inventory
 * is left alone, so vanilla and other plugins' inventories are never touched.
 */
package me.zenroro.simpleportalsspawn.listeners;

import me.zenroro.simpleportalsspawn.SimplePortalsMain;
import me.zenroro.simpleportalsspawn.api.menu.Menu;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.InventoryHolder;

public class MenuHandlerEvent implements Listener
{

    public MenuHandlerEvent()
    {
        SimplePortalsMain.getInstance()
                         .getLogger()
                         .info("MenuHandlerEvent: Registered!");
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent e)
    {
        InventoryHolder inventoryHolder = e.getInventory()
                                           .getHolder();

        // The holder tells a plugin menu apart from an ordinary inventory, and a null holder fails
        // the instanceof test and is skipped.
        if (inventoryHolder instanceof Menu)
        {
            ((Menu)inventoryHolder).handleMenu(e);
        }
    }

    @EventHandler
    public void onInventoryClose(InventoryCloseEvent e)
    {
        InventoryHolder inventoryHolder = e.getInventory()
                                           .getHolder();

        if (inventoryHolder instanceof Menu)
        {
            ((Menu)inventoryHolder).handleClose(e);
        }
    }
}
