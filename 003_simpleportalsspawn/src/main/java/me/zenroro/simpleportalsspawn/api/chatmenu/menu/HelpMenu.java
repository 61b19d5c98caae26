/*
 * Lists the plugin's subcommands as a paged help menu, keeping only those the sender has
 * permission for. handleMenu normalises the page against the filtered list, sends the header and
 * one line per subcommand built from the language file's description and the command's syntax,
 * permission and argument limits. It then sends previous and next buttons pointing at /sps help,
 * followed by the bottom text. The page is held 0-based, while commands and the second constructor
 * use 1-based numbers.
 */
package me.zenroro.simpleportalsspawn.api.chatmenu.menu;

import java.util.List;
import java.util.Map;

import me.zenroro.simpleportalsspawn.SimplePortalsMain;
import me.zenroro.simpleportalsspawn.api.chatmenu.ChatMenuType;
import me.zenroro.simpleportalsspawn.api.chatmenu.PaginatedChatMenu;
import me.zenroro.simpleportalsspawn.api.subcommand.SubCommand;
import me.zenroro.simpleportalsspawn.utils.MessagesSender;
import me.zenroro.simpleportalsspawn.utils.Placeholders;

import org.bukkit.command.CommandSender;
import org.bukkit.configuration.Configuration;

public class HelpMenu extends PaginatedChatMenu {

    final List<SubCommand> subCommands;

    public HelpMenu(CommandSender sender, ChatMenuType type, int maxLinesPerPage, List<SubCommand> subCommands) {
        super(sender, type, 0, maxLinesPerPage);
        this.subCommands = subCommands;
    }

    public HelpMenu(CommandSender sender, ChatMenuType type, int maxLinesPerPage, int page, List<SubCommand> subCommands) {
        super(sender, type, page - 1, maxLinesPerPage);
        this.subCommands = subCommands;
    }

    public List<SubCommand> getSubCommands() {
        // Builds a new filtered list on each call, so each of handleMenu's repeated calls checks
        // the sender's permissions again.
        return subCommands.stream().filter(subCommand -> subCommand.hasPermission(getSender())).toList();
    }

    @Override
    public void handleMenu() {

        // A page that starts beyond the permitted subcommands, or that is not positive, reverts to
        // the first page.
        if (getSubCommands().size() <= (getPage() * getMaxLinesPerPage()) || getPage() <= 0) {
            setPage(0);
        }
        getSender().sendMessage(MessagesSender.translateColors(getHeader()));
        Configuration lang = SimplePortalsMain.getInstance().getLanguageManager().getConfiguration();
        for (int i = 0; i < getMaxLinesPerPage(); i++) {
            int index = getMaxLinesPerPage() * getPage() + i;
            if (getSubCommands().size() <= index) {
                break;
            }
            SubCommand subcommand = getSubCommands().get(index);
            // Each description is read from help.commands_description.<subcommand name> in the
            // language file.
            String descriptionKey = String.format("help.commands_description.%s", subcommand.getSubcommand());
            String description = lang.getString(descriptionKey);
            Map<String, String> placeholders = Placeholders.createPlaceholdersMap(
                    "%command%", subcommand.getSyntax(),
                    "%description%", description,
                    "%command-permission%", subcommand.needPermission() ? subcommand.getPermission() : "None",
                    "%minArgs%", (subcommand.getMinArgs() - 1) + "",
                    "%maxArgs%", (subcommand.getMaxArgs() - 1) + ""
            );
            MessagesSender.sendJSONMessage(getSender(), "help", placeholders, false);
        }
        // Previous points to the 1-based number of the page before and next to the page after;
        // from stored page 1 they are /sps help 1 and /sps help 3.
        MessagesSender.sendJSONMessage(getSender(), getSeparator("left"), getPreviousButton("/sps help " + getPage()), getSeparator("middle"), getNextButton("/sps help " + (getPage() + 2)), getSeparator("right"));
        getSender().sendMessage(MessagesSender.translateColors(getBottom()));
    }

}
