package com.valrivex.warnnobility.atlas.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

/**
 * 地图记号的「画板」抽象。绘制逻辑算出坐标/颜色/字号后调这里的 {@link #fill} / {@link #text}。
 *
 * <p>两种实现，把同一套画图逻辑画到不同目标：
 * <ul>
 *   <li>{@link GuiCanvas}：GuiGraphics 直绘。</li>
 *   <li>{@link HeldCanvas}：第一人称手持的 atlas 面板。</li>
 * </ul>
 *
 * <p>坐标约定：传进来的坐标已经是目标平面的坐标，画板只需在该平面上填矩形、画一行文字。
 */
public interface MapCanvas {

    /** 层号（供 {@link #layer} 使用）。 */
    int L_BORDER = 0;
    /**
     * HeldCanvas gives higher layer numbers a smaller z. GuiCanvas ignores layers, so there call
     * order alone decides what overlaps.
     */
    int L_BORDER_GRAIN = 1;
    int L_NOTE = 2;
    int L_MARK_OUTLINE = 3;
    int L_MARK_FILL = 4;
    int L_MARK_DETAIL = 5;
    int L_PLATE = 6;
    int L_TEXT = 7;

    /** 填一个轴对齐矩形。ARGB。 */
    void fill(double x0, double y0, double x1, double y1, int argb);

    /** 画一行文字，origin 为左上。{@code scale}：1.0 = 原生字号。{@code shadow}：是否带阴影。 */
    void text(String s, double x, double y, int argb, float scale, boolean shadow);

    /** 切换当前绘制层。默认空操作。 */
    default void layer(int depth) {}

    /** 本画板坐标系下一段文字的渲染宽度（单位同 fill/text）。 */
    default double textWidth(String s, float scale) {
        // This always measures with the client font. Null input is not guarded here, unlike in
        // text().
        return Minecraft.getInstance().font.width(s) * scale;
    }

    /** 这串字在 (x,y) 处能否完整画下。默认恒真。 */
    default boolean fitsText(String s, double x, double y, float scale) { return true; }

    /** 标签文字缩放。默认 1。 */
    default float labelScale() { return 1f; }

    static MapCanvas of(GuiGraphics g) { return new GuiCanvas(g); }
}
