package com.valrivex.warnnobility.atlas.client;

/** The atlas's current view: a world point to a screen pixel. */
@FunctionalInterface
public interface MapProjector {

    /** World (x, z) to screen {x, y}, or null when it can't be placed. */
    double[] project(double x, double z);
}
