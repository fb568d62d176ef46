/*
 * Runs whole game sessions through Game.play or Game.start in a fresh folder for each test. Each
 * test sends command lines as typed input and asserts on the printed transcript and on the files
 * the mod writes. Tests cover the first start, the refusal of a malformed catalog file at reload
 * and at the next start, the /weaponskins hint, rewards recorded once per completion, the admin
 * commands, and a large self-test run. Each session is its own JVM, so tests share nothing beyond
 * their own folder.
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

/** Jobs 1 to 5 and 21, played through the stand-in host as a user runs it. */
class LauncherTest {
    /**
     * JUnit gives each test an empty folder, which becomes the game folder, so catalog, config and
     * ledger files never carry over between tests.
     */
    @TempDir Path dir;

    @Test
    void startCopiesCatalogOpensLedgerAndPasses() throws Exception {
        // No lines are sent, but play still sends quit, so the output covers one full start and
        // stop.
        String out = Game.play(dir);
        assertTrue(out.contains("GZSKINS_STARTUP_PASS"), out);
        Path config = dir.resolve("config/caltevel_weapon_cosmetics");
        assertTrue(Files.exists(config.resolve("cosmetics/atlas.bone.json")));
        assertTrue(Files.exists(config.resolve("config.json")));
        assertTrue(Files.exists(Game.ledger(dir)));
    }

    @Test
    void badCatalogFileIsRefusedAndOldCatalogStays() throws Exception {
        Path cosmetics = dir.resolve("config/caltevel_weapon_cosmetics/cosmetics");
        Game game = Game.start(dir);
        game.await("Dev joined the game");
        // The file is written after Dev has joined, so startup has already loaded the good
        // catalog. The id contains a space and capitals, which the reload reports as an invalid
        // definition.
        Files.writeString(cosmetics.resolve("broken.json"), "{\"id\":\"Bad Id\",\"name\":\"x\"}");
        game.send("/gzskins admin reload");
        // This give still succeeds after the failed reload, which shows the earlier catalog stayed
        // in use.
        game.send("/gzskins admin give Dev atlas.bone tacz:ak47 1");
        String out = game.quit();
        assertTrue(out.contains("[ERROR] Invalid cosmetic definition"), out);
        assertTrue(out.contains("Blueprint delivered to persistent mailbox"), out);
        // A second session in the same folder meets broken.json at startup. There it fails the
        // whole configuration and the startup pass line is missing.
        out = Game.play(dir);
        assertTrue(out.contains("Weapon cosmetics configuration failed"), out);
        assertFalse(out.contains("GZSKINS_STARTUP_PASS"), out);
    }

    @Test
    void weaponskinsAnswersWithTheHint() throws Exception {
        String out = Game.play(dir, "/weaponskins");
        assertTrue(out.contains("[FEEDBACK] Place and right-click a Weapon Cosmetics Station"), out);
    }

    @Test
    void rewardIsRecordedOncePerCompletion() throws Exception {
        String out = Game.play(dir, "/gzskins reward Dev daily_quest run-1", "/gzskins reward Dev daily_quest run-1",
                "/gzskins reward Dev daily_quest run-2");
        // Splitting with limit -1 keeps trailing empty pieces, so the piece count minus one is the
        // exact number of occurrences. Here that is 2: run-1 counts once despite being sent twice,
        // and run-2 counts once.
        assertEquals(2, out.split("Reward roll recorded", -1).length - 1, out);
        assertTrue(out.contains("Completion already processed"), out);
    }

    @Test
    void adminCommandsChangeTheLedgerAndExplainMistakes() throws Exception {
        // The lines run in order within one session. The second unlock repeats the first. The
        // collection is listed before and after removeunlock, which gives the two FEEDBACK lines
        // asserted below.
        String out = Game.play(dir,
                "/gzskins admin give Dev atlas.bone tacz:ak47 2",
                "/gzskins admin give Dev atlas.unknown tacz:ak47 1",
                "/gzskins admin give Dev atlas.bone tacz:ak47 0",
                "/gzskins admin random Dev LEGENDARY",
                "/gzskins admin unlock Dev atlas.bone tacz:ak47",
                "/gzskins admin unlock Dev atlas.bone tacz:ak47",
                "/gzskins admin collection Dev",
                "/gzskins admin removeunlock Dev atlas.bone tacz:ak47",
                "/gzskins admin collection Dev",
                "/gzskins admin inspect none",
                "/gzskins admin reload");
        assertTrue(out.contains("Blueprint delivered to persistent mailbox"), out);
        assertTrue(out.contains("[ERROR] Cosmetic unavailable: atlas.unknown"), out);
        assertTrue(out.contains("[ERROR] Integer must not be less than 1, found 0"), out);
        assertTrue(out.contains("Random blueprint delivered"), out);
        // The trailing newline pins the whole list, so a longer list would not match.
        assertTrue(out.contains("[FEEDBACK] [\"atlas.bone|tacz:ak47\"]\n"), out);
        assertTrue(out.contains("[FEEDBACK] []\n"), out);
        // Inspecting the unknown id none prints an empty object.
        assertTrue(out.contains("[FEEDBACK] {}"), out);
        assertTrue(out.contains("Definitions reloaded; existing unlocks preserved"), out);
        // A new session in the same folder: MYTHIC parses as a rarity, but no skin in the catalog
        // has it, so the reply is a plain message and no error is printed.
        out = Game.play(dir, "/gzskins admin random Dev MYTHIC");
        assertTrue(out.contains("No enabled skins in this rarity"), out);
        assertFalse(out.contains("[ERROR]"), out);
    }

