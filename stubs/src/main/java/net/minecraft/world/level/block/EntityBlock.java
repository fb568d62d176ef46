// Stand-in for Minecraft's EntityBlock (the real game is not available here).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** A block that has a block entity; the level makes it when the block is set. */
public interface EntityBlock {
    BlockEntity newBlockEntity(BlockPos pos, BlockState state);
}
