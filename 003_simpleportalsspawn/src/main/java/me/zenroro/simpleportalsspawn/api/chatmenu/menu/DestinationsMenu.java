/*
 * Shows the destinations stored for one environment as a paged chat list. handleMenu reads the
 * container's destinations, normalises the page, then sends the header, up to maxLinesPerPage
 * clickable lines, a row of buttons and the bottom text. Pages are 1-based in commands and in the
 * second constructor but held 0-based by the parent, so the number is converted on entry and again
 * when the button commands are built.
 */
package me.zenroro.simpleportalsspawn.api.chatmenu.menu;

import java.util.List;

import me.zenroro.simpleportalsspawn.api.SimplePortalsAPI;
import me.zenroro.simpleportalsspawn.api.chatmenu.ChatMenuType;
import me.zenroro.simpleportalsspawn.api.chatmenu.PaginatedChatMenu;
import me.zenroro.simpleportalsspawn.api.destinations.SimpleDestination;
import me.zenroro.simpleportalsspawn.utils.MessagesSender;
import me.zenroro.simpleportalsspawn.utils.Placeholders;

import org.bukkit.command.CommandSender;

public class DestinationsMenu extends PaginatedChatMenu {

    private final String environment;

    public DestinationsMenu(CommandSender sender, ChatMenuType type, int maxLinesPerPage, String environment) {
        super(sender, type, 0, maxLinesPerPage);
        this.environment = environment;
    }

    public DestinationsMenu(CommandSender sender, ChatMenuType type, int maxLinesPerPage, String environment, int page) {
        // Turns the 1-based page from a command into the 0-based page the parent stores, so page 1
        // becomes 0.
        super(sender, type, page - 1, maxLinesPerPage);
        this.environment = environment;
    }

    public String getEnvironment() {
        return environment;
    }

    @Override
    public void handleMenu() {
        List<SimpleDestination> destinations = SimplePortalsAPI.getInstance().getContainer(environment).getDestinations();
        String textFormat = getTextFormat(); String hoverFormat = getHoverFormat();
        // Falls back to the first page when the page starts at or past the end of the list, or is
        // not positive; with 5 destinations and 3 lines per page, stored page 2 starts at index 6,
        // so it resets to 0.
        if (destinations.size() <= (getPage() * getMaxLinesPerPage()) || getPage() <= 0) setPage(0);
        getSender().sendMessage(MessagesSender.translateColors(getHeader()));
        for (int i = 0; i < getMaxLinesPerPage(); i++) {
            // Stored page 1 with 3 lines per page reads indices 3, 4 and 5.
            final int index = getMaxLinesPerPage() * getPage() + i;
            if (destinations.size() <= index) break;
            final SimpleDestination destination = destinations.get(index);
            // Clicking a line runs the removespawn command with that destination's id; a null
            // permission is shown as None.
            MessagesSender.sendJSONMessage(getSender(), textFormat, true, hoverFormat, true, "/sps removespawn " + destination.getId(), false, null, Placeholders.createPlaceholdersMap(
                    "%id%", destination.getId(),
                    "%world%", destination.getWorldName(),
                    "%environment%", this.environment,
                    "%x%", destination.getX() + "",
                    "%y%", destination.getY() + "",
                    "%z%", destination.getZ() + "",
                    "%yaw%", destination.getYaw() + "",
                    "%pitch%", destination.getPitch() + "",
                    "%permission%", destination.getPermission() == null ? "None" : destination.getPermission()
            ));
        }
        // Stored page p is shown as page p+1, so previous gets p and next gets p+2; from stored
        // page 0 the previous command passes 0, which the constructor turns into -1 and handleMenu
        // resets to 0.
        MessagesSender.sendJSONMessage(getSender(), getSeparator("left"), getPreviousButton("/sps destinations " + this.environment  + " " + getPage()), getSeparator("middle"), getNextButton("/sps destinations " + this.environment  + " " + (getPage() + 2)), getSeparator("right"));
        getSender().sendMessage(MessagesSender.translateColors(getBottom()));
    }

}
