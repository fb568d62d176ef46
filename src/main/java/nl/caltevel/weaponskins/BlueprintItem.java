/*
 * Blueprint stacks tag an item with a cosmetic id and a weapon id in item data, and this class
 * builds, checks and labels them. `create` checks the catalog before writing the two tags.
 * `resolve` re-checks a stack against the server's `Catalog.designs`, and `display` falls back to
 * `Catalog.clientViews` when that check fails. The name and tooltip are both built from `display`,
 * so they stay consistent on either side.
 */
package nl.caltevel.weaponskins;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

public final class BlueprintItem extends Item {
    /**
     * When non-null, `resolve` and `display` reject any stack whose stored Cosmetic id differs
     * from this value; when null, any id is accepted.
     */
    private final String design;

    public BlueprintItem(String design) {
        super(new Properties().stacksTo(64));
        this.design = design;
    }

    /**
     * Fails fast with `IllegalArgumentException` on a bad count, a missing or disabled design, or
     * a gun with no display entry. The 1–64 bound matches `stacksTo(64)` in the constructor.
     */
    public static ItemStack create(String id, String gun, int count) {
        if (count < 1 || count > 64) throw new IllegalArgumentException("Amount must be 1–64");
        var d = Catalog.require(id);
        if (!d.compatible(gun)) throw new IllegalArgumentException("Unsupported weapon");
        // Uses the item registered for this cosmetic id if there is one, otherwise the `EXPANSION`
        // item; the tags written below are what identify the design in both cases.
        var item = WeaponCosmetics.BLUEPRINTS.getOrDefault(id, WeaponCosmetics.EXPANSION).get();
        var stack = new ItemStack(item, count);
        ItemData.putString(stack, "Cosmetic", id);
        ItemData.putString(stack, "Weapon", gun);
        return stack;
    }

    /**
     * Returns null for a foreign item, a stack without data, a design-id mismatch, an unknown id,
     * or a gun the design is disabled for or lacks a display for. Only a fully valid stack yields
     * a design.
     */
    public static Catalog.Design resolve(ItemStack stack) {
        if (!(stack.getItem() instanceof BlueprintItem item) || !ItemData.has(stack)) return null;
        String id = ItemData.read(stack).getString("Cosmetic");
        if (item.design != null && !item.design.equals(id)) return null;
        var d = Catalog.designs.get(id);
        return d != null && d.compatible(gun(stack)) ? d : null;
    }

    /**
     * Returns "" when the stack has no data, so callers always get a non-null string.
     */
    public static String gun(ItemStack stack) {
        return ItemData.has(stack) ? ItemData.read(stack).getString("Weapon") : "";
    }

    /**
     * Unlike `resolve`, the fallback on `clientViews` checks only that the gun has a display
     * entry, not the design's enabled flag.
     */
    public static Catalog.Design display(ItemStack stack) {
        var server = resolve(stack);
        if (server != null) return server;
        if (!(stack.getItem() instanceof BlueprintItem item) || !ItemData.has(stack)) return null;
        String id = ItemData.read(stack).getString("Cosmetic");
        if (item.design != null && !item.design.equals(id)) return null;
        var d = Catalog.clientViews.get(id);
        return d != null && d.displays().containsKey(gun(stack)) ? d : null;
    }

    @Override
    public Component getName(ItemStack stack) {
        var d = display(stack);
        // Strips "tacz:" and turns underscores into spaces, e.g. design name "Ember" with gun
        // "tacz:ak_47" gives "Ember • ak 47 Blueprint".
        return Component.literal(d == null
                ? "Unassigned Weapon Blueprint"
                : d.name() + " • " + gun(stack).replace("tacz:", "").replace('_', ' ') + " Blueprint");
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> lines, TooltipFlag flag) {
        var d = display(stack);
        // A custom blueprint (see CustomCosmetics) is no catalog design; it shows its weapon line.
        if (d == null && ItemData.read(stack).contains("CustomOwner")) {
            lines.add(Component.literal("Weapon: " + gun(stack)).withStyle(ChatFormatting.AQUA));
            return;
        }
        // Any stack that neither design map accepts, and that is not a custom blueprint, gets only
        // this red line.
        if (d == null) {
            lines.add(Component.literal("Invalid or unavailable blueprint").withStyle(ChatFormatting.RED));
            return;
        }
        lines.add(Component.literal(d.rarity() + " • " + d.collection()).withStyle(ChatFormatting.GOLD));
        lines.add(Component.literal("Weapon: " + gun(stack)).withStyle(ChatFormatting.AQUA));
        lines.add(Component.literal(d.description()).withStyle(ChatFormatting.GRAY));
        lines.add(Component.literal("Register in /weaponskins to unlock permanently.").withStyle(ChatFormatting.GRAY));
        lines.add(Component.literal("Unlock applies only to this weapon type.").withStyle(ChatFormatting.GRAY));
        lines.add(Component.literal(d.tradeable()
                ? "Tradeable blueprint" : "Not marketplace tradeable").withStyle(ChatFormatting.YELLOW));
    }
}
