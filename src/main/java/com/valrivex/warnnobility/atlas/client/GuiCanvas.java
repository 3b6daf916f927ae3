/*
 * Draws map marks straight into a GuiGraphics. fill rounds the double corners to whole pixels and
 * hands them to g.fill. text scales the pose around a single drawString. No clipping or layering
 * is done here, so layer and fitsText keep the interface defaults.
 */
package com.valrivex.warnnobility.atlas.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

/** GuiGraphics 直绘：几何走 g.fill，文字走 g.drawString。 */
final class GuiCanvas implements MapCanvas {

    private final GuiGraphics g;

    GuiCanvas(GuiGraphics g) { this.g = g; }

    @Override
    public void fill(double x0, double y0, double x1, double y1, int argb) {
        int left = (int) Math.round(x0), top = (int) Math.round(y0);
        int right = (int) Math.round(x1), bottom = (int) Math.round(y1);
        if (right <= left) right = left + 1;   // 至少 1 像素宽/高，别坍成 0 宽
        if (bottom <= top) bottom = top + 1;
        g.fill(left, top, right, bottom, argb);
    }

    @Override
    public void text(String s, double x, double y, int argb, float scale, boolean shadow) {
        if (s == null || s.isEmpty()) return;
        // The push/pop pair keeps this translate and scale confined to the one string. Without
        // popPose, every later draw on the same GuiGraphics would inherit them.
        g.pose().pushPose();
        g.pose().translate((float) x, (float) y, 0f);
        g.pose().scale(scale, scale, 1f);
        g.drawString(Minecraft.getInstance().font, s, 0, 0, argb, shadow);
        g.pose().popPose();
    }
}
