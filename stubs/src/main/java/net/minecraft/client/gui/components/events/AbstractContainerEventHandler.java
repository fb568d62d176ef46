// Stand-in for Minecraft's AbstractContainerEventHandler (the real game is not available here).
package net.minecraft.client.gui.components.events;

/** Holds the focused child and the dragging flag of a {@link ContainerEventHandler}. */
public abstract class AbstractContainerEventHandler implements ContainerEventHandler {
    private GuiEventListener focused;
    private boolean dragging;

    @Override
    public final boolean isDragging() {
        return dragging;
    }

    @Override
    public final void setDragging(boolean dragging) {
        this.dragging = dragging;
    }

    @Override
    public GuiEventListener getFocused() {
        return focused;
    }

    /** Moves focus: the previous child loses it, the new one (if any) gains it. */
    @Override
    public void setFocused(GuiEventListener listener) {
        if (focused == listener) return;
        if (focused != null) focused.setFocused(false);
        if (listener != null) listener.setFocused(true);
        focused = listener;
    }

    @Override
    public void setFocused(boolean focused) {
        if (!focused) setFocused((GuiEventListener) null);
    }

    @Override
    public boolean isFocused() {
        return focused != null;
    }
}
