package com.valrivex.warnnobility.domain.client;

import java.util.ArrayList;
import java.util.List;

/** The client's known towns. The domain part of the mod fills the list; it starts empty. */
public final class ClientDomains {

    /** A town marker: its name, world x and z, and RGB colour. */
    public record ColonyMarker(String name, double x, double z, int color) {}

    private static final List<ColonyMarker> COLONIES = new ArrayList<>();

    private ClientDomains() {}

    /** Town markers (live list). */
    public static List<ColonyMarker> colonyMarkers() { return COLONIES; }
}
