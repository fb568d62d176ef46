/*
 * Registers the player command /weaponskins and the /gzskins tree. The tree has a reward
 * subcommand and an admin group, both requiring permission level 2. Every handler is a `Task` run
 * through `run`, which turns its returned string into a success message and any exception into a
 * failure message. Player-data handlers follow one pattern: read the record with `Service.player`,
 * change it, then write it back with `Store.put` under `Service.playerKey`.
 */
package nl.caltevel.weaponskins;

import com.google.gson.JsonObject;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.network.chat.Component;

public final class Commands {
    /**
     * Works for word arguments as well, since a `String` argument's `toString` is itself.
     */
    static String string(CommandContext<CommandSourceStack> c, String k) {
        // Gun ids are namespaced (tacz:ak47), which a word argument cannot hold; they are read as ids.
        return c.getArgument(k, Object.class).toString();
    }

    /**
     * Returns 1 on success and 0 on failure, so the command result reflects the task outcome. Only
     * successful commands are logged.
     */
    static int run(CommandContext<CommandSourceStack> context, Task task) {
        try {
            String text = task.run(context);
            context.getSource().sendSuccess(() -> Component.literal(text), false);
            WeaponCosmetics.LOG.info("Weapon Cosmetics command by {}: {}",
                    context.getSource().getTextName(), context.getInput());
            return 1;
        } catch (Exception ex) {
            // Falls back to `toString` when the exception has no message, so the sender never
            // receives a "null" text.
            context.getSource().sendFailure(Component.literal(ex.getMessage() == null ? ex.toString() : ex.getMessage()));
            return 0;
        }
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Has no permission check, so any player can use it; it runs recovery and daily-quest
        // reconciliation before telling them where the menu is.
        dispatcher.register(net.minecraft.commands.Commands.literal("weaponskins").executes(context -> run(context, c -> {
            var p = c.getSource().getPlayerOrException();
            Service.recover(p);
            DailyQuestsBridge.reconcile(p);
            return "Place and right-click a Weapon Cosmetics Station to open the cosmetic menu";
        })));
        dispatcher.register(net.minecraft.commands.Commands.literal("gzskins")
        .then(net.minecraft.commands.Commands.literal("reward")
            .requires(source -> source.hasPermission(2))
            .then(net.minecraft.commands.Commands.argument("player", EntityArgument.player())
                .then(net.minecraft.commands.Commands.argument("profile", StringArgumentType.word())
                    .then(net.minecraft.commands.Commands.argument("completion", StringArgumentType.word())
                        .executes(context -> run(context, c -> Service.reward(
                                EntityArgument.getPlayer(c, "player"), string(c, "profile"),
                                string(c, "completion")) ? "Reward roll recorded; awarded items are in the mailbox"
                                : "Completion already processed"))))))
        .then(net.minecraft.commands.Commands.literal("admin").requires(source -> source.hasPermission(2))
        .then(net.minecraft.commands.Commands.literal("reload").executes(context -> run(context, c -> {
            // `Catalog.load` runs first. If it throws, the clears and reconnect never happen and
            // `run` reports the failure.
            Catalog.load(); Economy.clear();
            DailyQuestsBridge.clear();
            DailyQuestsBridge.connect(c.getSource().getServer());
            // Every online player is sent the new definitions so clients match the reloaded
            // catalog.
            for (var player : c.getSource().getServer().getPlayerList().getPlayers()) {
                Network.definitions(player);
            }
            return "Definitions reloaded; existing unlocks preserved";
        })))
        .then(net.minecraft.commands.Commands.literal("give")
            .then(net.minecraft.commands.Commands.argument("player", EntityArgument.player())
                .then(net.minecraft.commands.Commands.argument("cosmetic", StringArgumentType.word())
                    .then(net.minecraft.commands.Commands.argument("gun", ResourceLocationArgument.id())
                        .then(net.minecraft.commands.Commands.argument("amount", IntegerArgumentType.integer(1, 64))
                        .executes(context -> run(context, c -> {
                            // Brigadier already bounds the amount to 1–64, so out-of-range values
                            // never reach the task.
                            Service.give(EntityArgument.getPlayer(c, "player").getUUID(),
                                    string(c, "cosmetic"), string(c, "gun"),
                                    IntegerArgumentType.getInteger(c, "amount"));
                            return "Blueprint delivered to persistent mailbox";
                        })))))))
        .then(net.minecraft.commands.Commands.literal("random")
            .then(net.minecraft.commands.Commands.argument("player", EntityArgument.player())
                .then(net.minecraft.commands.Commands.argument("rarity", StringArgumentType.word())
                .executes(context -> run(context, c -> {
                    var player = EntityArgument.getPlayer(c, "player");
                    // Builds a one-off rule that always fires and allows only the given rarity.
                    // The rarity is upper-cased with `Locale.ROOT`, so "rare" becomes the "RARE"
                    // key used by the default weights.
                    var rule = new Catalog.Reward();
                    rule.chance = 1; rule.rarityWeights = Map.of(
                            string(c, "rarity").toUpperCase(Locale.ROOT), 1);
                    var stack = Service.roll(player.getUUID(), rule, player.getRandom());
                    // An empty roll returns before the player record is loaded, so nothing is
                    // written.
                    if (stack.isEmpty()) return "No enabled skins in this rarity";
                    // The mailed stack lives only in the in-memory record until `Store.put` saves
                    // it.
                    var data = Service.player(player); Service.mail(data, stack);
                    Store.put(Service.playerKey(player.getUUID()), data);
                    return "Random blueprint delivered";
                })))))
        .then(net.minecraft.commands.Commands.literal("unlock")
            .then(net.minecraft.commands.Commands.argument("player", EntityArgument.player())
                .then(net.minecraft.commands.Commands.argument("cosmetic", StringArgumentType.word())
                    .then(net.minecraft.commands.Commands.argument("gun", ResourceLocationArgument.id())
                        .executes(context -> run(context, c -> {
                            var player = EntityArgument.getPlayer(c, "player");
                            // `require` and `compatible` reject unknown, disabled or unsupported
                            // combinations before the player record is touched.
                            var d = Catalog.require(string(c, "cosmetic"));
                            String gun = string(c, "gun");
                            if (!d.compatible(gun)) throw new IllegalArgumentException("Unsupported gun");
                            var data = Service.player(player);
                            var unlocks = Store.array(data, "unlocks");
                            // Skips adding a key that is already present, so repeated grants leave
                            // a single entry.
                            if (!Store.contains(unlocks, d.key(gun))) unlocks.add(d.key(gun));
                            Store.put(Service.playerKey(player.getUUID()), data);
                            return "Weapon-specific unlock granted";
                        }))))))
        .then(net.minecraft.commands.Commands.literal("removeunlock")
            .then(net.minecraft.commands.Commands.argument("player", EntityArgument.player())
                .then(net.minecraft.commands.Commands.argument("cosmetic", StringArgumentType.word())
                    .then(net.minecraft.commands.Commands.argument("gun", ResourceLocationArgument.id())
                        .executes(context -> run(context, c -> {
                            var player = EntityArgument.getPlayer(c, "player");
                            var data = Service.player(player);
                            var unlocks = Store.array(data, "unlocks");
                            // Not checked against the catalog, so unlocks for removed or disabled
                            // designs can still be deleted; the key is built the same way as
                            // `Design.key`.
                            String key = string(c, "cosmetic") + "|" + string(c, "gun");
                            // Iterates backwards so that removing an element does not shift the
                            // next unvisited index; every duplicate copy is removed.
                            for (int i = unlocks.size() - 1; i >= 0; i--) {
                                if (unlocks.get(i).getAsString().equals(key)) unlocks.remove(i);
                            }
                            Store.put(Service.playerKey(player.getUUID()), data);
                            return "Unlock removed; existing skinned weapons unchanged";
                        }))))))
        .then(net.minecraft.commands.Commands.literal("collection")
            .then(net.minecraft.commands.Commands.argument("player", EntityArgument.player())
            .executes(context -> run(context, c -> {
                JsonObject data = Service.player(EntityArgument.getPlayer(c, "player"));
                // Returns the raw JSON array of "id|gun" keys.
                return Store.array(data, "unlocks").toString();
            }))))
        .then(net.minecraft.commands.Commands.literal("inspect")
            .then(net.minecraft.commands.Commands.argument("listing", StringArgumentType.word())
            .executes(context -> run(context, c -> {
                return Store.get("listing/" + string(c, "listing")).toString();
            }))))
        .then(net.minecraft.commands.Commands.literal("cancel")
            .then(net.minecraft.commands.Commands.argument("listing", StringArgumentType.word())
            .executes(context -> run(context, c -> {
                Market.cancel(new UUID(0, 0), string(c, "listing"), true);
                return "Listing cancelled; escrow returned to seller mailbox";
            }))))
        .then(net.minecraft.commands.Commands.literal("recoverpurchase")
            .then(net.minecraft.commands.Commands.argument("listing", StringArgumentType.word())
                .then(net.minecraft.commands.Commands.argument("verifiedPaid", BoolArgumentType.bool())
                    .executes(context -> run(context, c -> {
                        // The administrator supplies the payment status; the market code decides
                        // how the listing is resolved from it.
                        Market.recoverPurchase(string(c, "listing"),
                                BoolArgumentType.getBool(c, "verifiedPaid"));
                        return "Purchase resolved from administrator-verified payment status";
                    })))))
        .then(net.minecraft.commands.Commands.literal("recoverpayout")
            .then(net.minecraft.commands.Commands.argument("sellerUUID", StringArgumentType.word())
                .then(net.minecraft.commands.Commands.argument("verifiedPaid", BoolArgumentType.bool())
                    .executes(context -> run(context, c -> {
                        // A malformed UUID throws `IllegalArgumentException`, which `run` reports
                        // as a failure.
                        Market.recoverPayout(UUID.fromString(string(c, "sellerUUID")),
                                BoolArgumentType.getBool(c, "verifiedPaid"));
                        return "Payout resolved from administrator-verified payment status";
                    }))))))
        );
    }

    /**
     * Lets handler lambdas throw checked exceptions such as the `IOException` from `Catalog.load`,
     * all caught in `run`.
     */
    interface Task {
        String run(CommandContext<CommandSourceStack> context) throws Exception;
    }
}
