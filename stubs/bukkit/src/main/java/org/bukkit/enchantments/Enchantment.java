// Stand-in for the game API (org.bukkit): enchantments, found by their minecraft: key.
package org.bukkit.enchantments;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.NamespacedKey;

/**
 * Unlike Bukkit, this stub has no enchantment constants or level data; it only finds entries by
 * key, and, as in Bukkit, an unknown key gives null.
 */
public final class Enchantment {
    private static final Map<NamespacedKey, Enchantment> BY_KEY = new LinkedHashMap<>();

    static {
        for (String k : ("protection fire_protection feather_falling blast_protection projectile_protection respiration "
                + "aqua_affinity thorns depth_strider frost_walker binding_curse soul_speed swift_sneak sharpness smite "
                + "bane_of_arthropods knockback fire_aspect looting sweeping_edge efficiency silk_touch unbreaking fortune "
                + "power punch flame infinity luck_of_the_sea lure loyalty impaling riptide channeling multishot "
                + "quick_charge piercing mending vanishing_curse").split(" ")) {
            NamespacedKey key = NamespacedKey.minecraft(k);
            BY_KEY.put(key, new Enchantment(key));
        }
    }

    private final NamespacedKey key;

    private Enchantment(NamespacedKey key) {
        this.key = key;
    }

    public static Enchantment getByKey(NamespacedKey key) { return BY_KEY.get(key); }

    @Override
    public String toString() { return "Enchantment[" + key + "]"; }
}
