/*
 * After each atlas screen render, this works out which 256-block regions lie under the atlas's map
 * rectangle and blits MapRaster's texture for each one, clipped to that rectangle. Screen
 * positions come from AtlasScreenBridge's projector, and MapRaster is reset for a new level before
 * any texture is asked for.
 */
package com.valrivex.warnnobility.atlas.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ScreenEvent;

/**
 * The mod's terrain on the opened atlas: {@link MapRaster}'s regions over the map rectangle, placed
 * through the atlas's projector. It runs before NotesOverlay (LOW), so the notes draw over it.
 */
@EventBusSubscriber(modid = "warnnobility", value = Dist.CLIENT)
public final class AtlasTerrainLayer {

    private AtlasTerrainLayer() {}

    @SubscribeEvent(priority = EventPriority.NORMAL)
    public static void onRender(ScreenEvent.Render.Post event) {
        Screen atlas = event.getScreen();
        Level level = Minecraft.getInstance().level;
        MapProjector p = AtlasScreenBridge.projector(atlas);
        // The projector is null for any screen that isn't the atlas, so this one check covers both
        // cases. With no level there is nothing to sample.
        if (!AtlasScreenBridge.isAtlas(atlas) || level == null || p == null) return;
        // This must run before regionTexture, so that textures painted from a previous level are
        // released rather than shown.
        MapRaster.beginWorldFrame(level);
        int span = MapRaster.regionBlocks();
        int[] box = AtlasScreenBridge.mapBox(atlas);
        // Projecting (0, 0) and (span, span) gives the view's screen offset, and their difference
        // gives pixels per region.
        double[] o = p.project(0, 0), u = p.project(span, span);
        if (o == null || u == null) return;
        // Pixels a block along x and z, to find the regions under the map rectangle's corners.
        double ppx = (u[0] - o[0]) / span, ppz = (u[1] - o[1]) / span;
        GuiGraphics g = event.getGuiGraphics();
        g.enableScissor(box[0], box[1], box[2], box[3]);
        // Each map edge is turned into a world block and then floorDiv'd into a region index.
        // floorDiv keeps negatives right: block -1 falls in region -1, not 0. Ceil on the far
        // edges keeps a partly covered last region.
        int rx0 = Math.floorDiv((int) Math.floor((box[0] - o[0]) / ppx), span);
        int rx1 = Math.floorDiv((int) Math.ceil((box[2] - o[0]) / ppx), span);
        int rz0 = Math.floorDiv((int) Math.floor((box[1] - o[1]) / ppz), span);
        int rz1 = Math.floorDiv((int) Math.ceil((box[3] - o[1]) / ppz), span);
        for (int rx = rx0; rx <= rx1; rx++) {
            for (int rz = rz0; rz <= rz1; rz++) {
                ResourceLocation rl = MapRaster.regionTexture(level, rx, rz);
                if (rl == null) continue;
                double[] a = p.project(rx * (double) span, rz * (double) span);
                double[] b = p.project((rx + 1) * (double) span, (rz + 1) * (double) span);
                int x0 = (int) Math.round(a[0]), y0 = (int) Math.round(a[1]);
                // Both corners are rounded separately, so a region's right edge equals its
                // neighbour's left edge and no seam opens. The whole 256×256 texture is stretched
                // into that rectangle.
                g.blit(rl, x0, y0, (int) Math.round(b[0]) - x0, (int) Math.round(b[1]) - y0, 0, 0, span, span, span, span);
            }
        }
        // Turning the scissor off keeps later drawing on the screen from being clipped to the map
        // rectangle.
        g.disableScissor();
    }
}
