/*
 * Plays the cosmetic station as a player does: placing the four-part block and breaking it, its
 * screen and menu slots, blueprint items, registration, applying and removing skins, the mailbox,
 * the personal collection, definition reloads, and recovery of a transaction whose save failed.
 * atStation and withCherry set up a session and then play the given lines; count tallies exact
 * occurrences in the transcript. Tests that end with assertions on the ledger append their own
 * signed batch through Game before a second session.
 */
package nl.caltevel.weaponskins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 6 to 10, 12, 15 and 18: the station, its menu and screen, played as a player does. */
class StationTest {
    /**
     * The same block id is used by MarketTest and MixinTest.
     */
    static final String STATION = "caltevel_weapon_cosmetics:cosmetic_station";
    @TempDir Path dir;

    /** Places the station at 2 64 0 (the player looks south, so it faces north) and opens it, then plays the lines. */
    String atStation(String... lines) throws Exception {
        // The AK47 gun is given as well, so Customize has a weapon to choose.
        List<String> all = new ArrayList<>(List.of("give " + STATION, "give tacz:modern_kinetic_gun 1 tacz:ak47",
                "place " + STATION + " 2 64 0", "use 2 64 0"));
        all.addAll(List.of(lines));
        return Game.play(dir, all.toArray(String[]::new));
    }

    /** Starts the game, changes the atlas.cherry file once Dev has joined, then plays the lines. */
    String withCherry(UnaryOperator<String> change, String... lines) throws Exception {
        // Starting and awaiting the join lets the catalog file change after startup has loaded it,
        // so only a later reload sees the change.
        Game game = Game.start(dir);
        game.await("Dev joined the game");
        Path cherry = dir.resolve("config/caltevel_weapon_cosmetics/cosmetics/atlas.cherry.json");
        Files.writeString(cherry, change.apply(Files.readString(cherry)));
        for (String line : lines) game.send(line);
        return game.quit();
    }

    static int count(String out, String text) {
        // Limit -1 keeps trailing empty pieces, so pieces minus one counts every occurrence, even
        // one at the very end. Pattern.quote stops brackets in the text from acting as regex.
        return out.split(Pattern.quote(text), -1).length - 1;
    }

    @Test
    void stationIsFourPartsFacingThePlayerAndBreaksWhole() throws Exception {
        // The station placed at 2 64 0 also fills 3 64 0, 3 65 0 and 2 65 0, so uses there open
        // the screen while 1 64 0 passes. After 3 65 0 is broken, the whole station is gone and
        // the next uses pass.
        String out = Game.play(dir, "give " + STATION, "place " + STATION + " 2 64 0",
                "use 3 64 0", "close", "use 3 65 0", "close", "use 2 65 0", "close", "use 1 64 0",
                "break 3 65 0", "use 2 64 0", "use 3 64 0", "inv",
                // The base drops the station only to a pickaxe: none by hand, then one.
                "place " + STATION + " 2 64 0", "break 2 64 0", "give " + STATION, "give minecraft:iron_pickaxe",
                "place " + STATION + " 2 64 0", "key 50", "break 2 64 0");
        assertEquals(3, count(out, "[HOST] use: CONSUME"), out);
        assertEquals(3, count(out, "[HOST] use: PASS"), out);
        // There are two drops in all, and the hand break of the base adds none.
        assertEquals(2, count(out, "[HOST] dropped 1 x " + STATION), out);
        assertTrue(out.contains("[INV] 0: 1 x " + STATION + " | Weapon Cosmetics Station"), out);
    }

    @Test
    void useOpensTheScreenAndShiftClickMovesBlueprints() throws Exception {
        // The two inv listings after the slot clicks show the blueprint at slot 40 and then at
        // slot 8. The last screen line is none after close.
        String out = atStation("screen", "/gzskins admin give Dev atlas.bone tacz:ak47 1", "press History",
                "press Claim next blueprint", "slot 28", "inv", "slot 0", "inv", "close", "screen");
        assertTrue(out.contains("[SCREEN] 162,57 WEAPON COSMETICS"), out);
        assertTrue(out.contains("[INV] 40: 1 x caltevel_weapon_cosmetics:blueprint_atlas_bone"), out);
        assertTrue(out.contains("[INV] 8: 1 x caltevel_weapon_cosmetics:blueprint_atlas_bone"), out);
        assertTrue(out.contains("[SCREEN] none"), out);
    }

