/*
 * Tests the /sps command typed by an op player, a non-op player and the console. Each test gets a
 * new temporary folder, enables the plugin and joins both players before its actions. seen matches
 * output by substring, count counts lines by prefix, and tab keeps the last output line of a tab
 * request. yml parses the plugin's files with Bukkit's YamlConfiguration, so destinations.yml and
 * linkedWorlds.yml are checked as data rather than text. Each environment starts with one default
 * destination named after its section, such as overworld_spawn.
 */
package me.zenroro.simpleportalsspawn.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

/** Part 003's /sps command, typed by players (Steve is op, Alex is not) and the console. */
class CommandsTest {

    @TempDir
    Path dir;
    Console c;

    /**
     * This runs before every test, so each one starts from freshly written files and the same two
     * players.
     */
    @BeforeEach
    void start() {
        c = new Console(dir.toFile());
        c.loadFromClasspath("SimplePortalsSpawn");
        c.enable();
        c.run("join Steve", "op Steve", "join Alex");
    }

    @AfterEach
    void stop() {
        c.stop();
    }

    List<String> run(String... actions) {
        return c.run(actions);
    }

    /**
     * Each part must appear inside some line; on failure, the message prints the whole output.
     */
    static void seen(List<String> out, String... parts) {
        for (String p : parts) assertTrue(out.stream().anyMatch(l -> l.contains(p)), p + " not in:\n" + String.join("\n", out));
    }

    static long count(List<String> out, String start) {
        return out.stream().filter(l -> l.startsWith(start)).count();
    }

    /**
     * The tab reply is the last line of output, which is why only the last line is returned.
     */
    String tab(String line) {
        List<String> out = run("tab " + line);
        return out.get(out.size() - 1);
    }

    File file(String name) {
        return dir.resolve("plugins/SimplePortalsSpawn").resolve(name).toFile();
    }

    /**
     * Each call reads the file again, so it reflects what the last command saved.
     */
    YamlConfiguration yml(String name) {
        return YamlConfiguration.loadConfiguration(file(name));
    }

    @Test
    void infoLineAndUnknownSubcommand() {
        // Even the non-op player gets the info line.
        seen(run("as Alex sps"), "[Alex] SPS » Created by ExampleDev - Version: 3.0");
        // An unknown subcommand also offers a clickable /sps help.
        seen(run("console sps nope"), "[Console] SPS » Unknown command!", "<click RUN_COMMAND: /sps help>");
    }

    @Test
    void helpPagesThroughTheSubcommandsTheSenderMayUse() {
        List<String> first = run("as Steve sps help");
        // The op sees five commands per page, each printed under the full command name rather than
        // the alias.
        assertEquals(5, count(first, "[Steve] /simpleportalsspawn "));
        seen(first, "/simpleportalsspawn addlinkedworld <world> <world to link> <overworld/nether/the_end> - Links a world",
                "Permission: simpleportalsspawn.cmd.addlinkedworld\\nArguments: 3 to 3",
                "RUN_COMMAND: /sps help 0>", "RUN_COMMAND: /sps help 2>");
        List<String> second = run("as Steve sps help 2");
        assertEquals(5, count(second, "[Steve] /simpleportalsspawn "));
        // On page 2, the footer points to pages 1 and 3.
        seen(second, "/simpleportalsspawn setspawn <ID> [permission] - ", "RUN_COMMAND: /sps help 1>", "RUN_COMMAND: /sps help 3>");
        // past the end: the first page
        assertEquals(first, run("as Steve sps help 3"));
        // A page given as text gives a "not a number" reply that includes the help usage.
        seen(run("as Steve sps help two"), "two is not a number! Use: /simpleportalsspawn help [page]");
        List<String> alex = run("as Alex sps help");
        // The non-op player sees only help, whose permission is None, so one line matches.
        assertEquals(1, count(alex, "[Alex] /simpleportalsspawn "));
        seen(alex, "[Alex] /simpleportalsspawn help [page] - Shows this list. <hover: Permission: None");
    }

