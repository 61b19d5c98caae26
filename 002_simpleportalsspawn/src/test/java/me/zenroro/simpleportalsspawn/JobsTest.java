/*
 * Drives each plugin job end to end. Every test calls start, inherited from PluginTest, which
 * enables the plugin in a fresh temporary folder with an op player already joined and then runs
 * scripted actions. The test then checks the returned chat and log lines, or the exact text of
 * config.yml and language.yml on disk. When a test needs more steps after start, it calls
 * console.run on the same console, so saved spawnpoints, links and toggles carry over within that
 * test. NETHER_POINT is the nether spawnpoint that a freshly written config.yml holds.
 */
package me.zenroro.simpleportalsspawn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

/** One test per job of part 002, acted out through the stand-in server. */
class JobsTest extends PluginTest {
    /**
     * The fields are world,x,y,z,yaw,pitch joined by commas. This is the same form that
     * removespawn takes and that the menu click commands carry.
     */
    static final String NETHER_POINT = "world_nether,0.5,64.0,0.5,0.0,0.0";

    @Test
    void startWritesFilesFromJar() throws Exception {
        // No actions are given, so the only effects checked are the files written during enable.
        start();
        // The written language.yml must equal the bundled resource decoded as UTF-8, so a fresh
        // start copies it unchanged.
        try (InputStream shipped = getClass().getResourceAsStream("/language.yml")) {
            assertEquals(new String(shipped.readAllBytes(), StandardCharsets.UTF_8), read("language.yml"));
        }
        // The check covers exact two-space indentation and newlines: the nether list runs straight
        // into the seconds comment and the default time_in_portal of 3. Any change in how the file
        // is laid out fails here.
        assertTrue(read("config.yml").contains("  - \"" + NETHER_POINT + "\"\n  # In seconds\n  time_in_portal: 3\n"));
        // On a fresh start, linked_worlds is the last key and has no entries.
        assertTrue(read("config.yml").endsWith("# Linked Worlds - DON'T TOUCH THIS SECTION!\nlinked_worlds:\n"));
    }

    @Test
    void startMigratesOldConfigAndCompletesLanguage() throws Exception {
        // The folder and files are created before start, so enable finds an old-layout
        // nether_spawn with separate world and loc_x to pitch keys.
        Files.createDirectories(file(""));
        Files.writeString(file("config.yml"), "nether_spawn:\n  world: world_nether\n  loc_x: 1.5\n  loc_y: 64\n"
                + "  loc_z: 2.5\n  yaw: 90.0\n  pitch: 0.0\n  time_in_portal: 0\n");
        // The language file holds only an edited prefix, which lets the test see which keys are
        // kept and which are filled in.
        Files.writeString(file("language.yml"), "prefix: \"&7[&6Edited&7]\"\n");
        start();
        // This line is found in enableLog, which PluginTest drains before the player joins.
        assertLine(enableLog, "[INFO] [SimplePortalsSpawn] [CONFIG] Updated Nether section!");
        String config = read("config.yml");
        // The separate keys merge into one spawnpoint string, and the values keep their written
        // text: loc_y 64 stays 64 rather than 64.0.
        assertTrue(config.contains("  - \"world_nether,1.5,64,2.5,90.0,0.0\"\n"), config);
        // The old time_in_portal of 0 becomes 1, and the missing linked_worlds section is added.
        assertTrue(config.contains("  time_in_portal: 1\n") && config.contains("\nlinked_worlds:\n"), config);
        assertFalse(config.contains("loc_x"), config);
        String language = read("language.yml");
        // The user's edited prefix survives, while a key absent from the file is filled from the
        // bundled defaults.
        assertTrue(language.contains("prefix: \"&7[&6Edited&7]\"\n"), language);
        assertTrue(language.contains("unknown_command: \"&cUnknown command!\"\n"), language);
    }

    @Test
    void infoUnknownConsoleAndPermissions() {
        // There is one action per expected line, except the join, which adds a log line. The
        // actions are: a bare command, an unknown subcommand, reload with an extra argument,
        // linkworld with one world, spawnpoints with too many arguments, the console, and a non-op
        // player.
        List<String> out = start("as Steve sps", "as Steve sps foo", "as Steve sps reload now", "as Steve sps linkworld world",
                "as Steve sps spawnpoints nether 1 2", "console sps reload", "join Alex", "as Alex sps linkedworlds world");
        // Too many arguments count as an unknown command, while linkworld with too few gets its
        // own syntax message. Only the permission check tells the non-op player apart.
        assertEquals(List.of("[Steve] [SimplePortalsSpawn] Created by ExampleDev - Version: 2.0",
                "[Steve] [SimplePortalsSpawn] Unknown command!", "[Steve] [SimplePortalsSpawn] Unknown command!",
                "[Steve] [SimplePortalsSpawn] Syntax error! /sps linkworld <world name> <other world name>!",
                "[Steve] [SimplePortalsSpawn] Unknown command!", "[Console] Only players can execute this command!",
                "[INFO] [Server] Alex joined the game",
                "[Alex] [SimplePortalsSpawn] You don't have permission to execute this command!"), out);
    }

