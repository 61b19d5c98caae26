/*
 * Tests the plug-in's update check against a version string served from a loopback port the system
 * picks, reached through the simpleportalsspawn.updateUrl property. Each test sets published, then
 * startAndCheck loads and enables the plug-in in a Console. It runs 299 ticks and asserts no check
 * has begun, runs one more tick, and lets awaitOutcome poll the drained output for the closing
 * banner. The server lives for the whole class, and each test's console is stopped after that
 * test.
 */
package me.zenroro.simpleportalsspawn.start;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

/** The update check, 15 s after start and every 15 min, against an update server on 127.0.0.1. */
class UpdateCheckTest {

    /**
     * Shared by all tests; local() reads its port back into the address the plug-in is given.
     */
    static HttpServer http;
    /**
     * Written by the test thread and read by the server's handler thread on each request, hence
     * volatile; it must be set before the plug-in asks.
     */
    static volatile String published;

    @TempDir
    Path dir;
    Console c;

    @BeforeAll
    static void serve() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only paths under /78775 reach this handler, so the path the plug-in builds from the %d
        // address decides whether it gets the version or the server's 404.
        http.createContext("/78775", exchange -> {
            byte[] body = published.getBytes(StandardCharsets.UTF_8);
            // Status 200 with the exact byte length, so the reply body is just the version string
            // in UTF-8.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        http.start();
    }

    @AfterAll
    static void stopServing() {
        http.stop(0);
        // Cleared so the loopback address does not leak into later tests in the same JVM.
        System.clearProperty("simpleportalsspawn.updateUrl");
    }

    @AfterEach
    void stop() {
        c.stop();
    }

    /** Starts the plug-in asking at that address, runs 15 s of ticks and waits for the check's outcome. */
    List<String> startAndCheck(String address) throws InterruptedException {
        System.setProperty("simpleportalsspawn.updateUrl", address);
        c = new Console(dir.toFile());
        c.loadFromClasspath("SimplePortalsSpawn");
        c.enable();
        // 299 ticks is one tick short of 15 s at 20 ticks per second, so the assertion below fails
        // if the check starts early; the copy lets later output be appended.
        List<String> out = new ArrayList<>(c.run("wait 299"));
        assertFalse(has(out, "Checking for new updates..."));
        // Tick 300 starts the check; its outcome arrives off the tick, so awaitOutcome polls for
        // it.
        out.addAll(c.run("wait 1"));
        return awaitOutcome(out);
    }

    List<String> awaitOutcome(List<String> out) throws InterruptedException {
        // Up to 200 polls 50 ms apart, about 10 s; on timeout it returns what it has and the
        // caller's assertion fails.
        for (int i = 0; i < 200 && !has(out, "--------> ------- <--------"); i++) {
            Thread.sleep(50);
            out.addAll(c.drain());
        }
        return out;
    }

    static boolean has(List<String> out, String text) {
        return out.stream().anyMatch(l -> l.contains(text));
    }

    String local() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/%d";
    }

    @Test
    void newerVersionIsLoggedAgainEvery15MinutesAndToldOnJoinToWhoMayKnow() throws InterruptedException {
        // Newer than the installed 3.0 that the up-to-date message below names.
        published = "3.1";
        assertTrue(has(startAndCheck(local()), "[INFO] [SimplePortalsSpawn] An update is available! SimplePortalsSpawn 3.1 may be downloaded"));

        // Alex gets the permission only after joining, so no join notice may reach him; Steve is
        // made op before joining and must get it.
        List<String> out = c.run("join Alex", "perm Alex simpleportalsspawn.update.warning");
        out.addAll(c.run("op Steve", "join Steve"));
        assertTrue(has(out, "[Steve] There is a new update on Spigot! 3.1 is now available."), String.join("\n", out));
        assertFalse(has(out, "[Alex]"), String.join("\n", out));

        published = "3.2";
        // 17999 + 1 = 18000 ticks = 15 min at 20 ticks per second, so the second check must come
        // on that last tick and not before.
        out = new ArrayList<>(c.run("wait 17999"));
        assertFalse(has(out, "Checking for new updates..."));
        out.addAll(c.run("wait 1"));
        assertTrue(has(awaitOutcome(out), "An update is available! SimplePortalsSpawn 3.2"));
    }

    @ParameterizedTest
    @CsvSource({
            "3.0, Your version of SimplePortalsSpawn (3.0) is up to date!",
            "2.10, Your version of SimplePortalsSpawn (3.0) is more recent than the one publicly available."})
    void sameOrOlderVersionIsLogged(String version, String logged) throws InterruptedException {
        published = version;
        assertTrue(has(startAndCheck(local()), "[INFO] [SimplePortalsSpawn] " + logged));
    }

    @Test
    void unreachableServerIsLoggedWithItsReason() throws Exception {
        int closedPort;
        // Binds a free loopback port and closes it at once, so nothing listens there and the
        // connection is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            closedPort = socket.getLocalPort();
        }
        assertTrue(has(startAndCheck("http://127.0.0.1:" + closedPort + "/%d"),
                "[WARNING] [SimplePortalsSpawn] Could not check for a new version of SimplePortalsSpawn. Reason: COULD_NOT_CONNECT"));
    }
}
