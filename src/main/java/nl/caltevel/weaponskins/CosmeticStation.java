/*
 * Defines a block that fills four cells, two side by side and two above them, and opens the weapon
 * cosmetics menu when used. Placement checks all four cells first, then the server fills in the
 * three non-base parts. Each part stores its PART and the shared FACING, and origin and position
 * convert between any part and the base cell. Breaking any part removes the others that match, and
 * every interaction is routed to the base position.
 */
package nl.caltevel.weaponskins;

import com.mojang.serialization.MapCodec;

import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class CosmeticStation extends HorizontalDirectionalBlock {
    public static final MapCodec<CosmeticStation> CODEC = simpleCodec(CosmeticStation::new);
    @Override
    protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
        return CODEC;
    }

    /**
     * x is the sideways offset from the base toward the facing's clockwise side and y the height
     * above it, in blocks; both are 0 or 1.
     */
    public enum Part implements StringRepresentable {
        BASE(0, 0), RIGHT(1, 0), BACK(0, 1), BACK_RIGHT(1, 1);
        final int x;
        final int y;

        Part(int x, int y) {
            this.x = x;
            this.y = y;
        }

        @Override
        public String getSerializedName() {
            // Lower-case names become the property's values, so BACK_RIGHT is stored as
            // back_right.
            return name().toLowerCase(Locale.ROOT);
        }
    }

    public static final EnumProperty<Part> PART = EnumProperty.create("part", Part.class);
    /**
     * Indexed by part ordinal, then by the facing's 2D data value, 0 to 3 for the four horizontal
     * directions.
     */
    private static final VoxelShape[][] SHAPES = new VoxelShape[4][4];

    static {
        for (Part part : Part.values()) {
            // Shapes are drawn for a north-facing station: upper parts get a 4-pixel-deep panel at
            // the high-z edge, lower parts a body inset one pixel front and back under a full
            // 2-pixel top slab.
            VoxelShape base = part.y == 1 ? box(0.0, 0.0, 12.0, 16.0, 12.0, 16.0) :
                    Shapes.or(box(0.0, 0.0, 1.0, 16.0, 14.0, 15.0), box(0.0, 14.0, 0.0, 16.0, 16.0, 16.0));
            for (Direction direction : Direction.Plane.HORIZONTAL) {
                VoxelShape shape = Shapes.empty();
                for (AABB box : base.toAabbs()) {
                    double minX = box.minX;
                    double minZ = box.minZ;
                    double maxX = box.maxX;
                    double maxZ = box.maxZ;
                    // EAST, SOUTH and WEST take one, two and three quarter turns from NORTH.
                    int turns = direction == Direction.EAST ? 1 : direction == Direction.SOUTH ? 2 :
                            direction == Direction.WEST ? 3 : 0;
                    // rotate the north-facing box a quarter turn clockwise per step
                    for (int i = 0; i < turns; i++) {
                        // Each turn maps (x, z) to (1 - z, x); the upper panel at z 0.75 to 1 ends
                        // up, after one turn for EAST, at x 0 to 0.25 across the full z range.
                        double nextMinX = 1.0 - maxZ;
                        double nextMaxX = 1.0 - minZ;
                        minZ = minX;
                        maxZ = maxX;
                        minX = nextMinX;
                        maxX = nextMaxX;
                    }
                    shape = Shapes.or(shape, Shapes.box(minX, box.minY, minZ, maxX, box.maxY, maxZ));
                }
                // Boxes are merged once here, so getShape is only an array read.
                SHAPES[part.ordinal()][direction.get2DDataValue()] = shape.optimize();
            }
        }
    }

    public CosmeticStation(BlockBehaviour.Properties props) {
        // noOcclusion keeps neighbouring faces from being culled against this partial shape, and
        // PushReaction.BLOCK stops pistons from moving one part away from the rest.
        super(props.noOcclusion().pushReaction(PushReaction.BLOCK));
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(PART, Part.BASE));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {
        b.add(FACING, PART);
    }

    /**
     * Inverse of position: steps x blocks back from the clockwise side and y blocks down. Facing
     * NORTH, a RIGHT part at (5, 64, 5) resolves to base (4, 64, 5), because NORTH's clockwise
     * side is EAST.
     */
    public static BlockPos origin(BlockState state, BlockPos pos) {
        Part part = state.getValue(PART);
        return pos.relative(state.getValue(FACING).getClockWise(), -part.x).below(part.y);
    }

    private static BlockPos position(BlockPos root, Direction facing, Part part) {
        return root.relative(facing.getClockWise(), part.x).above(part.y);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The front faces the player who places it.
        Direction facing = context.getHorizontalDirection().getOpposite();
        for (Part part : Part.values()) {
            BlockPos at = position(context.getClickedPos(), facing, part);
            // Returning null cancels placement, so nothing is placed when any cell is above build
            // height, outside the world border or not replaceable.
            if (at.getY() >= context.getLevel().getMaxBuildHeight() ||
                    !context.getLevel().getWorldBorder().isWithinBounds(at) ||
                    !context.getLevel().getBlockState(at).canBeReplaced(context)) {
                return null;
            }
        }
        return defaultBlockState().setValue(FACING, facing);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        // Only the server adds the other three parts. Block.UPDATE_ALL updates neighbours and sends the
        // change to clients.
        if (level.isClientSide) return;
        for (Part part : Part.values()) {
            // The base is the block being placed, so only the other three cells are set here.
            if (part != Part.BASE) {
                level.setBlock(position(pos, state.getValue(FACING), part), state.setValue(PART, part), Block.UPDATE_ALL);
            }
        }
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPES[state.getValue(PART).ordinal()][state.getValue(FACING).get2DDataValue()];
    }

    @Override
    public VoxelShape getOcclusionShape(BlockState state, BlockGetter level, BlockPos pos) {
        // An empty occlusion shape lets light and neighbouring faces through.
        return Shapes.empty();
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public BlockState rotate(BlockState state, Rotation rotation) {
        // Only FACING turns; PART stays, since part offsets are relative to the facing.
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    public BlockState mirror(BlockState state, Mirror mirror) {
        // Mirroring is done as the rotation that carries the current facing to its mirrored one.
        return rotate(state, mirror.getRotation(state.getValue(FACING)));
    }

    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        // Creative breaks and breaks of the base itself skip this extra drop.
        if (!level.isClientSide && !player.isCreative() && state.getValue(PART) != Part.BASE) {
            BlockPos root = origin(state, pos);
            BlockState base = level.getBlockState(root);
            if (base.is(this)) {
                // Drops are rolled for the base state at root, with the main-hand item as the
                // tool, so breaking any part in survival yields the station's drops.
                Block.dropResources(base, level, root, null, player, player.getMainHandItem());
            }
        }
        return super.playerWillDestroy(level, pos, state, player);
    }

    @Override
    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState next, boolean moving) {
        // Changes that keep this block in place, such as a facing change, leave the other parts
        // alone.
        if (!next.is(this) && !level.isClientSide) {
            BlockPos root = origin(state, pos);
            for (Part part : Part.values()) {
                BlockPos at = position(root, state.getValue(FACING), part);
                if (!at.equals(pos)) {
                    BlockState other = level.getBlockState(at);
                    // Matching facing and expected part keeps a touching station's blocks from
                    // being removed.
                    if (other.is(this) && other.getValue(FACING) == state.getValue(FACING) &&
                            other.getValue(PART) == part) {
                        // Removing a part runs this method again for that part; cells already
                        // cleared no longer hold this block, so the chain stops.
                        level.removeBlock(at, false);
                    }
                }
            }
        }
        super.onRemove(state, level, pos, next, moving);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                               Player player, BlockHitResult hit) {
        if (level.isClientSide) return InteractionResult.SUCCESS;
        if (!(player instanceof ServerPlayer serverPlayer)) return InteractionResult.PASS;
        BlockPos root = origin(state, pos);
        // A part whose base is missing does nothing.
        if (!level.getBlockState(root).is(this)) return InteractionResult.PASS;
        Service.recover(serverPlayer);
        DailyQuestsBridge.reconcile(serverPlayer);
        serverPlayer.openMenu(new SimpleMenuProvider(
                (id, inv, menuPlayer) -> new SkinsMenu(id, inv, ContainerLevelAccess.create(level, root)),
                Component.literal("Weapon Cosmetics")));
        return InteractionResult.CONSUME;
    }
}
