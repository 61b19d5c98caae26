/*
 * Runs the plugin inside a console-driven test server rooted at a temporary folder and checks its
 * behaviour through the lines that console prints and the files the plugin writes. Each test
 * starts the console through start or startWithOp, sends it text commands such as join, tp, block,
 * portal and wait, then reads the player's position with where or a plugin file with read. Files
 * written with write before start are what the plugin finds when it is enabled, while edits made
 * after start take effect only through a reload or a restart. The console kept in c is stopped
 * after each test.
 */
package me.zenroro.simpleportalsspawn;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityPortalEnterEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

/** Part 001's jobs, acted out on the stand-in server with the plug-in loaded from the class path. */
class PluginTest {

    /**
     * Start of each plugin message the test player receives as the console echoes it: the
     * receiver's name in brackets, then the plugin prefix.
     */
    static final String P = "[Steve] [SimplePortalsSpawn] ";

    /**
     * A fresh folder for each test serves as the server root, so no file survives from one test
     * into the next.
     */
    @TempDir
    Path dir;
    /**
     * Null until start runs; stop checks for that, so a test that fails before starting does not
     * fail again in cleanup.
     */
    Console c;

    /**
     * Enabling is what writes the default config.yml and language.yml when they are missing, so
     * any read of those files must follow this call.
     */
    Console start() {
        c = new Console(dir.toFile());
        c.loadFromClasspath("SimplePortalsSpawn");
        c.enable();
        return c;
    }

    @AfterEach
    void stop() {
        if (c != null) c.stop();
    }

    /**
     * Paths are resolved under the plugin's data folder, plugins/SimplePortalsSpawn, inside the
     * server root.
     */
    Path file(String name) {
        return dir.resolve("plugins/SimplePortalsSpawn/" + name);
    }

    String read(String name) throws IOException {
        return Files.readString(file(name));
    }

    void write(String name, String text) throws IOException {
        // The folder is created here because a test may write a file before the plugin has ever
        // been enabled, as the migration test does.
        Files.createDirectories(file(name).getParent());
        Files.writeString(file(name), text);
    }

    String where() {
        // The position is the last line printed, in the form "> name: world x y z yaw a pitch b",
        // and the tests compare it as text.
        List<String> out = c.run("where Steve");
        return out.get(out.size() - 1);
    }

    /** An op Steve standing at the world spawn. */
    Console startWithOp() {
        // Op status grants every permission, so the command tests that use this do not hit the
        // per-dimension checks.
        start().run("join Steve", "op Steve");
        return c;
    }

    @Test
    void startCreatesFilesAndKeepsEditedOnes() throws IOException {
        start();
        assertTrue(read("language.yml").contains("unknown_command: \"&cUnknown command!\""));
        assertTrue(read("config.yml").contains("  - \"world_nether,0.5,64.0,0.5,0.0,0.0\"\n  # In seconds\n  time_in_portal: 3\n"));
        // Stopping and starting again shows that an edited language.yml is kept rather than
        // overwritten with the defaults.
        c.stop();
        write("language.yml", read("language.yml").replace("&cUnknown command!", "&cNope"));
        startWithOp();
        assertTrue(c.run("as Steve sps what").contains(P + "Nope"));
    }

