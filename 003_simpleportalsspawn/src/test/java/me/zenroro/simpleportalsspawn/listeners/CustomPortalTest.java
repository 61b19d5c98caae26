/*
 * Drives the custom-portal feature through the Console that ServerTest runs, using text action
 * lines, and checks the returned output lines, block types, Steve's position and
 * saves/portals.yml. Most tests call startWithOp, then makePortal, which builds a frame, ignites
 * it and answers the ID prompt in chat. Some tests call start again partway through. That builds a
 * new Console over the same temporary folder, so the written config and saved portals stay from
 * one start to the next. Positions are read with where(), which returns strings such as "> Steve:
 * world 21.5 65.0 20.5".
 */
package me.zenroro.simpleportalsspawn.listeners;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Custom portals: made from a frame lit with flint and steel and named in chat, used, broken; the bed portal. */
class CustomPortalTest extends ServerTest {

    /**
     * Both strings are matched with contains, so each needs to be only a part of the plugin's
     * message line.
     */
    static final String ASK = "Type the ID you want to assign", CREATED = "The portal was succesfully created!";

    /**
     * The varargs are (from, to) pairs applied to the bundled config.yml, so a call with no
     * arguments writes it unchanged. Steve is then joined and made op, which gives him the
     * material permission that the non-op Alex lacks later on.
     */
    void startWithOp(String... configReplacements) throws IOException {
        write("config.yml", configReplacements);
        start();
        run("join Steve", "op Steve");
    }

    @Test
    void litFrameAsksForAnIdThenIsSavedAndFilledWithPortalBlocks() throws IOException {
        startWithOp();
        // A frame at first inner column x 21 and z 20 along X has the inner cells x 21..22 and y
        // 65..67, which is the area the loop below checks for portal blocks.
        List<String> out = makePortal("DIAMOND_BLOCK", 21, 20, "gate_1");
        assertOrder(out, ASK, CREATED);
        // The ID sent in chat is taken by the prompt, so no "[chat]" broadcast line may appear.
        assertEquals(0, count(out, "[chat]"));
        for (int x = 21; x <= 22; x++) for (int y = 65; y <= 67; y++) assertBlock("NETHER_PORTAL", x, y, 20);
        String saved = Files.readString(data("saves/portals.yml"));
        assertTrue(saved.startsWith("gate_1:") && saved.contains("type: CUSTOM_PORTAL") && saved.contains("configType: example_heal_portal")
                && saved.contains("axis: X"), saved);
    }

    @Test
    void badIdsAreAnsweredAndThePlayerMayTryAgain() throws IOException {
        startWithOp();
        makePortal("DIAMOND_BLOCK", 21, 20, "taken");
        run(frame("DIAMOND_BLOCK", 21, 30, true));
        // "bad-id" fails because of its hyphen, "taken" is already used, and CANCEL ends the
        // prompt. The following "free" is therefore plain chat, which is why the last line is the
        // broadcast and no portal is lit.
        List<String> out = run("ignite Steve world 21 65 30", "chat Steve bad-id", "chat Steve taken", "chat Steve CANCEL",
                "chat Steve free", "wait 1");
        assertOrder(out, ASK, "The ID MUST contain only alphanumeric and _ characters.",
                "There is already a Custom Portal with this ID!", "Operation canceled");
        assertEquals("[chat] <Steve> free", out.get(out.size() - 1));
        assertBlock("AIR", 21, 65, 30);
        // Igniting the same frame again opens a fresh prompt, and "free" is accepted this time.
        out = run("ignite Steve world 21 65 30", "chat Steve free", "wait 1");
        assertOrder(out, ASK, CREATED);
    }

