package me.zenroro.simpleportalsspawn.api.chatmenu;

import me.zenroro.simpleportalsspawn.SimplePortalsMain;
import me.zenroro.simpleportalsspawn.utils.MessagesSender;

import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.command.CommandSender;
import org.bukkit.configuration.Configuration;

/**
 * Pages are zero-based here. The shown subclasses subtract one from a 1-based page in their
 * constructors and reset an out-of-range page in handleMenu.
 */
public abstract class PaginatedChatMenu extends ChatMenu {

    private int page;
    private int maxLinesPerPage;

    public PaginatedChatMenu(CommandSender sender, ChatMenuType type, int page, int maxLinesPerPage) {
        super(sender, type);
        this.maxLinesPerPage = maxLinesPerPage;
        this.page = page;
    }

    /**
     * Get the current page
     * @return int page
     */
    public int getPage() {
        return page;
    }

    /**
     * Set the page
     * @param page The page
     */
    public void setPage(int page) {
        this.page = page;
    }

    /**
     * Get the max lines per page
     * @return int maxLinesPerPage
     */
    public int getMaxLinesPerPage() {
        return maxLinesPerPage;
    }

    /**
     * Set the max lines per page
     * @param maxLinesPerPage The max lines per page
     */
    public void setMaxLinesPerPage(int maxLinesPerPage) {
        this.maxLinesPerPage = maxLinesPerPage;
    }

    /**
     * Move the current page by the given amount
     * @param modifier The amount added to the page
     */
    public void changePage(int modifier) {
        // Nothing bounds the result. A page past either end is only corrected when a subclass's
        // handleMenu runs.
        this.page += modifier;
    }

    /**
     * Get the previous page button of the chat menu
     * @return TextComponent previousButton
     */
    public TextComponent getPreviousButton(String command) {
        Configuration lang = SimplePortalsMain.getInstance().getLanguageManager().getConfiguration();
        String section = getType().toString().toLowerCase();
        // Reads previous_button.text and previous_button.hover from the type's section. Clicking
        // the button runs the given command.
        return MessagesSender.getTextComponent(lang.getString(String.format("%s.previous_button.text", section)), true, lang.getString(String.format("%s.previous_button.hover", section)), true, command, false, null);
    }

    /**
     * Get the next page button of the chat menu
     * @return TextComponent nextButton
     */
    public TextComponent getNextButton(String command) {
        Configuration lang = SimplePortalsMain.getInstance().getLanguageManager().getConfiguration();
        String section = getType().toString().toLowerCase();
        return MessagesSender.getTextComponent(lang.getString(String.format("%s.next_button.text", section)), true, lang.getString(String.format("%s.next_button.hover", section)), true, command, false, null);
    }

    /**
     * Get a buttons separator of the chat menu
     * @return TextComponent separator
     */
    public TextComponent getSeparator(String type) {
        Configuration lang = SimplePortalsMain.getInstance().getLanguageManager().getConfiguration();
        String section = getType().toString().toLowerCase();
        // The type picks the sub-key: "left" on a DESTINATIONS_LIST menu reads
        // destinations_list.buttons_separator.left. The separator has no hover and no click
        // action.
        return MessagesSender.getTextComponent(lang.getString(String.format("%s.buttons_separator.%s", section, type)), false, null, false, null, false, null);
    }

    /**
     * Get the text format of the chat menu
     * @return String text
     */
    public String getTextFormat() {
        Configuration lang = SimplePortalsMain.getInstance().getLanguageManager().getConfiguration();
        String section = getType().toString().toLowerCase();
        // This is the template for each list entry. The subclasses fill its placeholders per
        // entry.
        return lang.getString(String.format("%s.text.format", section));
    }

    /**
     * Get the hover format of the chat menu
     * @return String hover
     */
    public String getHoverFormat() {
        Configuration lang = SimplePortalsMain.getInstance().getLanguageManager().getConfiguration();
        String section = getType().toString().toLowerCase();
        return lang.getString(String.format("%s.text.hover", section));
    }
}
