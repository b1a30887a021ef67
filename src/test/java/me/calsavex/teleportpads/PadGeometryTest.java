/*
 * Checks the static helpers that turn a block into a config string and back, find the nice
 * location a pad block gives and find the block holding it up. The cases cover plates and buttons
 * on the floor, the ceiling and each wall. All blocks sit at y 64, and buttons are placed along z
 * 5 with x set for each case.
 */
package me.calsavex.teleportpads;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.FaceAttachable.AttachedFace;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * How pad halves are written, read back and placed.
 */
class PadGeometryTest {
    @TempDir
    static Path folder;
    static TestServer ts;

    @BeforeAll
    static void enable() throws Exception {
        ts = new TestServer(folder.toFile(), false).enable();
    }

    /**
     * Places a stone button at (x, 64, 5) with the given facing and attachment, and returns it.
     */
    static Block button(int x, BlockFace facing, AttachedFace face) {
        Block button = ts.place(x, 64, 5, Material.STONE_BUTTON);
        button.setBlockData(facing, face);
        return button;
    }

    static void assertNice(double x, double y, double z, Block block) {
        Location nice = TeleportPad.getNiceLocation(block);
        assertEquals(List.of(x, y, z), List.of(nice.getX(), nice.getY(), nice.getZ()));
    }

    @Test
    void blockStringsRoundTripAndBadDataIsReported() {
        // This pad is never saved; it only supplies the name used in the mismatch warning.
        TeleportPad pad = new TeleportPad("geo");
        Block plate = ts.place(3, 64, -7, Material.STONE_PRESSURE_PLATE);
        String text = pad.blockToString(plate);
        assertTrue(text.startsWith("STONE_PRESSURE_PLATE,world,3,64,-7,"));
        // A saved block has eight comma-separated fields, beginning with the material, the world
        // and the x, y and z coordinates.
        assertEquals(8, text.split(",").length);
        assertEquals(plate, TeleportPad.blockFromString(text, pad));

        List<String> log = ts.server.getLog();
        // Five fields are too few, so null is returned and a warning is logged.
        assertNull(TeleportPad.blockFromString("STONE_PRESSURE_PLATE,world,3,64,-7", pad));
        assertEquals("WARNING: [TeleportPads] Unknown pad data in config file!", log.get(log.size() - 1));
        // A different material still returns the block at those coordinates, but logs a mismatch
        // naming the pad.
        assertEquals(plate, TeleportPad.blockFromString(text.replace("STONE_", "OAK_"), pad));
        assertEquals("WARNING: [TeleportPads] Block mismatch for Teleport Pad 'geo'", log.get(log.size() - 1));
    }

    @Test
    void niceLocationsAndAttachedBlocks() {
        Block plate = ts.place(0, 64, 0, Material.STONE_PRESSURE_PLATE);
        assertNice(0.5, 64, 0.5, plate);
        assertEquals(ts.block(0, 63, 0), TeleportPad.getAttachedBlock(plate));

        Block floor = button(2, BlockFace.NORTH, AttachedFace.FLOOR);
        // A floor button behaves like a plate, with its nice location at the block centre on the
        // same y and the block below holding it up; a ceiling button's location is 0.8 higher and
        // it hangs from the block above.
        assertNice(2.5, 64, 5.5, floor);
        assertEquals(ts.block(2, 63, 5), TeleportPad.getAttachedBlock(floor));
        Block ceiling = button(4, BlockFace.NORTH, AttachedFace.CEILING);
        assertNice(4.5, 64.8, 5.5, ceiling);
        assertEquals(ts.block(4, 65, 5), TeleportPad.getAttachedBlock(ceiling));

        // A wall button sits 0.3 from the centre towards the block it is attached to.
        double[][] offsets = {{0.5, 5.8}, {10.2, 5.5}, {20.5, 5.2}, {30.8, 5.5}};
        BlockFace[] facings = {BlockFace.NORTH, BlockFace.EAST, BlockFace.SOUTH, BlockFace.WEST};
        // Facing NORTH, the button is attached to the block to its south, so z moves from 5.5 to
        // 5.8 and x stays at 0.5; wall buttons all sit at y 64.5.
        for (int i = 0; i < facings.length; i++) {
            Block wall = button(i * 10, facings[i], AttachedFace.WALL);
            assertNice(offsets[i][0], 64.5, offsets[i][1], wall);
            assertEquals(wall.getRelative(facings[i].getOppositeFace()), TeleportPad.getAttachedBlock(wall));
        }

        Block stone = ts.place(6, 64, 0, Material.STONE);
        // Any other block gets no centring, and neither it nor null has an attached block.
        assertEquals(stone.getLocation().getX(), TeleportPad.getNiceLocation(stone).getX());
        assertNull(TeleportPad.getAttachedBlock(stone));
        assertNull(TeleportPad.getAttachedBlock(null));
    }
}
