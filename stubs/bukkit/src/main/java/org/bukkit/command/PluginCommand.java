// Stand-in for the game API (org.bukkit): a command declared in a plug-in's plugin.yml.
package org.bukkit.command;

import java.util.List;

import org.bukkit.plugin.Plugin;

public final class PluginCommand extends Command {
    private final Plugin owningPlugin;
    private CommandExecutor executor;
    private TabCompleter completer;

    public PluginCommand(Plugin owner) {
        this.owningPlugin = owner;
        this.executor = (CommandExecutor) owner;
    }

    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        // For a disabled plug-in this returns true silently, where Bukkit throws CommandException;
        // there is also no permission check and no usage message.
        return !owningPlugin.isEnabled() || executor.onCommand(sender, this, label, args);
    }

    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        TabCompleter c = completer != null ? completer : owningPlugin instanceof TabCompleter t ? t : null;
        return c == null ? null : c.onTabComplete(sender, this, alias, args);
    }

    public void setExecutor(CommandExecutor executor) { this.executor = executor; }

    public void setTabCompleter(TabCompleter completer) { this.completer = completer; }

    public Plugin getPlugin() { return owningPlugin; }
}
