/* Stand-in for Minecraft 1.21.1 (not the real class): draws into an image (3 px a GUI pixel) and logs text and items. */
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Path2D;
import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.HexFormat;
import java.util.List;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public class GuiGraphics {
    /** Image pixels per GUI pixel. */
    private static final int S = 3;
    /** 5x7 glyphs for ' '..'~', five column bytes each (bit 0 the top row); other characters draw as a box. */
    private static final byte[] GLYPHS = HexFormat.of().parseHex("000000000000005F00000007000700147F147F14242A7F2A12231308646236495522500005030000001C2241000041221C00" +
            "082A1C2A0808083E080800503000000808080808006060000020100804023E5149453E00427F400042615149462141454B31" +
            "1814127F1027454545393C4A49493001710905033649494936064949291E0036360000005636000000081422411414141414" +
            "41221408000201510906324979413E7E1111117E7F494949363E414141227F4141221C7F494949417F090901013E41415132" +
            "7F0808087F00417F41002040413F017F081422417F404040407F0204027F7F0408107F3E4141413E7F090909063E4151215E" +
            "7F09192946464949493101017F01013F4040403F1F2040201F7F2018207F63140814630304780403615149454300007F4141" +
            "020408102041417F000004020102044040404040000102040020545454787F484444383844444420384444487F3854545418" +
            "087E090102081454543C7F0804047800447D40002040443D00007F10284400417F40007C041804787C080404783844444438" +
            "7C14141408081414187C7C080404084854545420043F4440203C4040207C1C2040201C3C4030403C44281028440C5050503C" +
            "4464544C44000836410000007F000000413608000804081008");
    private static final int[] BOX = {0x7F, 0x41, 0x41, 0x41, 0x7F};

    private final int guiWidth;
    private final int guiHeight;
    private final BufferedImage image;
    private final Graphics2D g;
    private final PoseStack pose = new PoseStack();
    private final Deque<Rectangle> scissors = new ArrayDeque<>();
    private final MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource(this::drawQuads);
    /** Stand-in only: what was drawn, a line each (text, items, tooltip), for the `screen` command. */
    public final List<String> log = new ArrayList<>();

    /** Stand-in only: a blank canvas of the GUI size. */
    public GuiGraphics(int guiWidth, int guiHeight) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
        image = new BufferedImage(guiWidth * S, guiHeight * S, BufferedImage.TYPE_INT_ARGB);
        g = image.createGraphics();
        g.setColor(new Color(0xFF202024));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
    }

    /** Stand-in only. */
    public BufferedImage image() {
        return image;
    }

    public PoseStack pose() {
        return pose;
    }

    public MultiBufferSource.BufferSource bufferSource() {
        return buffers;
    }

    public void flush() {
        buffers.endBatch();
    }

    private Vector3f at(float x, float y) {
        return pose.last().pose().transformPosition(x, y, 0, new Vector3f());
    }

    /** Paints an axis-aligned box given in posed GUI coordinates. */
    private void paint(float x1, float y1, float x2, float y2, int argb) {
        if (argb >>> 24 == 0) return;
        int ix1 = Math.round(Math.min(x1, x2) * S), iy1 = Math.round(Math.min(y1, y2) * S);
        int ix2 = Math.round(Math.max(x1, x2) * S), iy2 = Math.round(Math.max(y1, y2) * S);
        g.setColor(new Color(argb, true));
        g.fillRect(ix1, iy1, ix2 - ix1, iy2 - iy1);
    }

    public void fill(int x1, int y1, int x2, int y2, int colour) {
        Vector3f a = at(x1, y1), b = at(x2, y2);
        paint(a.x, a.y, b.x, b.y, colour);
    }

    public void renderOutline(int x, int y, int width, int height, int colour) {
        fill(x, y, x + width, y + 1, colour);
        fill(x, y + height - 1, x + width, y + height, colour);
        fill(x, y + 1, x + 1, y + height - 1, colour);
        fill(x + width - 1, y + 1, x + width, y + height - 1, colour);
    }

    /** Stand-in only: a flat colour made from an id, so two ids can be told apart. */
    private static int colourOf(Object id, int base, int mask) {
        int h = id.toString().hashCode() * 0x9E3779B1;
        return 0xFF000000 | ((h ^ h >>> 15) & mask) + base;
    }

    /** A translucent box with an opaque rim, so what lies under a frame sprite (a hotbar slot's item) still shows. */
    public void blitSprite(ResourceLocation sprite, int x, int y, int width, int height) {
        // Vanilla draws the sprite's texture; this stub draws no texture, only a colour taken from
        // a hash of the sprite id.
        int colour = colourOf(sprite, 0x303030, 0x5F5F5F);
        fill(x, y, x + width, y + height, colour & 0xA0FFFFFF);
        renderOutline(x, y, width, height, colour);
    }

    public void blitSprite(ResourceLocation sprite, int textureWidth, int textureHeight, int u, int v,
                           int x, int y, int width, int height) {
        // Texture size and u, v are ignored: vanilla draws just that part of the sprite, while
        // this stub fills the whole box as the plain blitSprite does.
        blitSprite(sprite, x, y, width, height);
    }

    /** A 16 px square in the item's colour, marked with the first letters of its name. */
    public void renderFakeItem(ItemStack stack, int x, int y) {
        if (stack.isEmpty()) return;
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        fill(x, y, x + 16, y + 16, colourOf(id, 0x404040, 0x7F7F7F));
        StringBuilder mark = new StringBuilder();
        for (String word : id.getPath().split("_")) {
            if (!word.isEmpty() && mark.length() < 2) mark.append(Character.toUpperCase(word.charAt(0)));
        }
        glyphs(mark.toString(), x + 8 - mark.length() * 3, y + 4, 0xFF000000);
        Vector3f a = at(x, y);
        log.add(String.format("item %s %d %d", id, Math.round(a.x), Math.round(a.y)));
    }

    public int drawString(Font font, Component text, int x, int y, int colour, boolean dropShadow) {
        // The Font argument is unused: the text is painted with the stub's own 5x7 glyphs, not
        // through the given font as in vanilla.
        return text(text.getString(), x, y, colour, dropShadow);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int colour, boolean dropShadow) {
        return text(text.standInText(), x, y, colour, dropShadow);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int colour) {
        drawString(font, text, x - font.width(text) / 2, y, colour, true);
    }

    private int text(String text, int x, int y, int colour, boolean shadow) {
        // As in vanilla, a colour with (almost) no alpha is drawn opaque.
        if ((colour & 0xFC000000) == 0) colour |= 0xFF000000;
        if (shadow) glyphs(text, x + 1, y + 1, (colour & 0xFCFCFC) >> 2 | colour & 0xFF000000);
        glyphs(text, x, y, colour);
        Vector3f a = at(x, y);
        log.add(String.format("text %d %d #%06X \"%s\"", Math.round(a.x), Math.round(a.y), colour & 0xFFFFFF, text));
        return x + text.codePointCount(0, text.length()) * Font.ADVANCE + (shadow ? 1 : 0);
    }

    private void glyphs(String text, int x, int y, int colour) {
        Matrix4f m = pose.last().pose();
        Vector3f o = at(x, y);
        float sx = m.m00(), sy = m.m11();
        int[] cps = text.codePoints().toArray();
        for (int i = 0; i < cps.length; i++) {
            int c = cps[i];
            for (int col = 0; col < 5; col++) {
                int bits = c >= 32 && c < 127 ? GLYPHS[(c - 32) * 5 + col] : BOX[col];
                for (int row = 0; row < 7; row++) {
                    if ((bits >> row & 1) == 0) continue;
                    float px = o.x + (i * Font.ADVANCE + col) * sx, py = o.y + row * sy;
                    paint(px, py, px + sx, py + sy, colour);
                }
            }
        }
    }

    public void enableScissor(int minX, int minY, int maxX, int maxY) {
        Vector3f a = at(minX, minY), b = at(maxX, maxY);
        Rectangle box = new Rectangle(Math.round(a.x), Math.round(a.y), Math.round(b.x - a.x), Math.round(b.y - a.y));
        scissors.push(scissors.isEmpty() ? box : box.intersection(scissors.peek()));
        clip();
    }

    public void disableScissor() {
        // Popping an empty stack throws NoSuchElementException from ArrayDeque here, where
        // vanilla's scissor stack throws IllegalStateException on underflow.
        scissors.pop();
        clip();
    }

    private void clip() {
        Rectangle box = scissors.peek();
        g.setClip(box == null ? null : new Rectangle(box.x * S, box.y * S, Math.max(0, box.width) * S, Math.max(0, box.height) * S));
    }

    public boolean containsPointInScissor(int x, int y) {
        return scissors.isEmpty() || scissors.peek().contains(x, y);
    }

    /** Stand-in form of a widget tooltip: wrapped at 170 px, beside the pointer, kept on screen. */
    public void renderTooltip(Font font, Component text, int mouseX, int mouseY) {
        List<FormattedCharSequence> lines = font.split(text, 170);
        int w = 0;
        for (FormattedCharSequence line : lines) w = Math.max(w, font.width(line.standInText()));
        int h = lines.size() * 10 - 2;
        int x = mouseX + 12 + w + 4 > guiWidth ? Math.max(4, mouseX - 16 - w) : mouseX + 12;
        int y = Math.max(4, Math.min(mouseY - 12, guiHeight - h - 4));
        fill(x - 3, y - 3, x + w + 3, y + h + 3, 0xF0100010);
        renderOutline(x - 3, y - 3, w + 6, h + 6, 0xFF5000FF);
        for (int i = 0; i < lines.size(); i++) glyphs(lines.get(i).standInText(), x, y + i * 10, 0xFFFFFFFF);
        log.add("tooltip \"" + text.getString() + "\"");
    }

    /** The quads sent to the buffer source, flat in their colours, far ones first. */
    private void drawQuads(List<MultiBufferSource.BufferSource.Vertex> vertices) {
        List<List<MultiBufferSource.BufferSource.Vertex>> quads = new ArrayList<>();
        for (int i = 0; i + 3 < vertices.size(); i += 4) quads.add(vertices.subList(i, i + 4));
        quads.sort(Comparator.comparingDouble(q -> q.get(0).z + q.get(1).z + q.get(2).z + q.get(3).z));
        for (List<MultiBufferSource.BufferSource.Vertex> quad : quads) {
            Path2D.Float path = new Path2D.Float();
            path.moveTo(quad.get(0).x * S, quad.get(0).y * S);
            for (int i = 1; i < 4; i++) path.lineTo(quad.get(i).x * S, quad.get(i).y * S);
            path.closePath();
            g.setColor(new Color(quad.get(0).color, true));
            g.fill(path);
        }
    }
}
