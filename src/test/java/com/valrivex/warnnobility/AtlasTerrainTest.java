/*
 * Drives a client Session through held and opened atlas renders and checks the recorded draw lines
 * by their prefixes. The atlas's own tile quads must give way to this mod's terrain quads once its
 * textures exist, and note ink must land over the terrain at its projected place. The config can
 * switch the terrain off or lower its alpha. MapRaster is also driven directly, to check that it
 * follows the loaded chunks and drops its textures on a level change.
 */
package com.valrivex.warnnobility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valrivex.warnnobility.atlas.client.MapRaster;
import com.valrivex.warnnobility.notes.client.ClientNotes;
import com.valrivex.warnnobility.notes.net.NotesSyncPayload;
import com.valrivex.warnnobility.warmap.MapTool;
import com.valrivex.warnnobility.warmap.WarStroke;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The mod's terrain on the held and the opened atlas, through the mixins as the host applies them. */
class AtlasTerrainTest {

    /**
     * JUnit supplies a fresh directory for each test, and every Session is built on it.
     */
    @TempDir Path run;

    private static long count(List<String> out, String prefix) { return out.stream().filter(l -> l.startsWith(prefix)).count(); }

    /**
     * These prefixes sort output lines into atlas tiles, this mod's textures, and quads drawn with
     * the plain white texture, which these tests treat as note ink.
     */
    private static final String TILES = "quad antiqueatlas:", TERRAIN = "quad warnnobility:", INK = "quad minecraft:textures/misc/white.png";

    /**
     * The config file is written under the run directory before the Session is built on it.
     */
    private Session withConfig(String config) throws IOException {
        Files.createDirectories(run.resolve("config"));
        Files.writeString(run.resolve("config/warnnobility-client.toml"), config);
        return new Session(run);
    }

    @Test
    void heldAtlasShowsOurTerrainAndNotesInPlaceOfItsTilesOnceReady() {
        try (Session s = new Session(run)) {
            List<String> first = s.run("held");
            assertTrue(count(first, TILES) > 100);
            // The first held frame has both tiles and terrain, and the last tile quad comes before
            // the first terrain quad, so the terrain lies over the tiles.
            assertTrue(first.lastIndexOf(first.stream().filter(l -> l.startsWith(TILES)).reduce((a, b) -> b).orElseThrow())
                    < first.indexOf(first.stream().filter(l -> l.startsWith(TERRAIN)).findFirst().orElseThrow()));
            // Index 3 in MapTool's strip order is BOX, which is the shape dragged next.
            s.run("open", Session.TOGGLE, Session.tool(3));
            s.shape(200, 150, 260, 210);
            List<String> held = s.run("held");
            // Once ready, the tiles are gone. Four terrain quads cover the regions meeting at the
            // origin, and ink comes after them.
            assertEquals(0, count(held, TILES));
            assertEquals(4, count(held, TERRAIN));
            assertTrue(held.indexOf(held.stream().filter(l -> l.startsWith(INK)).findFirst().orElseThrow()) > 3);
            // The box's top side, world z -15 from x -15 to 15, lies where the terrain puts it.
            assertTrue(held.contains(INK + " 106 70 138 72 #FFD8402E"));
            // The terrain is clipped to the page.
            for (String q : held.stream().filter(l -> l.startsWith(TERRAIN)).toList()) {
                String[] f = q.split(" ");
                // Fields 2 to 5 are each quad's corners, which must stay inside the page's clip
                // bounds.
                assertTrue(Double.parseDouble(f[2]) >= 13.42 && Double.parseDouble(f[4]) <= 231.32
                        && Double.parseDouble(f[3]) >= 8.68 && Double.parseDouble(f[5]) <= 161.85, q);
            }
        }
    }

    @Test
    void atlasTilesStillDrawWhenOurLayersFail() {
        try (Session s = new Session(run)) {
            s.run("held");
            // This stroke has no owner and no points, which makes the mod's layers fail; the
            // atlas's tiles must still be drawn.
            ClientNotes.accept(new NotesSyncPayload(ResourceLocation.withDefaultNamespace("overworld"),
                    List.of(new WarStroke(MapTool.PEN, 0, null, "", null, 2))));
            assertTrue(count(s.run("held"), TILES) > 100);
        }
    }

