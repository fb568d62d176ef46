// Stand-in for Minecraft's ResourceLocationException (the real game is not available here).
package net.minecraft;

/** Thrown when a resource location has characters outside the allowed sets. */
public class ResourceLocationException extends RuntimeException {
    public ResourceLocationException(String message) {
        super(message);
    }
}
