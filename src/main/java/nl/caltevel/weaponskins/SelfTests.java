/*
 * Runs an opt-in server-side regression suite and builds a staged test scene around a real player.
 * run checks records left by a previous boot when the restart marker exists, then covers bench
 * placement, catalog and blueprint round trips, preview metadata, registration, studio custom
 * blueprints, one-time material payment, reward idempotency and the market with a stubbed economy
 * gateway. Each failed check throws AssertionError, which run logs with a failure tag and rethrows
 * as IllegalStateException. marketAndLootr ends by writing the restart marker and a staged
 * inventory transaction, which the next boot's opening checks expect to find applied.
 */
package nl.caltevel.weaponskins;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mojang.authlib.GameProfile;
import com.tacz.guns.api.item.IGun;

import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.fml.ModList;

public final class SelfTests {
    /**
     * Clears 11 by 9 columns (x from -4 to 6, z from -4 to 4) around the player, with a stone
     * floor one block down and air in the five layers above. It then sets noon, equips an AK47
     * with a bone blueprint in the offhand and its recipe materials from slot 1 up. It also prints
     * a one-dab custom design, places a cosmetic bench and fills slots 4 to 6 with skinned
     * previews.
     */
    static void prepareClient(ServerPlayer player) {
        BlockPos origin = player.blockPosition();
        for (int x = -4; x <= 6; x++) {
            for (int z = -4; z <= 4; z++) {
                player.level().setBlock(origin.offset(x, -1, z), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
                for (int y = 0; y <= 4; y++) player.level().setBlock(origin.offset(x, y, z), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            }
        }
        // In vanilla day time, 6000 is midday, so the scene is lit the same way on every run.
        player.serverLevel().setDayTime(6_000);
        player.getInventory().clearContent();
        ItemStack gun = new ItemStack(Service.item(ResourceLocation.parse("tacz:modern_kinetic_gun")));
        ((IGun)gun.getItem()).setGunId(gun, ResourceLocation.parse("tacz:ak47"));
        player.getInventory().setItem(0, gun);
        // Selecting slot 0 makes the freshly built AK47 the main-hand item.
        player.getInventory().selected = 0;
        // The blueprint is created with a count of 2 and targets the same gun id as the held
        // weapon.
        player.getInventory().setItem(Inventory.SLOT_OFFHAND, BlueprintItem.create("atlas.bone", "tacz:ak47", 2));
        // Each recipe entry gets its own slot, counting up from 1, with the exact amount the
        // recipe asks for.
        int slot = 1;
        for (var entry : Catalog.require("atlas.bone").recipe().entrySet()) {
            player.getInventory().setItem(slot++, new ItemStack(Service.item(ResourceLocation.parse(entry.getKey())), entry.getValue()));
        }
        // Writes a new object holding only studioUnlocked under the player's key, rather than
        // editing the existing record.
        JsonObject clientData = new JsonObject();
        clientData.addProperty("studioUnlocked", true);
        Store.put(Service.playerKey(player.getUUID()), clientData);
        player.setInvulnerable(true);

        // A single red dab at the canvas centre gives the draft non-empty content before it is
        // saved as CI_Custom against the held gun and printed.
        StudioCanvas previewDraft = new StudioCanvas();
        previewDraft.dab(.5f, .5f, 0xFFFF2222, 4, 100, "Round", false, false);
        StudioDrafts.save(player, "CI_Custom", Service.gun(gun), previewDraft.encode());
        CustomCosmetics.print(player, "CI_Custom");

        // The bench sits two blocks along +x and faces WEST, back toward the player's position.
        BlockPos benchPos = player.blockPosition().offset(2, 0, 0);
        var bench = WeaponCosmetics.STATION.get();
        BlockState benchState = bench.defaultBlockState().setValue(CosmeticStation.FACING, Direction.WEST);
        player.level().setBlock(benchPos, benchState, Block.UPDATE_ALL);
        // setBlock does not run the block's setPlacedBy hook, so it is called by hand; the
        // multi-part checks in stationChecks rely on that same call.
        bench.setPlacedBy(player.level(), benchPos, benchState, player, new ItemStack(bench));
        player.getInventory().setItem(8, new ItemStack(bench));

        // The arrays are paired by index: glock_17 gets atlas.cherry in slot 4, m95 gets
        // atlas.frozen in slot 5, rpg7 gets atlas.infernal in slot 6.
        String[] guns = {"glock_17", "m95", "rpg7"};
        String[] skins = {"atlas.cherry", "atlas.frozen", "atlas.infernal"};
        for (int i = 0; i < guns.length; i++) {
            ItemStack sample = new ItemStack(Service.item(ResourceLocation.parse("tacz:modern_kinetic_gun")));
            ((IGun)sample.getItem()).setGunId(sample, ResourceLocation.parse("tacz:" + guns[i]));
            player.getInventory().setItem(4 + i, Service.preview(sample, Catalog.require(skins[i])));
        }
    }

    /**
     * Every test assertion goes through here, so the message names the failed invariant in the
     * logged error.
     */
    private static void check(boolean value, String message) {
        if (!value) throw new AssertionError(message);
    }

    public static void run(MinecraftServer server) {
        // Runs only when the JVM system property caltevel.weaponskins.selftest is "true"; an
        // absent or other value returns before any world or store change.
        if (!Boolean.getBoolean("caltevel.weaponskins.selftest")) return;
        try {
            // The verified flag is written only at the end of marketAndLootr, so its presence
            // means an earlier boot finished the suite and these checks test what survived the
            // restart.
            JsonObject restartProof = Store.get("selftest/restart");
            if (restartProof.has("verified")) {
                // This is the same id the regression player uses further down, so the keys checked
                // are the ones its registration and payment steps wrote.
                JsonObject prior = Store.get(Service.playerKey(UUID.fromString("357ad3bd-4118-4d4e-b380-6b61be380510")));
                check(Store.contains(Store.array(prior, "unlocks"), "wasteland.rustborn|tacz:ak47"), "Cold restart lost unlocks");
                check(Store.contains(Store.array(prior, "paidSkins"), "wasteland.rustborn|tacz:ak47"), "Cold restart lost one-time payment");
                // Matches buyerId in marketAndLootr. recoveryProbe exists only in the staged
                // transaction written there, and the single mail comes from the recovered
                // purchase.
                JsonObject priorBuyer = Store.get(Service.playerKey(UUID.fromString("487f77e2-b439-4cdd-b35c-2a5b78b54160")));
                check(priorBuyer.has("recoveryProbe") && Store.array(priorBuyer, "mail").size() == 1, "Cold restart failed transaction recovery or mailbox persistence");
            }
            StudioRegression.run();
            stationChecks(server);
            // The catalog must hold exactly 110 designs; adding or removing one breaks this and
            // the 7,700 total below.
            check(Catalog.designs.size() == 110, "110 skins");
            int variants = 0;
            // Each listed name is looked up with the atlas. prefix and must be a LEGENDARY design
            // in the legendary collection with displays for 70 guns.
            for (String approvedNew : new String[]{"rustwalker", "neon_spectre", "bone_harvest", "solar_reaver", "venom_chamber", "iron_judgement", "emberheart", "ghost_signal", "nova_hunter", "rose_requiem"}) {
                var design = Catalog.require("atlas." + approvedNew);
                check(design.rarity().equals("LEGENDARY") && design.collection().equals("legendary"), "New 3D concept must be Legendary: " + approvedNew);
                check(design.displays().size() == 70, "New 3D concept does not cover all 70 guns: " + approvedNew);
            }
            // Builds a blueprint for every design and gun pair and checks that both the design id
            // and the gun read back unchanged.
            for (Catalog.Design d : Catalog.designs.values()) {
                for (String gun : d.displays().keySet()) {
                    ItemStack bp = BlueprintItem.create(d.id(), gun, 2);
                    check(BlueprintItem.resolve(bp).id().equals(d.id()), "Blueprint round trip");
                    check(BlueprintItem.gun(bp).equals(gun), "Weapon-specific blueprint");
                    variants++;
                }
            }
            // The display counts over all designs must add up to 110 × 70 = 7,700.
            check(variants == 7_700, "110 skins x 70 TaCZ weapons must provide 7700 weapon-specific blueprints");

            Item item = Service.item(ResourceLocation.parse("tacz:modern_kinetic_gun"));
            check(item instanceof IGun, "Actual TACZ gun registered");
            ItemStack gun = new ItemStack(item);
            IGun api = (IGun)item;
            api.setGunId(gun, ResourceLocation.parse("tacz:ak47"));
            // Adds a foreign string tag and an ammo int so the preview step can be checked for
            // keeping data that this mod does not own.
            ItemData.putString(gun, "ForeignModMetadata", "preserve-me");
            ItemData.putInt(gun, "CalteVelTestAmmo", 23);
            ItemStack original = gun.copy();
            ItemStack skin = Service.preview(gun, Catalog.require("wasteland.rustborn"));
            // The copy taken before preview must still match, proving preview works on its own
            // stack instead of editing the input.
            check(ItemStack.matches(gun, original), "Preview mutates original weapon");
            check(ItemData.read(skin).getString("ForeignModMetadata").equals("preserve-me"), "Foreign NBT lost");
            // Rebuilds the expected result: the original with only the display id taken from the
            // skin, compared to the skin with its skin tag stripped. Any other changed component
            // makes the match fail.
            ItemStack expected = original.copy();
            api.setGunDisplayId(expected, api.getGunDisplayId(skin));
            ItemStack comparable = skin.copy();
            ItemData.remove(comparable, Service.SKIN_TAG);
            check(ItemStack.matches(expected, comparable), "Only display and skin metadata may change");

            UUID id = UUID.fromString("357ad3bd-4118-4d4e-b380-6b61be380510");
            // The player is constructed directly rather than joined through the server. A listener
            // over a serverbound Connection gives it a connection field for code that reads it.
            ServerPlayer player = new ServerPlayer(server, server.overworld(), new GameProfile(id, "SkinRegression"), ClientInformation.createDefault());
            player.connection = new ServerGamePacketListenerImpl(server, new Connection(PacketFlow.SERVERBOUND), player, CommonListenerCookie.createInitial(player.getGameProfile(), false));
            // Recovery runs before the unlocks and payments are reset below, so any transaction
            // left pending for this id is settled first.
            Service.recover(player);
            player.getInventory().setItem(Inventory.SLOT_OFFHAND, BlueprintItem.create("wasteland.rustborn", "tacz:ak47", 2));
            JsonObject data = Service.player(player);
            // Empty unlock and payment arrays keep the registration and payment checks independent
            // of earlier boots.
            data.add("unlocks", new JsonArray());
            data.add("paidSkins", new JsonArray());
            Store.put(Service.playerKey(id), data);
            Service.register(player);
            // Registration takes one of the two offhand blueprints. A second call must throw
            // IllegalArgumentException and leave the count at 1.
            check(player.getOffhandItem().getCount() == 1, "Registration consumes exactly one");
            boolean rejected = false;
            try { Service.register(player); } catch (IllegalArgumentException expectedDuplicate) { rejected = true; }
            check(rejected && player.getOffhandItem().getCount() == 1, "Duplicate consumed");
            // Unlocks are keyed by skin and gun, so an AK47 blueprint must not unlock the same
            // skin on the Glock.
            check(Service.unlocked(player, Catalog.require("wasteland.rustborn"), "tacz:ak47"), "Unlock missing");
            check(!Service.unlocked(player, Catalog.require("wasteland.rustborn"), "tacz:glock_17"), "Unlock leaked to another gun");

            player.getInventory().setItem(0, gun);
            JsonObject studioAccount = Service.player(player);
            studioAccount.addProperty("studioUnlocked", true);
            Store.put(Service.playerKey(id), studioAccount);
            // Two dabs separated by draft.add(false) give the design the layered content named in
            // the pass log.
            StudioCanvas draft = new StudioCanvas();
            draft.dab(.5f, .5f, 0xFFFF3333, 2, 100, "Round", false, false);
            draft.add(false);
            draft.dab(.3f, .3f, 0xFF00FF00, 1, 50, "Soft", false, false);
            // A random 12-character suffix gives every run a new draft name, so earlier published
            // designs never collide with this one.
            String regressionDraft = "reg_" + UUID.randomUUID().toString().substring(0, 12);
            StudioDrafts.save(player, regressionDraft, Service.gun(gun), draft.encode());
            CustomCosmetics.print(player, regressionDraft);
            // Takes the newest customUnlocks token. Splitting on slash with a limit of 3 leaves
            // owner and design as the first two parts, and the rest stays whole in the third.
            String customToken = Store.array(Service.player(player), "customUnlocks").get(Store.array(Service.player(player), "customUnlocks").size() - 1).getAsString();
            String[] customParts = customToken.split("/", 3);
            // Equip is addressed by owner/design only, but the weapon's tag must carry the full
            // token, revision part included.
            CustomCosmetics.equip(player, 0, customParts[0] + "/" + customParts[1]);
            check(TaczSkinTags.custom(player.getInventory().getItem(0)).equals(customToken), "Custom blueprint did not equip");
            // Snapshot of the published record so the edit below can be shown to leave it
            // untouched.
            JsonObject published = Store.get("custom/" + customParts[0] + "/" + customParts[1]);
            // Repeats the first two dabs and adds a white one, then saves under the same draft
            // name. The existing record must stay equal, and the newest token must differ, which
            // shows a new revision.
            StudioCanvas revisionDraft = new StudioCanvas();
            revisionDraft.dab(.5f, .5f, 0xFFFF3333, 2, 100, "Round", false, false);
            revisionDraft.add(false);
            revisionDraft.dab(.3f, .3f, 0xFF00FF00, 1, 50, "Soft", false, false);
            revisionDraft.dab(.7f, .7f, 0xFFFFFFFF, 1, 100, "Round", false, false);
            StudioDrafts.save(player, regressionDraft, Service.gun(gun), revisionDraft.encode());
            CustomCosmetics.print(player, regressionDraft);
            check(Store.get("custom/" + customParts[0] + "/" + customParts[1]).equals(published), "Editing changed an existing blueprint");
            check(!Store.array(Service.player(player), "customUnlocks").get(Store.array(Service.player(player), "customUnlocks").size() - 1).getAsString().equals(customToken), "Changed design did not get a new revision");
            // A second detached player with an empty record checks that a design registered by
            // someone other than its creator can be applied.
            ServerPlayer recipient = new ServerPlayer(server, server.overworld(), new GameProfile(UUID.fromString("2c44125a-4cce-4d76-b933-286ab71fc30a"), "CustomRecipient"), ClientInformation.createDefault());
            recipient.connection = new ServerGamePacketListenerImpl(server, new Connection(PacketFlow.SERVERBOUND), recipient, CommonListenerCookie.createInitial(recipient.getGameProfile(), false));
            Service.recover(recipient);
            Store.put(Service.playerKey(recipient.getUUID()), new JsonObject());
            // The expansion blueprint is built from raw tags: owner, design and weapon, all taken
            // from the first token.
            ItemStack bp = new ItemStack(WeaponCosmetics.EXPANSION.get());
            ItemData.putString(bp, "CustomOwner", customParts[0]);
            ItemData.putString(bp, "CustomDesign", customParts[1]);
            ItemData.putString(bp, "Weapon", Service.gun(gun));
            recipient.getInventory().setItem(Inventory.SLOT_OFFHAND, bp);
            recipient.getInventory().setItem(0, gun.copy());
            CustomCosmetics.register(recipient);
            JsonArray customRows = CustomCosmetics.unlockedDesigns(recipient);
            // Exactly one row may come back, and its name must be the draft name. The offhand must
            // then be empty, so the blueprint was consumed.
            check(customRows.size() == 1 && Store.str(customRows.get(0).getAsJsonObject(), "name").equals(regressionDraft), "Registered custom blueprint missing from named collection");
            check(recipient.getOffhandItem().isEmpty(), "Custom registration did not consume blueprint");
            CustomCosmetics.equip(recipient, 0, customParts[0] + "/" + customParts[1]);
            // The recipient gets the first token, not the later revision, because the blueprint
            // points at owner and design from that first print.
            check(TaczSkinTags.custom(recipient.getInventory().getItem(0)).equals(customToken), "Recipient cannot apply registered custom skin");
            WeaponCosmetics.LOG.info("GZSKINS_STUDIO_SERVER_PASS layered-save immutable-blueprints creator-equip");

            player.getInventory().setItem(0, gun);
            boolean missing = false;
            // With no materials, apply must throw IllegalArgumentException and leave slot 0 equal
            // to the untouched copy.
            try { Service.apply(player, 0, "wasteland.rustborn"); } catch (IllegalArgumentException expectedMissing) { missing = true; }
            check(missing && ItemStack.matches(player.getInventory().getItem(0), original), "Missing materials modified gun");
            // Materials fill slots from 1 upward in exactly recipe amounts, so a zero count
            // afterwards shows exactly the recipe was charged.
            int slot = 1;
            for (var entry : Catalog.require("wasteland.rustborn").recipe().entrySet())
                player.getInventory().setItem(slot++, new ItemStack(Service.item(ResourceLocation.parse(entry.getKey())), entry.getValue()));
            Service.apply(player, 0, "wasteland.rustborn");
            check(ItemData.read(player.getInventory().getItem(0)).contains(Service.SKIN_TAG), "Skin not applied");
            for (var entry : Catalog.require("wasteland.rustborn").recipe().entrySet())
                check(Service.count(player, entry.getKey()) == 0, "Material cost incorrect");
            // Remove must bring back the original display and metadata, while the payment record
            // stays in place.
            Service.remove(player, 0);
            check(ItemStack.matches(player.getInventory().getItem(0), original), "Remove did not restore original display and metadata");
            check(Service.paid(player, Catalog.require("wasteland.rustborn"), "tacz:ak47"), "Payment not retained");
            // Apply, remove and apply again: once paid, later applications of this skin on this
            // gun must use no materials.
            Service.apply(player, 0, "wasteland.rustborn");
            Service.remove(player, 0);
            Service.apply(player, 0, "wasteland.rustborn");
            for (var entry : Catalog.require("wasteland.rustborn").recipe().entrySet())
                check(Service.count(player, entry.getKey()) == 0, "Free application changed materials");
            // Payment is keyed by both skin and gun, so neither another gun nor another skin may
            // inherit it.
            check(!Service.paid(player, Catalog.require("wasteland.rustborn"), "tacz:glock_17"), "Payment leaked to other weapon");
            check(!Service.paid(player, Catalog.require("wasteland.scraphunter"), "tacz:ak47"), "Payment leaked to other skin");
            ItemStack other = new ItemStack(item);
            api.setGunId(other, ResourceLocation.parse("tacz:glock_17"));
            player.getInventory().setItem(10, other);
            player.getInventory().setItem(Inventory.SLOT_OFFHAND, BlueprintItem.create("wasteland.rustborn", "tacz:glock_17", 1));
            // Registering a Glock blueprint unlocks the skin there, but apply on slot 10 must
            // still throw until that gun's first material cost is paid.
            Service.register(player);
            boolean needsCost = false;
            try { Service.apply(player, 10, "wasteland.rustborn"); } catch (IllegalArgumentException expectedFirstCost) { needsCost = true; }
            check(needsCost && !Service.paid(player, Catalog.require("wasteland.rustborn"), "tacz:glock_17"), "Other weapon bypassed first material cost");
            WeaponCosmetics.LOG.info("GZSKINS_PAYMENT_PASS one-time-cost free-reapply per-weapon per-skin persistence");

            // A fresh completion id per run; the first reward call must return true and a repeat
            // with the same id must return false.
            String completion = "regression-" + UUID.randomUUID();
            check(Service.reward(player, "daily_play", completion), "Reward first roll failed");
            check(!Service.reward(player, "daily_play", completion), "Duplicate quest payout");
            marketAndLootr(server, player);
            WeaponCosmetics.LOG.info("GZSKINS_SELFTEST_PASS blueprints={} unlocks duplicate-registration materials TACZ-NBT-preservation reward-idempotency", variants);
        } catch (Throwable error) {
            WeaponCosmetics.LOG.error("GZSKINS_SELFTEST_FAIL", error);
            throw new IllegalStateException("Weapon cosmetic regression failed", error);
        }
    }

    /**
     * Places the bench at height 250 once per horizontal facing. get2DDataValue gives 0 to 3, so
     * roots sit at x 0, 6, 12 and 18, which keeps the benches apart.
     */
    private static void stationChecks(MinecraftServer server) {
        ServerLevel level = server.overworld();
        Block block = WeaponCosmetics.STATION.get();
        BlockPos base = new BlockPos(0, 250, 0);
        for (Direction dir : Direction.Plane.HORIZONTAL) {
            BlockPos root = base.offset(dir.get2DDataValue() * 6, 0, 0);
            BlockState state = block.defaultBlockState().setValue(CosmeticStation.FACING, dir);
            level.setBlock(root, state, Block.UPDATE_ALL);
            block.setPlacedBy(level, root, state, null, new ItemStack(block));
            for (CosmeticStation.Part part : CosmeticStation.Part.values()) {
                // Each part sits part.x steps clockwise from the facing and part.y blocks up, and
                // must report that part and facing.
                BlockPos pos = root.relative(dir.getClockWise(), part.x).above(part.y);
                BlockState actual = level.getBlockState(pos);
                check(actual.is(block) && actual.getValue(CosmeticStation.PART) == part && actual.getValue(CosmeticStation.FACING) == dir, "Bench placement orientation/part mismatch");
                // Parts must not occlude neighbours yet must still have collision. Every part must
                // resolve back to the root, so clicks on any part open the same origin.
                check(!actual.canOcclude() && actual.getOcclusionShape(level, pos).isEmpty(), "Bench hides adjacent blocks");
                check(!actual.getCollisionShape(level, pos).isEmpty(), "Bench lacks collision");
                check(CosmeticStation.origin(actual, pos).equals(root), "Bench click resolves wrong origin");
            }
            // Breaking the part one step clockwise and one block up must clear every other part as
            // well.
            level.removeBlock(root.relative(dir.getClockWise()).above(), false);
            for (CosmeticStation.Part part : CosmeticStation.Part.values())
                check(!level.getBlockState(root.relative(dir.getClockWise(), part.x).above(part.y)).is(block), "Breaking bench leaves orphan parts");
        }
        WeaponCosmetics.LOG.info("GZSKINS_BENCH_PASS four-facings four-parts no-neighbor-occlusion collision shared-menu-origin cleanup");
    }

    /**
     * Tests escrow, buying, offline proceeds, mailbox claims and ambiguous payment with a stub
     * gateway, then checks that the lootr mod is loaded and stages data for the next boot's
     * restart checks.
     */
    private static void marketAndLootr(MinecraftServer server, ServerPlayer seller) throws Exception {
        UUID buyerId = UUID.fromString("487f77e2-b439-4cdd-b35c-2a5b78b54160");
        ServerPlayer buyer = new ServerPlayer(server, server.overworld(), new GameProfile(buyerId, "SkinBuyerTest"), ClientInformation.createDefault());
        buyer.connection = new ServerGamePacketListenerImpl(server, new Connection(PacketFlow.SERVERBOUND), buyer, CommonListenerCookie.createInitial(buyer.getGameProfile(), false));
        JsonObject previous = Store.get("selftest/restart");
        // On a boot after a completed run, the seller's unlocks must have survived.
        if (previous.has("verified")) {
            check(Store.array(Store.get(Service.playerKey(seller.getUUID())), "unlocks").size() > 0, "Restart lost collection");
        }
        // Resets the seller's mail and earnings and gives the buyer an empty record, so the
        // amounts checked below start from zero.
        JsonObject sd = Service.player(seller); sd.add("mail", new JsonArray()); sd.addProperty("earningsCents", 0); Store.put(Service.playerKey(seller.getUUID()), sd);
        Store.put(Service.playerKey(buyerId), new JsonObject());
        // A payout record left by an interrupted earlier run is settled with false before new
        // sales, so it cannot mix with this run's totals.
        JsonObject pendingPayout = Store.get("payout/" + seller.getUUID());
        if (pendingPayout.has("amountCents")) {
            Market.recoverPayout(seller.getUUID(), false);
            WeaponCosmetics.LOG.info("GZSKINS_SELFTEST recovered prior interrupted payout after explicit simulated provider verification");
        }
        // Stub gateway: a balance of 1,000 that debit lowers and counts, and a credit total. With
        // failAfterDebit set, debit subtracts and then throws, so the result is unknown to the
        // caller.
        class FakeVault implements Economy.Gateway {
            double balance = 1_000, credited; int debits; boolean failAfterDebit;
            @Override public boolean has(UUID id, double amount) { return balance >= amount; }
            @Override public boolean debit(UUID id, double amount) { balance -= amount; debits++; if (failAfterDebit) throw new IllegalStateException("Simulated provider interruption after withdrawal"); return true; }
            @Override public boolean credit(UUID id, double amount) { credited += amount; return true; }
        }
        FakeVault vault = new FakeVault();
        // The stub stays installed only inside the try; the finally block puts null back even when
        // a check throws.
        Economy.testGateway(vault);
        try {
            seller.getInventory().setItem(Inventory.SLOT_OFFHAND, BlueprintItem.create("wasteland.rustborn", "tacz:ak47", 2));
            // Lists the two-count blueprint at 100, and escrow must take exactly one.
            String listing = Market.list(seller, 100);
            check(seller.getOffhandItem().getCount() == 1, "Escrow removed wrong amount");
            Market.buy(buyer, listing);
            // One debit of 100 leaves 900. A repeat buy must throw IllegalArgumentException
            // without a second debit.
            check(vault.debits == 1 && vault.balance == 900, "Wrong debit");
            boolean duplicate = false;
            try { Market.buy(buyer, listing); } catch (IllegalArgumentException expectedDuplicate) { duplicate = true; }
            check(duplicate && vault.debits == 1, "Purchase paid twice");
            check(Store.array(Service.player(buyer), "mail").size() == 1, "Buyer mailbox missing");
            // 100 is 10,000 cents; 9,500 credited shows 500 cents (5%) withheld. collect then pays
            // 95 to the gateway and zeroes the earnings.
            check(Service.player(seller).get("earningsCents").getAsLong() == 9_500, "Offline seller proceeds/tax wrong");
            // Fills every main inventory slot with a full cobblestone stack so claim has no room
            // and must throw while keeping the mail entry.
            for (int i = 0; i < Inventory.INVENTORY_SIZE; i++) buyer.getInventory().setItem(i, new ItemStack(Items.COBBLESTONE, 64));
            boolean full = false;
            try { Service.claim(buyer); } catch (IllegalArgumentException expectedFull) { full = true; }
            check(full && Store.array(Service.player(buyer), "mail").size() == 1, "Full inventory lost purchase");
            buyer.getInventory().setItem(0, ItemStack.EMPTY);
            Service.claim(buyer);
            check(BlueprintItem.resolve(buyer.getInventory().getItem(0)) != null && Store.array(Service.player(buyer), "mail").isEmpty(), "Mailbox claim failed");
            Market.collect(seller);
            check(vault.credited == 95 && Service.player(seller).get("earningsCents").getAsLong() == 0L, "Payout duplicated or wrong");

            // Lists the seller's one remaining blueprint, then makes debit throw after
            // withdrawing.
            String held = Market.list(seller, 100);
            vault.failAfterDebit = true;
            try { Market.buy(buyer, held); } catch (IllegalStateException expectedPending) {}
            // The listing must be held as PAYMENT_PENDING. A second buy must be refused without
            // touching the gateway, so funds are never taken twice.
            check(Store.str(Store.get("listing/" + held), "state").equals("PAYMENT_PENDING"), "Ambiguous debit not held");
            int calls = vault.debits;
            try { Market.buy(buyer, held); } catch (IllegalArgumentException expectedBlock) {}
            check(vault.debits == calls, "Ambiguous payment retried");
            // Recovery with true delivers the purchase to mail. The earlier mail was already
            // claimed, so the count is exactly 1.
            Market.recoverPurchase(held, true);
            check(Store.array(Service.player(buyer), "mail").size() == 1, "Verified paid transaction recovery failed");
        } finally {
            Economy.testGateway(null);
        }
        check(ModList.get().isLoaded("lootr"), "Required Lootr missing");
        LootrSelfTests.run(server, buyer);
        // The verified marker is written only after every check above has passed.
        JsonObject done = new JsonObject(); done.addProperty("verified", true); Store.put("selftest/restart", done);
        // Stages a transaction whose writes map the buyer key to a record with recoveryProbe, and
        // stores its id in the buyer's persistent data. The next boot's opening checks expect that
        // write to appear.
        JsonObject recoveryData = Service.player(buyer);
        recoveryData.addProperty("recoveryProbe", true);
        String marker = UUID.randomUUID().toString();
        JsonObject pending = new JsonObject();
        pending.addProperty("id", marker);
        JsonObject writes = new JsonObject();
        writes.add(Service.playerKey(buyerId), recoveryData);
        pending.add("writes", writes);
        Store.put("inventory/" + buyerId, pending);
        buyer.getPersistentData().putString(Service.MARKER, marker);
        Service.persist(buyer);
        WeaponCosmetics.LOG.info("GZSKINS_MARKET_LOOTR_PASS escrow offline-seller full-inventory no-duplicate-payment ambiguous-payment-recovery lootrPresent=true");
    }
}
