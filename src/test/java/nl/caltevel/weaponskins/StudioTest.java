/*
 * Each test scripts a game session as text lines, runs it with Game.play, and then checks the
 * printed output, screenshots saved in the temp folder, or the ledger file. The helpers build
 * these lines. inStudio puts setup lines ahead of the caller's own lines. tap turns one control
 * press into a click and release pair. name fills the name field and saves. paint and red count
 * reddish pixels in a screenshot.
 */
package nl.caltevel.weaponskins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 13 and 14: the Skin Studio, custom blueprints and their textures. */
class StudioTest {
    /**
     * Reused from StationTest so both test classes give and place the same block.
     */
    static final String STATION = StationTest.STATION;
    /**
     * JUnit gives each test a fresh folder. It is passed to Game.play and holds the config, the
     * screenshots and the ledger.
     */
    @TempDir Path dir;

    /** Dev holds an AK47, opens the station's Skin Studio and picks the weapon; then the lines. */
    static List<String> inStudio(String... lines) {
        // This is a mutable copy because List.of is immutable and the caller's lines must be
        // appended after these setup lines.
        List<String> all = new ArrayList<>(List.of("give tacz:modern_kinetic_gun 1 tacz:ak47", "give " + STATION,
                "place " + STATION + " 2 64 0", "use 2 64 0", "press Skin Studio", "click 283 96", "release 283 96"));
        all.addAll(List.of(lines));
        return all;
    }

    /** Clicks a studio control (the editor draws its own buttons). */
    static List<String> tap(int x, int y) {
        return List.of("click " + x + " " + y, "release " + x + " " + y);
    }

    static List<String> name(String name) {
        List<String> lines = new ArrayList<>(tap(525, 96));
        lines.addAll(Collections.nCopies(16, "key 259"));
        lines.addAll(tap(525, 96));
        // An empty name adds no type line, so the save tap at 200 377 goes out with only the key
        // 259 lines sent to the field. The drafts test uses this to get the Enter a skin name
        // message.
        if (!name.isEmpty()) lines.add("type " + name);
        lines.addAll(tap(200, 377));
        return lines;
    }

    /** Red paint pixels in the editor's view of a saved screenshot. */
    long paint(String file) throws Exception {
        // The scan covers x 170 to 459 and y 210 to 339, a box of 290 by 130, or 37,700 pixels, so
        // the count is 0 to 37,700.
        BufferedImage image = ImageIO.read(dir.resolve(file).toFile());
        long n = 0;
        for (int y = 210; y < 340; y++)
            for (int x = 170; x < 460; x++) if (red(image, x, y)) n++;
        return n;
    }

    static boolean red(BufferedImage image, int x, int y) {
        int c = image.getRGB(x, y);
        // The getRGB value is ARGB and alpha is ignored. For example, 0xFFFF4444 has R=255, G=68
        // and B=68, which passes all three limits.
        return (c >> 16 & 255) > 150 && (c >> 8 & 255) < 110 && (c & 255) < 110;
    }

    @Test
    void studioUnlocksWithMaterialsOnly() throws Exception {
        Files.createDirectories(dir.resolve("config"));
        // This must be on disk before Game.play starts the session.
        Files.writeString(dir.resolve("config/caltevel-weapon-studio.toml"), "use_vault = false\n");
        // The first UNLOCK press has no materials, which gives the requirement message. The second
        // press comes after 20 diamonds, 10 gold ingots and 20 amethyst shards.
        String out = Game.play(dir, "login Alex", "give " + STATION, "place " + STATION + " 2 64 0", "use 2 64 0",
                "press Skin Studio", "press UNLOCK SKIN STUDIO", "screen", "give minecraft:diamond 20",
                "give minecraft:gold_ingot 10", "give minecraft:amethyst_shard 20", "press UNLOCK SKIN STUDIO",
                "screen", "inv");
        assertTrue(out.contains("[SCREEN] 52,429 Studio requires 20 diamonds, 10 gold ingots and 20 amethyst shards"), out);
        assertTrue(out.contains("[SCREEN] 164,426 Skin Studio access unlocked."), out);
        // The station was placed, so once the unlock uses all 50 items the inventory has nothing
        // left to print.
        assertTrue(!out.contains("[INV]"), "the materials are used up: " + out);
    }

