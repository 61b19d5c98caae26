// Stand-in server part: the harness tests and the console use: load plug-ins, enable them, perform console actions.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.jar.JarFile;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockIgniteEvent;
import org.bukkit.event.entity.EntityPortalEnterEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerPortalEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public final class Console {
    private final StandinServer server;
    private final java.util.Map<String, Player> offline = new java.util.HashMap<>();
    private int mark;

    public Console(File serverDir) {
        server = new StandinServer(serverDir);
        Bukkit.setServer(server);
    }

    public void loadJar(File jar) {
        try (JarFile jf = new JarFile(jar)) {
            if (jf.getEntry("plugin.yml") == null) {
                throw new IllegalArgumentException(jar + " has no plugin.yml");
            }
            PluginDescriptionFile d;
            try (Reader r = new InputStreamReader(jf.getInputStream(jf.getEntry("plugin.yml")), StandardCharsets.UTF_8)) {
                d = new PluginDescriptionFile(r);
            }
            load(new PluginLoader(server, jar.toURI().toURL(), d, jar.getPath(), Console.class.getClassLoader()));
        } catch (IOException e) {
            throw new IllegalArgumentException("Cannot read " + jar, e);
        }
    }

    public void loadFromClasspath(String pluginName) {
        try {
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            Enumeration<URL> found = cl.getResources("plugin.yml");
            while (found.hasMoreElements()) {
                URL url = found.nextElement();
                PluginDescriptionFile d;
                try (Reader r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    d = new PluginDescriptionFile(r);
                }
                if (d.getName().equals(pluginName)) {
                    String s = url.toString();
                    s = s.substring(0, s.length() - "plugin.yml".length());
                    if (s.startsWith("jar:") && s.endsWith("!/")) {
                        s = s.substring(4, s.length() - 2);
                    }
                    load(new PluginLoader(server, new URL(s), d, s, cl));
                    return;
                }
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("Cannot read the class path", e);
        }
        throw new IllegalArgumentException("No plugin.yml named " + pluginName + " on the class path");
    }

    private void load(PluginLoader loader) {
        if (server.getPlugin(loader.description().getName()) != null) {
            throw new IllegalArgumentException("Plug-in " + loader.description().getName() + " is already loaded");
        }
        try {
            server.addPlugin(loader.create(), loader);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            server.severe("Could not load " + loader.source() + " (" + loader.description().getFullName() + ")", e);
        }
    }

    public void enable() {
        for (JavaPlugin p : server.plugins()) {
            try {
                p.getLogger().info("Loading " + p.getDescription().getFullName());
                p.onLoad();
            } catch (Throwable t) {
                server.severe("Error initializing " + p.getDescription().getFullName() + " (Is it up to date?)", t);
            }
        }
        for (JavaPlugin p : server.plugins()) {
            try {
                p.getLogger().info("Enabling " + p.getDescription().getFullName());
                p.setEnabled(true);
            } catch (Throwable t) {
                server.severe("Error occurred while enabling " + p.getDescription().getFullName() + " (Is it up to date?)", t);
                disable(p);
            }
        }
    }

    private void disable(JavaPlugin p) {
        try {
            if (p.isEnabled()) {
                p.getLogger().info("Disabling " + p.getDescription().getFullName());
            }
            p.setEnabled(false);
        } catch (Throwable t) {
            server.severe("Error occurred while disabling " + p.getDescription().getFullName(), t);
        }
        server.forgetPlugin(p);
    }

    public List<String> run(String... actions) {
        drain();
        for (String a : actions) {
            perform(a);
        }
        return drain();
    }

    public List<String> drain() {
        List<String> lines = server.linesFrom(mark);
        mark += lines.size();
        return lines;
    }

    public Server server() { return server; }

    public void stop() {
        List<JavaPlugin> list = new ArrayList<>(server.plugins());
        for (int i = list.size() - 1; i >= 0; i--) {
            disable(list.get(i));
        }
        for (PluginLoader l : server.loaders) {
            try {
                l.close();
            } catch (IOException ignored) {
                // nothing more to do
            }
        }
        if (Bukkit.getServer() == server) {
            Bukkit.setServer(null);
        }
    }

    // ---- actions ----

    private void reply(String text) { server.print("> " + text); }

    private Player player(String name) {
        Player p = server.getPlayer(name);
        if (p == null) {
            throw new IllegalArgumentException("no player " + name);
        }
        return p;
    }

    // For op/perm/unperm: an online player, or the record kept for one who has not joined yet (applied on join).
    private Player known(String name) {
        Player p = server.getPlayer(name);
        return p != null ? p : offline.computeIfAbsent(name.toLowerCase(Locale.ROOT), n -> new Player(server, name, world("world").getSpawnLocation()));
    }

    private World world(String name) {
        World w = server.getWorld(name);
        if (w == null) {
            throw new IllegalArgumentException("no world " + name);
        }
        return w;
    }

    private Location place(String[] a, int i) {
        return new Location(world(a[i]), Double.parseDouble(a[i + 1]), Double.parseDouble(a[i + 2]), Double.parseDouble(a[i + 3]));
    }

    private Block block(String[] a, int i) {
        return world(a[i]).getBlockAt((int) Math.floor(Double.parseDouble(a[i + 1])), (int) Math.floor(Double.parseDouble(a[i + 2])),
                (int) Math.floor(Double.parseDouble(a[i + 3])));
    }

    // Performs one console action line (see README.md, "The console").
    public void perform(String line) {
        String trimmed = line.strip();
        if (trimmed.isEmpty() || trimmed.startsWith("#")) {
            return;
        }
        String[] a = trimmed.split("\\s+");
        String rest2 = a.length > 2 ? trimmed.split("\\s+", 3)[2] : "";
        try {
            switch (a[0].toLowerCase(Locale.ROOT)) {
                case "join" -> join(a);
                case "op" -> known(a[1]).setOp(true);
                case "deop" -> known(a[1]).setOp(false);
                case "perm" -> known(a[1]).setPermission(a[2], true);
                case "unperm" -> known(a[1]).setPermission(a[2], false);
                case "as" -> server.dispatchCommand(player(a[1]), strip(rest2));
                case "console" -> server.dispatchCommand(server.getConsoleSender(), strip(trimmed.split("\\s+", 2)[1]));
                case "tab" -> reply(("tab: " + String.join(", ", server.tabComplete(player(a[1]), strip(line.stripLeading().split("\\s+", 3)[2])))).strip());
                case "chat" -> chat(player(a[1]), rest2);
                case "tp" -> tp(a);
                case "where" -> where(player(a[1]));
                case "world" -> server.createWorld(new WorldCreator(a[1]).environment(World.Environment.valueOf(a[2].toUpperCase(Locale.ROOT))));
                case "block" -> setBlock(a);
                case "bed" -> player(a[1]).setBedSpawnLocation(place(a, 2));
                case "portal" -> portal(player(a[1]));
                case "respawn" -> respawn(player(a[1]));
                case "ignite" -> ignite(player(a[1]), block(a, 2));
                case "break" -> breakBlock(player(a[1]), block(a, 2));
                case "wait" -> {
                    // Ticks pass only through this action, so scheduled tasks never run between
                    // actions; a Bukkit server ticks twenty times a second on its own.
                    long ticks = Long.parseLong(a[1]);
                    for (long i = 0; i < ticks; i++) {
                        server.getScheduler().tick();
                    }
                }
                case "stop" -> stop();
                default -> reply("error: unknown action " + a[0]);
            }
        } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
            reply("error: " + (e instanceof ArrayIndexOutOfBoundsException ? "missing arguments for " + a[0] : e.getMessage()));
        }
    }

    private static String strip(String command) { return command.startsWith("/") ? command.substring(1) : command; }

    private void join(String[] a) {
        if (server.getPlayer(a[1]) != null) {
            throw new IllegalArgumentException(a[1] + " is already online");
        }
        Location at = a.length > 2 ? place(a, 2) : world("world").getSpawnLocation();
        Player p = offline.remove(a[1].toLowerCase(Locale.ROOT));
        if (p == null) {
            p = new Player(server, a[1], at);
        }
        p.teleport(at);
        server.addPlayer(p);
        // Only PlayerJoinEvent fires; a Bukkit server also runs the pre-login and PlayerLoginEvent
        // stages before it.
        PlayerJoinEvent e = new PlayerJoinEvent(p, "\u00A7e" + p.getName() + " joined the game");
        server.callEvent(e);
        if (e.getJoinMessage() != null) {
            server.getLogger().info(e.getJoinMessage());
        }
    }

    private void chat(Player p, String text) {
        // The event is fired on the calling thread and its result is only printed; on a Bukkit
        // server AsyncPlayerChatEvent usually runs off the main thread and the formatted line goes
        // to each recipient.
        AsyncPlayerChatEvent e = new AsyncPlayerChatEvent(p, text);
        server.callEvent(e);
        if (!e.isCancelled()) {
            server.print("[chat] " + org.bukkit.ChatColor.stripColor(String.format(e.getFormat(), p.getName(), e.getMessage())));
        }
    }

    private void tp(String[] a) {
        Location to = place(a, 2);
        if (a.length > 7) {
            to.setYaw(Float.parseFloat(a[6]));
            to.setPitch(Float.parseFloat(a[7]));
        }
        player(a[1]).teleport(to);
    }

    private void where(Player p) {
        Location l = p.getLocation();
        reply(p.getName() + ": " + l.getWorld().getName() + " " + l.getX() + " " + l.getY() + " " + l.getZ() + " yaw " + l.getYaw() + " pitch " + l.getPitch());
    }

    private void setBlock(String[] a) {
        Material m = Material.matchMaterial(a[5]);
        if (m == null) {
            throw new IllegalArgumentException("no material " + a[5]);
        }
        block(a, 1).setType(m);
    }

    private void portal(Player p) {
        Location from = p.getLocation();
        Block b = from.getBlock();
        TeleportCause cause = b.getType() == Material.NETHER_PORTAL ? TeleportCause.NETHER_PORTAL
                : b.getType() == Material.END_PORTAL ? TeleportCause.END_PORTAL : null;
        if (cause == null) {
            throw new IllegalArgumentException(p.getName() + " is not in a portal block (" + b.getType() + ")");
        }
        server.callEvent(new EntityPortalEnterEvent(p, b.getLocation()));
        World here = p.getWorld();
        if (cause == TeleportCause.END_PORTAL && here.getEnvironment() == World.Environment.THE_END) {
            respawn(p);
            return;
        }
        Location to = null;
        if (cause == TeleportCause.END_PORTAL) {
            World end = server.getWorld("world_the_end");
            to = end == null ? null : end.getSpawnLocation();
        } else {
            boolean inNether = here.getEnvironment() == World.Environment.NETHER;
            World target = server.getWorld(inNether ? "world" : "world_nether");
            double f = inNether ? 8 : 1 / 8.0;
            // The target is the scaled point at the same height, with no portal looked for or
            // built there, unlike the game, which searches for or creates a portal near that
            // point.
            to = target == null ? null : new Location(target, from.getX() * f, from.getY(), from.getZ() * f, from.getYaw(), from.getPitch());
        }
        PlayerPortalEvent e = new PlayerPortalEvent(p, from, to, cause);
        server.callEvent(e);
        if (!e.isCancelled() && e.getTo() != null) {
            p.teleport(e.getTo());
        }
    }

    private void respawn(Player p) {
        Location bed = p.getBedSpawnLocation();
        // The saved bed point is used as is, without the game's check that a bed is still there.
        PlayerRespawnEvent e = new PlayerRespawnEvent(p, bed != null ? bed : world("world").getSpawnLocation());
        server.callEvent(e);
        p.teleport(e.getRespawnLocation());
    }

    private void ignite(Player p, Block b) {
        BlockIgniteEvent e = new BlockIgniteEvent(b, BlockIgniteEvent.IgniteCause.FLINT_AND_STEEL, p);
        server.callEvent(e);
        if (!e.isCancelled()) {
            b.setType(Material.FIRE);
        }
    }

    private void breakBlock(Player p, Block b) {
        BlockBreakEvent e = new BlockBreakEvent(b);
        server.callEvent(e);
        if (!e.isCancelled()) {
            b.setType(Material.AIR);
        }
    }

    public static void main(String[] args) throws IOException {
        File dir = new File("server");
        List<File> jars = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--dir") && i + 1 < args.length) {
                dir = new File(args[++i]);
            } else {
                jars.add(new File(args[i]));
            }
        }
        Console c = new Console(dir);
        for (File jar : jars) {
            try {
                c.loadJar(jar);
            } catch (IllegalArgumentException e) {
                c.server.severe("Could not load " + jar, e);
            }
        }
        c.enable();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.strip().equalsIgnoreCase("stop"); ) {
            c.perform(line);
        }
        c.stop();
        System.exit(0);
    }
}