    @Test
    void startMigratesOldConfigAndRaisesPortalTime() throws IOException {
        write("config.yml", "nether_spawn:\n  world: world_nether\n  loc_x: 10.5\n  loc_y: 64.0\n  loc_z: -3.5\n"
                + "  yaw: 90.0\n  pitch: 0.0\n  time_in_portal: 0\n");
        // Enabling rewrites the flat nether_spawn keys into one "world,x,y,z,yaw,pitch" entry,
        // raises time_in_portal from 0 to 1 and adds the End and OverWorld sections.
        start();
        assertTrue(c.drain().contains("[INFO] [SimplePortalsSpawn] [CONFIG] Updated Nether section!"));
        assertEquals("# Nether spawn location\nnether_spawn:\n  spawnpoints:\n  - \"world_nether,10.5,64.0,-3.5,90.0,0.0\"\n"
                + "  # In seconds\n  time_in_portal: 1\n  portal-enabled: true\n\n"
                + "# End spawn location\nend_spawn:\n  spawnpoints:\n  - \"world_the_end,0.5,64.0,0.5,0.0,0.0\"\n"
                + "  portal-enabled: true\n\n"
                + "# OverWorld spawn location\noverworld_spawn:\n  spawnpoints:\n  - \"world,0.5,64.0,0.5,0.0,0.0\"\n",
                read("config.yml"));
        // With time_in_portal at 1 second, waiting 20 ticks is enough for the nether portal to
        // fire, and the player lands on the migrated location.
        c.run("join Steve", "block world 0 64 0 NETHER_PORTAL", "portal Steve", "wait 20");
        assertEquals("> Steve: world_nether 10.5 64.0 -3.5 yaw 90.0 pitch 0.0", where());
    }

    @Test
    void infoLine() {
        start().run("join Steve");
        assertTrue(c.run("as Steve sps").contains(P + "Created by ExampleDev - Version: 1.8"));
    }

    @Test
    void setWorldSpawnReplacesTheDimensionsList() throws IOException {
        // Adding first leaves two overworld entries, so the check below shows that setworldspawn
        // replaces the whole list with the one current position.
        startWithOp().run("as Steve sps addworldspawn", "tp Steve world 5.5 70 -2.5 90 10");
        assertTrue(c.run("as Steve sps setworldspawn").contains(P + "You have changed your OverWorld Spawnpoint!"));
        assertTrue(read("config.yml").endsWith("overworld_spawn:\n  spawnpoints:\n  - \"world,5.5,70.0,-2.5,90.0,10.0\"\n"));
    }

    @Test
    void permissionsArePerDimension() throws IOException {
        // Only the nether set node is granted, so both commands are refused while the player
        // stands in the overworld, and setworldspawn works once they are in the nether.
        start().run("join Steve", "perm Steve simpleportalsspawn.setworldspawn.nether");
        assertTrue(c.run("as Steve sps setworldspawn").contains(P + "You don't have permission to execute this command!"));
        assertTrue(c.run("as Steve sps addworldspawn").contains(P + "You don't have permission to execute this command!"));
        c.run("tp Steve world_nether 1.5 70 1.5");
        assertTrue(c.run("as Steve sps setworldspawn").contains(P + "You have changed your Nether Spawnpoint!"));
        assertTrue(read("config.yml").contains("  - \"world_nether,1.5,70.0,1.5,0.0,0.0\"\n  # In"));
    }

    @Test
    void addWorldSpawnAppends() throws IOException {
        startWithOp().run("tp Steve world_the_end 7.5 64 7.5");
        assertTrue(c.run("as Steve sps addworldspawn").contains(P + "You have added a new Spawnpoint in End!"));
        // The new End point is appended after the default entry rather than put in its place.
        assertTrue(read("config.yml").contains("  - \"world_the_end,0.5,64.0,0.5,0.0,0.0\"\n  - \"world_the_end,7.5,64.0,7.5,0.0,0.0\"\n"));
    }

    @Test
    void reloadRereadsBothFiles() throws IOException {
        startWithOp();
        // These edits are made after start, so they take effect only through the reload below.
        write("config.yml", read("config.yml").replace("world,0.5,64.0,0.5", "world,30.5,64.0,30.5"));
        write("language.yml", read("language.yml").replace("&elanguage.yml &areloaded!", "Words anew"));
        List<String> out = c.run("as Steve sps reload");
        assertTrue(out.contains(P + "config.yml reloaded!"));
        assertTrue(out.contains(P + "Words anew"));
        // The default portal time of 3 seconds is 60 ticks; after them the nether portal leads to
        // the overworld spawn just read from disk.
        c.run("tp Steve world_nether 0.5 64 0.5", "block world_nether 0 64 0 NETHER_PORTAL", "portal Steve", "wait 60");
        assertEquals("> Steve: world 30.5 64.0 30.5 yaw 0.0 pitch 0.0", where());
    }

