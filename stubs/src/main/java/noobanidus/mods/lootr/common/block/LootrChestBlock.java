// Stand-in for Lootr's LootrChestBlock (the real mod is not available here).
package noobanidus.mods.lootr.common.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import noobanidus.mods.lootr.common.block.entity.LootrChestBlockEntity;

/** {@code lootr:lootr_chest}: a chest whose contents are personal to each player. */
public class LootrChestBlock extends Block implements EntityBlock {
    public LootrChestBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new LootrChestBlockEntity(pos, state);
    }
}
