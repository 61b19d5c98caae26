/*
 * Shows a paged help menu built from a list of sub-commands supplied at construction. execute
 * checks syntax and a single permission node that does not depend on an environment. It then reads
 * the page size from configuration and an optional page number. Finally it passes the list to a
 * HelpMenu for rendering.
 */
package me.zenroro.simpleportalsspawn.commands.subcommands;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import me.zenroro.simpleportalsspawn.SimplePortalsMain;
import me.zenroro.simpleportalsspawn.api.chatmenu.ChatMenuType;
import me.zenroro.simpleportalsspawn.api.chatmenu.menu.HelpMenu;
import me.zenroro.simpleportalsspawn.api.subcommand.SubCommand;
import me.zenroro.simpleportalsspawn.utils.MessagesSender;
import me.zenroro.simpleportalsspawn.utils.Permissions;
import me.zenroro.simpleportalsspawn.utils.Placeholders;

import org.bukkit.command.CommandSender;

public class HelpCommand extends SubCommand {
	/**
	 * The reference is stored as given, not copied, so entries the caller adds to that list later
	 * also reach the menu.
	 */
	final List<SubCommand> subCommands;

	public HelpCommand(String command, String subcommand, String syntax, int minArgs, int maxArgs,
					   boolean needPermission, String permission, List<SubCommand> subCommands) {
		super(command, subcommand, syntax, minArgs, maxArgs, needPermission, permission);
		this.subCommands = subCommands;
	}

	public List<SubCommand> getSubCommands() {
		return subCommands;
	}

	@Override
	public void execute(CommandSender sender, String[] args) {
		if (!correctSyntax(sender, args)) {
			return;
		}
		if (needPermission() && !Permissions.hasPermissions(sender, getPermission())) {
			return;
		}
		int linesPerPage = SimplePortalsMain.getInstance().getConfigManager().getConfiguration().getInt("chat_menu.lines_per_page");
		int page = 0;
		// The page comes from the last allowed argument only when all arguments are supplied, and
		// defaults to 0. An unparsable value stops the command with not_a_number.
		if (args.length == getMaxArgs()) {
			try {
				page = Integer.parseInt(args[getMaxArgs() - 1]);
			} catch (NumberFormatException e) {
				Map<String, String> placeholders = Placeholders.createPlaceholdersMap("%parameter%", args[getMaxArgs() - 1], "%command%", getSyntax());
				MessagesSender.sendJSONMessage(sender, "not_a_number", placeholders, true);
				return;
			}
		}
		HelpMenu helpMenu = new HelpMenu(sender, ChatMenuType.HELP, linesPerPage, page, getSubCommands());
		helpMenu.handleMenu();
	}

	@Override
	public List<String> getArgsCompleter(int index, String[] args) {
		switch (index) {
			case 0 -> {
				// The only argument is the page, offered as 0 to 100 in text order.
				return IntStream.rangeClosed(0, 100).mapToObj(Integer::toString).sorted().collect(Collectors.toList());
			}
			default -> {
				return null;
			}
		}
	}
}