    @Test
    void selfTestsPassWithAGeneratedCatalogAndGunPack() throws Exception {
        // The client self-test writes its captures to ../../build from the game folder.
        Path game = dir.resolve("run/client"), cosmetics = game.resolve("config/caltevel_weapon_cosmetics/cosmetics");
        Files.createDirectories(cosmetics);
        // The gun list grows to 70 entries and the skin id list to 110, padded with generated
        // names.
        List<String> guns = new ArrayList<>(List.of("ak47", "glock_17", "m95", "rpg7")), ids = new ArrayList<>(List.of("atlas.bone",
                "atlas.cherry", "atlas.frozen", "atlas.infernal", "wasteland.rustborn", "wasteland.scraphunter", "atlas.antique",
                "atlas.apocalypse", "atlas.default_plus")), legendary = List.of("rustwalker", "neon_spectre", "bone_harvest",
                "solar_reaver", "venom_chamber", "iron_judgement", "emberheart", "ghost_signal", "nova_hunter", "rose_requiem");
        while (guns.size() < 70) guns.add("gun_" + guns.size());
        // The ten legendary names get the atlas. prefix so they sit in the atlas namespace beside
        // the nine named skins.
        for (String id : legendary) ids.add("atlas." + id);
        while (ids.size() < 110) ids.add("generated.skin_" + ids.size());
        List<String> displays = new ArrayList<>();
        String[] rarities = {"COMMON", "UNCOMMON", "RARE", "EPIC", "LEGENDARY"};
        // Each skin maps every gun to a display of its own, so displays ends with 110 × 70 = 7700
        // entries, the blueprint count asserted below.
        for (String id : ids) {
            StringBuilder mappings = new StringBuilder();
            for (String gun : guns) {
                displays.add("caltevel_weapon_cosmetics:" + id + "/" + gun);
                mappings.append(mappings.length() == 0 ? "" : ",").append("\"tacz:").append(gun).append("\":\"")
                        .append(displays.get(displays.size() - 1)).append('"');
            }
            // The text after the first dot is compared, so atlas.rustwalker matches rustwalker and
            // becomes LEGENDARY. Other skins cycle through the rarities by index; for example,
            // index 7 gives 7 % 5 = 2, RARE.
            boolean legend = legendary.contains(id.substring(id.indexOf('.') + 1));
            Files.writeString(cosmetics.resolve(id + ".json"), "{\"id\":\"" + id + "\",\"name\":\"" + (id.equals("atlas.bone")
                    ? "Bone 3D" : id) + "\",\"description\":\"x\",\"rarity\":\"" + (legend ? "LEGENDARY" : rarities[ids.indexOf(id) % 5])
                    + "\",\"collection\":\"" + (legend ? "legendary" : "atlas") + "\",\"enabled\":true,\"tradeable\":true,"
                    + "\"rewardWeight\":1,\"recipe\":{\"minecraft:diamond\":4},\"displays\":{" + mappings + "}}");
        }
        // A single texture serves all 7700 displays.
        Game.pack(game, "caltevel_weapon_cosmetics:gun/uv/test", displays.toArray(String[]::new));
        // The two system properties switch on the server and client self-tests in the game's JVM.
        // No lines are sent.
        String out = Game.play(game, List.of("-Dcaltevel.weaponskins.selftest=true", "-Dcaltevel.weaponskins.clienttest=true"));
        assertTrue(out.contains("GZSKINS_SELFTEST_PASS blueprints=7700"), out);
        assertTrue(out.contains("GZSKINS_CLIENT_PASS"), out);
        // The capture lands under the temp folder's build directory because the game folder
        // run/client is two levels below it.
        assertTrue(Files.exists(dir.resolve("build/client-validation/custom-inventory.png")));
    }
}
