// Stand-in for Minecraft's MultiPlayerGameMode (the real game is not available here).
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/**
 * The client's side of player actions. The game sends each action to the server as a packet;
 * here the integrated server's player performs it directly.
 */
public class MultiPlayerGameMode {
    public MultiPlayerGameMode(Minecraft minecraft, ClientPacketListener connection) {
    }

    /** Uses the held item on the block, then (main hand only) the block itself, as the server does. */
    public InteractionResult useItemOn(LocalPlayer player, InteractionHand hand, BlockHitResult hit) {
        ServerPlayer actor = serverPlayer(player);
        if (actor == null) return InteractionResult.FAIL;
        Level level = actor.level();
        BlockState state = level.getBlockState(hit.getBlockPos());
        ItemInteractionResult itemResult = state.useItemOn(actor.getItemInHand(hand), level, actor, hand, hit);
        if (itemResult.consumesAction()) return itemResult.result();
        if (itemResult == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION && hand == InteractionHand.MAIN_HAND) {
            InteractionResult blockResult = state.useWithoutItem(level, actor, hit);
            if (blockResult.consumesAction()) return blockResult;
        }
        return InteractionResult.PASS;
    }

    /**
     * Clicks a slot of the open menu on the server; a client menu other than the server's own
     * instance is then brought up to date from it.
     */
    public void handleInventoryMouseClick(int containerId, int slotId, int mouseButton, ClickType clickType, Player player) {
        ServerPlayer actor = serverPlayer(player);
        if (actor == null || actor.containerMenu.containerId != containerId) return;
        AbstractContainerMenu server = actor.containerMenu;
        server.clicked(slotId, mouseButton, clickType, actor);
        server.broadcastChanges();
        AbstractContainerMenu client = player.containerMenu;
        if (client != server && client.containerId == containerId && client.slots.size() == server.slots.size()) {
            for (int i = 0; i < server.slots.size(); i++) client.getSlot(i).set(server.getSlot(i).getItem().copy());
            client.setCarried(server.getCarried().copy());
        }
    }

    private static ServerPlayer serverPlayer(Player player) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        return server == null || player == null ? null : server.getPlayerList().getPlayer(player.getUUID());
    }
}
