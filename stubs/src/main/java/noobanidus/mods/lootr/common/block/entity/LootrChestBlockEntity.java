// Stand-in for Lootr's LootrChestBlockEntity (the real mod is not available here).
package noobanidus.mods.lootr.common.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import noobanidus.mods.lootr.common.api.data.ILootrInfoProvider;
import noobanidus.mods.lootr.common.api.registry.LootrRegistry;
import noobanidus.mods.lootr.common.data.LootrSavedData;

/** The block entity of a Lootr chest: a 27-slot loot container. */
public class LootrChestBlockEntity extends BlockEntity implements ILootrInfoProvider {
    private final LootrSavedData data = LootrSavedData.fromInfo(this).get();

    public LootrChestBlockEntity(BlockPos pos, BlockState state) {
        super(LootrRegistry.getChestBlockEntity(), pos, state);
    }

    @Override
    public int getInfoContainerSize() {
        return 27;
    }

    /** The chest's own loot table, as a world-generated dungeon chest has. */
    public ResourceLocation getInfoLootTable() {
        return ResourceLocation.withDefaultNamespace("chests/simple_dungeon");
    }

    /** Stand-in: the chest's saved data (the real mod keeps it in the level's data storage by the info id). */
    public LootrSavedData getSavedData() {
        return data;
    }
}
