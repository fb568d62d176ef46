// Stand-in for Minecraft's MenuScreens (the real game is not available here).
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The screen constructor registered for each menu type. */
public class MenuScreens {
    private static final Logger LOGGER = LoggerFactory.getLogger(MenuScreens.class);
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

    /**
     * Stand-in variant of the game's init(): posts RegisterMenuScreensEvent, filling this class's
     * map, on the given mod bus (the game posts it through its mod loader).
     */
    public static void init(IEventBus modBus) {
        modBus.post(new RegisterMenuScreensEvent(SCREENS));
    }

    /** Opens the screen for a menu the server opened (the game's open-screen packet). */
    public static <T extends AbstractContainerMenu> void create(MenuType<T> type, Minecraft minecraft,
                                                                int containerId, Component title) {
        getScreenFactory(type, minecraft, containerId, title)
                .ifPresent(constructor -> constructor.fromPacket(title, type, minecraft, containerId));
    }

    /** The constructor registered for the menu type; a missing one is logged, as in the game. */
    @SuppressWarnings("unchecked")
    public static <T extends AbstractContainerMenu> Optional<ScreenConstructor<T, ?>> getScreenFactory(
            MenuType<T> type, Minecraft minecraft, int containerId, Component title) {
        ScreenConstructor<T, ?> constructor = type == null ? null : (ScreenConstructor<T, ?>) SCREENS.get(type);
        if (constructor == null) LOGGER.warn("Failed to create screen for menu type: {}", type);
        return Optional.ofNullable(constructor);
    }

    @FunctionalInterface
    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen & MenuAccess<T>> {
        default void fromPacket(Component title, MenuType<T> type, Minecraft minecraft, int containerId) {
            Inventory inventory = minecraft.player.getInventory();
            U screen = create(type.create(containerId, inventory), inventory, title);
            minecraft.player.containerMenu = screen.getMenu();
            minecraft.setScreen(screen);
        }

        U create(T menu, Inventory inventory, Component title);
    }
}
