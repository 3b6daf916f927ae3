package com.valrivex.warnnobility.mixin;

import com.valrivex.warnnobility.atlas.client.AtlasTileSuppressor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Stops the atlas's own tile-render iterator when the suppressor says the opened book's tiles are
 * covered by our terrain. {@code TileRenderIterator} is package-private, so it is targeted by name.
 */
@Mixin(targets = "hunternif.mc.impl.atlas.client.TileRenderIterator", remap = false)
public class TileRenderIteratorMixin {
    /**
     * Checked on every hasNext call. Returning false at the head ends the iteration before any
     * tile is yielded.
     */
    @Inject(method = "hasNext", at = @At("HEAD"), cancellable = true, require = 0)
    private void wnn$suppressTilesUnderOurTerrain(CallbackInfoReturnable<Boolean> cir) {
        // If this throws, no return value is set, so the original hasNext runs unchanged.
        try {
            if (AtlasTileSuppressor.suppressOpenedBook()) {
                cir.setReturnValue(false);
            }
        } catch (Throwable ignored) {
            // a broken trim must never cost us the atlas's own tiles
        }
    }
}
