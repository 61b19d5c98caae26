/*
 * Abstract base for inventory menus shown to one player, with the menu object itself as the
 * inventory holder. Subclasses supply the title, size, item layout, button data and click and
 * close handling. open builds a fresh inventory, lets the subclass fill it through setMenuItems,
 * then shows it to the player. The inventory field stays null until open runs, so setButton and
 * setFillerGlass, which write into it, only work after that point, for example from inside
 * setMenuItems.
 */
package me.zenroro.simpleportalsspawn.api.menu;

import java.util.List;
import java.util.Random;

import me.zenroro.simpleportalsspawn.api.player.SimplePlayer;
import me.zenroro.simpleportalsspawn.utils.ItemsManager;
import me.zenroro.simpleportalsspawn.utils.MessagesSender;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

public abstract class Menu implements InventoryHolder {

    /**
     * Owner of the menu; open shows the inventory to this player's Bukkit player.
     */
    protected SimplePlayer simplePlayer;
    protected InventoryType inventoryType;
    protected Inventory inventory;

    public Menu(SimplePlayer simplePlayer, InventoryType inventoryType) {
        this.simplePlayer = simplePlayer;
        this.inventoryType = inventoryType;
    }

    public Menu(SimplePlayer simplePlayer, InventoryType inventoryType, int slots) {
        this.simplePlayer = simplePlayer;
        this.inventoryType = inventoryType;
    }

    public abstract String getMenuName();

    public abstract int getSlots();

    public abstract void handleMenu(InventoryClickEvent e);

    public abstract void handleClose(InventoryCloseEvent e);

    public abstract void setMenuItems();

    public void open(){
        // Non-chest types get their fixed size from the type itself, while a chest takes getSlots,
        // which Bukkit requires to be a multiple of 9.
        if(inventoryType != InventoryType.CHEST)
            inventory = Bukkit.createInventory(this, inventoryType, MessagesSender.translateColors(getMenuName()));
        else
            inventory = Bukkit.createInventory(this, getSlots(), MessagesSender.translateColors(getMenuName()));
        // Items are placed before the inventory is shown, so the player never sees it half-filled.
        this.setMenuItems();
        simplePlayer.getPlayer().openInventory(inventory);
    }

    public void open(int page){
        inventory = Bukkit.createInventory(this, getSlots(), MessagesSender.translateColors(getMenuName()));
        this.setMenuItems();
        simplePlayer.getPlayer().openInventory(inventory);
    }

    public void setButton(SlotType slotType){
        // Material.getMaterial looks the name up as given and returns null when it matches no
        // material.
        ItemStack itemStack = ItemsManager.getItemStack(Material.getMaterial(getButtonItem(slotType)), getButtonDisplayName(slotType), getButtonLore(slotType));
        // ITEM_TO_RENAME is always put in slot 0 whatever getButtonSlot returns; every other type
        // goes to the slot the subclass gives.
        inventory.setItem(slotType != SlotType.ITEM_TO_RENAME ? getButtonSlot(slotType) : 0, itemStack);
    }

    public Inventory getInventory() {
        return inventory;
    }

    /**
     * Fills each empty slot from 0 to getSlots() - 1 with an item picked at random from the list,
     * leaving already placed buttons untouched; the list must not be empty, since nextInt(0)
     * throws IllegalArgumentException.
     */
    public void setFillerGlass(List<ItemStack> items) {
        for (int i = 0; i < getSlots(); i++) {
            if (inventory.getItem(i) == null)
                inventory.setItem(i, items.get(new Random().nextInt(items.size())));
        }
    }

    public abstract String getButtonItem(SlotType slotType);
    public abstract String getButtonDisplayName(SlotType slotType);
    public abstract List<String> getButtonLore(SlotType slotType);
    public abstract int getButtonSlot(SlotType slotType);
    public abstract List<Integer> getButtonSlots(SlotType slotType);

}
