package com.valrivex.warnnobility.warmap.client;

import com.valrivex.warnnobility.atlas.client.MapCanvas;
import com.valrivex.warnnobility.domain.client.ClientDomains;
import com.valrivex.warnnobility.domain.client.DomainOverlay;
import com.valrivex.warnnobility.warmap.MapTool;

/**
 * Draws map marks onto a {@link MapCanvas}, with fills and text alone, so that the opened atlas and
 * the held one share one drawing path. Positions are the canvas offset (ox, oy) plus board pixels.
 */
public final class WarMapDraw {

    private WarMapDraw() {}

    /** One stroke in opaque ink; its line width is its size in canvas pixels. */
    public static void stroke(MapCanvas c, AtlasBoard ab, double ox, double oy, MapTool tool, int color,
                              String label, double[] pts, int size) {
        if (pts.length < 2) return;
        int argb = color | 0xFF000000;
        int last = pts.length / 2 * 2 - 2;
        double x0 = ox + ab.sx(pts[0]), y0 = oy + ab.sy(pts[1]);
        double x1 = ox + ab.sx(pts[last]), y1 = oy + ab.sy(pts[last + 1]);
        switch (tool) {
            case PEN -> {
                double px = x0, py = y0;
                for (int i = 0; i <= last; i += 2) {
                    double x = ox + ab.sx(pts[i]), y = oy + ab.sy(pts[i + 1]);
                    line(c, px, py, x, y, size, argb);
                    px = x;
                    py = y;
                }
            }
            case LINE -> line(c, x0, y0, x1, y1, size, argb);
            case ARROW -> {
                line(c, x0, y0, x1, y1, size, argb);
                // Two barbs back from the tip, 30 degrees either side of the shaft.
                double a = Math.atan2(y1 - y0, x1 - x0), len = 4 + 2 * size;
                for (int s = -1; s <= 1; s += 2) {
                    line(c, x1, y1, x1 - len * Math.cos(a + s * Math.PI / 6), y1 - len * Math.sin(a + s * Math.PI / 6), size, argb);
                }
            }
            case BOX -> {
                line(c, x0, y0, x1, y0, size, argb);
                line(c, x1, y0, x1, y1, size, argb);
                line(c, x1, y1, x0, y1, size, argb);
                line(c, x0, y1, x0, y0, size, argb);
            }
            case CIRCLE -> {
                double r = Math.hypot(x1 - x0, y1 - y0);
                int n = Math.max(12, Math.min(64, (int) r));
                for (int i = 0; i < n; i++) {
                    double a = 2 * Math.PI * i / n, b = 2 * Math.PI * (i + 1) / n;
                    line(c, x0 + r * Math.cos(a), y0 + r * Math.sin(a), x0 + r * Math.cos(b), y0 + r * Math.sin(b), size, argb);
                }
            }
            case TEXT -> {
                float s = c.labelScale();
                if (label != null && c.fitsText(label, x0, y0, s)) c.text(label, x0, y0, argb, s, true);
            }
            default -> { }
        }
    }

    /**
     * The domain part's borders, as thin lines, and its town markers with their names, under the notes.
     * The held page is smaller, so its lines and markers are too.
     */
    public static void renderOverlays(MapCanvas c, AtlasBoard ab, double ox, double oy, boolean held) {
        double w = held ? 0.6 : 1;
        c.layer(MapCanvas.L_BORDER);
        for (DomainOverlay.Edge e : DomainOverlay.borderEdges()) edge(c, ab, ox, oy, e, w);
        c.layer(MapCanvas.L_BORDER_GRAIN);
        for (DomainOverlay.Edge e : DomainOverlay.factionBorderEdges()) edge(c, ab, ox, oy, e, w);
        float s = c.labelScale();
        double r = held ? 2 : 3;
        for (ClientDomains.ColonyMarker m : ClientDomains.colonyMarkers()) {
            double x = ox + ab.sx(m.x()), y = oy + ab.sy(m.z());
            c.layer(MapCanvas.L_MARK_OUTLINE);
            c.fill(x - r - 1, y - r - 1, x + r + 1, y + r + 1, 0xFF1A1410);
            c.layer(MapCanvas.L_MARK_FILL);
            c.fill(x - r, y - r, x + r, y + r, m.color() | 0xFF000000);
            c.layer(MapCanvas.L_MARK_DETAIL);
            c.fill(x - 0.5, y - 0.5, x + 0.5, y + 0.5, 0xFFE8E4D8);
            double tw = c.textWidth(m.name(), s), tx = x - tw / 2, ty = y + r + 2;
            if (!c.fitsText(m.name(), tx, ty, s)) continue;
            c.layer(MapCanvas.L_PLATE);
            c.fill(tx - 1, ty - 1, tx + tw + 1, ty + 9 * s, 0xA0140F0A);
            c.layer(MapCanvas.L_TEXT);
            c.text(m.name(), tx, ty, 0xFFE8E4D8, s, false);
        }
    }

    private static void edge(MapCanvas c, AtlasBoard ab, double ox, double oy, DomainOverlay.Edge e, double w) {
        line(c, ox + ab.sx(e.x0()), oy + ab.sy(e.z0()), ox + ab.sx(e.x1()), oy + ab.sy(e.z1()), w, e.color() | 0xFF000000);
    }

    /** A line w wide: one fill when level or upright, else a w-square every half width along it. */
    private static void line(MapCanvas c, double x0, double y0, double x1, double y1, double w, int argb) {
        double h = w / 2;
        if (x0 == x1 || y0 == y1) {
            c.fill(Math.min(x0, x1) - h, Math.min(y0, y1) - h, Math.max(x0, x1) + h, Math.max(y0, y1) + h, argb);
            return;
        }
        int n = (int) Math.ceil(Math.max(Math.abs(x1 - x0), Math.abs(y1 - y0)) / Math.max(h, 0.5));
        for (int i = 0; i <= n; i++) {
            double x = x0 + (x1 - x0) * i / n, y = y0 + (y1 - y0) * i / n;
            c.fill(x - h, y - h, x + h, y + h, argb);
        }
    }
}
