// Stand-in for the game API (org.bukkit): a player with a place, op flag, permission nodes and a bed spawn; what they receive is printed by the stand-in server.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.Plugin;

import standin.StandinServer;

public class Player implements Entity {
    private final StandinServer server;
    private final String name;
    private final UUID uuid;
    private final Map<String, Boolean> permissions = new HashMap<>();
    private final Spigot spigot = new Spigot(this);
    private Location location;
    private Location bedSpawn;
    private boolean op;

    public Player(StandinServer server, String name, Location location) {
        this.server = server;
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.location = location.clone();
    }

    @Override
    public String getName() { return name; }

    public Server getServer() { return server; }

    public UUID getUniqueId() { return uuid; }

    public Location getLocation() { return location.clone(); }

    public World getWorld() { return location.getWorld(); }

    /**
     * Always returns true and fires no PlayerTeleportEvent in this stub; on a real server this
     * fires that event and returns false when a handler cancels it.
     */
    public boolean teleport(Location to) {
        location = to.clone();
        return true;
    }

    public void setOp(boolean op) { this.op = op; }

    // Grants (true) or takes (false) a node, as a permission attachment does.
    public void setPermission(String node, boolean value) { permissions.put(node.toLowerCase(Locale.ROOT), value); }

    @Override
    public boolean hasPermission(String node) {
        Boolean set = permissions.get(node.toLowerCase(Locale.ROOT));
        if (set == null) {
            set = server.childPermission(permissions, node);
        }
        return set != null ? set : op || server.permissionDefault(node);
    }

    public Location getBedSpawnLocation() { return bedSpawn == null ? null : bedSpawn.clone(); }

    public void setBedSpawnLocation(Location loc) { bedSpawn = loc == null ? null : loc.clone(); }

    @Override
    public void sendMessage(String message) {
        for (String line : message.split("\n", -1)) {
            server.print("[" + name + "] " + ChatColor.stripColor(line));
        }
    }

    /**
     * fadeIn, stay and fadeOut are ignored in this stub, while the real client uses them as tick
     * timings.
     */
    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        server.print("[" + name + " title] " + ChatColor.stripColor(title == null ? "" : title) + " | "
                + ChatColor.stripColor(subtitle == null ? "" : subtitle));
    }

    public void sendPluginMessage(Plugin source, String channel, byte[] message) {
        server.sendPluginMessage(this, source, channel, message);
    }

    /**
     * Does nothing in this stub; the real call makes the client show that block data at the
     * location without changing the world.
     */
    public void sendBlockChange(Location loc, BlockData data) {
    }

    public void openInventory(Inventory inventory) {
        server.print("[" + name + " inventory] " + ChatColor.stripColor(inventory.getTitle()));
    }

    @Override
    public Spigot spigot() { return spigot; }

    public static class Spigot extends CommandSender.Spigot {
        public Spigot(Player owner) {
            super(owner);
        }

        public void sendMessage(ChatMessageType position, BaseComponent... components) {
            standin.Text.print(owner, position, components);
        }

        public void sendMessage(ChatMessageType position, BaseComponent component) {
            sendMessage(position, new BaseComponent[] {component});
        }
    }
}