    @Test
    void frameShapesPendingCreationMissingBlocksAndPermission() throws IOException {
        startWithOp();
        // Along Z, lit from the second inner column.
        run(frame("DIAMOND_BLOCK", 40, 21, false));
        // With z 21 along Z the inner columns are z 21 and 22. Lighting at z 22 still starts
        // creation.
        assertOrder(run("ignite Steve world 40 65 22"), ASK);
        // A second frame while the first waits for its ID.
        run(frame("DIAMOND_BLOCK", 21, 30, true));
        // The first prompt is still open, so this ignite is refused.
        assertLogged(run("ignite Steve world 21 65 30"), "You are already creating a custom portal!");
        // The pending ID goes to the first frame, the one along Z, and not to the frame that was
        // refused.
        assertLogged(run("chat Steve along_z", "wait 1"), CREATED);
        for (int z = 21; z <= 22; z++) for (int y = 65; y <= 67; y++) assertBlock("NETHER_PORTAL", 40, y, z);
        assertTrue(Files.readString(data("saves/portals.yml")).contains("axis: Z"));

        // A frame block gone before the ID: saved, not lit.
        run(frame("DIAMOND_BLOCK", 21, 50, true));
        // x 20, y 66 is a left side block of the frame whose first inner column is x 21. It is
        // removed after ignition but before the ID is given.
        run("ignite Steve world 21 65 50", "block world 20 66 50 AIR");
        // The portal is saved under its ID even though it cannot be filled, as the next two checks
        // show.
        assertLogged(run("chat Steve broken", "wait 1"), "The portal cannot be lighted!");
        assertBlock("AIR", 21, 65, 50);
        assertTrue(Files.readString(data("saves/portals.yml")).contains("broken:"));

        // A frame with a side block missing is no portal: plain fire.
        run(frame("DIAMOND_BLOCK", 21, 60, true));
        // x 23, y 67 is a right side block, so the shape is incomplete before it is lit.
        run("block world 23 67 60 AIR");
        // An empty output means no prompt and no message: the flint and steel just makes ordinary
        // fire.
        assertEquals(List.of(), run("ignite Steve world 21 65 60"));
        assertBlock("FIRE", 21, 65, 60);

        // Without simpleportalsspawn.customportal.<material>: no_permission and plain fire.
        run(frame("DIAMOND_BLOCK", 21, 70, true));
        run("join Alex");
        // The permission node carries the material name in lower case.
        assertEquals(List.of("[Alex] SPS » You don't have the permission simpleportalsspawn.customportal.diamond_block!"),
                run("ignite Alex world 21 65 70"));
        assertBlock("FIRE", 21, 65, 70);
    }

    /**
     * Passed as the replacement for "custom_portals:\n", so these three entries come first in that
     * section. The frame's material picks the entry: gold for lobby_portal, iron for
     * random_portal, emerald for idle_portal with no actions.
     */
    static final String ALL_ACTIONS = "custom_portals:\n  lobby_portal:\n    material: GOLD_BLOCK\n"
            + "    actions: [TEXT, COMMAND, BUNGEE_TP, SPAWN]\n    text: ['&7Hi %player-name% at %portal-id% x %portal-location-x%']\n"
            + "    commands: ['say %player-name% used %portal-type%']\n    bungee_server: lobby\n"
            + "    spawn: {world: world_nether, environment: NETHER, x: 7.5, y: 70.0, z: 7.5, yaw: 0.0, pitch: 0.0}\n"
            + "  random_portal:\n    material: IRON_BLOCK\n    actions: [RANDOM]\n"
            + "    random: {world: world, environment: OVERWORLD, range_from_0: 50}\n"
            + "  idle_portal:\n    material: EMERALD_BLOCK\n    actions: []\n";

    @Test
    void enteringACustomPortalRunsItsActionsInOrder() throws IOException {
        startWithOp("custom_portals:\n", ALL_ACTIONS);
        makePortal("GOLD_BLOCK", 21, 20, "lobby");
        // After 61 ticks the countdown has reached "Teleporting in 0". The placeholders give the
        // portal ID "lobby" and its x as 21.0.
        List<String> out = run("tp Steve world 21.5 65 20.5", "portal Steve", "wait 61");
        assertOrder(out, "[Steve] Hi Steve at lobby x 21.0", "[INFO] [Server] [Server] Steve used lobby_portal",
                "[Steve plugin-message BungeeCord] Connect lobby", "Teleporting in 0");
        // The SPAWN action, the last in the list, leaves Steve at the configured spawn in
        // world_nether.
        assertEquals("> Steve: world_nether 7.5 70.0 7.5", where());
    }

