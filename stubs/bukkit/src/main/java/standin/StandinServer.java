// Stand-in server part: the plain server behind org.bukkit.Server: worlds, players, plug-ins, events, commands, output.
package standin;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.messaging.Messenger;

public final class StandinServer implements Server, PluginManager, Messenger {
    private final File dir;
    private final List<String> out = new ArrayList<>();
    private final Logger logger = loggerFor("Server");
    private final Scheduler scheduler = new Scheduler(this);
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    final List<PluginLoader> loaders = new CopyOnWriteArrayList<>();
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private final List<Registration> handlers = new CopyOnWriteArrayList<>();
    private final Map<Plugin, Set<String>> channels = new HashMap<>();
    private final ConsoleCommandSender console = new ConsoleSender();
    private int registrations;

    private record Registration(Plugin plugin, Listener listener, Method method, EventHandler eh, Class<?> key, int order) {
    }

    public StandinServer(File dir) {
        this.dir = dir;
        new File(dir, "plugins").mkdirs();
        for (World.Environment env : new World.Environment[] {World.Environment.NORMAL, World.Environment.NETHER, World.Environment.THE_END}) {
            String name = env == World.Environment.NORMAL ? "world" : env == World.Environment.NETHER ? "world_nether" : "world_the_end";
            new File(dir, name).mkdirs();
            worlds.put(name, new World(name, env));
        }
    }

    // ---- output ----

    public void print(String line) {
        synchronized (out) {
            out.add(line);
        }
        System.out.println(line);
    }

    public List<String> linesFrom(int index) {
        synchronized (out) {
            return new ArrayList<>(out.subList(Math.min(index, out.size()), out.size()));
        }
    }

