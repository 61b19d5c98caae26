/*
 * Builds and sends clickable chat lines with the BungeeCord component builder. Each button array
 * is read as [0] visible label, [1] gold hover text and [2] command. Remove and page buttons run
 * their command on click, while the add button only suggests it. Spawnpoint rows parse the
 * comma-separated world,x,y,z,yaw,pitch string that LocationManager stores, so the two must keep
 * the same field order.
 */
package me.zenroro.simpleportalsspawn.messages;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;

import org.bukkit.entity.Player;

public class JSONMessages implements JSONInterface {

    @Override
    public void sendJSONMessage(Player p, String points, String[] removeLocation) {

        // Needs at least six comma-separated fields, or the index reads below throw
        // ArrayIndexOutOfBoundsException. Example: "world,10.5,64.0,-3.2,90.0,0.0" shows as W:
        // world X: 10.5 Y: 64.0 Z: -3.2 Yaw: 90.0 Pitch: 0.0.
        String[] pointsSplitted = points.split(",");

        // Each appended part inherits the previous part's formatting and events. The reset() on
        // the space stops the red bold style and the click and hover actions from spreading onto
        // the coordinate text.
        BaseComponent[] msg = new ComponentBuilder(removeLocation[0])
                .color(ChatColor.RED)
                .bold(true)
                .event(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(removeLocation[1]).color(ChatColor.GOLD).create()))
                .event(new ClickEvent(ClickEvent.Action.RUN_COMMAND, removeLocation[2]))
                .append(" ")
                .reset()
                .append("W: ")
                .color(ChatColor.DARK_AQUA)
                .bold(false)
                .append(pointsSplitted[0] + " ")
                .color(ChatColor.of("#C38EC7"))
                .bold(false)
                .append("X: ")
                .color(ChatColor.DARK_AQUA)
                .bold(false)
                .append(pointsSplitted[1] + " ")
                .color(ChatColor.of("#C38EC7"))
                .bold(false)
                .append("Y: ")
                .color(ChatColor.DARK_AQUA)
                .bold(false)
                .append(pointsSplitted[2] + " ")
                .color(ChatColor.of("#C38EC7"))
                .bold(false)
                .append("Z: ")
                .color(ChatColor.DARK_AQUA)
                .bold(false)
                .append(pointsSplitted[3] + " ")
                .color(ChatColor.of("#C38EC7"))
                .bold(false)
                .append("Yaw: ")
                .color(ChatColor.DARK_AQUA)
                .bold(false)
                .append(pointsSplitted[4] + " ")
                .color(ChatColor.of("#C38EC7"))
                .bold(false)
                .append("Pitch: ")
                .color(ChatColor.DARK_AQUA)
                .bold(false)
                .append(pointsSplitted[5] + " ")
                .color(ChatColor.of("#C38EC7"))
                .bold(false)
                .create();

        // CHAT puts the line in the normal chat area rather than the action bar.
        p.spigot().sendMessage(ChatMessageType.CHAT, msg);

    }

    @Override
    public void sendBottomJSONMessage(Player p, String[] prevPageButton, String[] nextPageButton) {
        // Leading spaces indent the bar. The empty part after the previous-page button is reset,
        // so the " | " separator carries neither that button's click nor its hover. The reset
        // space after the next-page button does the same for the closing dashes, which then set
        // bold and strikethrough again.
        BaseComponent[] msg = new ComponentBuilder("                  ")
        .append("------").color(ChatColor.GRAY).bold(true).strikethrough(true)
        .append(" ").reset()
        .append(prevPageButton[0]).color(ChatColor.DARK_PURPLE).bold(true).event(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(prevPageButton[1]).color(ChatColor.GOLD).create())).event(new ClickEvent(ClickEvent.Action.RUN_COMMAND, prevPageButton[2])).append("").reset()
        .append(" | ").color(ChatColor.GRAY)
        .append(nextPageButton[0]).color(ChatColor.DARK_PURPLE).bold(true).event(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(nextPageButton[1]).color(ChatColor.GOLD).create())).event(new ClickEvent(ClickEvent.Action.RUN_COMMAND, nextPageButton[2])).append(" ").reset()
        .append("------").color(ChatColor.GRAY).bold(true).strikethrough(true)
        .create();
        p.spigot().sendMessage(ChatMessageType.CHAT, msg);
    }

    @Override
    public void sendLinkedWorldsJSONMessage(Player p, String linkedWorld, String[] removeLinkedWorld) {
        // Uses the same layout as the spawnpoint row: a reset space separates the clickable red
        // remove label from the plain "Linked World: " text and the world name.
        BaseComponent[] msg = new ComponentBuilder(removeLinkedWorld[0])
        .color(ChatColor.RED)
        .bold(true)
        .event(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(removeLinkedWorld[1]).color(ChatColor.GOLD).create()))
        .event(new ClickEvent(ClickEvent.Action.RUN_COMMAND, removeLinkedWorld[2]))
        .append(" ")
        .reset()
        .append("Linked World: ")
        .color(ChatColor.DARK_AQUA)
        .append(linkedWorld)
        .color(ChatColor.of("#C38EC7"))
        .create();
        p.spigot().sendMessage(ChatMessageType.CHAT, msg);
    }

    @Override
    public void sendAddLinkedWorldsJSONMessage(Player p, String[] addLinkedWorld) {
        // SUGGEST_COMMAND fills the player's chat input with addLinkedWorld[2] instead of running
        // it, so the player can complete the command before sending it.
        BaseComponent[] msg = new ComponentBuilder(addLinkedWorld[0])
        .color(ChatColor.of("#FFABFF"))
        .bold(true)
        .event(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(addLinkedWorld[1]).color(ChatColor.GOLD).create()))
        .event(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, addLinkedWorld[2]))
        .create();
        p.spigot().sendMessage(ChatMessageType.CHAT, msg);
    }
    
}