    @Test
    void addspawnSavesADestinationWhereThePlayerStands() {
        // addspawn takes an ID and an optional permission, and stores the position, yaw and pitch
        // set by the tp.
        seen(run("tp Steve world 20.5 70 -3.5 90 10", "as Steve sps addspawn home sps.home"),
                "Destination home added in world (overworld) at 20.5, 70.0, -3.5.", "Permission: sps.home");
        YamlConfiguration y = yml("destinations.yml");
        // A destination is stored under <environment>_spawn.spawnpoints.<ID>, and the environment
        // comes from the player's world.
        assertEquals("world", y.getString("overworld_spawn.spawnpoints.home.world"));
        assertEquals(List.of(20.5, 70.0, -3.5, 90.0, 10.0), List.of("x", "y", "z", "yaw", "pitch").stream()
                .map(k -> y.getDouble("overworld_spawn.spawnpoints.home." + k)).toList());
        assertEquals("sps.home", y.getString("overworld_spawn.spawnpoints.home.permission"));
        // The listing shows the ID, world and x, y, z.
        seen(run("as Steve sps destinations overworld"), "[Steve] - home in world (20.5, 70.0, -3.5)");
        // An ID already used in the same environment is refused.
        seen(run("as Steve sps addspawn home"), "A destination with the ID home already exists!");
        // the environment is the player's world's
        seen(run("tp Steve world_nether 1 70 2", "as Steve sps addspawn home"), "Destination home added in world_nether (nether)");
    }

    @Test
    void setspawnLeavesOnlyTheNewDestinationOfItsEnvironment() {
        // n0 is added first, so setspawn has an existing nether destination to replace.
        run("tp Steve world_nether 5 70 5", "as Steve sps addspawn n0");
        seen(run("as Steve sps setspawn n1"), "Destination n1 set in world_nether (nether) at 5.0, 70.0, 5.0.");
        YamlConfiguration y = yml("destinations.yml");
        // Only n1 is left in the nether section, so setspawn removed both n0 and the default
        // nether_spawn.
        assertEquals(Set.of("n1"), y.getConfigurationSection("nether_spawn.spawnpoints").getKeys(false));
        // Other environments keep their defaults.
        assertTrue(y.contains("overworld_spawn.spawnpoints.overworld_spawn"));
        List<String> list = run("as Steve sps destinations nether");
        assertEquals(1, count(list, "[Steve] - "));
        seen(list, "[Steve] - n1 in world_nether (5.0, 70.0, 5.0)");
    }

    @Test
    void removespawnDeletesFromFileAndMemory() {
        // The reply names the world and environment the destination came from.
        seen(run("as Steve sps removespawn overworld_spawn"), "Destination overworld_spawn removed from world (overworld).");
        assertFalse(yml("destinations.yml").contains("overworld_spawn.spawnpoints.overworld_spawn"));
        // The destination is gone from memory too, since the listing is empty without a reload.
        assertEquals(0, count(run("as Steve sps destinations overworld"), "[Steve] - "));
        // A second removal finds nothing.
        seen(run("as Steve sps removespawn overworld_spawn"), "There isn't any destination with this ID!");
        // only the destinations of the player's environment
        seen(run("as Steve sps removespawn nether_spawn"), "There isn't any destination with this ID!");
    }

    @Test
    void destinationsListsAnEnvironmentWithClicks() {
        // The console can list any environment, and The_End matches regardless of case. The end
        // default is at 100.5, 64.0, 0.5, and the footer links to pages 0 and 2.
        seen(run("console sps destinations The_End"), "[Console] - the_end_spawn in world_the_end (100.5, 64.0, 0.5) <hover: Environment: the_end",
                "RUN_COMMAND: /sps removespawn the_end_spawn>", "RUN_COMMAND: /sps destinations the_end 0>",
                "RUN_COMMAND: /sps destinations the_end 2>");
        // An unknown environment name gives the syntax reply.
        seen(run("as Steve sps destinations hell"), "Wrong syntax! Use: /simpleportalsspawn destinations <overworld/nether/the_end> [page]");
    }

    @Test
    void destinationPagesHoldLinesPerPageAndFallBackToTheFirst() {
        // The six new destinations plus the default overworld_spawn make 7, so page 1 holds
        // overworld_spawn and a1 to a4.
        for (int i = 1; i <= 6; i++) run("as Steve sps addspawn a" + i);
        List<String> first = run("as Steve sps destinations overworld");
        assertEquals(5, count(first, "[Steve] - "));
        List<String> second = run("as Steve sps destinations overworld 2");
        // Page 2 holds the remaining 2, a5 and a6.
        assertEquals(2, count(second, "[Steve] - "));
        seen(second, "- a5 in", "- a6 in", "RUN_COMMAND: /sps destinations overworld 1>");
        // Page 3 is past the end, so the first page is shown again.
        assertEquals(first, run("as Steve sps destinations overworld 3"));
        seen(run("as Steve sps destinations overworld x"), "x is not a number!");
    }

