// Stand-in for TaCZ's DefaultAssets (the real mod is not available here).
package com.tacz.guns.api;

import net.minecraft.resources.ResourceLocation;

/** Well-known ids: the "use the gun's own display" marker and the id of a gun without data. */
public final class DefaultAssets {
    public static ResourceLocation DEFAULT_GUN_DISPLAY_ID = ResourceLocation.fromNamespaceAndPath("tacz", "default");
    public static ResourceLocation EMPTY_GUN_ID = ResourceLocation.fromNamespaceAndPath("tacz", "empty");
}
