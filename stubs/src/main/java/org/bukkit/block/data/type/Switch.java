// Stand-in for the Bukkit API: the block data of a button.
package org.bukkit.block.data.type;

import org.bukkit.block.BlockFace;
import org.bukkit.block.data.FaceAttachable;

public interface Switch extends FaceAttachable {
    BlockFace getFacing();
}
