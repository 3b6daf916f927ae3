/*
 * Implements MapCanvas for the held atlas. fill emits a four-vertex quad through RenderType.text
 * over a white texture, so only the vertex colour shows. text draws through Font.drawInBatch with
 * a matrix derived from the item pose. layer() moves zCur, which every later fill and text reads,
 * so callers switch layers before each group. Output is confined to the px0..px1, py0..py1
 * rectangle: fills are clipped there, and strings that would overflow it are dropped whole.
 */
package com.valrivex.warnnobility.atlas.client;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

/**
 * 手持 atlas 的 MapCanvas —— 把 2D 记号画进第一人称 atlas 面板的 plane 本地坐标。
 * fill 用纯白贴图的 RenderType.text；text 用 Font.drawInBatch。超出页面矩形的内容被裁掉。
 */
public final class HeldCanvas implements MapCanvas {

    private static final ResourceLocation WHITE =
            ResourceLocation.withDefaultNamespace("textures/misc/white.png");

    private final MultiBufferSource buffers;
    private final Matrix4f pose;
    private final int light;
    /** 层间 z 步进；层号越大 z 越小。 */
    private static final float LAYER_STEP = 0.0005f;
    /**
     * This is the base depth that layer 0 maps to. zCur starts here until layer() is first called.
     */
    private final float z;
    private float zCur;   // 当前层深度（layer() 切换）
    /** 页面可视矩形——硬裁边。 */
    private final float px0, py0, px1, py1;
    private final float labelScale;

    public HeldCanvas(MultiBufferSource buffers, Matrix4f pose, int light, float z,
                      float px0, float py0, float px1, float py1, float labelScale) {
        this.buffers = buffers; this.pose = pose; this.light = light; this.z = z; this.zCur = z;
        this.px0 = px0; this.py0 = py0; this.px1 = px1; this.py1 = py1;
        this.labelScale = labelScale;
    }

    @Override
    public float labelScale() { return labelScale; }

    /**
     * Each layer step lowers z. With the held renderer's base of −0.004, L_BORDER sits at −0.004
     * and L_TEXT (7) at −0.0075.
     */
    @Override
    public void layer(int depth) { zCur = z - depth * LAYER_STEP; }

    /** 最小笔宽：细线不至于消失。 */
    private static final float MIN_LINE = 0.35f;

    @Override
    public void fill(double x0, double y0, double x1, double y1, int argb) {
        float ax = (float) Math.min(x0, x1), ay = (float) Math.min(y0, y1);
        float bx = (float) Math.max(x0, x1), by = (float) Math.max(y0, y1);
        // Widening happens before clipping. A line from x 10 to 10 becomes 10..10.35, so it still
        // shows a sliver.
        if (bx - ax < MIN_LINE) bx = ax + MIN_LINE;
        if (by - ay < MIN_LINE) by = ay + MIN_LINE;
        // 裁到页面矩形 → 记号出不了页。
        float cx0 = Math.max(ax, px0), cy0 = Math.max(ay, py0);
        float cx1 = Math.min(bx, px1), cy1 = Math.min(by, py1);
        if (cx1 <= cx0 || cy1 <= cy0) return;
        int a = (argb >>> 24) & 0xFF, r = (argb >> 16) & 0xFF, g = (argb >> 8) & 0xFF, b = argb & 0xFF;
        // A fully transparent colour emits no vertices at all.
        if (a == 0) return;
        var vc = buffers.getBuffer(RenderType.text(WHITE));
        // A UV of 0,0 samples a single texel of the white texture, so the final colour comes from
        // the vertex colour.
        vc.addVertex(pose, cx0, cy1, zCur).setColor(r, g, b, a).setUv(0f, 0f).setLight(light);
        vc.addVertex(pose, cx1, cy1, zCur).setColor(r, g, b, a).setUv(0f, 0f).setLight(light);
        vc.addVertex(pose, cx1, cy0, zCur).setColor(r, g, b, a).setUv(0f, 0f).setLight(light);
        vc.addVertex(pose, cx0, cy0, zCur).setColor(r, g, b, a).setUv(0f, 0f).setLight(light);
    }

    @Override
    public boolean fitsText(String s, double x, double y, float scale) {
        if (s == null || s.isEmpty()) return false;
        // The height is taken as 9 units per line at scale 1, so a scale of 0.66 gives 5.94.
        double w = Minecraft.getInstance().font.width(s) * scale, h = 9d * scale;
        return x >= px0 && y >= py0 && x + w <= px1 && y + h <= py1;
    }

    @Override
    public void text(String s, double x, double y, int argb, float scale, boolean shadow) {
        if (s == null || s.isEmpty()) return;
        Font font = Minecraft.getInstance().font;
        if (!fitsText(s, x, y, scale)) return;   // 放不进页面的字整串丢弃
        // pose * translate(x,y,zCur) * scale：把文字落到当前层深度。
        Matrix4f m = new Matrix4f(pose).translate((float) x, (float) y, zCur).scale(scale, scale, 1f);
        font.drawInBatch(s, 0, 0, argb, shadow, m, buffers, Font.DisplayMode.NORMAL, 0, light);
    }
}
