// Stand-in for the game API (org.bukkit): a command with its aliases, usage and permission.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

public abstract class Command {
    private final String name;
    private List<String> aliases = new ArrayList<>();
    private String usage = "";
    private String description = "";
    private String permission;
    private String permissionMessage;

    protected Command(String name) {
        this.name = name;
    }

    public abstract boolean execute(CommandSender sender, String label, String[] args);

    public String getName() { return name; }

    public String getLabel() { return name; }

    public List<String> getAliases() { return aliases; }

    public Command setAliases(List<String> aliases) {
        this.aliases = aliases;
        return this;
    }

    public String getUsage() { return usage; }

    public Command setUsage(String usage) {
        this.usage = usage;
        return this;
    }

    public String getDescription() { return description; }

    public Command setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getPermission() { return permission; }

    public void setPermission(String permission) { this.permission = permission; }

    public String getPermissionMessage() { return permissionMessage; }

    public Command setPermissionMessage(String permissionMessage) {
        this.permissionMessage = permissionMessage;
        return this;
    }

    public boolean testPermission(CommandSender target) {
        if (permission == null || permission.isEmpty() || target.hasPermission(permission)) {
            return true;
        }
        target.sendMessage(permissionMessage != null ? permissionMessage.replace("<permission>", permission)
                : "I'm sorry, but you do not have permission to perform this command. Please contact the server administrators if you believe that this is in error.");
        return false;
    }
}