    @Test
    void openedAtlasHidesItsTilesUnderOurTerrainOnceReady() {
        try (Session s = new Session(run)) {
            s.run("open", Session.TOGGLE, Session.tool(3));
            s.shape(100, 100, 200, 160);
            List<String> first = s.run("render"), next = s.run("render");
            // The first render still shows the atlas's grey fill. On the next one, the four region
            // blits, each 200 by 130 pixels and meeting at screen (230, 180), replace it and are
            // followed by the box's top side.
            assertTrue(first.contains("fill 38 50 70 52 #FF707070"));
            assertFalse(next.contains("fill 38 50 70 52 #FF707070"));
            assertEquals(List.of("blit warnnobility:atlas_terrain/-1_-1 30 50 230 180", "blit warnnobility:atlas_terrain/-1_0 30 180 230 310",
                    "blit warnnobility:atlas_terrain/0_-1 230 50 430 180", "blit warnnobility:atlas_terrain/0_0 230 180 430 310",
                    "fill 99 99 201 101 #FFD8402E"), next.subList(2, 7));
        }
    }

    @Test
    void configTurnsTheTerrainOff() throws IOException {
        // With the terrain off, regionTexture returns null, so the held atlas keeps its tiles and
        // the opened one blits nothing.
        try (Session s = withConfig("atlasTerrainEnabled = false\n")) {
            s.run("held");
            List<String> held = s.run("held");
            assertTrue(count(held, TILES) > 100);
            assertEquals(0, count(held, TERRAIN));
            assertEquals(0, count(s.run("open", "render", "render"), "blit"));
        }
    }

    @Test
    void terrainUnderFullAlphaLiesOverTheTiles() throws IOException {
        // At alpha 128 the tiles are still drawn under the terrain, and the painted pixel's top
        // byte carries that alpha.
        try (Session s = withConfig("atlasTerrainAlpha = 128\n")) {
            s.run("held");
            List<String> held = s.run("held");
            assertTrue(count(held, TILES) > 100);
            assertEquals(4, count(held, TERRAIN));
            int pixel = Minecraft.getInstance().getTextureManager()
                    .getTexture(ResourceLocation.fromNamespaceAndPath("warnnobility", "atlas_terrain/0_0")).getPixels().getPixelRGBA(0, 0);
            // >>> 24 reads the alpha byte unsigned.
            assertEquals(128, pixel >>> 24);
        }
    }

    /** Regions below zero, repainting as chunks load, and the drop on a level change. */
    @Test
    void rasterFollowsTheLoadedChunksOfTheCurrentLevel() {
        try (Session s = new Session(run)) {
            Level level = Minecraft.getInstance().level;
            // The call order matches the render layer: beginWorldFrame, then regionTexture.
            MapRaster.beginWorldFrame(level);
            // Region (-1, -1) covers blocks -256 to -1, so block (-1, -1) is pixel (255, 255).
            ResourceLocation west = MapRaster.regionTexture(level, -1, -1);
            // Block (-1, -1) is the last pixel of region (-1, -1): stone, opaque ABGR.
            assertEquals(0xFF707070, Minecraft.getInstance().getTextureManager().getTexture(west).getPixels().getPixelRGBA(255, 255));
            // Region (2, 2) starts at block 512, and with none of its chunks loaded it gives null.
            assertNull(MapRaster.regionTexture(level, 2, 2));
            var home = Minecraft.getInstance().getTextureManager().getTexture(MapRaster.regionTexture(level, 0, 0)).getPixels();
            // The chunk at block (200, 200) is not loaded yet, so its pixel is 0. After the
            // teleport, the same image is repainted because more chunks count as loaded.
            assertEquals(0, home.getPixelRGBA(200, 200));
            s.run("tp 200 200");
            MapRaster.regionTexture(level, 0, 0);
            assertEquals(0xFF, home.getPixelRGBA(200, 200) >>> 24);
            s.run("dim minecraft:the_nether");
            // The nether is a new level, so beginWorldFrame releases every texture. The old id
            // then resolves to nothing, and available() stays false until a region is painted.
            MapRaster.beginWorldFrame(Minecraft.getInstance().level);
            assertNull(Minecraft.getInstance().getTextureManager().getTexture(west));
            assertFalse(MapRaster.available());
        }
    }
}
