// Stand-in for NeoForge's FMLPaths (the real game is not available here).
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR(""),
    CONFIGDIR("config");

    private static volatile Path gameDir = Path.of("").toAbsolutePath();

    private final String relative;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    public Path get() {
        return gameDir.resolve(relative);
    }

    /**
     * Stand-in only: the launcher sets the game folder before the mod loads (the real loader
     * takes it from its launch arguments). Defaults to the working directory.
     */
    public static void setGameDir(Path dir) {
        gameDir = dir.toAbsolutePath().normalize();
    }
}
