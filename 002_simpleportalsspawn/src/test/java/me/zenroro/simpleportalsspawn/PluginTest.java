/*
 * Base for these tests. start builds a console over the JUnit temporary folder, loads and enables
 * the plugin, and saves the enable output in enableLog. It then joins and ops a player and returns
 * only the output of the given actions. Tests must call start before using console, file contents
 * or enableLog.
 */
package me.zenroro.simpleportalsspawn;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

/** Starts part 002 on the stand-in server in a temporary folder, with Steve (op) at world's spawn. */
abstract class PluginTest {
    /**
     * JUnit gives each test a new folder, so every start begins without plugin files.
     */
    @TempDir
    Path dir;
    Console console;
    List<String> enableLog;

    List<String> start(String... actions) {
        console = new Console(dir.toFile());
        console.loadFromClasspath("SimplePortalsSpawn");
        console.enable();
        // The log is drained before the join, so enableLog holds only what enable printed.
        enableLog = console.drain();
        console.run("join Steve", "op Steve");
        return console.run(actions);
    }

    @AfterEach
    void stop() {
        // The console stays null when a test fails before calling start.
        if (console != null) {
            console.stop();
        }
    }

    Path file(String name) {
        // Resolves a path inside the plugin's data folder; file("") is the folder itself, which a
        // test creates before start.
        return dir.resolve("plugins/SimplePortalsSpawn/" + name);
    }

    String read(String name) throws IOException {
        return Files.readString(file(name));
    }

    static void assertLine(List<String> out, String line) {
        // The supplier builds the failure message only when the line is missing.
        assertTrue(out.contains(line), () -> "no line <" + line + "> in " + out);
    }

    static void assertSps(List<String> out, String message) {
        // Prefixes the message with the op player's name and the plugin tag, matching the player
        // chat lines.
        assertLine(out, "[Steve] [SimplePortalsSpawn] " + message);
    }
}
