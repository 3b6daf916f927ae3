package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.resources.ResourceLocation;

import org.joml.Vector3f;

/**
 * Stand-in for Minecraft's GUI drawing: records what it draws, one line each, in screen pixels after
 * the pose and clipped to the scissor: {@code fill X0 Y0 X1 Y1 #AARRGGBB}, {@code blit TEXTURE X0 Y0 X1 Y1}
 * and the font's text lines.
 */
public class GuiGraphics {

    public final List<String> drawn = new ArrayList<>();
    private final PoseStack pose = new PoseStack();
    private int[] scissor;

    public PoseStack pose() { return pose; }

    /** A number as the host prints it: whole, or with at most two decimals. */
    public static String num(double v) {
        return String.format(Locale.ROOT, "%.2f", v).replaceAll("\\.?0+$", "").replaceAll("^-0$", "0");
    }

    public void fill(int x0, int y0, int x1, int y1, int argb) {
        rect("fill", x0, y0, x1, y1, String.format(" #%08X", argb));
    }

    public void blit(ResourceLocation texture, int x, int y, int width, int height,
                     float u, float v, int uWidth, int vHeight, int textureWidth, int textureHeight) {
        rect("blit " + texture, x, y, x + width, y + height, "");
    }

    private void rect(String what, float x0, float y0, float x1, float y1, String tail) {
        Vector3f a = pose.last().pose().transformPosition(new Vector3f(x0, y0, 0));
        Vector3f b = pose.last().pose().transformPosition(new Vector3f(x1, y1, 0));
        float ax = Math.min(a.x, b.x), ay = Math.min(a.y, b.y), bx = Math.max(a.x, b.x), by = Math.max(a.y, b.y);
        if (scissor != null) {
            ax = Math.max(ax, scissor[0]);
            ay = Math.max(ay, scissor[1]);
            bx = Math.min(bx, scissor[2]);
            by = Math.min(by, scissor[3]);
        }
        if (bx <= ax || by <= ay) return;
        drawn.add(what + " " + num(ax) + " " + num(ay) + " " + num(bx) + " " + num(by) + tail);
    }

    /** A one-pixel frame inside the rectangle, as four fills. */
    public void renderOutline(int x, int y, int width, int height, int argb) {
        fill(x, y, x + width, y + 1, argb);
        fill(x, y + height - 1, x + width, y + height, argb);
        fill(x, y + 1, x + 1, y + height - 1, argb);
        fill(x + width - 1, y + 1, x + width, y + height - 1, argb);
    }

    /** Text is kept when its origin lies inside the scissor. */
    public int drawString(Font font, String s, int x, int y, int color, boolean shadow) {
        Vector3f p = pose.last().pose().transformPosition(new Vector3f(x, y, 0));
        if (scissor == null || p.x >= scissor[0] && p.x < scissor[2] && p.y >= scissor[1] && p.y < scissor[3]) {
            drawn.add(font.textLine(s, pose.last().pose(), x, y, color));
        }
        return x + font.width(s);
    }

    public void enableScissor(int x0, int y0, int x1, int y1) { scissor = new int[] { x0, y0, x1, y1 }; }

    public void disableScissor() { scissor = null; }
}
