// Stand-in for Minecraft's ServerPlayerGameMode (the real game is not available here).
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** A server player's game mode and block breaking. */
public class ServerPlayerGameMode {
    protected final ServerPlayer player;
    private GameType gameModeForPlayer = GameType.SURVIVAL;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    public GameType getGameModeForPlayer() {
        return gameModeForPlayer;
    }

    public boolean isCreative() {
        return gameModeForPlayer == GameType.CREATIVE;
    }

    /**
     * Breaks the block as a player does: the block's playerWillDestroy, then removal, then (outside
     * creative) the block's playerDestroy drops with the held tool, when the block needs no tool for
     * drops or the held item is the correct one.
     */
    public boolean destroyBlock(BlockPos pos) {
        ServerLevel level = player.serverLevel();
        BlockState state = level.getBlockState(pos);
        if (state.isAir()) return false;
        Block block = state.getBlock();
        BlockEntity blockEntity = level.getBlockEntity(pos);
        BlockState destroyed = block.playerWillDestroy(level, pos, state, player);
        if (!level.removeBlock(pos, false)) return false;
        ItemStack tool = player.getMainHandItem();
        if (!isCreative() && (!state.requiresCorrectToolForDrops() || tool.isCorrectToolForDrops(state))) {
            block.playerDestroy(level, player, pos, destroyed, blockEntity, tool.copy());
        }
        return true;
    }
}
