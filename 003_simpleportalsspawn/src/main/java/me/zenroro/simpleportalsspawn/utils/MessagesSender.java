/*
 * Turns text into colored chat output: it fills placeholders, translates '&' color codes and wraps
 * the result in a text component that may carry hover text and a click action. Several methods
 * read a section of the language configuration by key, fill placeholders and hand the strings to
 * the same component builder, so chat lines, action bars and broadcasts share one formatting path.
 * Titles take their text from the language file and their timings from the main config, and each
 * section can switch its title or action bar off.
 */
package me.zenroro.simpleportalsspawn.utils;

import java.util.Map;
import java.util.regex.Pattern;

import me.zenroro.simpleportalsspawn.SimplePortalsMain;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.command.CommandSender;
import org.bukkit.configuration.Configuration;
import org.bukkit.entity.Player;

public class MessagesSender {
    
    // HEX color pattern (<#RRGGBB>)
    private static final Pattern hexPattern = Pattern.compile("<#([A-Fa-f0-9]){6}>");
    
    // Translates '&' color codes
    public static String translateColors(String s) {
        // Turns '&' followed by a code character into the form the client renders; for example,
        // "&aHi" shows "Hi" in green.
        return ChatColor.translateAlternateColorCodes('&', s);
    }
    
    public static String translateColors(String s, Map<String, String> placeholders)
    {
        // Each key is replaced literally wherever it occurs, in map order, and colors are
        // translated only after all replacements.
        for (String key : placeholders.keySet())
        {
            String value = placeholders.get(key);
            s = s.replace(key, value);
        }
        return translateColors(s);
    }
    
    public static void sendJSONMessage(CommandSender sender, String message, boolean hoverText,
                                       String hoverMessage, boolean commands, String command, boolean writeCommand, String commandToWrite)
    {
        sender.spigot().sendMessage(getTextComponent(message, hoverText, hoverMessage, commands, command, writeCommand, commandToWrite));
    }
    
    public static void sendJSONMessage(CommandSender sender, String message, boolean hoverText, String hoverMessage, boolean commands,
                                       String command, boolean writeCommand, String commandToWrite, Map<String, String> placeholders)
    {
        // Fills placeholders into the text, the hover text and both commands, skipping any that
        // are null, then sends the result through the overload above.
        for (String key : placeholders.keySet())
        {
            String value = placeholders.get(key);
            
            if (message != null) message = message.replace(key, value);
            if (hoverMessage != null) hoverMessage = hoverMessage.replace(key, value);
            if (command != null) command = command.replace(key, value);
            if (commandToWrite != null) commandToWrite = commandToWrite.replace(key, value);
        }
        
        sendJSONMessage(sender, message, hoverText, hoverMessage, commands, command, writeCommand, commandToWrite);
    }
    
    public static void sendJSONMessage(CommandSender sender, TextComponent... textComponent)
    {
        TextComponent finalTextComponent = null;
        for (TextComponent tc : textComponent)
        {
            if (finalTextComponent == null)
                finalTextComponent = tc;
            else
            {
                // Each later component is joined to the first with a space, so the first component
                // passed is changed in place and becomes the whole message.
                finalTextComponent.addExtra(" ");
                finalTextComponent.addExtra(tc);
            }
        }
        sender.spigot().sendMessage(finalTextComponent);
    }
    
    public static void sendJSONMessage(CommandSender sender, String langSection, Map<String, String> placeholders, boolean prefix)
    {
        // Lowercasing lets callers pass the section in any case, since the keys are read as
        // lowercase paths such as no_permission.message, no_permission.hover_text and
        // no_permission.command_to_suggest.
        langSection = langSection.toLowerCase();
        Configuration lang = SimplePortalsMain.getInstance().getLanguageManager().getConfiguration();
        
        String strPrefix = lang.getString("prefix");
        String message = lang.getString(String.format("%s.message", langSection));
        boolean hover = lang.getBoolean(String.format("%s.hover", langSection));
        String hoverText = lang.getString(String.format("%s.hover_text", langSection));
        boolean execute = lang.getBoolean(String.format("%s.execute", langSection));
        String commandToExecute = lang.getString(String.format("%s.command_to_execute", langSection));
        boolean suggest = lang.getBoolean(String.format("%s.suggest", langSection));
        String commandToSuggest = lang.getString(String.format("%s.command_to_suggest", langSection));
        
        // Every placeholder is replaced in the message, the hover text and both commands before
        // the component is built.
        if (placeholders != null && placeholders.size() > 0)
        {
            for (String key : placeholders.keySet())
            {
                String value = placeholders.get(key);
                message = message.replace(key, value);
                hoverText = hoverText.replace(key, value);
                commandToExecute = commandToExecute.replace(key, value);
                commandToSuggest = commandToSuggest.replace(key, value);
            }
        }
        
        // With prefix set, the configured prefix and a space go in front; for example, prefix
        // "[P]" and message "Done" give "[P] Done".
        sendJSONMessage(sender, (prefix ? strPrefix + " " : "") + message, hover, hoverText, execute, commandToExecute, suggest, commandToSuggest);
    }
    
