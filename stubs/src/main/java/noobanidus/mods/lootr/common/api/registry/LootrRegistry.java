// Stand-in for Lootr's LootrRegistry (the real mod is not available here).
package noobanidus.mods.lootr.common.api.registry;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;

import noobanidus.mods.lootr.common.block.LootrChestBlock;
import noobanidus.mods.lootr.common.block.entity.LootrChestBlockEntity;

/** Access to Lootr's registered objects. */
public final class LootrRegistry {
    public static final ResourceLocation CHEST_ID = ResourceLocation.fromNamespaceAndPath("lootr", "lootr_chest");

    private static LootrChestBlock chest;
    private static BlockEntityType<LootrChestBlockEntity> chestBlockEntity;

    /**
     * Stand-in start-up hook (the real mod registers through its platform's registries): puts
     * {@code lootr:lootr_chest} and its item into the registries and creates its block entity
     * type. Safe to call more than once.
     */
    public static synchronized void register() {
        if (chest != null) return;
        chest = Registry.register(BuiltInRegistries.BLOCK, CHEST_ID,
                new LootrChestBlock(BlockBehaviour.Properties.of().strength(2.5F)));
        chestBlockEntity = BlockEntityType.Builder.of(LootrChestBlockEntity::new, chest).build(null);
        Registry.register(BuiltInRegistries.ITEM, CHEST_ID, new BlockItem(chest, new Item.Properties()));
    }

    public static BlockEntityType<LootrChestBlockEntity> getChestBlockEntity() {
        return chestBlockEntity;
    }
}
