// Stand-in for Minecraft's ClientLevel (the real game is not available here).
package net.minecraft.client.multiplayer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The client's copy of a level. The game fills it from chunk packets; here the client shares the
 * JVM with the integrated server, so blocks are read from the server's level directly.
 */
public class ClientLevel extends Level {
    private final Level serverLevel;

    /** Stand-in constructor: the game's takes level data, dimension and renderer arguments. */
    public ClientLevel(ClientPacketListener connection, Level serverLevel) {
        super(true);
        this.serverLevel = serverLevel;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return serverLevel.getBlockState(pos);
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return serverLevel.getBlockEntity(pos);
    }
}
