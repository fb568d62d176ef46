// Stand-in for TaCZ's ClientAssetsManager (the real mod is not available here).
package com.tacz.guns.client.resource;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tacz.guns.client.resource.pojo.display.gun.GunDisplay;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.loading.FMLPaths;

/**
 * Client asset cache. The stand-in holds the display definitions of the four default guns
 * ({@code tacz:<gun>_display}), which use one blank placeholder texture, and those of the gun packs
 * in the game folder's {@code tacz/}: {@code <pack>/assets/<namespace>/display/guns/<path>.json}
 * is the display {@code <namespace>:<path>}, naming a "model" and a "texture" (and a "slot"
 * texture); a texture the resources do not hold is the placeholder, and every model is drawn as
 * the stand-in's cubes.
 */
public enum ClientAssetsManager {
    INSTANCE;

    /**
     * Stand-in: the placeholder model and slot texture of every default display (a plain opaque
     * 64 x 64 image served by the host's resource manager).
     */
    public static final ResourceLocation PLACEHOLDER_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("tacz", "textures/gun/placeholder.png");

    private final Map<ResourceLocation, GunDisplay> gunDisplays = new LinkedHashMap<>();

    /** Fills the default and pack displays on first use (enum constants are built before static fields). */
    private synchronized Map<ResourceLocation, GunDisplay> displays() {
        if (!gunDisplays.isEmpty()) return gunDisplays;
        for (String gun : new String[]{"ak47", "glock_17", "m95", "rpg7"}) {
            gunDisplays.put(ResourceLocation.fromNamespaceAndPath("tacz", gun + "_display"),
                    new GunDisplay(ResourceLocation.fromNamespaceAndPath("tacz", "gun/" + gun + "_geo"),
                            PLACEHOLDER_TEXTURE, PLACEHOLDER_TEXTURE, false));
        }
        Path packs = FMLPaths.GAMEDIR.get().resolve("tacz");
        if (Files.isDirectory(packs)) try (Stream<Path> files = Files.walk(packs)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".json")).sorted().toList()) {
                Path relative = packs.relativize(file);
                if (relative.getNameCount() < 6 || !relative.getName(1).toString().equals("assets")
                        || !relative.subpath(3, 5).equals(Path.of("display", "guns"))) continue;
                String path = relative.subpath(5, relative.getNameCount()).toString().replace(java.io.File.separatorChar, '/');
                JsonObject json = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
                ResourceLocation texture = texture(json.get("texture").getAsString());
                gunDisplays.put(ResourceLocation.fromNamespaceAndPath(relative.getName(2).toString(), path.substring(0, path.length() - 5)),
                        new GunDisplay(ResourceLocation.parse(json.get("model").getAsString()), texture,
                                json.has("slot") ? texture(json.get("slot").getAsString()) : texture, false));
            }
        } catch (IOException e) {
            throw new IllegalStateException("Unreadable gun pack in " + packs, e);
        }
        return gunDisplays;
    }

    /** The texture file of a pack texture id (namespace:path is textures/path.png), or the placeholder. */
    private static ResourceLocation texture(String id) {
        ResourceLocation name = ResourceLocation.parse(id);
        ResourceLocation file = ResourceLocation.fromNamespaceAndPath(name.getNamespace(), "textures/" + name.getPath() + ".png");
        return Minecraft.getInstance().getResourceManager().getResource(file).isPresent() ? file : PLACEHOLDER_TEXTURE;
    }

    /** The display definition, or null when no pack defines this id. */
    public GunDisplay getGunDisplay(ResourceLocation id) {
        return id == null ? null : displays().get(id);
    }

    public Set<Map.Entry<ResourceLocation, GunDisplay>> getGunDisplays() {
        return Collections.unmodifiableMap(displays()).entrySet();
    }
}
