/*
 * Covers travel through nether and end portals as the plugin handles it: countdowns and their
 * cancelling, destinations by source world, the one-time respawn redirect after leaving the End,
 * permission and on/off switches, linked worlds, the plugin's Pre/Post teleport events as seen by
 * the Probe plug-in, and WorldGuard region flags. Each test starts the Console with written data
 * files, places portal blocks with "block" actions, moves Steve with join/tp/portal, advances time
 * with "wait <ticks>", and reads his position through where().
 */
package me.zenroro.simpleportalsspawn.listeners;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Nether and end portals, the respawn after the End, the teleport events and the region flags. */
class PortalTravelTest extends ServerTest {

    /**
     * where() strips the yaw, so these are the full expected strings for the nether destination
     * and the overworld spawn.
     */
    static final String NETHER_DEST = "> Steve: world_nether 0.5 64.0 0.5", SPAWN = "> Steve: world 0.5 64.0 0.5";

    @Test
    void netherPortalCountsDownThenSendsToNetherDestination() throws IOException {
        start();
        // After 41 ticks Steve is still in place. After 20 more, 61 in all, the countdown (3, 2,
        // 1, 0, one step per 20 ticks) has reached 0 and he has been moved.
        List<String> out = run("block world 5 64 5 NETHER_PORTAL", "join Steve world 5.5 64 5.5", "portal Steve", "wait 41");
        assertEquals("> Steve: world 5.5 64.0 5.5", where());
        // Output from both waits is merged so the whole countdown can be checked in order.
        out.addAll(run("wait 20"));
        assertOrder(out, "[Steve title] Teleport | Teleporting in 3...", "[Steve actionbar] Teleporting in 3 second(s)...",
                "in 2...", "in 1...", "[Steve title] Teleport | Teleporting in 0...");
        assertEquals(NETHER_DEST, where());
    }

    @Test
    void steppingOutOfTheNetherPortalCancels() throws IOException {
        start();
        // One tick after entering, Steve is moved off the portal block, which cancels the
        // countdown.
        run("block world 5 64 5 NETHER_PORTAL", "join Steve world 5.5 64 5.5", "portal Steve", "wait 1", "tp Steve world 7.5 64 5.5");
        List<String> out = run("wait 80");
        // Over the following 80 ticks only the two cancel notices appear, and no further countdown
        // steps.
        assertEquals(List.of("[Steve title] Teleport | Teleport canceled!", "[Steve actionbar] Teleport canceled!"), out);
        assertEquals("> Steve: world 7.5 64.0 5.5", where());
    }

    @Test
    void netherPortalFromTheNetherGoesToOverworldDestination() throws IOException {
        start();
        // From the nether, a nether portal leads to the overworld destination at 10.5 64 10.5.
        run("block world_nether 3 64 3 NETHER_PORTAL", "join Steve world_nether 3.5 64 3.5", "portal Steve", "wait 61");
        assertEquals("> Steve: world 10.5 64.0 10.5", where());
    }

    @Test
    void endPortalSendsAtOnceToEndDestination() throws IOException {
        start();
        // An end portal has no delay: its countdown starts and ends at 0 within one tick.
        List<String> out = run("block world 8 64 8 END_PORTAL", "join Steve world 8.5 64 8.5", "portal Steve", "wait 1");
        assertEquals(List.of("[Steve title] Teleport | Teleporting in 0...", "[Steve actionbar] Teleporting in 0 second(s)..."),
                out.subList(out.size() - 2, out.size()));
        assertEquals("> Steve: world_the_end 100.5 64.0 0.5", where());
    }

    @Test
    void leavingTheEndRedirectsTheNextRespawnOnce() throws IOException {
        start();
        // Leaving the End puts Steve at the world spawn at once. One tick later he is moved to the
        // overworld destination.
        run("block world_the_end 100 64 3 END_PORTAL", "join Steve world_the_end 100.5 64 3.5", "portal Steve");
        assertEquals(SPAWN, where());
        run("wait 1");
        assertEquals("> Steve: world 10.5 64.0 10.5", where());
        // A later respawn goes to the plain world spawn again, so the redirect applies only once.
        run("respawn Steve", "wait 20");
        assertEquals(SPAWN, where());
    }