    @Test
    void setAndAddWorldSpawn() throws Exception {
        // The tp sets yaw to 90, and setworldspawn stores the player's exact location as the
        // overworld point.
        assertSps(start("tp Steve world 10.5 64 -3.5 90 0", "as Steve sps setworldspawn"), "You have changed your overworld Spawnpoint!");
        // console.run continues on the same server. Standing in world_nether makes addworldspawn
        // append to the nether list.
        assertSps(console.run("tp Steve world_nether 5.5 64 5.5", "as Steve sps addworldspawn"), "You have added a new Spawnpoint in nether!");
        String config = read("config.yml");
        // setworldspawn leaves a single overworld entry followed by a blank line, and whole
        // numbers are written with one decimal, so 64 becomes 64.0.
        assertTrue(config.contains("spawnpoints:\n  - \"world,10.5,64.0,-3.5,90.0,0.0\"\n\n"), config);
        // The new point is appended after the existing NETHER_POINT, with yaw and pitch 0.0
        // because that tp gave none.
        assertTrue(config.contains("  - \"" + NETHER_POINT + "\"\n  - \"world_nether,5.5,64.0,5.5,0.0,0.0\"\n"), config);
    }

    @Test
    void reloadReadsConfigThenLanguage() throws Exception {
        start();
        // The file is edited on disk after start, so only a reload can bring the new x of 7.5 into
        // memory.
        Files.writeString(file("config.yml"), read("config.yml").replace(NETHER_POINT, "world_nether,7.5,64.0,7.5,0.0,0.0"));
        // Quotes and a backslash survive the rewrite that each reload makes, and so read the same the second time.
        Files.writeString(file("language.yml"), read("language.yml").replace("&cUnknown command!", "&cNo \\\"such\\\" \\\\ thing!"));
        // The first reload must pick up both hand edits, and the second proves that the edited
        // text reads the same after the rewrite the first one made.
        List<String> out = console.run("as Steve sps reload", "as Steve sps reload", "as Steve sps foo", "as Steve sps spawnpoints nether");
        // Each reload prints two lines, so indices 2 and 3 come from the second reload. Index 4 is
        // the unknown-command reply, with the escaped quotes and backslash shown unescaped.
        assertEquals(List.of("[Steve] [SimplePortalsSpawn] config.yml reloaded!", "[Steve] [SimplePortalsSpawn] language.yml reloaded!",
                "[Steve] [SimplePortalsSpawn] No \"such\" \\ thing!"), out.subList(2, 5));
        // Index 5 is the first listed nether spawnpoint, which now carries the edited x.
        assertTrue(out.get(5).contains("W: world_nether X: 7.5 "), out.get(5));
    }

    @Test
    void changePortalSpeedAndTogglePortal() throws Exception {
        // A speed of 0 is refused and 1 is accepted, before the nether portal is toggled off.
        List<String> out = start("as Steve sps changeportalspeed 0", "as Steve sps changeportalspeed 1", "as Steve sps toggleportal nether");
        assertSps(out, "Syntax error! /sps changeportalspeed <speed (Must be > 0)>!");
        assertSps(out, "You have changed Nether Portals speed!");
        assertSps(out, "You have disabled nether portals!");
        // The new speed and the disabled flag are written together, with portal-enabled placed
        // right after time_in_portal.
        assertTrue(read("config.yml").contains("  time_in_portal: 1\n  portal-enabled: false\n"));
        // A second toggle on the same console flips the flag back to enabled.
        assertSps(console.run("as Steve sps toggleportal nether"), "You have enabled nether portals!");
        // The new speed holds at once: one second in the portal is enough
        assertLine(console.run("block world 0 64 0 NETHER_PORTAL", "portal Steve", "wait 20", "where Steve"),
                "> Steve: world_nether 0.5 64.0 0.5 yaw 0.0 pitch 0.0");
    }

    @Test
    void linkWorld() throws Exception {
        // With a world and one world to link, the command stores the second name under the first.
        assertSps(start("as Steve sps linkworld world world_nether"), "You have linked world_nether with world!");
        // Each linked world gets a numbered comment header, then its key with a list of names,
        // then a blank line.
        assertTrue(read("config.yml").endsWith("linked_worlds:\n  # World n0 - world\n  world:\n  - \"world_nether\"\n\n"));
    }

    @Test
    void removeLinkedWorld() throws Exception {
        // Two links are made, then a is removed twice, so the second removal finds nothing.
        List<String> out = start("as Steve sps linkworld world a", "as Steve sps linkworld world b",
                "as Steve sps removelinkedworld world a", "as Steve sps removelinkedworld world a");
        assertSps(out, "You have removed successfully the LinkedWorld a!");
        assertSps(out, "I didn't find this LinkedWorld!");
        // Only b remains under world.
        assertTrue(read("config.yml").endsWith("  world:\n  - \"b\"\n\n"));
        console.run("as Steve sps removelinkedworld world b");
        // Removing the last link drops the world key entirely and leaves linked_worlds empty.
        assertTrue(read("config.yml").endsWith("linked_worlds:\n"));
    }

