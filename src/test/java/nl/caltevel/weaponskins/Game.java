package nl.caltevel.weaponskins;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Runs the stand-in host launcher in a JVM of its own, feeding it lines as a player types them. */
final class Game {
    private final Process process;
    private final StringBuffer out = new StringBuffer();

    /** The game runs in its game folder, as the client does. */
    private Game(Path dir, List<String> jvmArgs) throws IOException {
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString()));
        command.addAll(jvmArgs);
        command.addAll(List.of("-cp", System.getProperty("java.class.path"), "host.Launcher", dir.toString()));
        process = new ProcessBuilder(command).directory(Files.createDirectories(dir).toFile()).redirectErrorStream(true).start();
        Thread reader = new Thread(() -> {
            try (InputStream in = process.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.append(new String(buffer, 0, n, StandardCharsets.UTF_8));
            } catch (IOException ignored) {
            }
        });
        reader.setDaemon(true);
        reader.start();
    }

    static Game start(Path dir) throws IOException {
        return new Game(dir, List.of());
    }

    /** Plays the lines, then quits; returns all that was printed. */
    static String play(Path dir, String... lines) throws Exception {
        return play(dir, List.of(), lines);
    }

    /** The same, with options for the game's JVM (such as a log level). */
    static String play(Path dir, List<String> jvmArgs, String... lines) throws Exception {
        Game game = new Game(dir, jvmArgs);
        for (String line : lines) game.send(line);
        return game.quit();
    }

    /** Appends one signed batch to a game's ledger, as the mod writes it ("<sha256 hex>\t<json>"). */
    static void appendToLedger(Path dir, String batch) throws Exception {
        String digest = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(batch.getBytes(StandardCharsets.UTF_8)));
        Files.writeString(ledger(dir), digest + "\t" + batch + "\n", StandardOpenOption.APPEND);
    }

    /**
     * Writes a TaCZ gun pack into the game folder: each display ("namespace:path") names one model and the texture
     * ("namespace:path"), whose files are written too (the texture a copy of the stand-in's placeholder).
     */
    static void pack(Path dir, String texture, String... displays) throws IOException {
        Path assets = dir.resolve("tacz/test_pack/assets");
        String[] t = texture.split(":");
        for (String display : displays) {
            String[] d = display.split(":");
            Path file = assets.resolve(d[0] + "/display/guns/" + d[1] + ".json");
            Files.createDirectories(file.getParent());
            Files.writeString(file, "{\"model\":\"" + t[0] + ":gun/test_geo\",\"texture\":\"" + texture + "\"}");
        }
        Files.writeString(Files.createDirectories(assets.resolve(t[0] + "/geo_models/gun")).resolve("test_geo.json"), "{}");
        Path png = assets.resolve(t[0] + "/textures/" + t[1] + ".png");
        Files.createDirectories(png.getParent());
        try (InputStream in = Game.class.getResourceAsStream("/assets/tacz/textures/gun/placeholder.png")) {
            Files.copy(in, png, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    static Path ledger(Path dir) {
        return dir.resolve("world/caltevel_weapon_cosmetics/transactions.log");
    }

    void send(String line) throws IOException {
        OutputStream in = process.getOutputStream();
        in.write((line + "\n").getBytes(StandardCharsets.UTF_8));
        in.flush();
    }

    /** Waits until the output holds the text (or the game ends), and returns the output so far. */
    String await(String text) throws InterruptedException {
        for (int i = 0; i < 600 && !out.toString().contains(text) && process.isAlive(); i++) Thread.sleep(100);
        return out.toString();
    }

    String quit() throws Exception {
        if (process.isAlive()) send("quit");
        if (!process.waitFor(60, TimeUnit.SECONDS)) process.destroyForcibly();
        Thread.sleep(100);
        return out.toString();
    }
}
