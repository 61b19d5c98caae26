/*
 * Returns true when the sender holds the permission; otherwise it sends the no_permission message
 * with %permission% filled in and returns false.
 */
package me.zenroro.simpleportalsspawn.utils;

import org.bukkit.command.CommandSender;

public class Permissions {
    
    public static boolean hasPermissions(CommandSender sender, String permission)
    {
        if (sender.hasPermission(permission)) return true;
        MessagesSender.sendJSONMessage(sender, "no_permission", Placeholders.createPlaceholdersMap("%permission%", permission), true);
        return false;
    }
}
