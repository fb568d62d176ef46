// Stand-in for Minecraft's Level (the real game is not available here).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.phys.AABB;

/**
 * A level holding block states at positions (air where nothing was set), their block entities
 * and freshly added entities. Build height runs from y -64 to 320 as in the overworld.
 */
public abstract class Level implements LevelAccessor {
    public final boolean isClientSide;

    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final WorldBorder worldBorder = new WorldBorder();

    /** Simplified: the game's constructor takes level data, dimension and registry arguments. */
    protected Level(boolean isClientSide) {
        this.isClientSide = isClientSide;
    }

    @Override
    public int getMinBuildHeight() {
        return -64;
    }

    @Override
    public int getHeight() {
        return 384;
    }

    public WorldBorder getWorldBorder() {
        return worldBorder;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState state = blocks.get(pos.immutable());
        return state != null ? state : Blocks.AIR.defaultBlockState();
    }

    /**
     * Stores the state. When it differs from the old one, the old state's onRemove runs on the
     * server (the client only drops a stale block entity), then a block entity is made for an
     * EntityBlock. Returns false outside the build height or when nothing changed.
     */
    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        if (isOutsideBuildHeight(pos)) return false;
        BlockPos at = pos.immutable();
        BlockState old = getBlockState(at);
        if (old == state) return false;
        if (state.isAir()) blocks.remove(at);
        else blocks.put(at, state);
        boolean moving = (flags & Block.UPDATE_MOVE_BY_PISTON) != 0;
        if (!isClientSide) {
            old.onRemove(this, at, state, moving);
        } else if (!old.is(state.getBlock()) && old.hasBlockEntity()) {
            removeBlockEntity(at);
        }
        if (state.hasBlockEntity() && state.getBlock() instanceof EntityBlock entityBlock) {
            BlockEntity existing = blockEntities.get(at);
            if (existing != null && existing.getType().isValid(state)) {
                existing.setBlockState(state);
            } else {
                BlockEntity created = entityBlock.newBlockEntity(at, state);
                if (created != null) setBlockEntity(created);
            }
        }
        return true;
    }

    @Override
    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL | (isMoving ? Block.UPDATE_MOVE_BY_PISTON : 0));
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos.immutable());
    }

    public void setBlockEntity(BlockEntity blockEntity) {
        BlockPos at = blockEntity.getBlockPos().immutable();
        if (!getBlockState(at).hasBlockEntity()) return;
        blockEntity.setLevel(this);
        blockEntity.clearRemoved();
        BlockEntity previous = blockEntities.put(at, blockEntity);
        if (previous != null && previous != blockEntity) previous.setRemoved();
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity removed = blockEntities.remove(pos.immutable());
        if (removed != null) removed.setRemoved();
    }

    /** Keeps the entity so it can be found by getEntities; a server level may track more. */
    @Override
    public boolean addFreshEntity(Entity entity) {
        entities.add(entity);
        return true;
    }

    @Override
    public List<Entity> getEntities(Entity except, AABB area, Predicate<? super Entity> predicate) {
        List<Entity> found = new ArrayList<>();
        entities.removeIf(Entity::isRemoved);
        for (Entity entity : entities) {
            if (entity != except && area.contains(entity.getX(), entity.getY(), entity.getZ()) && predicate.test(entity)) {
                found.add(entity);
            }
        }
        return found;
    }
}
