// Stand-in for the game API (org.bukkit): display name, lore, enchantments and stored data of an item.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.persistence.PersistentDataContainer;

public class ItemMeta implements Cloneable {
    private String displayName;
    private List<String> lore;
    private Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
    private PersistentDataContainer data = new PersistentDataContainer();

    public String getDisplayName() { return displayName == null ? "" : displayName; }

    public void setDisplayName(String name) { this.displayName = name; }

    public List<String> getLore() { return lore == null ? null : new ArrayList<>(lore); }

    public void setLore(List<String> lore) { this.lore = lore == null ? null : new ArrayList<>(lore); }

    public Map<Enchantment, Integer> getEnchants() { return new LinkedHashMap<>(enchants); }

    /**
     * ignoreLevelRestriction is ignored in this stub, so any level is stored; the real meta
     * refuses a level outside the enchantment's range unless that flag is true.
     */
    public boolean addEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction) {
        if (ench == null) {
            throw new IllegalArgumentException("Enchantment cannot be null");
        }
        return !Objects.equals(enchants.put(ench, level), level);
    }

    public PersistentDataContainer getPersistentDataContainer() { return data; }

    @Override
    public ItemMeta clone() {
        ItemMeta c = new ItemMeta();
        c.displayName = displayName;
        c.setLore(lore);
        c.enchants = new LinkedHashMap<>(enchants);
        c.data = data.copy();
        return c;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemMeta m && Objects.equals(m.displayName, displayName) && Objects.equals(m.lore, lore)
                && m.enchants.equals(enchants) && m.data.equals(data);
    }

    @Override
    public int hashCode() { return Objects.hash(displayName, lore, enchants); }
}
