// Stand-in for Lootr's LootrChestBlock (the real mod is not available here).
package noobanidus.mods.lootr.common.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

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

    /** Opens the player's personal inventory, filling a new one from the chest's loot table the first time. */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        if (!(level instanceof ServerLevel serverLevel) || !(level.getBlockEntity(pos) instanceof LootrChestBlockEntity chest)
                || !(player instanceof ServerPlayer serverPlayer)) return InteractionResult.SUCCESS;
        if (chest.getSavedData().getInventory(player.getUUID()) == null)
            chest.getSavedData().createInventory(chest, serverPlayer, (provider, opener, inventory) -> {
                int slot = 0;
                for (ItemStack stack : Block.loot(chest.getInfoLootTable(), serverLevel, state))
                    if (slot < inventory.getContainerSize()) inventory.setItem(slot++, stack);
            });
        return InteractionResult.CONSUME;
    }
}
