package com.valrivex.warnnobility.mixin;

import com.mojang.blaze3d.vertex.PoseStack;
import com.valrivex.warnnobility.WarNNobility;
import com.valrivex.warnnobility.atlas.client.AtlasTileSuppressor;
import com.valrivex.warnnobility.atlas.client.HeldAtlasRenderer;

import hunternif.mc.impl.atlas.AntiqueAtlas;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Draws <b>our</b> layers on the held atlas overlay: in place of the atlas's own tiles while the
 * suppressor is active, otherwise on top of them.
 */
@Mixin(targets = "hunternif.mc.impl.atlas.client.OverlayRenderer", remap = false)
public class OverlayRendererMixin {

    /**
     * Runs only while the suppressor is active. Cancelling drawTiles here replaces the atlas's
     * tiles with ours. If our layers fail to draw, the call is not cancelled, so the atlas still
     * draws its own tiles. With require = 0, a missing target method just leaves the atlas
     * untouched.
     */
    @Inject(method = "drawTiles", at = @At("HEAD"), cancellable = true, require = 0)
    private void wnn$replaceTiles(MultiBufferSource buffers, PoseStack pose, int atlasID, int light, CallbackInfo ci) {
        if (!AtlasTileSuppressor.suppress()) {
            return;
        }
        // Only skip the atlas's own tiles when ours actually drew.
        if (wnn$drawOurLayers(buffers, pose, light)) {
            ci.cancel();
        }
    }

    /**
     * Mirrors the HEAD check, so in any one call our layers are drawn by only one of the two
     * injections. After a failed HEAD draw, suppress() is still true here, so nothing is drawn
     * twice.
     */
    @Inject(method = "drawTiles", at = @At("TAIL"), require = 0)
    private void wnn$drawOverTiles(MultiBufferSource buffers, PoseStack pose, int atlasID, int light, CallbackInfo ci) {
        if (AtlasTileSuppressor.suppress()) {
            return;
        }
        wnn$drawOurLayers(buffers, pose, light);
    }

    /** Returns {@code true} if our layers were drawn. */
    private boolean wnn$drawOurLayers(MultiBufferSource buffers, PoseStack pose, int light) {
        try {
            Minecraft mc = Minecraft.getInstance();
            // With no player or world loaded there is nothing to place, so report "not drawn" and
            // leave the atlas tiles in place.
            if (mc.player == null || mc.level == null) {
                return false;
            }
            HeldAtlasRenderer.draw(buffers, pose, light, AntiqueAtlas.CONFIG.tileSize, mc.player.position(), mc.level);
            return true;
        } catch (Throwable t) {
            // Warn once, then fall back to the atlas's own drawing.
            if (!loggedFailure) {
                // The flag is set before logging and is static, so only the first failure of the
                // session is logged.
                loggedFailure = true;
                WarNNobility.LOGGER.warn("[WnN] held atlas layers failed to draw", t);
            }
            return false;
        }
    }

    @Unique private static boolean loggedFailure = false;
}
