// Stand-in for Minecraft's PickaxeItem (the real game is not available here).
package net.minecraft.world.item;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

/** A pickaxe: the correct tool for the blocks in the block tag minecraft:mineable/pickaxe. */
public class PickaxeItem extends Item {
    private static Set<ResourceLocation> mineable;

    public PickaxeItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public boolean isCorrectToolForDrops(ItemStack stack, BlockState state) {
        // Unlike the game, this does not consult the pickaxe's tier or tool component: any block
        // listed in the tag counts, including blocks the game reserves for a better pickaxe.
        return mineable().contains(BuiltInRegistries.BLOCK.getKey(state.getBlock()));
    }

    /** The block ids that every data/minecraft/tags/block/mineable/pickaxe.json on the class path lists. */
    private static synchronized Set<ResourceLocation> mineable() {
        if (mineable != null) return mineable;
        mineable = new HashSet<>();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        try {
            for (URL url : Collections.list((loader != null ? loader : PickaxeItem.class.getClassLoader())
                    .getResources("data/minecraft/tags/block/mineable/pickaxe.json"))) {
                try (InputStream in = url.openStream()) {
                    for (JsonElement value : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                            .getAsJsonObject().getAsJsonArray("values"))
                        mineable.add(ResourceLocation.parse(value.getAsString()));
                }
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException("Bad block tag mineable/pickaxe", e);
        }
        return mineable;
    }
}