    @Test
    void strokesPaintOnTheModelAndOnTheUvView() throws Exception {
        // A layer is added and undone, then a stroke on the model.
        List<String> lines = inStudio();
        // A screen line follows each tap, so the layer count is printed after the add and again
        // after the undo.
        for (List<String> step : List.of(tap(568, 204), List.of("screen"), tap(214, 349), List.of("screen"))) lines.addAll(step);
        lines.addAll(List.of("click 220 250", "drag 300 250 80 0", "drag 380 250 80 0", "release 380 250"));
        lines.addAll(tap(283, 207));
        lines.add("shot " + dir.resolve("model.png"));
        // Undo removes the stroke, so undone.png must show 0 red pixels in the box.
        lines.addAll(tap(214, 349));
        lines.add("shot " + dir.resolve("undone.png"));
        lines.addAll(List.of("click 300 260", "drag 320 270 20 10", "release 320 270", "shot " + dir.resolve("uv.png")));
        // A wide stroke over texel row 32, below the bullet's faces (row 31, columns 52-55), seen in the Texture view;
        // then Undo, a Pick, and Redo brings the stroke back.
        lines.addAll(List.of("click 454 150", "release 454 150", "click 355 277", "drag 385 277 30 0", "release 385 277"));
        lines.addAll(tap(350, 207));
        lines.add("shot " + dir.resolve("texture.png"));
        // These are Undo, a Pick at 181 278, a click at 300 300, then Redo at 246 349. redone.png
        // must show red at 371 277 again.
        for (int[] xy : new int[][]{{214, 349}, {181, 278}, {300, 300}, {246, 349}}) lines.addAll(tap(xy[0], xy[1]));
        lines.add("shot " + dir.resolve("redone.png"));
        String out = Game.play(dir, lines.toArray(String[]::new));
        // The contains check is needed because indexOf gives -1 when 2/16 is missing, and then any
        // 1/16 would pass.
        assertTrue(out.lastIndexOf("LAYERS 1/16") > out.indexOf("LAYERS 2/16") && out.contains("LAYERS 2/16"), out);
        assertTrue(paint("model.png") > 20);
        assertEquals(0, paint("undone.png"));
        assertTrue(paint("uv.png") > 5);
        BufferedImage texture = ImageIO.read(dir.resolve("texture.png").toFile());
        // Pixel 371 277 lies on the stroke, while 371 275, two pixels above, must stay clear. The
        // stroke must not spread up into the bullet's row.
        assertTrue(red(texture, 371, 277) && !red(texture, 371, 275));
        assertTrue(red(ImageIO.read(dir.resolve("redone.png").toFile()), 371, 277));
        // Half-transparent red over itself stays red: each channel is clamped to 255.
        assertEquals(0xBEFF4444, StudioCanvas.blend(0x7FFF4444, 0x7FFF4444));
    }

    @Test
    void draftsAreSavedUpToTwelveAndLoaded() throws Exception {
        List<String> lines = inStudio();
        lines.addAll(name(""));
        lines.add("screen");
        // The first 12 saves fill the slots and the 13th gives the Maximum 12 message. The list
        // then opens and its row at y 220 loads draft1.
        for (int i = 1; i <= 13; i++) lines.addAll(name("draft" + i));
        lines.add("screen");
        lines.addAll(tap(290, 377));
        lines.addAll(tap(300, 220));
        lines.add("screen");
        String out = Game.play(dir, lines.toArray(String[]::new));
        assertTrue(out.contains("[SCREEN] 164,426 Enter a skin name"), out);
        assertTrue(out.contains("[SCREEN] 164,426 Maximum 12 saved designs"), out);
        assertTrue(out.contains("[SCREEN] 164,426 Loaded draft1"), out);
        // A 13th draft in the ledger is not drawn, so a click below the 12 rows closes the list.
        Matcher m = Pattern.compile("\"(studio/[^/]+/)draft1\":(\\{[^}]*\\})").matcher(Files.readString(Game.ledger(dir)));
        assertTrue(m.find());
        // The copy gets both a new key and a new id, so the ledger holds 13 drafts for the second
        // session.
        Game.appendToLedger(dir, "{\"" + m.group(1) + "zz13\":" + m.group(2).replace("\"id\":\"draft1\"", "\"id\":\"zz13\"") + "}");
        lines = inStudio();
        // The first pass clicks at y 400, below the rows, and must load nothing. The second pass
        // clicks at y 220 and must load draft1.
        for (int y : new int[]{400, 220}) {
            lines.addAll(tap(290, 377));
            lines.addAll(tap(300, y));
            lines.add("screen");
        }
        out = Game.play(dir, lines.toArray(String[]::new));
        assertTrue(!out.contains("Loaded zz13") && out.contains("Loaded draft1"), out);
    }

    @Test
    void customBlueprintIsPrintedSharedEquippedAndItsTextureServed() throws Exception {
        List<String> lines = inStudio("click 220 250", "drag 300 250 80 0", "release 300 250");
        lines.addAll(tap(378, 377));
        lines.addAll(tap(545, 377));
        lines.add("screen");
        lines.addAll(List.of("press History", "press Claim next blueprint", "slot 29", "click 78 393",
                "release 78 393", "click 5 5", "close", "key 49", "login Alex",
                "give tacz:modern_kinetic_gun 1 tacz:ak47", "give " + STATION, "place " + STATION + " 6 64 0",
                "use 6 64 0", "slot 28", "press Register", "press REGISTER CUSTOM BLUEPRINT", "screen",
                "press Customize", "press Choose weapon  >", "click 200 137", "click 200 155",
                "press APPLY FREE", "press CONFIRM FREE APPLY", "inv"));
        // This debug level makes the PacketDistributor log lines appear in the output, so the
        // delivered to Alex checks can see them.
        String out = Game.play(dir, List.of("-Dorg.slf4j.simpleLogger.log.net.neoforged.neoforge.network.PacketDistributor=debug"),
                lines.toArray(String[]::new));
        assertTrue(out.contains("Custom cosmetic equipped."), out);
        assertTrue(out.contains("[HOST] picked up 1 x caltevel_weapon_cosmetics:expansion_blueprint | My_Custom_Skin"
                + " / Custom Blueprint | Weapon: tacz:ak47 {"), out);
        assertTrue(out.contains("Custom blueprint registered."), out);
        // If Alex never joined, indexOf returns -1 and substring throws. Both texture packet
        // checks count only output after that join.
        String alex = out.substring(out.indexOf("[HOST] Alex joined the game"));
        assertTrue(alex.contains("request_texture delivered to Alex") && alex.contains("texture_data delivered to Alex"), out);
        // Only the custom:My_Custom_Skin_ prefix of the id is matched, so the rest of the id is
        // not checked.
        assertTrue(alex.contains("1 x tacz:modern_kinetic_gun | AK47 {CalteVelCosmetic:{gun:\"tacz:ak47\""
                + ",hadDisplay:0b,id:\"custom:My_Custom_Skin_"), out);
    }
}
