// Stand-in for the game API (org.bukkit): a command declared in a plug-in's plugin.yml.
package org.bukkit.command;

import java.util.List;

import org.bukkit.plugin.Plugin;

public final class PluginCommand extends Command {
    private final Plugin owningPlugin;
    private CommandExecutor executor;
    private TabCompleter completer;

    public PluginCommand(String name, Plugin owner) {
        super(name);
        this.owningPlugin = owner;
        this.executor = (CommandExecutor) owner;
    }

    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        if (!owningPlugin.isEnabled() || !testPermission(sender)) {
            return true;
        }
        boolean ok = executor.onCommand(sender, this, label, args);
        if (!ok && !getUsage().isEmpty()) {
            for (String line : getUsage().replace("<command>", label).split("\n")) {
                sender.sendMessage(line);
            }
        }
        return ok;
    }

    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        TabCompleter c = completer != null ? completer : owningPlugin instanceof TabCompleter t ? t : null;
        return c == null ? null : c.onTabComplete(sender, this, alias, args);
    }

    public void setExecutor(CommandExecutor executor) { this.executor = executor == null ? (CommandExecutor) owningPlugin : executor; }

    public CommandExecutor getExecutor() { return executor; }

    public void setTabCompleter(TabCompleter completer) { this.completer = completer; }

    public TabCompleter getTabCompleter() { return completer; }

    public Plugin getPlugin() { return owningPlugin; }
}