    @Test
    void linkedWorldCommandsEditLinkedWorldsYml() {
        // This creates a nether-type world so that a second link has a real target.
        run("world mynether NETHER");
        // The environment argument matches regardless of case, so Nether works.
        seen(run("as Steve sps addlinkedworld world world_nether Nether"), "World world_nether linked to world!");
        seen(run("as Steve sps addlinkedworld world mynether nether"), "World mynether linked to world!");
        // Links are kept in the order they were added, under <world>.<environment>.
        assertEquals(List.of("world_nether", "mynether"), yml("linkedWorlds.yml").getStringList("world.nether"));
        // setlinkedworld replaces the whole list with the one world.
        seen(run("as Steve sps setlinkedworld world mynether nether"), "World mynether is now the only world linked to world!");
        assertEquals(List.of("mynether"), yml("linkedWorlds.yml").getStringList("world.nether"));
        seen(run("as Steve sps removelinkedworld world mynether nether"), "World mynether unlinked from world!");
        // Unlinking the last world leaves an empty list.
        assertEquals(List.of(), yml("linkedWorlds.yml").getStringList("world.nether"));
    }

    @Test
    void linkedWorldCommandsRefuseWhatCannotBeDone() {
        // A name with a hyphen is refused.
        seen(run("as Steve sps addlinkedworld world bad-name nether"), "The world name is invalid!");
        // Removing a link that was never made is refused.
        seen(run("as Steve sps removelinkedworld world world_nether nether"), "World world has no linked world world_nether!");
        run("as Steve sps addlinkedworld world world_nether nether");
        // The duplicate check ignores case, so World_Nether counts as already linked.
        seen(run("as Steve sps addlinkedworld world World_Nether nether"), "World World_Nether is already linked to world!");
        // each environment keeps its own list
        seen(run("as Steve sps removelinkedworld world world_nether the_end"), "World world_nether is already unlinked from world!");
        // An unknown environment gives the syntax reply.
        seen(run("as Steve sps setlinkedworld world world_nether hell"), "Wrong syntax! Use: /simpleportalsspawn setlinkedworld");
    }

    @Test
    void linkedworldsListsTheLinksOfAWorld() {
        // A world with no links gets a plain message instead of rows.
        seen(run("console sps linkedworlds world nether"), "[Console] SPS » World world has no linked world");
        run("as Steve sps addlinkedworld world world_nether nether");
        // The world and environment names match regardless of case. Each row hovers its link and
        // clicks to remove it, and the footer points to page 2.
        seen(run("console sps linkedworlds World NETHER"), "[Console] - world_nether <hover: Linked to world (nether)",
                "RUN_COMMAND: /sps removelinkedworld world world_nether nether>", "RUN_COMMAND: /sps linkedworlds world nether 2>");
        // The nether link does not appear under the_end.
        assertEquals(0, count(run("console sps linkedworlds world the_end"), "[Console] - "));
    }

    @Test
    void reloadRereadsFilesEditedByHand() throws IOException {
        run("as Steve sps addlinkedworld world world_nether nether");
        // The hand edit gives island only a world and an x, to show how missing keys are read.
        YamlConfiguration d = yml("destinations.yml");
        d.set("the_end_spawn.spawnpoints.island.world", "world_the_end");
        d.set("the_end_spawn.spawnpoints.island.x", 7.5);
        d.save(file("destinations.yml"));
        YamlConfiguration l = yml("linkedWorlds.yml");
        // Adds mynether alongside the existing link without going through a command.
        l.set("world.nether", List.of("world_nether", "mynether"));
        l.save(file("linkedWorlds.yml"));
        // The reload reply includes how long it took, in milliseconds.
        assertTrue(run("as Steve sps reload").stream().anyMatch(s -> s.matches("\\[Steve] SPS » Plugin reloaded in \\d+ms!")));
        // The missing y and z are read as 0.0.
        seen(run("as Steve sps destinations the_end"), "[Steve] - island in world_the_end (7.5, 0.0, 0.0)");
        seen(run("as Steve sps linkedworlds world nether"), "[Steve] - mynether");
        // The linkedworlds tab offers only worlds that have links.
        assertEquals("> tab: world", tab("Steve sps linkedworlds "));
    }