    /** Steve uses a nether portal, then an end portal, both in the overworld; gives where he was after each. */
    List<String> useBothPortals(List<String> out, String... before) {
        // Steve is joined at the nether portal on each call, so the helper also works on a freshly
        // started server. Every output line is added to the caller's list for later checks.
        out.addAll(run("block world 5 64 5 NETHER_PORTAL", "block world 8 64 8 END_PORTAL", "join Steve world 5.5 64 5.5"));
        out.addAll(run(before));
        out.addAll(run("portal Steve", "wait 80"));
        String afterNether = where();
        // 5 ticks are enough because end portals send without a countdown.
        out.addAll(run("tp Steve world 8.5 64 8.5", "portal Steve", "wait 5"));
        return List.of(afterNether, where());
    }

    @Test
    void permissionsAndSwitchesStopOrLeaveTravelToTheGame() throws IOException {
        start();
        List<String> out = new java.util.ArrayList<>();
        List<String> stayed = List.of("> Steve: world 5.5 64.0 5.5", "> Steve: world 8.5 64.0 8.5");
        // With both use permissions removed, Steve stays at each portal and gets one permission
        // message per portal.
        assertEquals(stayed, useBothPortals(out, "unperm Steve simpleportalsspawn.use.portals.nether",
                "unperm Steve simpleportalsspawn.use.portals.end"));
        assertLogged(out, "[Steve] SPS » You don't have the permission simpleportalsspawn.use.portals.nether!");
        assertLogged(out, "You don't have the permission simpleportalsspawn.use.portals.end!");

        // String.replace changes every "portal_enabled: true", so nether and end portals are both
        // switched off.
        write("destinations.yml", "portal_enabled: true", "portal_enabled: false");
        start();
        assertEquals(stayed, useBothPortals(out));

        // destinations.yml still has both portals disabled from the step before. With active false
        // the trips still happen, and the positions below differ from the plugin's own
        // destinations.
        write("config.yml", "active: true", "active: false");
        start();
        assertEquals(List.of("> Steve: world_nether 0.6875 64.0 0.6875", "> Steve: world_the_end 0.5 64.0 0.5"), useBothPortals(out));
    }

    @Test
    void linkedWorldsAndDestinationPermissionsNarrowTheChoice() throws IOException {
        // Only vip lies in nether2, the world linked to "world" here. plain and other are in
        // worlds that are not linked, and vip needs spawn.vip, so at first no destination fits and
        // Steve stays.
        writeRaw("linkedWorlds.yml", "world:\n  nether: [Nether2]\n");
        writeRaw("destinations.yml", "nether_spawn:\n  portal_enabled: true\n  time_in_portal: 0\n  spawnpoints:\n"
                + "    plain: {world: world_nether, x: 0.5, y: 64.0, z: 0.5}\n"
                + "    vip: {world: nether2, x: 1.5, y: 64.0, z: 1.5, permission: spawn.vip}\n"
                + "    other: {world: nether3, x: 2.5, y: 64.0, z: 2.5}\n"
                + "overworld_spawn:\n  spawnpoints: {}\nthe_end_spawn:\n  portal_enabled: true\n  spawnpoints: {}\n");
        start("Probe");
        run("block world 5 64 5 NETHER_PORTAL", "join Steve world 5.5 64 5.5", "portal Steve", "wait 20");
        assertEquals("> Steve: world 5.5 64.0 5.5", where());
        // With spawn.vip Steve reaches the vip point. probe.clear makes Probe's Post handler
        // remove and save that destination's permission.
        run("perm Steve spawn.vip", "perm Steve probe.clear", "portal Steve", "wait 1");
        assertEquals("> Steve: nether2 1.5 64.0 1.5", where());
        // The permission cleared and saved through the API is gone from the file.
        assertFalse(Files.readString(data("destinations.yml")).contains("spawn.vip"));
    }

