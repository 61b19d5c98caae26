// Stand-in for the game API (org.bukkit): whoever sends commands and receives messages.
package org.bukkit.command;

import net.md_5.bungee.api.chat.BaseComponent;

public interface CommandSender {
    void sendMessage(String message);

    boolean hasPermission(String name);

    String getName();

    Spigot spigot();

    // Component messages; standin.Text renders them for the console.
    class Spigot {
        protected final CommandSender owner;

        public Spigot(CommandSender owner) {
            this.owner = owner;
        }

        public void sendMessage(BaseComponent component) {
            sendMessage(new BaseComponent[] {component});
        }

        public void sendMessage(BaseComponent... components) {
            standin.Text.print(owner, null, components);
        }
    }
}
