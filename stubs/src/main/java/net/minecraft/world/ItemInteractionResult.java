// Stand-in for Minecraft's ItemInteractionResult (the real game is not available here).
package net.minecraft.world;

public enum ItemInteractionResult {
    PASS_TO_DEFAULT_BLOCK_INTERACTION;

    public boolean consumesAction() {
        return result().consumesAction();
    }

    public InteractionResult result() {
        return switch (this) {
            case PASS_TO_DEFAULT_BLOCK_INTERACTION -> InteractionResult.PASS;
        };
    }
}