    @Test
    void blueprintItemsHaveNamesTooltipsAndACreativeTab() throws Exception {
        // atlas.cherry is disabled after startup, and the reload must leave 20 blueprint entries
        // in the creative tab.
        String out = withCherry(json -> json.replaceFirst("\"enabled\": *true", "\"enabled\": false"),
                "/gzskins admin reload", "creative");
        assertTrue(out.contains("[TAB] CalteVel Weapon Cosmetics"), out);
        assertTrue(out.contains("[TAB] 1 x " + STATION + " | Weapon Cosmetics Station"), out);
        assertTrue(out.contains("[TAB] 1 x caltevel_weapon_cosmetics:blueprint_wasteland_rustborn | Rustborn • glock 17 Blueprint"
                + " | RARE • wasteland | Weapon: tacz:glock_17 | Rustborn finish for TaCZ weapons."), out);
        assertEquals(20, count(out, "Blueprint |"), out);
    }

    @Test
    void registeringUnlocksOnceAndConsumesOneBlueprint() throws Exception {
        // Two are given so that one remains after the first registration. The second attempt meets
        // the existing unlock and is refused.
        String out = atStation("/gzskins admin give Dev atlas.bone tacz:ak47 2", "press History",
                "press Claim next blueprint", "slot 28", "press Register", "press REGISTER BLUEPRINT",
                "press CONFIRM UNLOCK", "inv", "/gzskins admin collection Dev",
                "press REGISTER BLUEPRINT", "press CONFIRM UNLOCK", "screen", "inv");
        // Both listings show one blueprint at slot 40, so the refused repeat consumed nothing.
        assertEquals(2, count(out, "[INV] 40: 1 x caltevel_weapon_cosmetics:blueprint_atlas_bone"), out);
        assertTrue(out.contains("[FEEDBACK] [\"atlas.bone|tacz:ak47\"]"), out);
        assertTrue(out.contains("Already Unlocked"), out);
    }

    @Test
    void applyPaysOnceRemoveRestoresAndReapplyIsFree() throws Exception {
        String out = atStation("give minecraft:diamond 10", "give minecraft:gold_ingot 5",
                "/gzskins admin unlock Dev atlas.bone tacz:ak47", "press Customize", "press Choose weapon  >",
                "click 200 137", "click 200 155", "press Original", "press Skin preview", "press UNLOCK + APPLY",
                "press PAY ONCE + APPLY", "inv",
                "press Remove skin", "press Confirm remove", "inv", "press APPLY FREE", "press CONFIRM FREE APPLY", "inv");
        // The diamonds drop from 10 to 6 on the paid apply and stay at 6, so each of the three inv
        // listings splits the output once, giving four parts.
        String[] inv = out.split("\\[INV\\] 0: 6 x minecraft:diamond");
        assertEquals(4, inv.length, out);
        assertTrue(!out.contains("no button Skin preview"), out);
        assertTrue(inv[1].contains("GunDisplayId:\"caltevel_weapon_cosmetics:atlas.bone/ak47\""), out);
        assertTrue(inv[1].contains("[INV] 2: 3 x minecraft:gold_ingot"), out);
        // Removal leaves the gun with only its GunId tag, the display tag gone.
        assertTrue(inv[2].contains("[INV] 1: 1 x tacz:modern_kinetic_gun | AK47 {GunId:\"tacz:ak47\"}\n"), out);
        // The reapply leaves diamonds at 6 and gold at 3, so it charged nothing.
        assertTrue(inv[3].contains("GunDisplayId:\"caltevel_weapon_cosmetics:atlas.bone/ak47\""), out);
        assertTrue(inv[3].contains("[INV] 2: 3 x minecraft:gold_ingot"), out);
    }

    @Test
    void mailboxClaimNeedsAnEmptySlot() throws Exception {
        List<String> lines = new ArrayList<>(List.of("/gzskins admin give Dev atlas.cherry tacz:m95 1",
                "/gzskins admin give Dev atlas.cherry tacz:rpg7 1", "press History", "press Claim next blueprint"));
        // The cobblestone stacks fill the remaining inventory slots, so the second claim has
        // nowhere to go and stays in the mailbox.
        for (int i = 0; i < 35; i++) lines.add("give minecraft:cobblestone 64");
        lines.addAll(List.of("press Claim next blueprint", "screen", "inv"));
        String out = atStation(lines.toArray(String[]::new));
        assertTrue(out.contains("caltevel_weapon_cosmetics:blueprint_atlas_cherry | Cherry • m95 Blueprint"), out);
        assertTrue(out.contains("Make one empty inventory slot"), out);
        assertTrue(out.contains("Mailbox: 1 blueprint(s)"), out);
    }

    @Test
    void personalCollectionListsEveryDesignAndWeapon() throws Exception {
        String out = Game.play(dir, "/gzskins admin unlock Dev atlas.frozen tacz:m95", "give " + STATION,
                "place " + STATION + " 2 64 0", "use 2 64 0", "press Personal Collection", "screen");
        // Only atlas.frozen on m95 is unlocked, hence 1 registered. The design list still shows
        // Bone 3D.
        assertTrue(out.contains("PERSONAL COLLECTION  /  1 / 24 registered"), out);
        assertTrue(out.contains("Bone 3D"), out);
    }

