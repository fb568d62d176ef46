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
        Files.writeString(dir.resolve("config/caltevel_weapon_cosmetics/lootr-client.json"),
                "{\"rarityChancePercent\":{\"COMMON\":100,\"UNCOMMON\":0,\"RARE\":0,\"EPIC\":0,\"LEGENDARY\":0}}");
        return Game.play(dir, "give lootr:lootr_chest", "place lootr:lootr_chest 3 64 0", "use 3 64 0", "use 3 64 0");
    }

    @Test
    void freshLootrInventoryGetsOneBlueprintBesideItsLootAndKeepsIt() throws Exception {
        String out = openLootrChest();
        String[] opened = out.split("\\[HOST\\] use: CONSUME\n");
        assertEquals(3, opened.length, out);
        assertTrue(opened[1].startsWith("[LOOTR] 0: 3 x minecraft:gold_ingot"), out);
        assertTrue(opened[1].contains("[LOOTR] 1: 1 x minecraft:diamond"), out);
        assertEquals(1, opened[1].split("Blueprint \\| COMMON").length - 1, out);
        assertEquals(opened[1].replace("[HOST] stopped\n", ""), opened[2].replace("[HOST] stopped\n", ""), out);
    }

    @Test
    void fullLootrInventoryGetsNoBlueprint() throws Exception {
        StringBuilder pools = new StringBuilder();
        for (int i = 0; i < 27; i++)
            pools.append(i == 0 ? "" : ",").append("{\"rolls\":1,\"entries\":[{\"type\":\"minecraft:item\",\"name\":\"minecraft:cobblestone\"}]}");
        Path table = dir.resolve("world/datapacks/full/data/minecraft/loot_table/chests/simple_dungeon.json");
        Files.createDirectories(table.getParent());
        Files.writeString(table, "{\"pools\":[" + pools + "]}");
        String out = openLootrChest();
        assertEquals(54, out.split("x minecraft:cobblestone").length - 1, out);
        assertFalse(out.contains("Blueprint |"), out);
    }

    @Test
    void preloadKeepsLazyLoadingOnAndDefersCosmeticDisplays() throws Exception {
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/tacz-client.toml"), "EnableLazyClientAssetLoad = false\n");
        String out = Game.play(dir);
        assertTrue(out.contains("GZSKINS_LAZY_PRELOAD: enabled TaCZ lazy client asset loading"), out);
        assertTrue(out.contains("GZSKINS_LAZY_PRELOAD: deferred 0 CalteVel cosmetic external models; 4 other TaCZ displays"
                + " remain on the native preload path"), out);
    }

    @Test
    void customSkinDrawsInFirstPersonThirdPersonAndTheGui() throws Exception {
        List<String> lines = new ArrayList<>(StudioTest.inStudio("click 220 250", "drag 300 250 80 0", "release 300 250"));
        lines.addAll(StudioTest.tap(378, 377));
        lines.addAll(StudioTest.tap(545, 377));
        lines.addAll(List.of("close", "key 49", "inv", "key 69", "inv", "key 256", "login Alex", "inv", "inv"));
        String out = Game.play(dir, List.of("-Dorg.slf4j.simpleLogger.log.com.tacz.guns.client.model.BedrockGunModel=debug",
                "-Dorg.slf4j.simpleLogger.log.net.minecraft.client.renderer.MultiBufferSource=debug"), lines.toArray(String[]::new));
        String skinned = "caltevel_weapon_cosmetics:dynamic/";
        assertTrue(out.contains("Gun model FIRST_PERSON_RIGHT_HAND drawn with RenderType[entity_cutout:" + skinned), out);
        assertTrue(out.contains("Gun model THIRD_PERSON_RIGHT_HAND drawn with RenderType[entity_cutout:" + skinned), out);
        // The inventory screen (E) draws the held gun's icon between the two listings.
        assertTrue(out.substring(out.indexOf("[INV]"), out.indexOf("[HOST] Alex joined"))
                .contains("Vertices for RenderType[entity_cutout_no_cull:" + skinned), out);
    }
}
