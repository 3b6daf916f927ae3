package com.valrivex.warnnobility.domain.client;

import com.valrivex.warnnobility.atlas.client.AtlasScreenBridge;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.screens.Screen;

/**
 * The client's domain borders on the atlas, and the place of the legend card beside the book. The
 * domain part of the mod fills the border lists; they start empty.
 */
public final class DomainOverlay {

    /** A border segment in world blocks, with its RGB colour. */
    public record Edge(double x0, double z0, double x1, double z1, int color) {}

    private static final List<Edge> BORDERS = new ArrayList<>();
    private static final List<Edge> FACTION_BORDERS = new ArrayList<>();

    /** The card's width, its height, and its gap from the map rectangle, right of the book's edge. */
    private static final int LEGEND_W = 98, LEGEND_H = 40, LEGEND_GAP = 30;

    private DomainOverlay() {}

    /** Domain borders (live list). */
    public static List<Edge> borderEdges() { return BORDERS; }

    /** Faction borders (live list). */
    public static List<Edge> factionBorderEdges() { return FACTION_BORDERS; }

    public static int legendWidth() { return LEGEND_W; }

    /** {x, y} of the legend card's bottom-left corner, right of the atlas's map rectangle. */
    public static int[] legendCardBottomLeft(Screen atlas) {
        int[] box = AtlasScreenBridge.mapBox(atlas);
        return new int[] { box[2] + LEGEND_GAP, box[1] + LEGEND_H };
    }
}