    @Test
    void teleportEventsCanBeCancelledAndRunTheirCommands() throws IOException {
        // Turns on the commands that playerEvents.yml runs around each destination teleport.
        write("playerEvents.yml", "active: false", "active: true");
        start("Probe");
        // probe.cancel makes Probe cancel the Pre event, so Steve stays, sees the cancel notice,
        // and no Post event is logged.
        List<String> out = run("block world 5 64 5 NETHER_PORTAL", "join Steve world 5.5 64 5.5", "perm Steve probe.cancel",
                "portal Steve", "wait 80");
        assertEquals("> Steve: world 5.5 64.0 5.5", where());
        assertLogged(out, "Teleport canceled!");
        assertEquals(0, count(out, "post "));

        out = run("unperm Steve probe.cancel", "portal Steve", "wait 61");
        assertEquals(NETHER_DEST, where());
        // The Pre command runs before the countdown and the Post command after the arrival, each
        // with the player and the target filled in.
        assertOrder(out, "[INFO] [Server] [Server] Steve is going to world_nether.", "Teleporting in 0",
                "[INFO] [Server] [Server] Steve arrived at nether_spawn.");
        // Probe logs the destination ID and the portal type from the Post event.
        assertLogged(out, "[INFO] [Probe] post nether_spawn NETHER_PORTAL");
    }

    @Test
    void regionFlagsDecideAndBypassPermissionsOfTheTopRegionLetThrough() throws IOException {
        // The region "portals" covers x and z 0..10 with the portal flags allowed. "inner" covers
        // 8..9 at priority 5 and sets no flags.
        writeRaw("../WorldGuard/regions.yml", "portals:\n  world: world\n  corner1: [0, 0, 0]\n  corner2: [10, 255, 10]\n"
                + "  priority: 1\n  flags: {allow-simpleportals: allow, allow-simplenetherportals: allow}\n"
                + "inner:\n  world: world\n  corner1: [8, 0, 8]\n  corner2: [9, 255, 9]\n  priority: 5\n");
        start("WorldGuard");
        String blocked = "[Steve] SPS » You CAN'T use this portal in this WorldGuard region.";
        // x 15 lies outside both regions, and the nether portal there is refused with the
        // WorldGuard message.
        run("block world 15 64 5 NETHER_PORTAL", "join Steve world 15.5 64 5.5");
        List<String> out = run("portal Steve", "wait 1");
        assertEquals(List.of("[Steve title] Teleport | Teleport canceled!", "[Steve actionbar] Teleport canceled!", blocked), out);

        // Inside the region the nether trip goes; stepping out there is no region's doing.
        out = run("block world 5 64 5 NETHER_PORTAL", "tp Steve world 5.5 64 5.5", "portal Steve", "wait 1",
                "tp Steve world 5.5 64 7.5", "wait 20");
        assertEquals(0, count(out, blocked));
        run("tp Steve world 5.5 64 5.5", "portal Steve", "wait 61");
        assertEquals(NETHER_DEST, where());

        // The end flag is set nowhere; only a bypass for the highest-priority region ("inner") lets Steve through.
        out = run("block world 8 64 8 END_PORTAL", "tp Steve world 8.5 64 8.5",
                "perm Steve worldguard.region.bypass.world.portals.allow-simpleendportals", "portal Steve", "wait 1");
        assertEquals(1, count(out, blocked));
        // The plugin's own bypass node naming world, region "inner" and the end flag lets Steve
        // through.
        run("perm Steve simpleportalsspawn.wg.region.bypass.world.inner.allow-simpleendportals", "portal Steve", "wait 1");
        assertEquals("> Steve: world_the_end 100.5 64.0 0.5", where());
    }
}
