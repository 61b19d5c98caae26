// Stand-in for the game API (org.bukkit): a stack of items with its meta.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack implements Cloneable {
    private Material type;
    private ItemMeta meta = new ItemMeta();

    public ItemStack(Material type) {
        this.type = type;
    }

    public Material getType() { return type; }

    public ItemMeta getItemMeta() { return meta.clone(); }

    public boolean setItemMeta(ItemMeta itemMeta) {
        meta = itemMeta == null ? new ItemMeta() : itemMeta.clone();
        return true;
    }

    public void addUnsafeEnchantment(Enchantment ench, int level) {
        if (ench == null) {
            throw new IllegalArgumentException("Enchantment cannot be null");
        }
        meta.addEnchant(ench, level, true);
    }

    @Override
    public ItemStack clone() {
        ItemStack c = new ItemStack(type);
        c.meta = meta.clone();
        return c;
    }

    /**
     * Holds no amount, so equals compares only type and meta, while a real stack also compares
     * amounts.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof ItemStack i && i.type == type && i.meta.equals(meta);
    }

    @Override
    public int hashCode() { return type.hashCode(); }

    @Override
    public String toString() { return "ItemStack{" + type + "}"; }
}
