// Stand-in server part: renders chat components as console text, hover and click shown after each part that has them (a newline in a hover as \n).
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.chat.hover.content.Content;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class Text {
    private Text() {
    }

    /**
     * Spigot's sendMessage with a ChatMessageType delivers components to the client with their
     * hover and click events kept live; here they become one flat text line, and an action-bar
     * message to a player is printed by the server, tagged with the player's name, instead of
     * showing above the hotbar.
     */
    public static void print(CommandSender owner, ChatMessageType position, BaseComponent... components) {
        String text = render(components);
        if (owner instanceof Player p && position == ChatMessageType.ACTION_BAR) {
            ((StandinServer) p.getServer()).print("[" + p.getName() + " actionbar] " + text);
        } else {
            owner.sendMessage(text);
        }
    }

    public static String render(BaseComponent... components) {
        List<String[]> parts = new ArrayList<>();
        for (BaseComponent c : components) {
            if (c != null) {
                flatten(c, null, null, parts);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.size(); i++) {
            String[] p = parts.get(i);
            sb.append(p[0]);
            String[] next = i + 1 < parts.size() ? parts.get(i + 1) : null;
            if (next != null && Objects.equals(next[1], p[1]) && Objects.equals(next[2], p[2])) {
                continue;
            }
            if (p[1] != null) {
                sb.append(" <hover: ").append(p[1]).append('>');
            }
            if (p[2] != null) {
                sb.append(" <click ").append(p[2]).append('>');
            }
        }
        return ChatColor.stripColor(sb.toString());
    }

    private static void flatten(BaseComponent c, String hover, String click, List<String[]> out) {
        HoverEvent h = c.getHoverEvent();
        ClickEvent k = c.getClickEvent();
        String hv = h != null ? hoverText(h) : hover;
        String ck = k != null ? k.getAction() + ": " + k.getValue() : click;
        out.add(new String[] {c instanceof TextComponent t ? t.getText() : c.toPlainText(), hv, ck});
        if (c instanceof TextComponent && c.getExtra() != null) {
            for (BaseComponent e : c.getExtra()) {
                flatten(e, hv, ck, out);
            }
        }
    }

    private static String hoverText(HoverEvent h) {
        StringBuilder sb = new StringBuilder();
        for (Content content : h.getContents()) {
            if (content instanceof net.md_5.bungee.api.chat.hover.content.Text t) {
                Object v = t.getValue();
                sb.append(v instanceof BaseComponent[] arr ? BaseComponent.toPlainText(arr) : String.valueOf(v));
            }
        }
        return ChatColor.stripColor(sb.toString()).replace("\n", "\\n");
    }
}
