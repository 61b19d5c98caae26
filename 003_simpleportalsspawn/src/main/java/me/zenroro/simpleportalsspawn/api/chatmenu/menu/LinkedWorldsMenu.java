/*
 * Shows, for one linked world, the world names linked to it in a given environment as a paged chat
 * list. The environment string is parsed through EnvironmentUtils to pick that list. Each line,
 * when clicked, runs removelinkedworld with the world's name, the listed name and the environment,
 * and the buttons run linkedworlds again for the same world and environment. Pages are 1-based in
 * commands and held 0-based.
 */
package me.zenroro.simpleportalsspawn.api.chatmenu.menu;

import java.util.List;

import me.zenroro.simpleportalsspawn.api.chatmenu.ChatMenuType;
import me.zenroro.simpleportalsspawn.api.chatmenu.PaginatedChatMenu;
import me.zenroro.simpleportalsspawn.api.linkedworlds.SimpleLinkedWorld;
import me.zenroro.simpleportalsspawn.utils.EnvironmentUtils;
import me.zenroro.simpleportalsspawn.utils.MessagesSender;
import me.zenroro.simpleportalsspawn.utils.Placeholders;

import org.bukkit.command.CommandSender;

public class LinkedWorldsMenu extends PaginatedChatMenu {

    private final String environment;
    private final SimpleLinkedWorld linkedWorld;

    public LinkedWorldsMenu(CommandSender sender, ChatMenuType type, int maxLinesPerPage, SimpleLinkedWorld linkedWorld, String environment) {
        super(sender, type, 0, maxLinesPerPage);
        this.environment = environment;
        this.linkedWorld = linkedWorld;
    }

    public LinkedWorldsMenu(CommandSender sender, ChatMenuType type, int maxLinesPerPage, SimpleLinkedWorld linkedWorld, String environment, int page) {
        // Page 1 from a command is stored as 0.
        super(sender, type, page - 1, maxLinesPerPage);
        this.environment = environment;
        this.linkedWorld = linkedWorld;
    }

    public String getEnvironment() {
        return environment;
    }

    public SimpleLinkedWorld getLinkedWorld() {
        return linkedWorld;
    }

    @Override
    public void handleMenu() {
        List<String> linkedWorldsList = linkedWorld.getLinkedWorldsFromEnvironment(EnvironmentUtils.getEnvironmentFromString(environment));
        String textFormat = getTextFormat(); String hoverFormat = getHoverFormat();
        // Resets to the first page when the stored page is not positive or starts at or past the
        // end of the list, e.g. with 4 names at 2 per page, stored page 2 starts at index 4.
        if (linkedWorldsList.size() <= (getPage() * getMaxLinesPerPage()) || getPage() <= 0) setPage(0);
        getSender().sendMessage(MessagesSender.translateColors(getHeader()));
        for (int i = 0; i < getMaxLinesPerPage(); i++) {
            final int index = getMaxLinesPerPage() * getPage() + i;
            if (linkedWorldsList.size() <= index) break;
            final String linkedWorldName = linkedWorldsList.get(index);
            // The click command holds this world's name, the listed name and the environment, in
            // that order.
            MessagesSender.sendJSONMessage(getSender(), textFormat, true, hoverFormat, true, "/sps removelinkedworld " +
                    linkedWorld.getWorldName() + " " + linkedWorldName + " " + environment, false, null, Placeholders.createPlaceholdersMap(
                    "%environment%", environment,
                    "%linkedWorld%", linkedWorldName,
                    "%world%", linkedWorld.getWorldName()
            ));
        }
        // Page arguments follow the same rule as in the other menus: stored page p gives previous
        // p and next p+2, which are the 1-based neighbours of the page shown.
        MessagesSender.sendJSONMessage(getSender(), getSeparator("left"),
                getPreviousButton("/sps linkedworlds " + linkedWorld.getWorldName() + " " + this.environment  + " " + getPage()), getSeparator("middle"),
                getNextButton("/sps linkedworlds " + linkedWorld.getWorldName() + " " + this.environment  + " " + (getPage() + 2)), getSeparator("right"));
        getSender().sendMessage(MessagesSender.translateColors(getBottom()));
    }

}
