/*
 * Tells players who hold the update-warning permission, as they join, that a newer plugin version
 * is available. The handler reads the result stored in CheckUpdates and does no check of its own,
 * so the notice appears only after that check has recorded a new version.
 */
package me.zenroro.simpleportalsspawn.listeners;

import me.zenroro.simpleportalsspawn.SimplePortalsMain;
import me.zenroro.simpleportalsspawn.runnable.CheckUpdates;
import me.zenroro.simpleportalsspawn.utils.MessagesSender;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class PlayerJoinServerEvent implements Listener
{

    public PlayerJoinServerEvent()
    {
        SimplePortalsMain.getInstance()
                         .getLogger()
                         .info("PlayerJoinServerEvent: Registered!");
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent e)
    {
        Player player = e.getPlayer();

        // Players without the permission return before any update state is read.
        if (!player.hasPermission("simpleportalsspawn.update.warning"))
        {
            return;
        }

        // The version shown comes from getNewUpdateVersion and is inserted through String.format,
        // with blank lines before and after setting the notice apart in chat.
        if (CheckUpdates.getNewUpdate())
        {
            player.sendMessage("");
            player.sendMessage(MessagesSender.translateColors("            &5&lSimplePortalsSpawn"));

            player.sendMessage(MessagesSender.translateColors(String.format("&7There is a new update on Spigot! &f%s &7is now available. Download it now from:",
                                                                            CheckUpdates.getNewUpdateVersion())));

            player.sendMessage(MessagesSender.translateColors("&ehttps://www.spigotmc.org/resources/78775/&7!"));
            player.sendMessage("");
        }
    }
}
