package nl.caltevel.weaponskins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 1 to 5, played through the stand-in host as a user runs it. */
class LauncherTest {
    @TempDir Path dir;

    @Test
    void startCopiesCatalogOpensLedgerAndPasses() throws Exception {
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
        Files.writeString(cosmetics.resolve("broken.json"), "{\"id\":\"Bad Id\",\"name\":\"x\"}");
        game.send("/gzskins admin reload");
        game.send("/gzskins admin give Dev atlas.bone tacz:ak47 1");
        String out = game.quit();
        assertTrue(out.contains("[ERROR] Invalid cosmetic definition"), out);
        assertTrue(out.contains("Blueprint delivered to persistent mailbox"), out);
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
        assertEquals(2, out.split("Reward roll recorded", -1).length - 1, out);
        assertTrue(out.contains("Completion already processed"), out);
    }

    @Test
    void adminCommandsChangeTheLedgerAndExplainMistakes() throws Exception {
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
        assertTrue(out.contains("[FEEDBACK] [\"atlas.bone|tacz:ak47\"]\n"), out);
        assertTrue(out.contains("[FEEDBACK] []\n"), out);
        assertTrue(out.contains("[FEEDBACK] {}"), out);
        assertTrue(out.contains("Definitions reloaded; existing unlocks preserved"), out);
        out = Game.play(dir, "/gzskins admin random Dev MYTHIC");
        assertTrue(out.contains("No enabled skins in this rarity"), out);
        assertFalse(out.contains("[ERROR]"), out);
    }
}
