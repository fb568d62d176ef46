/*
 * Exercises the mod's mixins by running the game and reading its transcript. The Lootr tests check
 * that a freshly generated chest inventory gets one blueprint beside its loot and keeps it on
 * reopening, and that a full chest gets none. The other tests cover the lazy asset preload and
 * custom skins drawn in first person, third person and the GUI. openLootrChest and writePack write
 * shared files before play.
 */
package nl.caltevel.weaponskins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 17, 19 and 20: the mod's mixins, applied by the host's Mixin as classes load. */
class MixinTest {
    @TempDir Path dir;

    String openLootrChest() throws Exception {
        Files.createDirectories(dir.resolve("config/caltevel_weapon_cosmetics"));
        // All rarity weight goes to COMMON, so the blueprint line in the output is predictable.
        Files.writeString(dir.resolve("config/caltevel_weapon_cosmetics/lootr-client.json"),
                "{\"rarityChancePercent\":{\"COMMON\":100,\"UNCOMMON\":0,\"RARE\":0,\"EPIC\":0,\"LEGENDARY\":0}}");
        // Using the chest twice shows the freshly generated inventory and then the stored one.
        return Game.play(dir, "give lootr:lootr_chest", "place lootr:lootr_chest 3 64 0", "use 3 64 0", "use 3 64 0");
    }

    @Test
    void freshLootrInventoryGetsOneBlueprintBesideItsLootAndKeepsIt() throws Exception {
        String out = openLootrChest();
        // Splitting on each CONSUME use leaves three parts: the output before the first opening,
        // the first listing, and the second listing.
        String[] opened = out.split("\\[HOST\\] use: CONSUME\n");
        assertEquals(3, opened.length, out);
        // Lootr's own loot fills slots 0 and 1, so the blueprint comes after them.
        assertTrue(opened[1].startsWith("[LOOTR] 0: 3 x minecraft:gold_ingot"), out);
        assertTrue(opened[1].contains("[LOOTR] 1: 1 x minecraft:diamond"), out);
        assertEquals(1, opened[1].split("Blueprint \\| COMMON").length - 1, out);
        // The second opening prints the same inventory; the stop line is removed because only the
        // last part ends with it.
        assertEquals(opened[1].replace("[HOST] stopped\n", ""), opened[2].replace("[HOST] stopped\n", ""), out);
    }

    @Test
    void fullLootrInventoryGetsNoBlueprint() throws Exception {
        StringBuilder pools = new StringBuilder();
        // 27 pools of one cobblestone each fill all 27 slots of the chest.
        for (int i = 0; i < 27; i++)
            pools.append(i == 0 ? "" : ",").append("{\"rolls\":1,\"entries\":[{\"type\":\"minecraft:item\",\"name\":\"minecraft:cobblestone\"}]}");
        // The world datapack replaces the simple_dungeon chest loot table.
        Path table = dir.resolve("world/datapacks/full/data/minecraft/loot_table/chests/simple_dungeon.json");
        Files.createDirectories(table.getParent());
        Files.writeString(table, "{\"pools\":[" + pools + "]}");
        String out = openLootrChest();
        // 54 is the 27 stacks printed at each of the two openings.
        assertEquals(54, out.split("x minecraft:cobblestone").length - 1, out);
        assertFalse(out.contains("Blueprint |"), out);
    }

    /** A gun pack with a display of the catalog skin atlas.bone on the AK47 and one other display. */
    void writePack() throws Exception {
        // Both displays share one texture, and the pack writes one shared model.
        Game.pack(dir, "caltevel_weapon_cosmetics:gun/uv/bone", "caltevel_weapon_cosmetics:atlas.bone/ak47", "test:other");
    }

    @Test
    void preloadKeepsLazyLoadingOnAndDefersCosmeticDisplays() throws Exception {
        Files.createDirectories(dir.resolve("config"));
        // Lazy loading is turned off in TaCZ's client config, so the log can show the mod turning
        // it back on.
        Files.writeString(dir.resolve("config/tacz-client.toml"), "EnableLazyClientAssetLoad = false\n");
        writePack();
        String out = Game.play(dir);
        assertTrue(out.contains("GZSKINS_LAZY_PRELOAD: enabled TaCZ lazy client asset loading"), out);
        // Only the atlas.bone display is deferred; the five others, test:other among them, keep
        // the normal preload.
        assertTrue(out.contains("GZSKINS_LAZY_PRELOAD: deferred 1 CalteVel cosmetic external models; 5 other TaCZ displays"
                + " remain on the native preload path"), out);
    }

    @Test
    void customSkinDrawsInFirstPersonThirdPersonAndTheGui() throws Exception {
        // First the catalog skin, whose display is in the pack, then a custom skin painted in the Studio.
        writePack();
        // Key 49 (the 1 key) picks the first hotbar slot, and the Studio clicks and drag paint the
        // custom skin.
        List<String> lines = new ArrayList<>(List.of("give tacz:modern_kinetic_gun 1 tacz:ak47", "give " + StationTest.STATION,
                "give minecraft:diamond 10", "give minecraft:gold_ingot 5", "/gzskins admin unlock Dev atlas.bone tacz:ak47",
                "place " + StationTest.STATION + " 2 64 0", "use 2 64 0", "press Customize", "press Choose weapon  >",
                "click 200 137", "click 200 155", "press UNLOCK + APPLY", "press PAY ONCE + APPLY", "close", "key 49",
                "use 2 64 0", "press Skin Studio", "click 283 96", "release 283 96", "click 220 250", "drag 300 250 80 0",
                "release 300 250"));
        lines.addAll(StudioTest.tap(378, 377));
        lines.addAll(StudioTest.tap(545, 377));
        lines.addAll(List.of("close", "key 49", "inv", "key 69", "inv", "key 256", "login Alex", "inv", "inv"));
        // Debug logging for these two loggers prints each model draw and each vertex batch with
        // its render type, which the assertions read.
        String out = Game.play(dir, List.of("-Dorg.slf4j.simpleLogger.log.com.tacz.guns.client.model.BedrockGunModel=debug",
                "-Dorg.slf4j.simpleLogger.log.net.minecraft.client.renderer.MultiBufferSource=debug"), lines.toArray(String[]::new));
        String skinned = "caltevel_weapon_cosmetics:dynamic/";
        // The catalog skin draws with the pack's bone texture.
        assertTrue(out.contains("Gun model FIRST_PERSON_RIGHT_HAND drawn with RenderType[entity_cutout:"
                + "caltevel_weapon_cosmetics:textures/gun/uv/bone.png]"), out);
        assertTrue(out.contains("Gun model FIRST_PERSON_RIGHT_HAND drawn with RenderType[entity_cutout:" + skinned), out);
        assertTrue(out.contains("Gun model THIRD_PERSON_RIGHT_HAND drawn with RenderType[entity_cutout:" + skinned), out);
        // The GUI icons (the hotbar, the inventory screen) draw it too.
        assertTrue(out.substring(out.indexOf("[INV]"), out.indexOf("[HOST] Alex joined"))
                .contains("Vertices for RenderType[entity_cutout_no_cull:" + skinned), out);
    }
}