    @Test
    void reloadSendsNewDefinitionsToClients() throws Exception {
        // The rename happens after startup, so seeing Cherry Blossom on screen shows the reload
        // reached the client.
        String out = withCherry(json -> json.replace("\"Cherry\"", "\"Cherry Blossom\""), "give " + STATION,
                "place " + STATION + " 2 64 0", "/gzskins admin reload", "use 2 64 0", "press Personal Collection", "screen");
        assertTrue(out.contains("Cherry Blossom"), out);
    }

    @Test
    void failedSaveLeavesTheTransactionForTheNextLogin() throws Exception {
        Game game = Game.start(dir);
        for (String line : List.of("give " + STATION, "place " + STATION + " 2 64 0",
                "/gzskins admin give Dev atlas.bone tacz:ak47 1", "use 2 64 0", "press History", "screen")) game.send(line);
        // Waiting for the mailbox line ensures the claim below meets a blueprint ready to take.
        game.await("Mailbox: 1 blueprint(s)");
        // The player file cannot be written, so the claim's save fails after the staged ledger record.
        Path file = dir.resolve("world/playerdata/" + UUID.nameUUIDFromBytes("OfflinePlayer:Dev".getBytes(StandardCharsets.UTF_8)) + ".dat");
        // A directory at the player file's path makes writing that file fail.
        Files.deleteIfExists(file);
        Files.createDirectories(file);
        game.send("press Claim next blueprint");
        game.await("[DISCONNECT Dev]");
        // Removing the directory lets the next login save normally.
        Files.delete(file);
        // /weaponskins is refused because Dev is disconnected, and the recovery happens at the new
        // login.
        for (String line : List.of("/weaponskins", "login Dev", "use 2 64 0", "press History", "screen", "inv")) game.send(line);
        String out = game.quit();
        assertTrue(out.contains("[DISCONNECT Dev] Cosmetic transaction saved for recovery."), out);
        assertTrue(out.contains("[HOST] Dev is not connected: login first"), out);
        String after = out.substring(out.indexOf("[DISCONNECT Dev]"));
        assertTrue(after.contains("Recovered inventory transaction"), out);
        assertTrue(after.contains("Mailbox: 1 blueprint(s)"), out);
        // An empty inventory prints no INV lines, so the rolled-back claim put nothing there.
        assertFalse(after.contains("[INV]"), out);
    }

    @Test
    void pendingTransactionIsRecoveredFromTheSavedMarker() throws Exception {
        // This first session only creates Dev's inventory transaction record in the ledger.
        atStation("/gzskins admin give Dev atlas.bone tacz:ak47 1", "press History", "press Claim next blueprint");
        UUID dev = UUID.nameUUIDFromBytes("OfflinePlayer:Dev".getBytes(StandardCharsets.UTF_8));
        Path ledger = Game.ledger(dir);
        // The loop keeps the last match, which is the id of Dev's most recent inventory marker.
        Matcher m = Pattern.compile("\"inventory/" + dev + "\":\\{\"id\":\"([^\"]+)\"").matcher(Files.readString(ledger));
        String saved = null;
        while (m.find()) saved = m.group(1);
        UUID other = UUID.randomUUID();
        // One record reuses Dev's saved id and the other an unknown player with id x. Both stage
        // the same unlock write.
        String batch = "{\"inventory/" + dev + "\":{\"id\":\"" + saved + "\",\"writes\":{\"player/" + dev
                + "\":{\"unlocks\":[\"atlas.frozen|tacz:m95\"]}}},\"inventory/" + other + "\":{\"id\":\"x\",\"writes\":{\"player/"
                + other + "\":{\"unlocks\":[\"atlas.frozen|tacz:m95\"]}}}}";
        Game.appendToLedger(dir, batch);
        String out = Game.play(dir, "/gzskins admin collection Dev", "/gzskins admin inspect x");
        // Dev's id matches his saved marker, so the staged unlock is applied.
        assertTrue(out.contains("[FEEDBACK] [\"atlas.frozen|tacz:m95\"]"), out);
        assertFalse(Files.readString(ledger).endsWith(batch + "\n"), "pending records are cleared");
        // The other player's record is cleared with null, and its staged unlock never appears as a
        // separate write.
        assertTrue(Files.readString(ledger).contains("\"inventory/" + other + "\":null"));
        assertFalse(Files.readString(ledger).contains("\"player/" + other + "\":{\"unlocks\":[\"atlas.frozen|tacz:m95\"]}}\n"));
    }
}
