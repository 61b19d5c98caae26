package me.zenroro.simpleportalsspawn.api.chatmenu;

import me.zenroro.simpleportalsspawn.SimplePortalsMain;

import org.bukkit.command.CommandSender;

/**
 * Base for menus sent to a sender in chat. The type's lowercased name selects the language
 * section, so HELP reads help.header and help.bottom.
 */
public abstract class ChatMenu {

    final CommandSender sender;
    final ChatMenuType type;

    public ChatMenu(CommandSender sender, ChatMenuType type) {
        this.sender = sender;
        this.type = type;
    }

    /**
     * Get the sender of the chat menu
     * @return CommandSender Sender
     */
    public CommandSender getSender() {
        return sender;
    }

    /**
     * Get the type of the chat menu
     * @return ChatMenuType type
     */
    public ChatMenuType getType() {
        return type;
    }

    /**
     * Subclasses send the whole menu, header to bottom, to the sender here.
     */
    public abstract void handleMenu();

    /**
     * Get the header of the chat menu
     * @return String header
     */
    public String getHeader() {
        return SimplePortalsMain.getInstance().getLanguageManager().getConfiguration().getString(String.format("%s.header", getType().toString().toLowerCase()));
    }

    /**
     * Get the bottom of the chat menu
     * @return String bottom
     */
    public String getBottom() {
        return SimplePortalsMain.getInstance().getLanguageManager().getConfiguration().getString(String.format("%s.bottom", getType().toString().toLowerCase()));
    }

}
