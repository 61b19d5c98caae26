/*
 * Checks what the plug-in does when it is enabled: it creates missing data files and leaves edited
 * or unreadable ones untouched, and it reports loaded destinations, linked worlds and saved
 * portals. It also reports whether WorldGuard is present, runs the config and language updaters,
 * picks the message language, and starts metrics only when enabled. Each test writes files into
 * its temporary folder, calls start with the plug-ins to load, and inspects the returned startup
 * output, the files on disk, or command replies.
 */
package me.zenroro.simpleportalsspawn.start;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

/** The plug-in's start: files, soft dependency, file updaters, language and metrics. */
class StartTest {

    /**
     * The data files that exist after a first start, whether they were written beforehand or
     * created from the bundled copies.
     */
    static final List<String> FILES = List.of("config.yml", "destinations.yml", "linkedWorlds.yml", "playerEvents.yml",
            "saves/portals.yml", "messages/en_EN.yml", "messages/it_IT.yml", "messages/CUSTOM.yml");

    @TempDir
    Path dir;
    Console c;

    @AfterEach
    void stop() {
        if (c != null) c.stop();
        // The metrics test sets this system property. It is cleared here so it does not stay set
        // for other tests in the same JVM.
        System.clearProperty("bstats.relocatecheck");
    }

    /**
     * Loads the named plug-ins in the order given, enables them, and returns the drained startup
     * output.
     */
    List<String> start(String... plugins) {
        if (c != null) c.stop();
        c = new Console(dir.toFile());
        for (String plugin : plugins) c.loadFromClasspath(plugin);
        c.enable();
        return c.drain();
    }

    Path data(String file) {
        return dir.resolve("plugins/SimplePortalsSpawn").resolve(file);
    }

    void write(String file, String text) throws IOException {
        Files.createDirectories(data(file).getParent());
        Files.writeString(data(file), text);
    }

    void replaceIn(String file, String from, String to) throws IOException {
        write(file, Files.readString(data(file)).replace(from, to));
    }

