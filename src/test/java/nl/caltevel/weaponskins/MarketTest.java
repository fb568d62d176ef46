/*
 * Plays marketplace, Vault unlock, quest reward and purchase recovery flows, then checks the
 * transcript and the ledger file. afterListing builds the shared opening: Dev places a station at
 * 2 64 0, claims and registers one of two atlas.bone blueprints, and sells the spare. Alex then
 * logs in and places a second station at 6 64 0. Each test appends its own lines to that opening,
 * and adminSettlesAPurchaseLeftPending also edits the ledger between sessions.
 */
package nl.caltevel.weaponskins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 10 (earnings), 11, 13 (Vault unlock) and 16, with the stand-in Vault and ODailyQuests plugins. */
class MarketTest {
    /**
     * Uses the same block id as StationTest.
     */
    static final String STATION = StationTest.STATION;
    @TempDir Path dir;

    /** Dev lists one of two atlas.bone blueprints for 1000, then the lines are played. */
    String afterListing(String... lines) throws Exception {
        // Two blueprints are given so that one can be registered and the other listed as the
        // spare.
        List<String> all = new ArrayList<>(List.of("give " + STATION, "place " + STATION + " 2 64 0",
                "/gzskins admin give Dev atlas.bone tacz:ak47 2", "use 2 64 0", "press History",
                "press Claim next blueprint", "slot 28", "press Register", "press Sell spare", "press Confirm sale",
                "inv", "close", "login Alex", "give " + STATION, "place " + STATION + " 6 64 0"));
        all.addAll(List.of(lines));
        return Game.play(dir, all.toArray(String[]::new));
    }

    @Test
    void listFindBuyAndCollectEarningsOnce() throws Exception {
        // The search first types zzz to show the empty result, three presses of key 259
        // (backspace) clear it, and bone then finds the listing. Back at his own station, Dev
        // collects his earnings twice.
        String out = afterListing("deposit 2000", "use 6 64 0", "press Marketplace", "click 200 124", "type zzz", "screen",
                "key 259", "key 259", "key 259", "type bone", "screen", "click 200 155", "press BUY BLUEPRINT",
                "press CONFIRM", "press History", "screen", "close", "login Dev", "use 2 64 0", "press History",
                "press Collect earnings", "press Confirm payout", "screen", "press Collect earnings", "press Confirm payout",
                "balance");
        assertTrue(out.contains("[INV] 40: 1 x caltevel_weapon_cosmetics:blueprint_atlas_bone"), out);
        assertTrue(out.contains("No matching skins."), out);
        assertTrue(out.contains("Bone 3D • ak47 Blueprint\n[SCREEN] 194,163 $1000 / Dev"), out);
        assertTrue(out.contains("Mailbox: 1 blueprint(s)"), out);
        assertTrue(out.contains("Purchased. Claim the blueprint from your mailbox."), out);
        // 950.00 is the 1000 price less 50, a 5% cut.
        assertTrue(out.contains("Collected 950.00"), out);
        // The balance line must be the last output before the stop, and 950.0 shows the second
        // collection paid nothing more.
        assertTrue(out.endsWith("[HOST] balance 950.0\n[HOST] stopped\n"), out);
    }

    @Test
    void buyingNeedsTheBalance() throws Exception {
        // 999 is one short of the 1000 price.
        String out = afterListing("deposit 999", "use 6 64 0", "press Marketplace", "click 200 155",
                "press BUY BLUEPRINT", "press CONFIRM", "screen", "balance");
        assertTrue(out.contains("Insufficient balance"), out);
        // The refused purchase left the balance unchanged.
        assertTrue(out.contains("[HOST] balance 999.0"), out);
    }

    @Test
    void cancellingReturnsTheBlueprintToTheMailbox() throws Exception {
        // Dev goes back to his own station at 2 64 0 to cancel, and the blueprint reappears in his
        // mailbox.
        String out = afterListing("login Dev", "use 2 64 0", "press My listings", "click 200 155",
                "press CANCEL LISTING", "press CONFIRM", "press History", "screen");
        assertTrue(out.contains("Mailbox: 1 blueprint(s)"), out);
    }