    @Test
    void randomActionAndAnEmptyActionList() throws IOException {
        startWithOp("custom_portals:\n", ALL_ACTIONS);
        makePortal("EMERALD_BLOCK", 21, 30, "idle");
        // An empty action list produces no output at all over 80 ticks, not even a countdown.
        assertEquals(List.of(), run("tp Steve world 21.5 65 30.5", "portal Steve", "wait 80"));
        makePortal("IRON_BLOCK", 21, 20, "rand");
        run("tp Steve world 22.5 65 20.5", "portal Steve", "wait 61");
        // The split gives [">", "Steve:", world, x, y, z], so at[2] is the world and at[3]..at[5]
        // are the coordinates.
        String[] at = where().split(" ");
        double x = Double.parseDouble(at[3]), z = Double.parseDouble(at[5]);
        assertEquals("world 65.0", at[2] + " " + at[4]);
        // With range_from_0 50 the random spot lies within 0.5..49.5 on x and z and is centred on
        // a block: for example 17.5, since 17.5 % 1 == 0.5.
        assertTrue(x >= 0.5 && x <= 49.5 && z >= 0.5 && z <= 49.5 && x % 1 == 0.5, where());
    }

    @Test
    void bedPortalGoesToTheBedElseByNoBedAction() throws IOException {
        startWithOp();
        makePortal("RED_WOOL", 21, 20, "bed_gate");
        // A RED_WOOL frame is saved as a bed portal type rather than CUSTOM_PORTAL.
        assertTrue(Files.readString(data("saves/portals.yml")).contains("type: CUSTOM_BED_PORTAL"));
        run("bed Steve world 3 64 4", "tp Steve world 21.5 65 20.5", "portal Steve", "wait 61");
        // With a bed set, the bed portal sends Steve to the bed's exact block.
        assertEquals("> Steve: world 3.0 64.0 4.0", where());

        // A new server: no bed now, and the saved portal is back (only its portal block is set again).
        startWithOp();
        run("block world 21 65 20 NETHER_PORTAL", "tp Steve world 21.5 65 20.5", "portal Steve", "wait 61");
        String[] at = where().split(" ");
        assertEquals("world 65.0", at[2] + " " + at[4]);
        assertTrue(Double.parseDouble(at[3]) < 100 && Double.parseDouble(at[5]) < 100, where());

        // Nothing solid within the range: the tries run out and Steve stays.
        startWithOp("range_from_0: 100", "range_from_0: 1");
        List<String> out = run("block world 0 63 0 WATER", "block world 21 65 20 NETHER_PORTAL", "tp Steve world 21.5 65 20.5",
                "portal Steve", "wait 61");
        assertEquals(0, count(out, "[SEVERE]"), String.join("\n", out));
        assertEquals("> Steve: world 21.5 65.0 20.5", where());

        // no_bed_action switched to SPAWN sends Steve to the spawn given in config.yml.
        startWithOp("no_bed_action: RANDOM", "no_bed_action: SPAWN");
        run("block world 21 65 20 NETHER_PORTAL", "tp Steve world 21.5 65 20.5", "portal Steve", "wait 61");
        assertEquals("> Steve: world 100.0 150.5 100.5", where());
    }

    @Test
    void breakingAFrameBlockDeletesThePortalAndSavedOnesComeBack() throws IOException {
        // The portal is written to disk before start, so it is loaded when the plugin is enabled.
        writeRaw("saves/portals.yml", "heal:\n  type: CUSTOM_PORTAL\n  configType: example_heal_portal\n  material: DIAMOND_BLOCK\n"
                + "  axis: X\n  location: {world: world, environment: NORMAL, x: 21.0, y: 65.0, z: 20.0, yaw: 0.0, pitch: 0.0}\n");
        // This copy is written back later to restore the deleted portal.
        String saved = Files.readString(data("saves/portals.yml"));
        String healed = "[Steve] You have been healed by the example_heal_portal!";
        startWithOp();
        run(frame("DIAMOND_BLOCK", 21, 20, true));
        // The frame and portal block are placed only after start, and the heal action proves the
        // saved portal was matched.
        assertLogged(run("block world 21 65 20 NETHER_PORTAL", "tp Steve world 21.5 65 20.5", "portal Steve"), healed);

        // The stand-in's worlds start empty, so the frame is read again once its blocks stand.
        run("as Steve sps reload", "break Steve world 23 66 20");
        assertFalse(Files.readString(data("saves/portals.yml")).contains("heal"));
        // With the custom portal gone, the block acts as a plain nether portal and starts the
        // normal countdown.
        List<String> out = run("portal Steve", "wait 1");
        assertEquals(0, count(out, healed));
        assertLogged(out, "Teleporting in 3...");

        // The broken block is restored and the saved file rewritten, so the next reload finds the
        // portal again.
        run("block world 23 66 20 DIAMOND_BLOCK");
        writeRaw("saves/portals.yml", saved);
        run("as Steve sps reload");
        assertLogged(run("portal Steve"), healed);
    }
}