    @Test
    void linkedWorldsMenu() {
        // After the linkworld reply, the menu prints three lines.
        List<String> out = start("as Steve sps linkworld world world_nether", "as Steve sps linkedworlds world");
        // The menu opens with a + row that suggests a new linkworld command, then one removal row
        // per link, then a footer. The footer points to pages 0 and 2 even on the only page,
        // because the numbers are the current page minus and plus one.
        assertEquals(List.of("[Steve] + <hover: Left-Click to link with a new world!> <click SUGGEST_COMMAND: /sps linkworld world >",
                "[Steve] - <hover: Left-Click to remove this LinkedWorld!> <click RUN_COMMAND: /sps removelinkedworld world world_nether>"
                        + " Linked World: world_nether",
                "[Steve]                   ------ <<| <hover: Left-Click to go back to previous page!> <click RUN_COMMAND: /sps linkedworlds world 0>"
                        + " | |>> <hover: Left-Click to go to the next page!> <click RUN_COMMAND: /sps linkedworlds world 2> ------"),
                out.subList(1, 4));
    }

    @Test
    void spawnpointsMenu() {
        // One nether point gives a single row, whose click runs removespawn with the full point
        // string and the dimension. The footer links follow the same minus-and-plus-one rule.
        assertEquals(List.of("[Steve] - <hover: Left-Click to remove this location!> <click RUN_COMMAND: /sps removespawn " + NETHER_POINT
                        + " nether> W: world_nether X: 0.5 Y: 64.0 Z: 0.5 Yaw: 0.0 Pitch: 0.0 ",
                "[Steve]                   ------ <<| <hover: Left-Click to go back to previous page!> <click RUN_COMMAND: /sps spawnpoints nether 0>"
                        + " | |>> <hover: Left-Click to go to the next page!> <click RUN_COMMAND: /sps spawnpoints nether 2> ------"),
                start("as Steve sps spawnpoints nether"));
    }

    @Test
    void removeSpawn() throws Exception {
        // The same point is removed twice; the second attempt finds nothing in config.yml.
        List<String> out = start("as Steve sps removespawn " + NETHER_POINT + " nether", "as Steve sps removespawn " + NETHER_POINT + " nether");
        assertSps(out, "You have removed successfully the spawnpoint " + NETHER_POINT + "!");
        assertSps(out, "I didn't find this spawnpoint in the config.yml!");
        // An emptied list keeps its spawnpoints key with no items, and the seconds comment follows
        // at once.
        assertTrue(read("config.yml").contains("nether_spawn:\n  spawnpoints:\n  # In seconds\n"));
    }

    @Test
    void tabCompletion() {
        // Only lines starting with > are tab replies. "re" gives three subcommands in fixed order,
        // and the removespawn prefix matches the stored point. linkworld's second argument offers
        // worlds starting with world_, and removelinkedworld offers world's only link, b.
        assertEquals(List.of("> tab: reload, removespawn, removelinkedworld", "> tab: nether, end", "> tab: " + NETHER_POINT,
                "> tab: overworld, nether", "> tab: world_nether, world_the_end", "> tab: b"),
                start("tab Steve sps re", "tab Steve sps toggleportal ", "tab Steve sps removespawn world_", "tab Steve sps spawnpoints ",
                        "tab Steve sps linkworld world world_", "as Steve sps linkworld world b", "tab Steve sps removelinkedworld world ")
                        .stream().filter(l -> l.startsWith(">")).toList());
    }

    @Test
    void netherPortalSendsToSpawnpoints() {
        // Portal blocks are placed in both worlds so travel can be tested each way.
        start("block world 0 64 0 NETHER_PORTAL", "block world_nether 0 64 0 NETHER_PORTAL");
        // The default 3 seconds is 60 ticks, so after 59 ticks the player has not moved.
        assertLine(console.run("portal Steve", "wait 59", "where Steve"), "> Steve: world 0.5 64.0 0.5 yaw 0.0 pitch 0.0");
        // The 60th tick sends the player to the nether spawnpoint.
        assertLine(console.run("wait 1", "where Steve"), "> Steve: world_nether 0.5 64.0 0.5 yaw 0.0 pitch 0.0");
        console.run("tp Steve world_nether 0.5 64 0.5");
        // The way back also takes 60 ticks and lands on the overworld point. After the toggle that
        // follows, travel is immediate, and x and z of 0.5 are divided by the vanilla nether scale
        // of 8, giving 0.0625.
        assertLine(console.run("portal Steve", "wait 60", "where Steve"), "> Steve: world 0.5 64.0 0.5 yaw 0.0 pitch 0.0");
        // Disabled: vanilla travel at once
        assertLine(console.run("as Steve sps toggleportal nether", "portal Steve", "where Steve"),
                "> Steve: world_nether 0.0625 64.0 0.0625 yaw 0.0 pitch 0.0");
    }
}
