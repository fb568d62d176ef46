package nl.caltevel.weaponskins.mixin;

import net.minecraft.server.level.ServerPlayer;

import noobanidus.mods.lootr.common.api.data.ILootrInfoProvider;
import noobanidus.mods.lootr.common.api.data.LootFiller;
import noobanidus.mods.lootr.common.data.LootrInventory;
import noobanidus.mods.lootr.common.data.LootrSavedData;

import nl.caltevel.weaponskins.LootrRewards;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Hands each freshly generated personal Lootr inventory to the blueprint roll; reopening returns the stored one. */
@Mixin(value = LootrSavedData.class, remap = false)
public abstract class LootrSavedDataMixin {
    /** Runs after Lootr's own loot is in, so the reward only takes a free slot. */
    @Inject(method = "createInventory", at = @At("RETURN"), remap = false)
    private void caltevel$rollBlueprint(ILootrInfoProvider provider, ServerPlayer player, LootFiller filler,
                                        CallbackInfoReturnable<LootrInventory> cir) {
        LootrRewards.generated(player, cir.getReturnValue());
    }
}