    static String resource(String name) throws IOException {
        try (InputStream in = StartTest.class.getResourceAsStream("/" + name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static void assertLogged(List<String> out, String text) {
        assertTrue(out.stream().anyMatch(l -> l.contains(text)), "no line with: " + text);
    }

    @Test
    void startCreatesMissingFilesKeepsEditedOnesAndLoadsThem() throws IOException {
        // Nether portals are disabled with a 7-second time and two spawn points, which the log
        // lines below must reflect.
        write("destinations.yml", "nether_spawn:\n  portal_enabled: false\n  time_in_portal: 7\n  spawnpoints:\n"
                + "    a: {world: world_nether, x: 1.5, y: 64, z: 1.5}\n    b: {world: world_nether, x: 2.5, y: 64, z: 2.5}\n"
                + "overworld_spawn:\n  spawnpoints: {}\nthe_end_spawn:\n  portal_enabled: true\n  spawnpoints: {}\n");
        write("linkedWorlds.yml", "world:\n  nether: [world_nether]\n");
        write("saves/portals.yml", "p1:\n  type: CUSTOM_PORTAL\n  configType: example_heal_portal\n  material: DIAMOND_BLOCK\n"
                + "  axis: X\n  location: {world: world, environment: OVERWORLD, x: 5.0, y: 64.0, z: 5.0, yaw: 0.0, pitch: 0.0}\n");
        // Read before start, so the file can be compared afterwards to show it was not rewritten.
        String edited = Files.readString(data("destinations.yml"));

        List<String> out = start("SimplePortalsSpawn");

        assertLogged(out, "[INFO] [SimplePortalsSpawn] WorldGuard: Not installed!");
        assertLogged(out, "NETHER: Loaded 2 destination(s).");
        assertLogged(out, "[NETHER] world: Loaded 1 linked world(s).");
        assertLogged(out, "Custom Portals: Loaded 1 custom portals!");
        assertLogged(out, "Nether portals: disabled.");
        assertLogged(out, "Nether portals - TP speed: 7 second(s).");
        assertLogged(out, "End portals: enabled.");
        assertLogged(out, "CheckUpdates: Started!");
        for (String file : FILES) assertTrue(Files.exists(data(file)), file);
        assertEquals(edited, Files.readString(data("destinations.yml")));
        // No config.yml existed before start, so the created file must equal the bundled one
        // exactly.
        assertEquals(resource("config.yml"), Files.readString(data("config.yml")));
        // The plug-in registers the BungeeCord outgoing channel that the BUNGEE_TP action sends
        // on.
        assertTrue(c.server().getMessenger().isOutgoingChannelRegistered(
                c.server().getPluginManager().getPlugin("SimplePortalsSpawn"), "BungeeCord"));
        // The plain "sps" command replies with the author line and version.
        assertLogged(c.run("join Steve", "as Steve sps"), "[Steve] SPS » Created by ExampleDev - Version: 3.0");
    }

    @Test
    void startWithoutCustomPortalsInConfigStillLoadsSavedPortals() throws IOException {
        // (?s) lets . match line breaks, so everything from custom_portals: to the end of the file
        // is removed. The saved bed portal still loads without that section.
        write("config.yml", resource("config.yml").replaceAll("(?s)custom_portals:.*", ""));
        write("saves/portals.yml", "p1:\n  type: CUSTOM_BED_PORTAL\n  material: RED_WOOL\n  axis: X\n"
                + "  location: {world: world, environment: OVERWORLD, x: 5.0, y: 64.0, z: 5.0, yaw: 0.0, pitch: 0.0}\n");
        assertLogged(start("SimplePortalsSpawn"), "Custom Portals: Loaded 1 custom portals!");
    }

    @Test
    void startKeepsAFileThatCannotBeRead() throws IOException {
        // The unclosed bracket makes the YAML unreadable, and the file must stay byte for byte as
        // written.
        write("config.yml", resource("config.yml") + "broken: [\n");
        start("SimplePortalsSpawn");
        assertEquals(resource("config.yml") + "broken: [\n", Files.readString(data("config.yml")));
    }

    @Test
    void startSaysWhetherWorldGuardIsThere() {
        // WorldGuard is loaded before the plug-in so that it is present when the plug-in looks for
        // it.
        assertLogged(start("WorldGuard", "SimplePortalsSpawn"), "[INFO] [SimplePortalsSpawn] WorldGuard: Installed!");
    }

    @Test
    void updatersBringOldFilesToTheLastVersionAndLeaveCurrentOnesAlone() throws IOException {
        // A version 0 config holding only the language and a version 1 English file must each be
        // updated to the next version, with the counted settings added.
        write("config.yml", "language: en_EN\nversion: 0\n");
        write("messages/en_EN.yml", "prefix: SPS\nversion: 1\n");

        List<String> out = start("SimplePortalsSpawn");

        assertLogged(out, "config.yml: Updated from v0 to v1!");
        assertLogged(out, "config.yml: Added 18 new settings!");
        assertLogged(out, "messages/en_EN.yml: Updated from v1 to v2!");
        assertLogged(out, "messages/en_EN.yml: Added 7 new messages settings!");
        String config = Files.readString(data("config.yml"));
        assertTrue(config.contains("version: 1") && config.contains("example_heal_portal:"), config);
        String lang = Files.readString(data("messages/en_EN.yml"));
        assertTrue(lang.contains("version: 2") && lang.contains("wg_teleport_blocked:"), lang);

        // The second start finds both files current, so no "Updated from" line appears. it_IT.yml,
        // created on the first start, equals the bundled copy.
        replaceIn("config.yml", "language: en_EN", "language: it_IT");
        out = start("SimplePortalsSpawn");
        assertFalse(out.stream().anyMatch(l -> l.contains("Updated from")), String.join("\n", out));
        assertEquals(resource("messages/it_IT.yml"), Files.readString(data("messages/it_IT.yml")));
    }

    @Test
    void languageSettingPicksItsFileElseEnglish() throws IOException {
        start("SimplePortalsSpawn");
        // "IT_it" differs from the file name only in case and still selects it_IT, whose
        // unknown-command reply is in Italian.
        replaceIn("config.yml", "language: en_EN", "language: IT_it");
        assertLogged(start("SimplePortalsSpawn"), "Selected lang: it_IT");
        assertLogged(c.run("join Steve", "as Steve sps nope"), "[Steve] SPS » Comando sconosciuto!");

        // An unknown code such as xx_XX falls back to en_EN.
        replaceIn("config.yml", "language: IT_it", "language: xx_XX");
        assertLogged(start("SimplePortalsSpawn"), "Selected lang: en_EN");
        assertLogged(c.run("join Steve", "as Steve sps nope"), "[Steve] SPS » Unknown command!");
    }

    @Test
    void metricsStartOnlyWhenEnabled() throws IOException {
        // bStats refuses to run unrelocated unless told so; the shaded jar carries it relocated.
        System.setProperty("bstats.relocatecheck", "false");
        // The bStats config file appears only once metrics have started, so its presence is the
        // check.
        Path bStatsConfig = dir.resolve("plugins/bStats/config.yml");
        start("SimplePortalsSpawn");
        assertFalse(Files.exists(bStatsConfig));

        // The bundled config must contain exactly "metrics: false" for this switch to take effect.
        replaceIn("config.yml", "metrics: false", "metrics: true");
        start("SimplePortalsSpawn");
        assertTrue(Files.exists(bStatsConfig));
    }
}
