// Stand-in for Lootr's ILootrInfoProvider (the real mod is not available here).
package noobanidus.mods.lootr.common.api.data;

/** Implemented by Lootr containers (block entities, carts); the common way to reach their info. */
public interface ILootrInfoProvider extends ILootrInfo {
}