    @Test
    void studioUnlocksThroughVaultAtTheConfiguredPrice() throws Exception {
        Files.createDirectories(dir.resolve("config"));
        // This config turns the Studio unlock into a Vault payment of 250.
        Files.writeString(dir.resolve("config/caltevel-weapon-studio.toml"), "use_vault = true\nunlock_price = 250.0\n");
        // Only 200 is deposited first, so the first unlock press is refused. After 100 more, the
        // unlock takes 250 of 300, leaving 50.
        String out = Game.play(dir, "login Alex", "give " + STATION, "place " + STATION + " 2 64 0", "deposit 200",
                "use 2 64 0", "press Skin Studio", "screen", "press UNLOCK SKIN STUDIO", "screen", "deposit 100",
                "press UNLOCK SKIN STUDIO", "balance");
        assertTrue(out.contains("Unlock once for $250"), out);
        assertTrue(out.contains("Skin Studio costs $250"), out);
        assertTrue(out.endsWith("[HOST] balance 50.0\n[HOST] stopped\n"), out);
    }

    @Test
    void questCompletionRewardsOnceAndReconcilePaysNothingTwice() throws Exception {
        Files.createDirectories(dir.resolve("config/caltevel_weapon_cosmetics"));
        // A chance of 1.0 makes every daily completion roll a blueprint.
        Files.writeString(dir.resolve("config/caltevel_weapon_cosmetics/config.json"),
                "{\"rewards\":{\"daily_quest\":{\"chance\":1.0}}}");
        // The repeated daily 1 completion is processed once, and the weekly one supplies the
        // second mailbox blueprint.
        String out = Game.play(dir, "quest daily 1", "quest daily 1", "/weaponskins", "quest weekly 2", "/weaponskins",
                "give " + STATION, "place " + STATION + " 2 64 0", "use 2 64 0", "press History", "screen");
        assertTrue(out.contains("Mailbox: 2 blueprint(s)"), out);
        String ledger = Files.readString(Game.ledger(dir));
        // Counts the ledger keys starting with reward/. A count of 2 means the duplicate
        // completion was not recorded.
        assertEquals(2, ledger.split("\"reward/").length - 1, ledger);
    }

    @Test
    void adminSettlesAPurchaseLeftPending() throws Exception {
        // Only the shared opening runs. Its listing record is then rewritten by hand.
        afterListing();
        Path ledger = Game.ledger(dir);
        String id = null;
        JsonObject listing = null;
        // substring(65) skips the 64 hex digits of the SHA-256 digest and the tab. If several
        // lines hold a listing key, the last one wins.
        for (String line : Files.readAllLines(ledger))
            for (var e : JsonParser.parseString(line.substring(65)).getAsJsonObject().entrySet())
                if (e.getKey().startsWith("listing/")) {
                    id = e.getKey().substring("listing/".length());
                    listing = e.getValue().getAsJsonObject();
                }
        // The state, buyer and tax turn the listing into a purchase awaiting payment by Alex. His
        // offline UUID is built from OfflinePlayer:Alex, as Minecraft does for offline players.
        listing.addProperty("state", "PAYMENT_PENDING");
        listing.addProperty("buyer", UUID.nameUUIDFromBytes("OfflinePlayer:Alex".getBytes(StandardCharsets.UTF_8)).toString());
        listing.addProperty("tax", 0.07);
        JsonObject batch = new JsonObject();
        batch.add("listing/" + id, listing);
        String text = batch.toString();
        // The batch is appended with its digest, in the same form the mod writes, so the next
        // session reads it as a normal record.
        Game.appendToLedger(dir, text);
        // The second recoverpurchase finds nothing pending because the first already settled it.
        String out = Game.play(dir, "/gzskins admin recoverpurchase " + id + " true",
                "/gzskins admin recoverpurchase " + id + " true", "login Alex", "give " + STATION,
                "place " + STATION + " 6 64 0", "use 6 64 0", "press History", "screen");
        assertTrue(out.contains("Purchase resolved from administrator-verified payment status"), out);
        assertTrue(out.contains("[ERROR] No pending purchase"), out);
        assertTrue(out.contains("Mailbox: 1 blueprint(s)"), out);
        // 1000 less 7% tax is 930.00 to the seller.
        assertTrue(Files.readString(ledger).contains("\"earningsCents\":93000"), out);
    }
}
