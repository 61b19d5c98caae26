/*
 * Converts '&'-prefixed colour codes into Minecraft's chat formatting codes.
 */
package me.zenroro.simpleportalsspawn.utils;

import org.bukkit.ChatColor;

public class ColorCodes {

    public static String translateColors(String message){
        return ChatColor.translateAlternateColorCodes('&', message);
    }
}