    @Test
    void rightsPlayersOnlyAndArgumentCounts() {
        // Each key is a command and each value the node suffix it needs. The environment part of
        // the suffix comes from an argument when there is one, else from the player's world, which
        // for the non-op player is the overworld; reload has none.
        Map<String, String> nodes = Map.of("addspawn a", "addspawn.overworld", "setspawn a", "setspawn.overworld",
                "removespawn a", "removespawn.overworld", "destinations nether", "destinations.nether",
                "linkedworlds world the_end", "linkedworlds.the_end", "addlinkedworld world w nether", "addlinkedworld.nether",
                "setlinkedworld world w overworld", "setlinkedworld.overworld",
                "removelinkedworld world w nether", "removelinkedworld.nether", "reload", "reload");
        nodes.forEach((cmd, node) -> seen(run("as Alex sps " + cmd), "[Alex] SPS » You don't have the permission simpleportalsspawn.cmd." + node + "!"));
        // Granting the nether addspawn node and standing in the nether is enough for the non-op
        // player to add a destination.
        run("perm Alex simpleportalsspawn.cmd.addspawn.nether", "tp Alex world_nether 0 70 0");
        seen(run("as Alex sps addspawn a"), "Destination a added in world_nether");
        // The console is refused a player-only command through the server log, not a prefixed chat
        // reply.
        assertEquals(List.of("[INFO] [SimplePortalsSpawn] You must be a Player to execute this command!"), run("console sps setspawn b"));
        // Only a and the default remain, so the console's attempt saved nothing.
        assertEquals(Set.of("a", "nether_spawn"), yml("destinations.yml").getConfigurationSection("nether_spawn.spawnpoints").getKeys(false));
        // Too many arguments give the syntax reply, with hover text.
        seen(run("console sps reload now"), "[Console] SPS » Wrong syntax! Use: /simpleportalsspawn reload <hover");
        seen(run("as Steve sps removespawn"), "Wrong syntax! Use: /simpleportalsspawn removespawn <ID>");
        // Too few arguments give the syntax reply too.
        seen(run("as Steve sps addlinkedworld world w"), "Wrong syntax! Use: /simpleportalsspawn addlinkedworld");
    }

    @Test
    void tabCompletesNamesThenEachSubcommandsArguments() {
        // The op player is offered every subcommand, in alphabetical order.
        assertEquals("> tab: addlinkedworld, addspawn, destinations, help, linkedworlds, reload, removelinkedworld, "
                + "removespawn, setlinkedworld, setspawn", tab("Steve sps "));
        // Prefix matching ignores case.
        assertEquals("> tab: reload, removelinkedworld, removespawn", tab("Steve sps RE"));
        assertEquals("> tab: help", tab("Alex sps "));
        // A subcommand the sender may not use offers nothing.
        assertEquals("> tab:", tab("Alex sps destinations "));
        // Where no value can be offered, a hint is given instead.
        assertEquals("> tab: I need an ID for this SpawnPoint!", tab("Steve sps addspawn "));
        // Permission suggestions name each environment with the ID typed.
        assertEquals("> tab: simpleportalsspawn.overworld.home, simpleportalsspawn.nether.home, simpleportalsspawn.the_end.home",
                tab("Steve sps setspawn home "));
        // IDs are offered from every environment.
        assertEquals("> tab: overworld_spawn, nether_spawn, the_end_spawn", tab("Steve sps removespawn "));
        // Environment names are offered capitalised and filtered by the typed prefix.
        assertEquals("> tab: The_End", tab("Steve sps destinations t"));
        // Page numbers are sorted as text, so 10 and 100 come before 11.
        assertTrue(tab("Steve sps destinations nether ").startsWith("> tab: 0, 1, 10, 100, 11,"));
        assertEquals("> tab: world_nether", tab("Steve sps addlinkedworld world world_n"));
        // These are environments, since the world to link was already typed.
        assertEquals("> tab: Overworld, Nether, The_End", tab("Steve sps setlinkedworld world world "));
        // Nothing is offered until some world has a link.
        assertEquals("> tab:", tab("Steve sps linkedworlds "));
        run("as Steve sps addlinkedworld world world_nether nether");
        assertEquals("> tab: world", tab("Steve sps linkedworlds "));
        assertEquals("> tab: world_nether", tab("Steve sps removelinkedworld world "));
        // A world without links gets a message in place of completions.
        assertEquals("> tab: foo isn't a LinkedWorld!", tab("Steve sps removelinkedworld foo "));
    }
}
