package com.valrivex.warnnobility;

import net.neoforged.neoforge.common.ModConfigSpec;

/** Client settings ({@code warnnobility-client.toml}). */
public final class Config {

    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    /** Draw the mod's own terrain on the atlas, held and opened. */
    public static final ModConfigSpec.BooleanValue ATLAS_TERRAIN_ENABLED =
            BUILDER.define("atlasTerrainEnabled", true);

    /** Opacity of that terrain; below 255 the atlas's own tiles stay visible under it. */
    public static final ModConfigSpec.IntValue ATLAS_TERRAIN_ALPHA =
            BUILDER.defineInRange("atlasTerrainAlpha", 255, 0, 255);

    public static final ModConfigSpec SPEC = BUILDER.build();

    private Config() {}
}
