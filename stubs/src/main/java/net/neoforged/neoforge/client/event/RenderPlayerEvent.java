// Stand-in for NeoForge's RenderPlayerEvent (the real game is not available here).
package net.neoforged.neoforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * Posted on NeoForge.EVENT_BUS around drawing a player. The real events also carry the
 * PlayerRenderer, which nothing here reads.
 */
public abstract class RenderPlayerEvent extends PlayerEvent {
    protected RenderPlayerEvent(Player player, float partialTick, PoseStack poseStack,
            MultiBufferSource multiBufferSource, int packedLight) {
        super(player);
    }

    /** Before the player is drawn; cancelling skips it. */
    public static class Pre extends RenderPlayerEvent implements ICancellableEvent {
        public Pre(Player player, float partialTick, PoseStack poseStack, MultiBufferSource multiBufferSource,
                int packedLight) {
            super(player, partialTick, poseStack, multiBufferSource, packedLight);
        }
    }
}
