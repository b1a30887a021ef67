// Stand-in for the Bukkit API: block data of a block attached to the floor, a wall or the ceiling.
package org.bukkit.block.data;

public interface FaceAttachable extends BlockData {
    enum AttachedFace {
        FLOOR, WALL, CEILING
    }

    AttachedFace getAttachedFace();
}
