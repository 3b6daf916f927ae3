package net.minecraft.client.gui;

import static net.minecraft.client.gui.GuiGraphics.num;

import net.minecraft.client.renderer.MultiBufferSource;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/** Stand-in for Minecraft's font: every character advances 6 pixels. */
public class Font {

    public enum DisplayMode { NORMAL }

    public int width(String s) { return 6 * s.length(); }

    /** Records the string on a {@link MultiBufferSource.BufferSource}, at its origin after the pose. */
    public int drawInBatch(String s, float x, float y, int color, boolean shadow, Matrix4f pose,
                           MultiBufferSource buffers, DisplayMode mode, int background, int light) {
        if (buffers instanceof MultiBufferSource.BufferSource bs) bs.drawn.add(textLine(s, pose, x, y, color));
        return (int) x + width(s);
    }

    /** {@code text X Y #AARRGGBB SCALE "STRING"}, with the origin and scale after the pose. */
    String textLine(String s, Matrix4f pose, float x, float y, int color) {
        Vector3f p = pose.transformPosition(new Vector3f(x, y, 0));
        return String.format("text %s %s #%08X %s \"%s\"", num(p.x), num(p.y), color, num(pose.m00()), s);
    }
}