    @Test
    void changePortalSpeedTakesEffectAtOnce() throws IOException {
        startWithOp();
        // 5 seconds are 100 ticks: after 99 ticks the player is still in the overworld, and the
        // hundredth tick sends them to the nether, with no reload in between.
        assertTrue(c.run("as Steve sps changeportalspeed 5").contains(P + "You have changed Nether Portals speed!"));
        assertTrue(read("config.yml").contains("time_in_portal: 5\n"));
        c.run("block world 0 64 0 NETHER_PORTAL", "portal Steve", "wait 99");
        assertTrue(where().startsWith("> Steve: world "));
        c.run("wait 1");
        assertTrue(where().startsWith("> Steve: world_nether "));
    }

    @Test
    void syntaxErrorsChangeNothing() throws IOException {
        startWithOp();
        String config = read("config.yml");
        // Empty, non-numeric and zero speeds all get the same syntax message, and the config file
        // is compared for changes at the end.
        for (String arg : new String[] {"", " abc", " 0"})
            assertTrue(c.run("as Steve sps changeportalspeed" + arg).contains(P + "Syntax error! /sps changeportalspeed <speed (Must be > 0)>!"), arg);
        for (String arg : new String[] {"", " moon"})
            assertTrue(c.run("as Steve sps toggleportal" + arg).contains(P + "Syntax error! /sps toggleportal <end/nether>!"), arg);
        assertEquals(config, read("config.yml"));
    }

    @Test
    void togglePortalSwitches() throws IOException {
        startWithOp();
        assertTrue(c.run("as Steve sps toggleportal nether").contains(P + "You have disabled Nether portals!"));
        // The nether section's flag directly follows its time_in_portal line.
        assertTrue(read("config.yml").contains("  time_in_portal: 3\n  portal-enabled: false\n"));
        assertTrue(c.run("as Steve sps toggleportal nether").contains(P + "You have enabled Nether portals!"));
        assertTrue(c.run("as Steve sps toggleportal end").contains(P + "You have disabled End portals!"));
        // After the second toggle the nether flag is true again, while the End flag, which follows
        // the last End spawnpoint and precedes the OverWorld heading, is false.
        assertTrue(read("config.yml").contains("  time_in_portal: 3\n  portal-enabled: true\n"));
        assertTrue(read("config.yml").contains("0.0\"\n  portal-enabled: false\n\n# OverWorld"));
    }

    @Test
    void unknownCommandsAndConsoleAreRefused() {
        startWithOp();
        // An unknown name and too many arguments both get the unknown-command message.
        for (String line : new String[] {"sps fly", "sps fly high", "sps toggleportal nether now"})
            assertTrue(c.run("as Steve " + line).contains(P + "Unknown command!"), line);
        // The console gets the refusal as fixed text without the plugin prefix.
        assertTrue(c.run("console sps").contains("[Console] Only players can execute this command!"));
    }

    @Test
    void netherPortalGoesToNetherAndBack() {
        startWithOp().run("tp Steve world 20.5 64 20.5", "as Steve sps setworldspawn", "tp Steve world 0.5 64 0.5",
                "block world 0 64 0 NETHER_PORTAL", "portal Steve", "wait 59");
        // 59 ticks are one short of the default 3 seconds, so the player has not moved yet; one
        // more tick moves them to the default nether spawn.
        assertEquals("> Steve: world 0.5 64.0 0.5 yaw 0.0 pitch 0.0", where());
        c.run("wait 1");
        assertEquals("> Steve: world_nether 0.5 64.0 0.5 yaw 0.0 pitch 0.0", where());
        // From the nether, the portal leads back to the overworld spawn set above at 20.5, not to
        // the place the player left.
        c.run("block world_nether 0 64 0 NETHER_PORTAL", "portal Steve", "wait 60");
        assertEquals("> Steve: world 20.5 64.0 20.5 yaw 0.0 pitch 0.0", where());
    }

