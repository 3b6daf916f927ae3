package com.valrivex.warnnobility.warmap.client;

/**
 * A w×h pixel board showing the world around a centre point at a fixed scale: board pixels to world
 * blocks ({@link #wx}, {@link #wz}) and back ({@link #sx}, {@link #sy}).
 */
public final class AtlasBoard {

    private final int w, h;
    private final double cx, cz;
    /** Pixels a block. */
    public final double ppb;

    private AtlasBoard(int w, int h, double cx, double cz, double ppb) {
        this.w = w;
        this.h = h;
        this.cx = cx;
        this.cz = cz;
        this.ppb = ppb;
    }

    /** A w×h board centred on world (cx, cz) at ppb pixels a block. */
    public static AtlasBoard ofProjection(int w, int h, double cx, double cz, double ppb) {
        return new AtlasBoard(w, h, cx, cz, ppb);
    }

    public double wx(double px) { return cx + (px - w / 2.0) / ppb; }

    public double wz(double py) { return cz + (py - h / 2.0) / ppb; }

    public double sx(double x) { return w / 2.0 + (x - cx) * ppb; }

    public double sy(double z) { return h / 2.0 + (z - cz) * ppb; }
}
