/*
 * Reads TACZ gun and display ids from gun items and keeps a custom cosmetic token in the item's
 * data under CUSTOM_ID; items that are not guns give null ids.
 */
package nl.caltevel.weaponskins;

import com.tacz.guns.api.item.IGun;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public final class TaczSkinTags {
	public static final String GUN_ID = "GunId";
	public static final String DISPLAY_ID = "GunDisplayId";
	public static final String CUSTOM_ID = "CalteVelCustomCosmetic";

	private TaczSkinTags() {
	}

	public static ResourceLocation gun(ItemStack stack) {
		return stack.getItem() instanceof IGun api ? api.getGunId(stack) : null;
	}

	public static ResourceLocation display(ItemStack stack) {
		return stack.getItem() instanceof IGun api ? api.getGunDisplayId(stack) : null;
	}

	public static String custom(ItemStack stack) {
		CompoundTag tag = ItemData.read(stack);
		// Items without data read as an empty token.
		return tag == null ? "" : tag.getString(CUSTOM_ID);
	}

	public static void assign(ItemStack stack, String token) {
		if (!(stack.getItem() instanceof IGun))
			throw new IllegalArgumentException("Not a TACZ gun");
		// A token is 36 hex or hyphen characters, a design name of 1 to 32 word characters and a
		// lowercase id of 1 to 90 characters, joined by slashes.
		if (token.length() > 160 || !token.matches("[0-9a-fA-F-]{36}/[a-zA-Z0-9_-]{1,32}/[a-z0-9_.:-]{1,90}"))
			throw new IllegalArgumentException("Invalid cosmetic token");
		ItemData.putString(stack, CUSTOM_ID, token);
	}

	public static void clear(ItemStack stack) {
		ItemData.remove(stack, CUSTOM_ID);
	}
}
