// Stand-in for the Bukkit API: a block of a world, equal to another by world and coordinates.
package org.bukkit.block;

import java.util.Objects;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.FaceAttachable.AttachedFace;
import org.bukkit.block.data.type.Switch;

public class Block {
    private final World world;
    private final int x;
    private final int y;
    private final int z;
    private Material type = Material.AIR;
    private BlockFace facing = BlockFace.NORTH;
    private AttachedFace attachedFace = AttachedFace.WALL;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Material getType() {
        return type;
    }

    public void setType(Material type) {
        this.type = type;
    }

    public World getWorld() {
        return world;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    /**
     * A new Location on every call.
     */
    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    public Block getRelative(BlockFace face) {
        return world.getBlockAt(x + face.getModX(), y + face.getModY(), z + face.getModZ());
    }

    /**
     * Buttons give a Switch with their facing and attached face; other blocks give plain data.
     */
    public BlockData getBlockData() {
        if (!type.name().endsWith("_BUTTON")) {
            return new BlockData() {
            };
        }
        return new Switch() {
            @Override
            public BlockFace getFacing() {
                return facing;
            }

            @Override
            public AttachedFace getAttachedFace() {
                return attachedFace;
            }
        };
    }

    /**
     * Sets how a button is placed: the way it faces and the face it is attached to.
     */
    public void setBlockData(BlockFace facing, AttachedFace attachedFace) {
        this.facing = facing;
        this.attachedFace = attachedFace;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Block)) {
            return false;
        }
        Block block = (Block) other;
        return world == block.world && x == block.x && y == block.y && z == block.z;
    }

    @Override
    public int hashCode() {
        return Objects.hash(world.getName(), x, y, z);
    }
}