    public Logger loggerFor(String name) {
        Logger l = Logger.getAnonymousLogger();
        l.setUseParentHandlers(false);
        l.setLevel(Level.ALL);
        l.addHandler(new Handler() {
            @Override
            public void publish(LogRecord r) {
                if (!r.getLevel().equals(Level.INFO) && r.getLevel().intValue() < Level.INFO.intValue()) {
                    return;
                }
                String msg = r.getMessage();
                if (r.getParameters() != null) {
                    msg = java.text.MessageFormat.format(msg, r.getParameters());
                }
                Throwable t = r.getThrown();
                print("[" + r.getLevel().getName() + "] [" + name + "] " + ChatColor.stripColor(String.valueOf(msg)) + (t == null ? "" : ": " + t));
                if (t != null) {
                    t.printStackTrace();
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        return l;
    }

    void severe(String message, Throwable t) {
        while ((t instanceof InvocationTargetException || t instanceof ExceptionInInitializerError) && t.getCause() != null) {
            t = t.getCause();
        }
        logger.log(Level.SEVERE, message, t);
    }

    // ---- Server ----

    public String getName() { return "Standin"; }

    public String getVersion() { return "1.0-standin (MC: 1.21)"; }

    public boolean getOnlineMode() { return false; }

    public Collection<? extends Player> getOnlinePlayers() {
        synchronized (players) {
            return List.copyOf(players.values());
        }
    }

    public Player getPlayer(String name) {
        synchronized (players) {
            // Exact, case-insensitive match only; Bukkit's getPlayer(String) falls back to an
            // online player whose name starts with the given text.
            return players.get(name.toLowerCase(Locale.ROOT));
        }
    }

    public void addPlayer(Player p) {
        synchronized (players) {
            players.put(p.getName().toLowerCase(Locale.ROOT), p);
        }
    }

    /**
     * Case-sensitive lookup, so "World" finds nothing, while Bukkit lowercases world names for
     * getWorld.
     */
    public World getWorld(String name) { return worlds.get(name); }

    public List<World> getWorlds() { return new ArrayList<>(worlds.values()); }

    public World createWorld(WorldCreator creator) {
        World w = worlds.get(creator.name());
        if (w == null) {
            new File(dir, creator.name()).mkdirs();
            w = new World(creator.name(), creator.environment());
            worlds.put(w.getName(), w);
            logger.info("Created world " + w.getName() + " (" + w.getEnvironment() + ")");
        }
        return w;
    }

    public File getWorldContainer() { return dir; }

    public Scheduler getScheduler() { return scheduler; }

    public PluginManager getPluginManager() { return this; }

    public Messenger getMessenger() { return this; }

    public Logger getLogger() { return logger; }

    public ConsoleCommandSender getConsoleSender() { return console; }

    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        return new Inventory(owner, size, title);
    }

    public Inventory createInventory(InventoryHolder owner, InventoryType type, String title) {
        return new Inventory(owner, type.getDefaultSize(), title);
    }

    // ---- plug-ins ----

    void addPlugin(JavaPlugin plugin, PluginLoader loader) {
        plugins.add(plugin);
        loaders.add(loader);
        plugin.getDescription().getCommands().forEach((name, spec) -> {
            PluginCommand cmd = new PluginCommand(plugin);
            Object aliases = spec.get("aliases");
            List<String> list = new ArrayList<>();
            if (aliases instanceof List<?> l) {
                l.forEach(a -> list.add(String.valueOf(a)));
            } else if (aliases != null) {
                list.add(String.valueOf(aliases));
            }
            String prefix = plugin.getName().toLowerCase(Locale.ROOT) + ":";
            commands.putIfAbsent(name.toLowerCase(Locale.ROOT), cmd);
            commands.put(prefix + name.toLowerCase(Locale.ROOT), cmd);
            for (String a : list) {
                commands.putIfAbsent(a.toLowerCase(Locale.ROOT), cmd);
                commands.put(prefix + a.toLowerCase(Locale.ROOT), cmd);
            }
        });
    }

    public List<JavaPlugin> plugins() { return plugins; }

    public PluginCommand getPluginCommand(Plugin owner, String name) {
        PluginCommand cmd = commands.get(name.toLowerCase(Locale.ROOT));
        return cmd != null && cmd.getPlugin() == owner ? cmd : null;
    }

    public Plugin getPlugin(String name) {
        for (JavaPlugin p : plugins) {
            if (p.getName().equals(name)) {
                return p;
            }
        }
        return null;
    }

    // plugin.yml permissions: default true / not op give the node to a player who is not op; op, false or undeclared do not.
    public boolean permissionDefault(String node) {
        for (JavaPlugin p : plugins) {
            for (Map.Entry<String, Map<String, Object>> e : p.getDescription().getPermissions().entrySet()) {
                if (e.getKey().equalsIgnoreCase(node)) {
                    String def = String.valueOf(e.getValue().getOrDefault("default", "op")).toLowerCase(Locale.ROOT);
                    // Only these spellings mean not-op here; Bukkit also reads !operator,
                    // notoperator, !admin and notadmin as not-op, which this code treats like op.
                    return def.equals("true") || def.equals("notop") || def.equals("not op") || def.equals("!op");
                }
            }
        }
        return false;
    }

    // The value a node gets through the children of nodes granted explicitly, or null.
    public Boolean childPermission(Map<String, Boolean> granted, String node) {
        for (Map.Entry<String, Boolean> g : granted.entrySet()) {
            if (g.getValue()) {
                Boolean v = childOf(g.getKey(), node, new HashSet<>());
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    private Boolean childOf(String parent, String node, Set<String> seen) {
        if (!seen.add(parent)) {
            return null;
        }
        for (JavaPlugin p : plugins) {
            for (Map.Entry<String, Map<String, Object>> e : p.getDescription().getPermissions().entrySet()) {
                if (e.getKey().equalsIgnoreCase(parent) && e.getValue().get("children") instanceof Map<?, ?> children) {
                    for (Map.Entry<?, ?> c : children.entrySet()) {
                        String child = String.valueOf(c.getKey());
                        boolean value = !Boolean.FALSE.equals(c.getValue());
                        if (child.equalsIgnoreCase(node)) {
                            return value;
                        }
                        Boolean deeper = value ? childOf(child, node, seen) : null;
                        if (deeper != null) {
                            return deeper;
                        }
                    }
                }
            }
        }
        return null;
    }

    // ---- events ----

    private static Class<?> handlerListClass(Class<?> c) {
        for (; c != null; c = c.getSuperclass()) {
            try {
                c.getDeclaredMethod("getHandlerList");
                return c;
            } catch (NoSuchMethodException ignored) {
                // look further up
            }
        }
        return null;
    }

    /**
     * No check that the plug-in is enabled, while Bukkit rejects registration from a disabled
     * plug-in with IllegalPluginAccessException; a missing handler list also throws
     * IllegalArgumentException here rather than that exception.
     */
    public void registerEvents(Listener listener, Plugin plugin) {
        Set<Method> methods = new LinkedHashSet<>(Arrays.asList(listener.getClass().getMethods()));
        methods.addAll(Arrays.asList(listener.getClass().getDeclaredMethods()));
        for (Method m : methods) {
            EventHandler eh = m.getAnnotation(EventHandler.class);
            if (eh == null || m.isBridge() || m.isSynthetic() || m.getParameterCount() != 1
                    || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                continue;
            }
            Class<?> key = handlerListClass(m.getParameterTypes()[0]);
            if (key == null) {
                throw new IllegalArgumentException("Unable to find handler list for event " + m.getParameterTypes()[0].getName());
            }
            m.setAccessible(true);
            handlers.add(new Registration(plugin, listener, m, eh, key, registrations++));
        }
    }

    /**
     * No thread checks are made, so an asynchronous event such as AsyncPlayerChatEvent can be
     * fired from any thread, which Bukkit refuses from its main thread.
     */
    public void callEvent(Event event) {
        Class<?> key = handlerListClass(event.getClass());
        List<Registration> list = new ArrayList<>();
        for (Registration r : handlers) {
            if (r.key == key && r.method.getParameterTypes()[0].isInstance(event) && r.plugin.isEnabled()) {
                list.add(r);
            }
        }
        list.sort(Comparator.comparing((Registration r) -> r.eh.priority()).thenComparingInt(r -> r.order));
        for (Registration r : list) {
            if (r.eh.ignoreCancelled() && event instanceof Cancellable c && c.isCancelled()) {
                continue;
            }
            try {
                r.method.invoke(r.listener, event);
            } catch (Throwable t) {
                severe("Could not pass event " + event.getEventName() + " to " + r.plugin.getDescription().getFullName(), t);
            }
        }
    }

    void forgetPlugin(Plugin plugin) {
        handlers.removeIf(r -> r.plugin == plugin);
        scheduler.cancelTasks(plugin);
    }

    // ---- commands ----

    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] parts = commandLine.split(" ");
        String label = parts[0].toLowerCase(Locale.ROOT);
        PluginCommand cmd = commands.get(label);
        // Say is the only built-in command; other server commands such as help or plugins answer
        // as unknown.
        if (cmd == null && (label.equals("say") || label.equals("minecraft:say")) && sender.hasPermission("minecraft.command.say")) {
            say(sender, commandLine.substring(parts[0].length()).strip());
            return true;
        }
        if (cmd == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        try {
            cmd.execute(sender, label, Arrays.copyOfRange(parts, 1, parts.length));
        } catch (Throwable t) {
            severe("Unhandled exception executing command '" + label + "' in plugin " + cmd.getPlugin().getDescription().getFullName(), t);
            sender.sendMessage("An internal error occurred while attempting to perform this command");
        }
        return true;
    }

    // The server's own say command: every player and the log receive [sender] text.
    private void say(CommandSender sender, String text) {
        if (text.isEmpty()) {
            sender.sendMessage("Usage: /say <message>");
            return;
        }
        String line = "[" + (sender instanceof Player ? sender.getName() : "Server") + "] " + text;
        for (Player p : getOnlinePlayers()) {
            p.sendMessage(line);
        }
        logger.info(line);
    }

    public List<String> tabComplete(CommandSender sender, String line) {
        int space = line.indexOf(' ');
        if (space < 0) {
            Set<String> labels = new TreeSet<>();
            for (String l : commands.keySet()) {
                if (l.startsWith(line.toLowerCase(Locale.ROOT)) && (line.contains(":") || !l.contains(":"))) {
                    labels.add(l);
                }
            }
            return new ArrayList<>(labels);
        }
        String label = line.substring(0, space).toLowerCase(Locale.ROOT);
        String[] args = line.substring(space + 1).split(" ", -1);
        PluginCommand cmd = commands.get(label);
        if (cmd == null) {
            return new ArrayList<>();
        }
        List<String> result;
        try {
            result = cmd.tabComplete(sender, label, args);
        } catch (Throwable t) {
            severe("Unhandled exception during tab completion for command '/" + line + "' in plugin " + cmd.getPlugin().getDescription().getFullName(), t);
            return new ArrayList<>();
        }
        if (result == null) {
            result = new ArrayList<>();
            String last = args[args.length - 1].toLowerCase(Locale.ROOT);
            for (Player p : getOnlinePlayers()) {
                if (p.getName().toLowerCase(Locale.ROOT).startsWith(last)) {
                    result.add(p.getName());
                }
            }
        }
        return result;
    }

    // ---- plug-in messages ----

    public void registerOutgoingPluginChannel(Plugin plugin, String channel) {
        // Channel names are stored unchecked, while Bukkit rejects malformed channel names.
        channels.computeIfAbsent(plugin, p -> new HashSet<>()).add(channel);
    }

    public boolean isOutgoingChannelRegistered(Plugin plugin, String channel) {
        return channels.getOrDefault(plugin, Set.of()).contains(channel);
    }

    public void sendPluginMessage(Player player, Plugin source, String channel, byte[] message) {
        if (!isOutgoingChannelRegistered(source, channel)) {
            // Bukkit throws ChannelNotRegisteredException here, not IllegalArgumentException.
            throw new IllegalArgumentException("Attempted to send a plugin message through the unregistered channel `" + channel + "'.");
        }
        // Nothing is sent to the player: the bytes are read as a series of writeUTF strings and
        // printed, or summarised by their length when they do not parse that way.
        List<String> words = new ArrayList<>();
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(message));
        try {
            while (in.available() > 0) {
                words.add(in.readUTF());
            }
        } catch (IOException e) {
            words.add("<" + message.length + " bytes>");
        }
        print("[" + player.getName() + " plugin-message " + channel + "] " + String.join(" ", words));
    }

    private final class ConsoleSender implements ConsoleCommandSender {
        private final Spigot spigot = new Spigot(this);

        public void sendMessage(String message) {
            for (String line : message.split("\n", -1)) {
                print("[Console] " + ChatColor.stripColor(line));
            }
        }

        /**
         * Every node is granted, including ones whose default is false, which Bukkit's console, as
         * an operator, does not hold.
         */
        public boolean hasPermission(String name) { return true; }

        public String getName() { return "CONSOLE"; }

        public Spigot spigot() { return spigot; }
    }
}
