/*
 * Checks the rules the commands rely on: page numbers past either end fall back to page 1, text
 * pages and wrong dimensions give syntax errors, and portals choose nether spawnpoints in linked
 * worlds when there are any. Each test starts through PluginTest and continues on the same
 * console.
 */
package me.zenroro.simpleportalsspawn;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Branches and error paths the jobs rest on: paging, bad arguments, linked-world filtering. */
class RulesTest extends PluginTest {

    // The x of each listed spawnpoint, in order
    List<String> listedX(List<String> out) {
        // The pattern keeps the token after " X: " up to the next space, so "... X: 3.0 Y: ..."
        // yields 3.0. Lines without " X: ", such as footers, are dropped.
        return out.stream().filter(l -> l.contains(" X: ")).map(l -> l.replaceAll(".* X: (\\S+) .*", "$1")).toList();
    }

    @Test
    void spawnpointsPagesAndBounds() {
        start("tp Steve world 1 64 0", "as Steve sps setworldspawn");
        // Together with the set point at x=1, this gives six overworld points at x=1 to 6, shown
        // five per page.
        for (int x = 2; x <= 6; x++) {
            console.run("tp Steve world " + x + " 64 0", "as Steve sps addworldspawn");
        }
        List<String> firstPage = List.of("1.0", "2.0", "3.0", "4.0", "5.0");
        assertEquals(firstPage, listedX(console.run("as Steve sps spawnpoints overworld")));
        // The dimension name matches regardless of case, and page 2 holds only the sixth point.
        assertEquals(List.of("6.0"), listedX(console.run("as Steve sps spawnpoints Overworld 2")));
        // Page 3 lies past the last page and page 0 before the first; both show page 1.
        assertEquals(firstPage, listedX(console.run("as Steve sps spawnpoints overworld 3")));
        assertEquals(firstPage, listedX(console.run("as Steve sps spawnpoints overworld 0")));
        String syntax = "[Steve] [SimplePortalsSpawn] Syntax error! /sps spawnpoints <overworld/nether> [page]!";
        // A page given as text and the end dimension both give the spawnpoints syntax, since only
        // overworld and nether are listed.
        assertEquals(List.of(syntax, syntax), console.run("as Steve sps spawnpoints overworld two", "as Steve sps spawnpoints end"));
    }

    @Test
    void linkedWorldsPagesAndBounds() {
        start();
        for (int i = 1; i <= 6; i++) {
            console.run("as Steve sps linkworld world w" + i);
        }
        // With six links, page 1 has 7 lines: the + row, five link rows and the footer.
        assertEquals(7, console.run("as Steve sps linkedworlds world").size());
        List<String> page2 = console.run("as Steve sps linkedworlds world 2");
        // Page 2 has 3 lines: the + row, w6 and the footer.
        assertEquals(3, page2.size());
        assertLine(page2, "[Steve] - <hover: Left-Click to remove this LinkedWorld!> <click RUN_COMMAND: /sps removelinkedworld world w6>"
                + " Linked World: w6");
        // Page 9 is past the end, so page 1's 7 lines are shown.
        assertEquals(7, console.run("as Steve sps linkedworlds world 9").size());
        assertEquals(List.of("[Steve] [SimplePortalsSpawn] Syntax error! /sps linkedworlds <world> [page]!"),
                console.run("as Steve sps linkedworlds world x"));
    }

    @Test
    void badDimensionsGiveSyntax() {
        // toggleportal refuses overworld, and removespawn refuses end as a dimension.
        assertEquals(List.of("[Steve] [SimplePortalsSpawn] Syntax error! /sps toggleportal <end/nether>!",
                "[Steve] [SimplePortalsSpawn] Syntax error! /sps removespawn <world,x,y,z,yaw,pitch> <overworld/nether>!"),
                start("as Steve sps toggleportal overworld", "as Steve sps removespawn world_the_end,0.5,64.0,0.5,0.0,0.0 end"));
    }

    @Test
    void linkedWorldsFilterNetherSpawnpoints() {
        // This creates a second nether world with its own spawnpoint and links it to world, so the
        // nether list holds NETHER_POINT and this new point.
        start("world nether_two NETHER", "tp Steve nether_two 3.5 64 3.5", "as Steve sps addworldspawn",
                "as Steve sps linkworld world nether_two", "block world 0 64 0 NETHER_PORTAL");
        // Two nether spawnpoints; the linked one is always drawn
        for (int i = 0; i < 6; i++) {
            // Each try waits the default 60 ticks from the overworld portal.
            assertLine(console.run("tp Steve world 0.5 64 0.5", "portal Steve", "wait 60", "where Steve"),
                    "> Steve: nether_two 3.5 64.0 3.5 yaw 0.0 pitch 0.0");
        }
    }

    @Test
    void linkedWorldsWithoutSpawnpointsFallBackToAll() {
        // The linked world has no spawnpoints and is never created, so portal travel uses the
        // nether list as usual.
        start("as Steve sps linkworld world none_such", "block world 0 64 0 NETHER_PORTAL");
        assertLine(console.run("portal Steve", "wait 60", "where Steve"), "> Steve: world_nether 0.5 64.0 0.5 yaw 0.0 pitch 0.0");
    }
}
