// Stand-in for NeoForge's @EventBusSubscriber (the real game is not available here).
package net.neoforged.fml.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import net.neoforged.api.distmarker.Dist;

/** Marks a class whose static @SubscribeEvent methods the host registers on the chosen bus. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EventBusSubscriber {
    Dist[] value();

    String modid();

    Bus bus() default Bus.GAME;

    enum Bus {
        /** NeoForge.EVENT_BUS */
        GAME,
        /** The mod's own bus (ModContainer.getEventBus()) */
        MOD
    }
}
