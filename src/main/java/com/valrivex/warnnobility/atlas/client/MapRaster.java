package com.valrivex.warnnobility.atlas.client;

import com.mojang.blaze3d.platform.NativeImage;
import com.valrivex.warnnobility.Config;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * The mod's own atlas terrain: one texture a 256×256-block region, one pixel a block, painted with
 * each loaded column's surface map colour. Textures belong to one level and are dropped with it.
 */
public final class MapRaster {

    private static final int REGION = 256;

    /** A painted region, and how many of its chunks were loaded when it was painted. */
    private static final class Region {
        final ResourceLocation id;
        final DynamicTexture texture;
        int chunks;

        Region(ResourceLocation id, DynamicTexture texture) {
            this.id = id;
            this.texture = texture;
        }
    }

    private static final Map<Long, Region> regions = new HashMap<>();
    private static Level lastLevel;

    private MapRaster() {}

    /** Blocks a region spans along x and z. */
    public static int regionBlocks() { return REGION; }

    /** Drops and releases every texture when {@code level} is not the last frame's. */
    public static void beginWorldFrame(Level level) {
        if (level == lastLevel) return;
        lastLevel = level;
        for (Region r : regions.values()) Minecraft.getInstance().getTextureManager().release(r.id);
        regions.clear();
    }

    /** True once a region texture is ready for the client's current level. */
    public static boolean available() { return lastLevel == Minecraft.getInstance().level && !regions.isEmpty(); }

    /**
     * The texture of region (rx, rz), painted again when more of its chunks have loaded since; null
     * while the terrain is off or none of its chunks is loaded.
     */
    public static ResourceLocation regionTexture(Level level, int rx, int rz) {
        if (!Config.ATLAS_TERRAIN_ENABLED.get()) return null;
        int chunks = REGION / 16, loaded = 0;
        for (int i = 0; i < chunks * chunks; i++) {
            if (level.hasChunk(rx * chunks + i % chunks, rz * chunks + i / chunks)) loaded++;
        }
        if (loaded == 0) return null;
        long key = ((long) rx << 32) ^ (rz & 0xFFFFFFFFL);
        Region r = regions.get(key);
        if (r == null) {
            r = new Region(ResourceLocation.fromNamespaceAndPath("warnnobility", "atlas_terrain/" + rx + "_" + rz),
                    new DynamicTexture(new NativeImage(REGION, REGION, true)));
            Minecraft.getInstance().getTextureManager().register(r.id, r.texture);
            regions.put(key, r);
        }
        if (loaded > r.chunks) {
            paint(level, rx, rz, r.texture.getPixels());
            r.texture.upload();
            r.chunks = loaded;
        }
        return r.id;
    }

    /** Paints every column of the region's loaded chunks; the others stay clear. */
    private static void paint(Level level, int rx, int rz, NativeImage img) {
        int alpha = Config.ATLAS_TERRAIN_ALPHA.get();
        for (int lz = 0; lz < REGION; lz++) {
            for (int lx = 0; lx < REGION; lx++) {
                int x = rx * REGION + lx, z = rz * REGION + lz;
                if (!level.hasChunk(x >> 4, z >> 4)) continue;
                BlockPos top = new BlockPos(x, level.getHeight(Heightmap.Types.WORLD_SURFACE, x, z) - 1, z);
                int rgb = level.getBlockState(top).getMapColor(level, top).col;
                // NativeImage pixels are ABGR.
                img.setPixelRGBA(lx, lz, alpha << 24 | (rgb & 0xFF) << 16 | (rgb & 0xFF00) | rgb >> 16 & 0xFF);
            }
        }
    }
}
