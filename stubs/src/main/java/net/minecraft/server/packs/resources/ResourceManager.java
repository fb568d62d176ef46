// Stand-in for Minecraft's ResourceManager (the real game is not available here).
package net.minecraft.server.packs.resources;

/** The loaded resource packs, seen as one set of resources. */
@FunctionalInterface
public interface ResourceManager extends ResourceProvider {
}
