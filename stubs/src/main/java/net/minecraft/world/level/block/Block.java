// Stand-in for Minecraft's Block (the real game is not available here).
package net.minecraft.world.level.block;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.MapCodec;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A block type with its states. Drops come from the block's loot table file
 * (data/NAMESPACE/loot_table/blocks/PATH.json on the class path) read in a plain form: pools of
 * item entries, with block_state_property and survives_explosion conditions and set_count; a
 * block without that file drops nothing, as in the game.
 */
public class Block extends BlockBehaviour implements ItemLike {
    public static final MapCodec<Block> CODEC = simpleCodec(Block::new);
    public static final int UPDATE_MOVE_BY_PISTON = 64;
    public static final int UPDATE_ALL = 3;
    public static final int UPDATE_ALL_IMMEDIATE = 11;

    private static final Map<Block, Optional<JsonObject>> LOOT_TABLES = new ConcurrentHashMap<>();

    protected final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState defaultBlockState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        createBlockStateDefinition(builder);
        this.stateDefinition = builder.create(Block::defaultBlockState, BlockState::new);
        registerDefaultState(stateDefinition.any());
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    /** A shape from pixel coordinates (0 to 16). */
    public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) {
        return Shapes.box(x1 / 16.0, y1 / 16.0, z1 / 16.0, x2 / 16.0, y2 / 16.0, z2 / 16.0);
    }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
    }

    public StateDefinition<Block, BlockState> getStateDefinition() {
        return stateDefinition;
    }

    protected final void registerDefaultState(BlockState state) {
        this.defaultBlockState = state;
    }

    public final BlockState defaultBlockState() {
        return defaultBlockState;
    }

    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return defaultBlockState();
    }

    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
    }

    /** Runs before the block is removed by a player; returns the state used for drops. */
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        // The game also spawns break particles and emits a block-destroy game event here; this
        // stub only returns the state.
        return state;
    }

    /** Runs after a player broke the block with a tool that may harvest it: drops its loot. */
    public void playerDestroy(Level level, Player player, BlockPos pos, BlockState state, BlockEntity blockEntity,
                              ItemStack tool) {
        // The game also awards a mined-block stat and adds food exhaustion before dropping; this
        // stub only drops.
        dropResources(state, level, pos, blockEntity, player, tool);
    }

    /** "block.<namespace>.<path>" from the registry id. */
    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(this);
        return "block." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }

    @Override
    public Item asItem() {
        return Item.byBlock(this);
    }

    public static List<ItemStack> getDrops(BlockState state, ServerLevel level, BlockPos pos, BlockEntity blockEntity,
                                           Entity entity, ItemStack tool) {
        // Level, position, block entity, entity and tool are ignored, so tool conditions and
        // enchantments never apply; each block's parsed table is cached.
        return loot(LOOT_TABLES.computeIfAbsent(state.getBlock(), Block::readLootTable), state);
    }

    /**
     * Stand-in: rolls a loot table, e.g. a chest's; a data pack in the world folder replaces the
     * built-in file, as in the game (none when there is no file).
     */
    public static List<ItemStack> loot(ResourceLocation table, ServerLevel level, BlockState state) {
        String path = "data/" + table.getNamespace() + "/loot_table/" + table.getPath() + ".json";
        Path packs = level.getServer().getWorldPath(LevelResource.DATAPACK_DIR);
        if (Files.isDirectory(packs)) try (Stream<Path> list = Files.list(packs)) {
            for (Path file : list.map(pack -> pack.resolve(path)).filter(Files::exists).toList())
                return loot(Optional.of(JsonParser.parseString(Files.readString(file)).getAsJsonObject()), state);
        } catch (IOException e) {
            throw new IllegalStateException("Bad data pack loot table " + path, e);
        }
        return loot(readLootTable(path), state);
    }

    private static List<ItemStack> loot(Optional<JsonObject> table, BlockState state) {
        List<ItemStack> drops = new ArrayList<>();
        if (table.isEmpty() || !table.get().has("pools")) return drops;
        for (JsonElement poolElement : table.get().getAsJsonArray("pools")) {
            JsonObject pool = poolElement.getAsJsonObject();
            if (!conditionsMet(pool, state)) continue;
            // A rolls value that is not a plain number, such as a range, counts as one roll, where
            // the game rolls it randomly.
            int rolls = pool.has("rolls") && pool.get("rolls").isJsonPrimitive() ? pool.get("rolls").getAsInt() : 1;
            for (int roll = 0; roll < rolls; roll++) {
                for (JsonElement entryElement : pool.getAsJsonArray("entries")) {
                    JsonObject entry = entryElement.getAsJsonObject();
                    // Each roll takes the first item entry whose conditions pass and ignores
                    // weights, where the game picks among entries at random by weight.
                    if (!"minecraft:item".equals(entry.get("type").getAsString()) || !conditionsMet(entry, state)) continue;
                    Optional<Item> item = BuiltInRegistries.ITEM.getOptional(ResourceLocation.parse(entry.get("name").getAsString()));
                    if (item.isEmpty()) continue;
                    // Entry and pool set_count values are multiplied, whereas in the game a pool
                    // set_count replaces the count.
                    int count = countOf(entry) * countOf(pool);
                    if (count > 0) drops.add(new ItemStack(item.get(), count));
                    break;
                }
            }
        }
        return drops;
    }

    public static void dropResources(BlockState state, Level level, BlockPos pos, BlockEntity blockEntity,
                                     Entity entity, ItemStack tool) {
        if (level instanceof ServerLevel serverLevel) {
            for (ItemStack stack : getDrops(state, serverLevel, pos, blockEntity, entity, tool)) {
                // The game also calls spawnAfterBreak on the state; this stub does not.
                popResource(level, pos, stack);
            }
        }
    }

    /** Spawns the stack as an item entity at the block's center. */
    public static void popResource(Level level, BlockPos pos, ItemStack stack) {
        if (level.isClientSide || stack.isEmpty()) return;
        // The game adds a random offset and skips this when the doTileDrops rule is off; this stub
        // uses the exact center.
        level.addFreshEntity(new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack));
    }

    private static Optional<JsonObject> readLootTable(Block block) {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(block);
        if (id == null) return Optional.empty();
        return readLootTable("data/" + id.getNamespace() + "/loot_table/blocks/" + id.getPath() + ".json");
    }

    private static Optional<JsonObject> readLootTable(String path) {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        InputStream in = loader != null ? loader.getResourceAsStream(path) : null;
        if (in == null) in = Block.class.getClassLoader().getResourceAsStream(path);
        if (in == null) return Optional.empty();
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return Optional.of(JsonParser.parseReader(reader).getAsJsonObject());
        } catch (Exception e) {
            throw new IllegalStateException("Bad loot table " + path, e);
        }
    }

    private static boolean conditionsMet(JsonObject holder, BlockState state) {
        if (!holder.has("conditions")) return true;
        for (JsonElement element : holder.getAsJsonArray("conditions")) {
            JsonObject condition = element.getAsJsonObject();
            String type = condition.get("condition").getAsString();
            // Always met, as in the game when no explosion caused the break.
            if (type.equals("minecraft:survives_explosion")) continue;
            // Any other condition type fails, unlike the game, which evaluates it.
            if (!type.equals("minecraft:block_state_property")) return false;
            if (condition.has("block") && BuiltInRegistries.BLOCK.get(ResourceLocation.parse(condition.get("block").getAsString())) != state.getBlock()) {
                return false;
            }
            if (condition.has("properties")) {
                for (Map.Entry<String, JsonElement> wanted : condition.getAsJsonObject("properties").entrySet()) {
                    Property<?> property = state.getBlock().getStateDefinition().getProperty(wanted.getKey());
                    if (property == null || !valueName(state, property).equals(wanted.getValue().getAsString())) return false;
                }
            }
        }
        return true;
    }

    private static <T extends Comparable<T>> String valueName(BlockState state, Property<T> property) {
        return property.getName(state.getValue(property));
    }

    private static int countOf(JsonObject holder) {
        int count = 1;
        if (holder.has("functions")) {
            for (JsonElement element : holder.getAsJsonArray("functions")) {
                JsonObject function = element.getAsJsonObject();
                if ("minecraft:set_count".equals(function.get("function").getAsString())
                        && function.get("count").isJsonPrimitive() && !function.has("conditions")) {
                    count = function.get("count").getAsInt();
                }
            }
        }
        return count;
    }

    @Override
    public String toString() {
        return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}";
    }
}
