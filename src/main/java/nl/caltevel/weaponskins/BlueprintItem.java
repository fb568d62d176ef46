package nl.caltevel.weaponskins;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public final class BlueprintItem extends Item {
    private final String design;

    public BlueprintItem(String design) {
        super(new Properties().m_41487_(64));
        this.design = design;
    }

    /**
     * Builds a stack tagged with the design id and weapon id; throws unless the count is 1 to 64,
     * the design exists and is enabled, and the weapon is in its displays. Ids without a dedicated
     * item fall back to the EXPANSION item.
     */
    public static ItemStack create(String id, String gun, int count) {
        if (count < 1 || count > 64) throw new IllegalArgumentException("Amount must be 1–64");
        var d = Catalog.require(id);
        if (!d.compatible(gun)) throw new IllegalArgumentException("Unsupported weapon");
        var item = WeaponCosmetics.BLUEPRINTS.getOrDefault(id, WeaponCosmetics.EXPANSION).get();
        var stack = new ItemStack(item, count);
        stack.m_41784_().m_128359_("Cosmetic", id);
        stack.m_41784_().m_128359_("Weapon", gun);
        return stack;
    }

    /**
     * Server-side lookup. Returns null for other items, untagged stacks, a tag that disagrees with
     * the item's fixed design, unknown ids, or a weapon the design no longer supports or is
     * disabled for.
     */
    public static Catalog.Design resolve(ItemStack stack) {
        if (!(stack.m_41720_() instanceof BlueprintItem item) || !stack.m_41782_()) return null;
        String id = stack.m_41783_().m_128461_("Cosmetic");
        // A null design means a generic item that accepts any id; otherwise the tag must match the
        // item's own design.
        if (item.design != null && !item.design.equals(id)) return null;
        var d = Catalog.designs.get(id);
        return d != null && d.compatible(gun(stack)) ? d : null;
    }

    /**
     * Empty string when the stack has no tag, so callers never see null.
     */
    public static String gun(ItemStack stack) {
        return stack.m_41782_() ? stack.m_41783_().m_128461_("Weapon") : "";
    }

    /**
     * Prefers the server catalog, then falls back to the client view map so tooltips still render
     * where designs is empty. The fallback checks only displays, not enabled.
     */
    public static Catalog.Design display(ItemStack stack) {
        var server = resolve(stack);
        if (server != null) return server;
        if (!(stack.m_41720_() instanceof BlueprintItem item) || !stack.m_41782_()) return null;
        String id = stack.m_41783_().m_128461_("Cosmetic");
        if (item.design != null && !item.design.equals(id)) return null;
        var d = Catalog.clientViews.get(id);
        return d != null && d.displays().containsKey(gun(stack)) ? d : null;
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        var d = display(stack);
        return Component.m_237113_(d == null
                ? "Unassigned Weapon Blueprint"
                : d.name() + " • " + gun(stack).replace("tacz:", "").replace('_', ' ') + " Blueprint");
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> lines, TooltipFlag flag) {
        var d = display(stack);
        if (d == null) {
            lines.add(Component.m_237113_("Invalid or unavailable blueprint").m_130940_(ChatFormatting.RED));
            return;
        }
        lines.add(Component.m_237113_(d.rarity() + " • " + d.collection()).m_130940_(ChatFormatting.GOLD));
        lines.add(Component.m_237113_("Weapon: " + gun(stack)).m_130940_(ChatFormatting.AQUA));
        lines.add(Component.m_237113_(d.description()).m_130940_(ChatFormatting.GRAY));
        lines.add(Component.m_237113_("Register in /weaponskins to unlock permanently.").m_130940_(ChatFormatting.GRAY));
        lines.add(Component.m_237113_("Unlock applies only to this weapon type.").m_130940_(ChatFormatting.GRAY));
        lines.add(Component.m_237113_(d.tradeable()
                ? "Tradeable blueprint" : "Not marketplace tradeable").m_130940_(ChatFormatting.YELLOW));
    }
}
