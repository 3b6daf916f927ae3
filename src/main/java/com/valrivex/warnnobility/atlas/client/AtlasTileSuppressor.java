package com.valrivex.warnnobility.atlas.client;

import com.valrivex.warnnobility.Config;

import net.minecraft.client.Minecraft;

/**
 * 原创地形启用 (ATLAS_TERRAIN_ENABLED) 且 alpha≥255、区域图就绪时，隐藏原版 Atlas 自渲染 tile。
 */
public final class AtlasTileSuppressor {

    private AtlasTileSuppressor() {}

    /** 开关开、alpha 拉满且区域图就绪 → 应隐藏原版 tile；读配置出错时不隐藏。 */
    public static boolean suppress() {
        // Any failure reading config or raster state counts as "don't hide", so the vanilla tiles
        // still draw instead of leaving a blank page.
        try {
            return Config.ATLAS_TERRAIN_ENABLED.get()
                    && Config.ATLAS_TERRAIN_ALPHA.get() >= 255
                    && MapRaster.available();
        } catch (Throwable t) {
            return false;
        }
    }

    /** 当前打开的屏是 atlas 屏时 → 隐藏其内嵌的原版 tile。 */
    public static boolean suppressOpenedBook() {
        return suppress() && AtlasScreenBridge.isAtlas(Minecraft.getInstance().screen);
    }
}
