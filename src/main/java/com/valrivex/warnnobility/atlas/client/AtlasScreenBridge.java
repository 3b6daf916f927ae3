package com.valrivex.warnnobility.atlas.client;

import hunternif.mc.impl.atlas.client.AtlasScreen;

import net.minecraft.client.gui.screens.Screen;

/** Reads the opened atlas's own state: whether a screen is the atlas, its map rectangle and its view. */
public final class AtlasScreenBridge {

    private AtlasScreenBridge() {}

    public static boolean isAtlas(Screen s) {
        return s instanceof AtlasScreen;
    }

    /** {left, top, right, bottom} of the atlas's map rectangle, in screen pixels. */
    public static int[] mapBox(Screen s) {
        return new int[] { AtlasScreen.MAP_LEFT, AtlasScreen.MAP_TOP, AtlasScreen.MAP_RIGHT, AtlasScreen.MAP_BOTTOM };
    }

    /** The atlas's projection as it is now (later pans don't move it), or null for another screen. */
    public static MapProjector projector(Screen s) {
        if (!(s instanceof AtlasScreen a)) return null;
        int[] b = mapBox(s);
        double cx = a.centreX(), cz = a.centreZ(), scale = a.scale();
        return (x, z) -> new double[] { (b[0] + b[2]) / 2.0 + (x - cx) * scale, (b[1] + b[3]) / 2.0 + (z - cz) * scale };
    }
}
