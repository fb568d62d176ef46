// Stand-in for Minecraft's Item (the real game is not available here).
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/** A kind of item. Its id and description key come from its entry in BuiltInRegistries.ITEM. */
public class Item implements ItemLike {
    /** Block items by their block (filled by BlockItem); Block.asItem reads it through byBlock. */
    public static final Map<Block, Item> BY_BLOCK = new HashMap<>();
    public static final int DEFAULT_MAX_STACK_SIZE = 64;
    public static final int ABSOLUTE_MAX_STACK_SIZE = 99;

    private final int maxStackSize;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
    }

    public static Item byBlock(Block block) {
        Item item = BY_BLOCK.get(block);
        return item == null ? Items.AIR : item;
    }

    @Override
    public Item asItem() {
        return this;
    }

    public int getDefaultMaxStackSize() {
        return maxStackSize;
    }

    /** "item.<namespace>.<path>" from the registry id ('/' becomes '.'). */
    protected String getOrCreateDescriptionId() {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
        return "item." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }

    public String getDescriptionId() {
        return getOrCreateDescriptionId();
    }

    public String getDescriptionId(ItemStack stack) {
        return getDescriptionId();
    }

    /** The name shown for a stack without a custom name. */
    public Component getName(ItemStack stack) {
        return Component.translatable(getDescriptionId(stack));
    }

    /** Adds tooltip lines below the name; nothing by default. */
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
    }

    /** Whether breaking the block with this item drops its loot where the block needs a tool; no by default. */
    public boolean isCorrectToolForDrops(ItemStack stack, BlockState state) {
        return false;
    }

    /** Using the item on a block; PASS by default. */
    public InteractionResult useOn(UseOnContext context) {
        return InteractionResult.PASS;
    }

    @Override
    public String toString() {
        return BuiltInRegistries.ITEM.getKey(this).getPath();
    }

    public static class Properties {
        int maxStackSize = DEFAULT_MAX_STACK_SIZE;

        public Properties stacksTo(int maxStackSize) {
            if (maxStackSize < 1 || maxStackSize > ABSOLUTE_MAX_STACK_SIZE) {
                throw new IllegalArgumentException("Max stack size must be within [1;99]: " + maxStackSize);
            }
            this.maxStackSize = maxStackSize;
            return this;
        }
    }

    /** What tooltip code may read. */
    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {
        };

        static TooltipContext of(HolderLookup.Provider registries) {
            if (registries == null) return EMPTY;
            return new TooltipContext() {
            };
        }
    }
}
