// Stand-in for Minecraft's ItemStack (the real game is not available here).
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.minecraft.ChatFormatting;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A count of one item with data components. Saved as {id:"ns:path",count:N,components:{...}};
 * parse reads that back through BuiltInRegistries.ITEM and DATA_COMPONENT_TYPE.
 */
public final class ItemStack {
    private static final Logger LOGGER = LoggerFactory.getLogger(ItemStack.class);
    public static final ItemStack EMPTY = new ItemStack((Void) null);

    private final Item item;
    private int count;
    /**
     * Holds only the components set on this stack. In the game a stack also sees its item's
     * default components, but here get and has miss those defaults, and getMaxStackSize falls back
     * to the item's stored size instead.
     */
    private final Map<DataComponentType<?>, Object> components;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this(item.asItem(), count, new LinkedHashMap<>());
    }

    private ItemStack(Item item, int count, Map<DataComponentType<?>, Object> components) {
        this.item = item;
        this.count = count;
        this.components = components;
    }

    private ItemStack(Void unused) {
        this(null, 0, new LinkedHashMap<>());
    }

    public boolean isEmpty() {
        return this == EMPTY || item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public boolean isCorrectToolForDrops(BlockState state) {
        return getItem().isCorrectToolForDrops(this, state);
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void grow(int increment) {
        setCount(count + increment);
    }

    public void shrink(int decrement) {
        grow(-decrement);
    }

    /** Takes up to amount items off this stack into a new stack. */
    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack result = copyWithCount(taken);
        shrink(taken);
        return result;
    }

    public ItemStack copy() {
        if (isEmpty()) return EMPTY;
        return new ItemStack(item, count, new LinkedHashMap<>(components));
    }

    public ItemStack copyWithCount(int count) {
        if (isEmpty()) return EMPTY;
        ItemStack copy = copy();
        copy.setCount(count);
        return copy;
    }

    public int getMaxStackSize() {
        return getOrDefault(DataComponents.MAX_STACK_SIZE, getItem().getDefaultMaxStackSize());
    }

    // ----- data components -----

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        return (T) components.get(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T defaultValue) {
        T value = get(type);
        return value != null ? value : defaultValue;
    }

    public boolean has(DataComponentType<?> type) {
        return components.containsKey(type);
    }

    /** Sets (or with null removes) a component; returns the previous value. */
    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<? super T> type, T value) {
        if (this == EMPTY) return null; // the shared empty stack keeps no data
        return value == null ? (T) components.remove(type) : (T) components.put(type, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T remove(DataComponentType<? extends T> type) {
        if (this == EMPTY) return null;
        return (T) components.remove(type);
    }

    // ----- names and tooltips -----

    /** The custom name when set, else the item's name for this stack. */
    public Component getHoverName() {
        Component custom = get(DataComponents.CUSTOM_NAME);
        return custom != null ? custom : getItem().getName(this);
    }

    /** The hover name in square brackets, as shown in chat. */
    public Component getDisplayName() {
        MutableComponent name = Component.empty().append(getHoverName());
        if (has(DataComponents.CUSTOM_NAME)) name.withStyle(ChatFormatting.ITALIC);
        // Unlike the game, the bracketed name gets no rarity colour and no hover event that shows
        // the item.
        return Component.literal("[").append(name).append("]");
    }

    /** The name line followed by the item's own lines. */
    public List<Component> getTooltipLines(Item.TooltipContext context, Player player, TooltipFlag flag) {
        // Unlike the game, the tooltip holds only the name, without rarity colour, and the item's
        // appendHoverText lines; no enchantment, attribute or advanced-mode lines are added.
        List<Component> lines = new ArrayList<>();
        MutableComponent name = Component.empty().append(getHoverName());
        if (has(DataComponents.CUSTOM_NAME)) name.withStyle(ChatFormatting.ITALIC);
        lines.add(name);
        getItem().appendHoverText(this, context, lines, flag);
        return lines;
    }

    // ----- comparison -----

    public static boolean matches(ItemStack a, ItemStack b) {
        if (a == b) return true;
        return a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (!a.is(b.getItem())) return false;
        if (a.isEmpty() && b.isEmpty()) return true;
        return a.components.equals(b.components);
    }

    // ----- saving -----

    /** The stack as NBT; throws for an empty stack. */
    public Tag save(HolderLookup.Provider registries) {
        if (isEmpty()) throw new IllegalStateException("Cannot encode empty ItemStack");
        return save(registries, new CompoundTag());
    }

    /** Writes the stack into the given compound (a prefix) and returns it. */
    public Tag save(HolderLookup.Provider registries, Tag prefix) {
        if (isEmpty()) throw new IllegalStateException("Cannot encode empty ItemStack");
        CompoundTag tag = prefix instanceof CompoundTag c ? c : new CompoundTag();
        tag.putString("id", BuiltInRegistries.ITEM.getKey(item).toString());
        tag.putInt("count", count);
        CompoundTag saved = new CompoundTag();
        for (Map.Entry<DataComponentType<?>, Object> entry : components.entrySet()) {
            if (entry.getKey().isTransient()) continue;
            saved.put(String.valueOf(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(entry.getKey())),
                    encode(entry.getKey(), entry.getValue(), registries));
        }
        if (!saved.isEmpty()) tag.put("components", saved);
        return tag;
    }

    /** An empty compound for an empty stack, else save. */
    public Tag saveOptional(HolderLookup.Provider registries) {
        return isEmpty() ? new CompoundTag() : save(registries);
    }

    @SuppressWarnings("unchecked")
    private static <T> Tag encode(DataComponentType<T> type, Object value, HolderLookup.Provider registries) {
        return type.encodeValue((T) value, registries);
    }

    /** Reads a saved stack; empty when the id is unknown or air, the count is outside 1..99, or a component is invalid. */
    public static Optional<ItemStack> parse(HolderLookup.Provider registries, Tag tag) {
        try {
            return Optional.of(read(registries, tag));
        } catch (RuntimeException e) {
            LOGGER.error("Tried to load invalid item: '{}': {}", tag, e.getMessage());
            return Optional.empty();
        }
    }

    private static ItemStack read(HolderLookup.Provider registries, Tag tag) {
        if (!(tag instanceof CompoundTag compound)) throw new IllegalArgumentException("Not a compound tag");
        if (!compound.contains("id", Tag.TAG_STRING)) throw new IllegalArgumentException("No key id in MapLike");
        ResourceLocation id = ResourceLocation.tryParse(compound.getString("id"));
        if (id == null) throw new IllegalArgumentException("Not a valid resource location: " + compound.getString("id"));
        Item item = BuiltInRegistries.ITEM.getOptional(id).orElseThrow(() -> new IllegalArgumentException("Unknown item id: " + id));
        if (item == Items.AIR) throw new IllegalArgumentException("Item must not be minecraft:air");
        int count = 1;
        if (compound.contains("count")) {
            if (!(compound.get("count") instanceof NumericTag n)) throw new IllegalArgumentException("Count is not a number");
            count = n.getAsInt();
            if (count < 1 || count > 99) throw new IllegalArgumentException("Value must be within range [1;99]: " + count);
        }
        ItemStack stack = new ItemStack(item, count, new LinkedHashMap<>());
        if (compound.contains("components")) {
            if (!compound.contains("components", Tag.TAG_COMPOUND)) throw new IllegalArgumentException("components is not a map");
            CompoundTag saved = compound.getCompound("components");
            for (String key : new TreeSet<>(saved.getAllKeys())) {
                // A "!" key marks a removed default component in the saved patch; the game applies
                // that removal, but this stub skips the key, as it keeps no defaults.
                if (key.startsWith("!")) continue;
                ResourceLocation typeId = ResourceLocation.tryParse(key);
                DataComponentType<?> type = typeId == null ? null : BuiltInRegistries.DATA_COMPONENT_TYPE.get(typeId);
                if (type == null || type.isTransient()) throw new IllegalArgumentException("No component with type: " + key);
                stack.components.put(type, type.decodeValue(saved.get(key), registries));
            }
        }
        return stack;
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}
