/*
 * Base for one subcommand of a plugin command: it holds the name, usage text, allowed argument
 * counts and permission node, and offers shared checks that subclasses use inside execute.
 * Subclasses supply the command logic and tab-completion values.
 */
package me.zenroro.simpleportalsspawn.api.subcommand;

import java.util.List;
import java.util.Map;

import me.zenroro.simpleportalsspawn.SimplePortalsMain;
import me.zenroro.simpleportalsspawn.utils.MessagesSender;
import me.zenroro.simpleportalsspawn.utils.Placeholders;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public abstract class SubCommand {

    protected final String command;
    protected final String subcommand;
    protected final String syntax;
    protected final int minArgs;
    protected final int maxArgs;
    protected final String permission;
    protected boolean needPermission;

    public SubCommand(String command, String subcommand, String syntax, int minArgs, int maxArgs,
                      boolean needPermission, String permission) {
        this.command = command;
        this.subcommand = subcommand;
        this.syntax = syntax;
        this.minArgs = minArgs;
        this.maxArgs = maxArgs;
        this.needPermission = needPermission;
        this.permission = permission;
    }

    public String getCommand() {
        return command;
    }

    public String getSubcommand() {
        return subcommand;
    }

    public String getSyntax() {
        return syntax;
    }

    public int getMinArgs() {
        return minArgs;
    }

    public int getMaxArgs() {
        return maxArgs;
    }

    public boolean needPermission() {
        return needPermission;
    }

    public void setNeedPermission(boolean needPermission) {
        this.needPermission = needPermission;
    }

    public String getPermission() {
        return permission;
    }

    /**
     * When a permission is required, a null node always denies, even for senders with every
     * permission.
     */
    public boolean hasPermission(CommandSender sender) {
        if (!needPermission) return true;
        return permission != null && sender.hasPermission(permission);
    }

    public boolean isAPlayer(CommandSender sender) {
        if (!(sender instanceof Player)) {
            // Goes to the server log, not to the sender, and returns false so the caller can stop.
            SimplePortalsMain.getInstance().getLogger().info("You must be a Player to execute this command!");
            return false;
        }
        return true;
    }

    public boolean correctSyntax(CommandSender sender, String[] args) {
        // The count includes the subcommand name, since the dispatcher passes args unchanged;
        // reload with 1..1 accepts only "/<command> reload", and addspawn with 2..3 rejects a bare
        // "addspawn".
        if (args.length < getMinArgs() || args.length > getMaxArgs()) {
            sendSyntaxError(sender);
            return false;
        }
        return true;
    }

    protected void sendSyntaxError(CommandSender sender) {
        // The usage string fills the %command% placeholder in the "syntax_error" message.
        Map<String, String> placeholders = Placeholders.createPlaceholdersMap("%command%", getSyntax());
        MessagesSender.sendJSONMessage(sender, "syntax_error", placeholders, true);
    }

    public abstract void execute(CommandSender sender, String[] args);

    public abstract List<String> getArgsCompleter(int index, String[] args);
}
