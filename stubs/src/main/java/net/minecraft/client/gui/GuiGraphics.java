// Stand-in for Minecraft's GuiGraphics (the real game is not available here).
package net.minecraft.client.gui;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.vertex.PoseStack;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.client.renderer.item.GunItemRenderer;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.SimpleTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Draws GUI elements into an image of the window's GUI-scaled size, one pixel per GUI unit, under
 * the current pose (translation and scale; depth only orders nothing, later draws cover earlier
 * ones). Texts are also recorded with their on-screen positions.
 */
public class GuiGraphics {
    /** Stand-in only: a text as drawn, at its on-screen position. */
    public record DrawnText(String text, int x, int y) {}

    private static final java.awt.Font GLYPHS = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 9);

    private final Minecraft minecraft;
    private final MultiBufferSource.BufferSource bufferSource;
    private final PoseStack pose = new PoseStack();
    private final BufferedImage image;
    private final Graphics2D canvas;
    private final Deque<Rectangle> scissors = new ArrayDeque<>();
    private final List<DrawnText> texts = new ArrayList<>();

    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) {
        this.minecraft = minecraft;
        this.bufferSource = bufferSource;
        int width = Math.max(1, minecraft.getWindow().getGuiScaledWidth());
        int height = Math.max(1, minecraft.getWindow().getGuiScaledHeight());
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        canvas = image.createGraphics();
        canvas.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        canvas.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        canvas.setColor(Color.BLACK);
        // The image starts opaque black, whereas the game draws the GUI over whatever the frame
        // already holds.
        canvas.fillRect(0, 0, width, height);
        canvas.setFont(GLYPHS);
        minecraft.getMainRenderTarget().frame = image;
    }

    public int guiWidth() {
        return image.getWidth();
    }

    public int guiHeight() {
        return image.getHeight();
    }

    public PoseStack pose() {
        return pose;
    }

    /** Draws batched vertices in the game; here every draw is immediate. */
    public void flush() {
        bufferSource.endBatch();
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        if (color >>> 24 == 0) return;
        applyPose();
        canvas.setColor(new Color(color, true));
        canvas.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public void fillGradient(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {
        applyPose();
        canvas.setPaint(new GradientPaint(0, y1, new Color(colorFrom, true), 0, y2, new Color(colorTo, true)));
        canvas.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public int drawString(Font font, String text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        if (text == null) return 0;
        // As in the game, a colour with (almost) no alpha is drawn opaque.
        int argb = (color & 0xFC000000) == 0 ? color | 0xFF000000 : color;
        if (dropShadow) glyphs(text, x + 1, y + 1, (argb & 0xFCFCFC) >> 2 | (argb & 0xFF000000));
        glyphs(text, x, y, argb);
        Vector3f at = onScreen(x, y);
        if (visible(at)) texts.add(new DrawnText(text, Math.round(at.x), Math.round(at.y)));
        return x + font.width(text) + (dropShadow ? 1 : 0);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text.getString(), x, y, color, dropShadow);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawCenteredString(font, text.getString(), x, y, color);
    }

    public void drawWordWrap(Font font, FormattedText text, int x, int y, int lineWidth, int color) {
        for (String line : font.wrapLines(text.getString(), lineWidth)) {
            drawString(font, line, x, y, color, false);
            y += font.lineHeight;
        }
    }

    /** Draws an item as a 16 x 16 placeholder square whose colour follows the item's name. */
    public void renderItem(ItemStack stack, int x, int y) {
        if (stack == null || stack.isEmpty()) return;
        String name = stack.getHoverName().getString();
        int color = 0xFF000000 | (name.hashCode() & 0x7F7F7F) | 0x404040;
        fill(x, y, x + 16, y + 16, 0xFF000000);
        fill(x + 1, y + 1, x + 15, y + 15, color);
        // A gun's icon is drawn by TaCZ's item renderer, to which the game's item renderer hands gun stacks.
        if (stack.getItem() instanceof IGun) GunItemRenderer.INSTANCE.renderByItem(stack, ItemDisplayContext.GUI, pose,
                bufferSource, LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY);
    }

    /** Draws the stack size in the item's lower right corner when it is above one. */
    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {
        // Only the count is drawn here; the game's method also draws the durability bar and the
        // cooldown overlay.
        if (stack == null || stack.isEmpty() || stack.getCount() == 1) return;
        String count = String.valueOf(stack.getCount());
        pose.pushPose();
        pose.translate(0, 0, 200);
        drawString(font, count, x + 19 - 2 - font.width(count), y + 6 + 3, 0xFFFFFFFF, true);
        pose.popPose();
    }

    public void renderTooltip(Font font, Component text, int mouseX, int mouseY) {
        tooltip(font, List.of(text.getString()), mouseX, mouseY);
    }

    public void renderTooltip(Font font, ItemStack stack, int mouseX, int mouseY) {
        // Only the hover name is shown here, while the game's item tooltip lists all the lines of
        // the stack's tooltip.
        tooltip(font, List.of(stack.getHoverName().getString()), mouseX, mouseY);
    }

    /**
     * Draws a region of a texture: (u, v, width, height) of a textureWidth x textureHeight texture
     * is stretched over the texture's actual pixels and drawn at (x, y), width x height.
     */
    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height,
                     int textureWidth, int textureHeight) {
        NativeImage pixels = pixels(minecraft.getTextureManager().getTexture(texture));
        if (pixels == null) {
            // Missing texture: the game's magenta and black checkerboard, here as one magenta block.
            fill(x, y, x + width, y + height, 0xFFF800F8);
            return;
        }
        int sx = Math.round(u / textureWidth * pixels.getWidth());
        int sy = Math.round(v / textureHeight * pixels.getHeight());
        int sw = Math.max(1, Math.round((float) width / textureWidth * pixels.getWidth()));
        int sh = Math.max(1, Math.round((float) height / textureHeight * pixels.getHeight()));
        BufferedImage region = new BufferedImage(sw, sh, BufferedImage.TYPE_INT_ARGB);
        for (int yy = 0; yy < sh; yy++)
            for (int xx = 0; xx < sw; xx++) {
                int px = Math.min(pixels.getWidth() - 1, sx + xx), py = Math.min(pixels.getHeight() - 1, sy + yy);
                int abgr = pixels.getPixelRGBA(px, py);
                region.setRGB(xx, yy, (abgr & 0xFF00FF00) | ((abgr & 0xFF) << 16) | ((abgr >>> 16) & 0xFF));
            }
        applyPose();
        canvas.drawImage(region, x, y, width, height, null);
    }

    public void enableScissor(int minX, int minY, int maxX, int maxY) {
        Rectangle area = new Rectangle(minX, minY, Math.max(0, maxX - minX), Math.max(0, maxY - minY));
        Rectangle current = scissors.peekLast();
        scissors.addLast(current == null ? area : current.intersection(area));
        applyScissor();
    }

    public void disableScissor() {
        if (scissors.isEmpty()) throw new IllegalStateException("Scissor stack underflow");
        scissors.removeLast();
        applyScissor();
    }

    /** Stand-in only: every text drawn so far, in drawing order, with on-screen positions. */
    public List<DrawnText> texts() {
        return Collections.unmodifiableList(texts);
    }

    /** Stand-in only: writes the image drawn so far as a PNG file. */
    public void savePng(Path file) throws IOException {
        Path parent = file.toAbsolutePath().getParent();
        if (parent != null) Files.createDirectories(parent);
        if (!ImageIO.write(image, "png", file.toFile())) throw new IOException("No PNG writer available");
    }

    private static NativeImage pixels(AbstractTexture texture) {
        if (texture instanceof DynamicTexture dynamic) return dynamic.getPixels();
        if (texture instanceof SimpleTexture simple) return simple.image();
        // Any other kind of texture counts as missing here and is drawn as the magenta block.
        return null;
    }

    private void tooltip(Font font, List<String> lines, int mouseX, int mouseY) {
        int width = lines.stream().mapToInt(font::width).max().orElse(0);
        int height = lines.size() == 1 ? 8 : 10 + (lines.size() - 1) * 10;
        int x = mouseX + 12, y = mouseY - 12;
        // Kept inside the screen, as in the game.
        if (x + width + 4 > guiWidth()) x = Math.max(4, mouseX - 16 - width);
        if (y + height + 3 > guiHeight()) y = guiHeight() - height - 3;
        y = Math.max(4, y);
        pose.pushPose();
        pose.translate(0, 0, 400);
        fill(x - 4, y - 4, x + width + 4, y + height + 4, 0xF0100010);
        fill(x - 3, y - 3, x + width + 3, y + height + 3, 0xFF28007F);
        fill(x - 2, y - 2, x + width + 2, y + height + 2, 0xF0100010);
        for (int i = 0; i < lines.size(); i++)
            drawString(font, lines.get(i), x, y + (i == 0 ? 0 : 2 + i * 10), 0xFFFFFFFF, true);
        pose.popPose();
    }

    /**
     * Letters come from the platform's 9 point monospaced AWT font instead of the game's bitmap
     * font, with the baseline 7 px below y in each 6 px cell.
     */
    private void glyphs(String text, int x, int y, int argb) {
        applyPose();
        canvas.setColor(new Color(argb, true));
        // One cell per character, so drawn text matches Font.width exactly.
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c != ' ') canvas.drawString(String.valueOf(c), x + i * Font.CHAR_WIDTH, y + 7);
        }
    }

    private void applyPose() {
        Matrix4f m = pose.last().pose();
        // Only the matrix's x and y scale, shear and translation are used, so depth and rotations
        // about the x or y axis have no effect here, unlike in the game.
        canvas.setTransform(new AffineTransform(m.m00(), m.m01(), m.m10(), m.m11(), m.m30(), m.m31()));
        canvas.setComposite(AlphaComposite.SrcOver);
    }

    private void applyScissor() {
        canvas.setTransform(new AffineTransform());
        canvas.setClip(scissors.peekLast());
    }

    private Vector3f onScreen(int x, int y) {
        return pose.last().pose().transformPosition(x, y, 0, new Vector3f());
    }

    private boolean visible(Vector3f at) {
        Rectangle clip = scissors.peekLast();
        return clip == null || clip.contains(Math.round(at.x), Math.round(at.y));
    }
}
