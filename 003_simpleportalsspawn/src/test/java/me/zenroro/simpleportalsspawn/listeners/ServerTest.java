/*
 * Shared base for the listener tests: it runs one Console per start in a per-test temporary folder
 * and gives helpers over it. The helpers write data files before start, run action lines and
 * return their output, read Steve's position and blocks, check output by substring, presence,
 * count or order, build portal frames, and package the Probe plug-in as a jar. A test writes files
 * first, then calls start, then calls run. start may be called again, which stops the old Console
 * and starts a new one over the same folder.
 */
package me.zenroro.simpleportalsspawn.listeners;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import me.zenroro.simpleportalsspawn.api.events.PostPlayerDestinationTeleportEvent;
import me.zenroro.simpleportalsspawn.api.events.PrePlayerDestinationTeleportEvent;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

/** Starts the stand-in server with part 003 (and, if asked, WorldGuard and another plug-in) in a temporary folder. */
abstract class ServerTest {

    /**
     * JUnit fills this with a new folder for each test. Every server, plugin data file and the
     * Probe jar lives under it.
     */
    @TempDir
    Path dir;
    /**
     * null until the first start, and replaced on each later start.
     */
    Console c;

    @AfterEach
    void stop() {
        if (c != null) c.stop();
    }

    /**
     * WorldGuard is loaded before SimplePortalsSpawn and Probe after it, then all are enabled.
     * Startup output is drained and discarded, so later run results hold only the test's own
     * lines.
     */
    void start(String... extra) throws IOException {
        if (c != null) c.stop();
        c = new Console(dir.toFile());
        if (List.of(extra).contains("WorldGuard")) c.loadFromClasspath("WorldGuard");
        c.loadFromClasspath("SimplePortalsSpawn");
        if (List.of(extra).contains("Probe")) c.loadJar(probeJar());
        c.enable();
        c.drain();
    }

    List<String> run(String... actions) {
        return c.run(actions);
    }

    /**
     * Lets the line lists built by frame be run directly.
     */
    List<String> run(List<String> actions) {
        return c.run(actions.toArray(String[]::new));
    }

    String where() {
        List<String> out = c.run("where Steve");
        // Uses the last output line of "where Steve" and cuts it from " yaw" onward. That leaves
        // e.g. "> Steve: world 0.5 64.0 0.5".
        return out.get(out.size() - 1).replaceAll(" yaw .*", "");
    }

    Path data(String file) {
        // normalize lets "../WorldGuard/regions.yml" resolve to plugins/WorldGuard/regions.yml.
        return dir.resolve("plugins/SimplePortalsSpawn").resolve(file).normalize();
    }

    /** Writes a data file before start: the jar's own file with the replacements (from, to, ...) made. */
    void write(String file, String... replacements) throws IOException {
        String text;
        // Starts from the copy of the file on the test classpath.
        try (InputStream in = ServerTest.class.getResourceAsStream("/" + file)) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Replacements are read in pairs, and each pair replaces every occurrence. For example
        // ("active: true", "active: false") flips that setting. An odd count runs past the array
        // end.
        for (int i = 0; i < replacements.length; i += 2) text = text.replace(replacements[i], replacements[i + 1]);
        writeRaw(file, text);
    }

    void writeRaw(String file, String text) throws IOException {
        // Creates subfolders such as saves or messages as needed.
        Files.createDirectories(data(file).getParent());
        Files.writeString(data(file), text);
    }

    static void assertLogged(List<String> out, String text) {
        // Passes if any single line contains the text anywhere.
        assertTrue(out.stream().anyMatch(l -> l.contains(text)), "no line with: " + text + " in " + out);
    }

    static long count(List<String> out, String text) {
        return out.stream().filter(l -> l.contains(text)).count();
    }

    static void assertOrder(List<String> out, String... texts) {
        int at = -1;
        for (String t : texts) {
            int i = at + 1;
            while (i < out.size() && !out.get(i).contains(t)) i++;
            assertTrue(i < out.size(), "no line with: " + t + " after line " + at + " in " + out);
            at = i;
        }
    }

    void assertBlock(String material, int x, int y, int z) {
        // Only the world named "world" is checked.
        assertEquals(material, c.server().getWorld("world").getBlockAt(x, y, z).getType().toString(), x + " " + y + " " + z);
    }

    /** The block lines of a 4 by 5 frame (corners left free) whose first inner column is at x (or z) and bottom inner row at y 65. */
    static List<String> frame(String material, int x, int z, boolean alongX) {
        List<String> lines = new ArrayList<>();
        for (int col = 0; col < 4; col++) {
            for (int y = 64; y <= 68; y++) {
                // A cell is skipped when it is both a side column and a top or bottom row (a
                // corner), or neither (an inner cell). For example, col 0 at y 64 is skipped, col
                // 0 at y 66 is kept, and col 1 at y 64 is kept. That leaves 10 frame blocks.
                if ((col == 0 || col == 3) == (y == 64 || y == 68)) continue;
                // Columns run from x - 1 to x + 2 (or z - 1 to z + 2), so the first inner column
                // is at the given x or z.
                lines.add("block world " + (alongX ? (x - 1 + col) + " " + y + " " + z : x + " " + y + " " + (z - 1 + col)) + " " + material);
            }
        }
        return lines;
    }

    /** Builds a frame along X at (x, z), and the op Steve (online) lights it and names it. */
    List<String> makePortal(String material, int x, int z, String id) {
        run(frame(material, x, z, true));
        // Ignites at the first inner column's bottom cell and sends the ID as chat. The trailing
        // "wait 1" gives the server one tick before the output is returned.
        return run("ignite Steve world " + x + " 65 " + z, "chat Steve " + id, "wait 1");
    }

    File probeJar() throws IOException {
        // Builds a jar at run time from Probe's compiled class and a minimal plugin.yml, so the
        // server loads Probe as a separate plug-in.
        File jar = dir.resolve("probe.jar").toFile();
        String cls = Probe.class.getName().replace('.', '/') + ".class";
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
             InputStream in = ServerTest.class.getResourceAsStream("/" + cls)) {
            out.putNextEntry(new JarEntry("plugin.yml"));
            out.write(("name: Probe\nversion: '1'\nmain: " + Probe.class.getName() + "\n").getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new JarEntry(cls));
            out.write(in.readAllBytes());
        }
        return jar;
    }

    /** Another plug-in: cancels the teleport of players holding probe.cancel, logs the Post event and, for players
     *  holding probe.clear, clears the destination's permission and saves it. */
    public static class Probe extends JavaPlugin implements Listener {
        @Override
        public void onEnable() {
            getServer().getPluginManager().registerEvents(this, this);
        }

        @EventHandler
        public void onPre(PrePlayerDestinationTeleportEvent e) {
            // The cancel flag is set on every Pre event, so it follows whether the player holds
            // probe.cancel right then.
            e.setCancelled(e.getPlayer().hasPermission("probe.cancel"));
        }

        @EventHandler
        public void onPost(PostPlayerDestinationTeleportEvent e) {
            // Logs e.g. "post nether_spawn NETHER_PORTAL", which PortalTravelTest looks for.
            getLogger().info("post " + e.getSimpleDestination().getId() + " " + e.getPortalType());
            if (e.getPlayer().hasPermission("probe.clear")) {
                // The cleared permission is written back to destinations.yml, which the
                // linked-worlds test then reads.
                e.getSimpleDestination().setPermission(null);
                e.getSimpleDestination().saveDestination();
            }
        }
    }
}