    @Test
    void netherPortalStaysPutWhenPlayerWalkedAway() {
        // Leaving the portal before the 60 ticks are up cancels the trip, so the player stays
        // where they walked.
        startWithOp().run("block world 0 64 0 NETHER_PORTAL", "portal Steve", "tp Steve world 3.5 64 0.5", "wait 60");
        assertEquals("> Steve: world 3.5 64.0 0.5 yaw 0.0 pitch 0.0", where());
    }

    @Test
    void missingSpawnWorldIsCreated() throws IOException {
        startWithOp();
        // The spawn entry now names a world that does not exist, and the portal trip creates it
        // with the nether environment.
        write("config.yml", read("config.yml").replace("world_nether,", "deep_nether,"));
        c.run("as Steve sps reload", "block world 0 64 0 NETHER_PORTAL", "portal Steve", "wait 60");
        assertEquals("> Steve: deep_nether 0.5 64.0 0.5 yaw 0.0 pitch 0.0", where());
        assertEquals(World.Environment.NETHER, c.server().getWorld("deep_nether").getEnvironment());
    }

    @Test
    void endPortalGoesToEndSpawnAtOnce() {
        // No wait is run, because an End portal moves the player to the End spawn at once.
        startWithOp().run("tp Steve world_the_end 9.5 64 9.5", "as Steve sps setworldspawn",
                "tp Steve world 0.5 64 0.5", "block world 0 64 0 END_PORTAL", "portal Steve");
        assertEquals("> Steve: world_the_end 9.5 64.0 9.5 yaw 0.0 pitch 0.0", where());
    }

    @Test
    void disabledPortalsLeaveVanillaTravel() {
        // With both portal kinds disabled, travel goes to the server's own destinations, so
        // neither position contains the 9.5 that was set as spawn.
        startWithOp().run("tp Steve world_the_end 9.5 64 9.5", "as Steve sps setworldspawn", "tp Steve world_nether 9.5 64 9.5",
                "as Steve sps setworldspawn", "as Steve sps toggleportal nether", "as Steve sps toggleportal end",
                "tp Steve world 0.5 64 0.5", "block world 0 64 0 NETHER_PORTAL", "portal Steve");
        assertTrue(where().startsWith("> Steve: world_nether "));
        assertFalse(where().contains(" 9.5 "));
        c.run("tp Steve world 0.5 64 0.5", "block world 0 64 0 END_PORTAL", "portal Steve");
        assertTrue(where().startsWith("> Steve: world_the_end "));
        assertFalse(where().contains(" 9.5 "));
    }

    @Test
    void leavingTheEndRespawnsAtOverworldSpawnOnce() {
        // Leaving the End lands on the overworld spawn at 20.5, while the respawn that follows
        // goes to the world's own spawn at 0.5, so the redirect applies to one arrival only.
        startWithOp().run("tp Steve world 20.5 64 20.5", "as Steve sps setworldspawn",
                "tp Steve world_the_end 0.5 64 0.5", "block world_the_end 0 64 0 END_PORTAL");
        // Standing in the exit portal fires the enter event again before the respawn.
        Player steve = c.server().getOnlinePlayers().iterator().next();
        c.server().getPluginManager().callEvent(new EntityPortalEnterEvent(steve, steve.getLocation()));
        c.run("portal Steve");
        assertEquals("> Steve: world 20.5 64.0 20.5 yaw 0.0 pitch 0.0", where());
        c.run("respawn Steve");
        assertEquals("> Steve: world 0.5 64.0 0.5 yaw 0.0 pitch 0.0", where());
    }
}
