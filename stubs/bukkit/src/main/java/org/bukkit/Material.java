// Stand-in for the game API (org.bukkit): the materials the parts and their configs name; S = solid block, B = other block, I = item.
package org.bukkit;

import java.util.Locale;

public enum Material {
    AIR('B'), STONE('S'), GRASS_BLOCK('S'), DIRT('S'), COBBLESTONE('S'), BEDROCK('S'), SAND('S'), GRAVEL('S'),
    NETHERRACK('S'), END_STONE('S'), OBSIDIAN('S'), CRYING_OBSIDIAN('S'), GLASS('S'), OAK_PLANKS('S'), OAK_LOG('S'),
    WHITE_WOOL('S'), RED_WOOL('S'), BLUE_WOOL('S'), GREEN_WOOL('S'), BLACK_WOOL('S'), RED_BED('S'), WHITE_BED('S'),
    DIAMOND_BLOCK('S'), GOLD_BLOCK('S'), IRON_BLOCK('S'), EMERALD_BLOCK('S'), LAPIS_BLOCK('S'), REDSTONE_BLOCK('S'),
    COAL_BLOCK('S'), NETHERITE_BLOCK('S'), QUARTZ_BLOCK('S'), PURPUR_BLOCK('S'), END_PORTAL_FRAME('S'),
    BLACK_STAINED_GLASS_PANE('S'), GRAY_STAINED_GLASS_PANE('S'), WHITE_STAINED_GLASS_PANE('S'),
    PURPLE_STAINED_GLASS_PANE('S'), MAGENTA_STAINED_GLASS_PANE('S'), LIGHT_BLUE_STAINED_GLASS_PANE('S'),
    WATER('B'), LAVA('B'), FIRE('B'), NETHER_PORTAL('B'), END_PORTAL('B'), END_GATEWAY('B'),
    FLINT_AND_STEEL('I'), PAPER('I'), BOOK('I'), ARROW('I'), COMPASS('I'), ENDER_PEARL('I'), ENDER_EYE('I'), NAME_TAG('I'),
    BARRIER('S'), DIAMOND_SWORD('I'), OAK_SIGN('B');

    private final char kind;

    Material(char kind) {
        this.kind = kind;
    }

    public boolean isSolid() { return kind == 'S'; }

    public static Material getMaterial(String name) {
        try {
            return name == null ? null : valueOf(name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Null gives null, where Bukkit throws IllegalArgumentException; Bukkit also drops non-word
     * characters and strips only a lower-case minecraft: prefix.
     */
    public static Material matchMaterial(String name) {
        if (name == null) {
            return null;
        }
        String n = name.toUpperCase(Locale.ROOT).replaceFirst("^MINECRAFT:", "").replaceAll("\\s+", "_");
        return getMaterial(n);
    }
}