    public static void sendActionBar(Player player, String message)
    {
        // Action bars carry only text, so hover and click are turned off.
        player.spigot().sendMessage(ChatMessageType.ACTION_BAR, getTextComponent(message, false, null, false, null, false, null));
    }
    
    public static TextComponent getTextComponent(String message, boolean hoverText,
                                                 String hoverMessage, boolean commands, String command, boolean writeCommand, String commandToWrite)
    {
        TextComponent jsonMsg = new TextComponent(translateColors(message));
        // Hover text is colored like the message; when hoverText is false, hoverMessage is ignored
        // and may be null.
        if (hoverText)
            jsonMsg.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(translateColors(hoverMessage)).create()));
        if (commands)
            jsonMsg.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, command));
        // If both click flags are true, the suggest action wins because it is set last and
        // replaces the run action.
        if (writeCommand)
            jsonMsg.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, commandToWrite));
        
        return jsonMsg;
    }
    
    public static void broadcastMessage(String permission, String message)
    {
        SimplePortalsMain plugin = SimplePortalsMain.getInstance();
        
        // Send message to console
        plugin.getLogger().info(ChatColor.stripColor(message));
        
        // Send message to players with specific permission
        for (Player player : plugin.getServer().getOnlinePlayers())
        {
            // Players lacking the permission are skipped, while the console line above is logged
            // regardless.
            if (!player.hasPermission(permission)) continue;
            sendJSONMessage(player, message, false, null, false, null, false, null);
        }
    }
    
    public static void sendTitle(Player player, String section, String titleSection,
                                 String subtitleSection, Map<String, String> placeholders)
    {
        Configuration lang = SimplePortalsMain.getInstance().getLanguageManager().getConfiguration();
        Configuration config = SimplePortalsMain.getInstance().getConfigManager().getConfiguration();
        
        // Nothing is sent when section.title.active is false; for example, section "portal" checks
        // portal.title.active.
        if (!lang.getBoolean(section + ".title.active")) return;
        
        // Title and subtitle come from section.title.<key>; for example, titleSection "main" reads
        // portal.title.main.
        String title = lang.getString(String.format("%s.title.%s", section, titleSection));
        String subtitle = lang.getString(String.format("%s.title.%s", section, subtitleSection));
        
        if (placeholders != null && placeholders.size() > 0)
        {
            for (String key : placeholders.keySet())
            {
                String value = placeholders.get(key);
                
                title = title.replace(key, value);
                subtitle = subtitle.replace(key, value);
            }
        }
        
        // Fade-in, stay and fade-out times come from the main config's title keys, in ticks as
        // Bukkit's sendTitle expects.
        player.sendTitle(translateColors(title), translateColors(subtitle),
                config.getInt("title.fade_in"), config.getInt("title.duration"),
                config.getInt("title.fade_out"));
    }
    
    public static void sendActionBar(Player player, String section, String messageSection, Map<String, String> placeholders)
    {
        Configuration lang = SimplePortalsMain.getInstance().getLanguageManager().getConfiguration();
        
        // The bar is skipped when section.actionBar.active is false; otherwise the text is read
        // from section.actionBar.<messageSection> and sent through the plain overload, which adds
        // the colors.
        if (!lang.getBoolean(section + ".actionBar.active")) return;
        
        String message = lang.getString(String.format("%s.actionBar.%s", section, messageSection));
        
        if (placeholders != null && placeholders.size() > 0)
        {
            for (String key : placeholders.keySet())
            {
                String value = placeholders.get(key);
                message = message.replace(key, value);
            }
        }
        sendActionBar(player, message);
    }

}
