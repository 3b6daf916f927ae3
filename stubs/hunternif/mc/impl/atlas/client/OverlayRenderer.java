package hunternif.mc.impl.atlas.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import hunternif.mc.impl.atlas.AntiqueAtlas;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.MixinInjector;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Stand-in for Antique Atlas's held-atlas renderer: draws the explored chunk tiles around the player
 * as quads on the page, centred at (122, 86), {@code tileSize} pixels a chunk. Mixins into
 * {@link #drawTiles} are applied by {@link MixinInjector}.
 */
public class OverlayRenderer {

    private static final ResourceLocation TILES = ResourceLocation.fromNamespaceAndPath("antiqueatlas", "textures/gui/tiles.png");
    private static final float X0 = 13.5f, Y0 = 8.5f, X1 = 231.5f, Y1 = 162f, CX = 122f, CY = 86f;

    public void drawTiles(MultiBufferSource buffers, PoseStack pose, int atlasID, int light) {
        CallbackInfo ci = new CallbackInfo("drawTiles", true);
        // The HEAD and TAIL hooks are called here by hand through MixinInjector; with the Mixin
        // library, injectors are woven into the method's bytecode when the class loads, and the
        // method holds no such calls.
        MixinInjector.inject(this, "drawTiles", "HEAD", ci, buffers, pose, atlasID, light);
        if (ci.isCancelled()) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.player != null && mc.level != null) {
            Vec3 p = mc.player.position();
            float ppb = AntiqueAtlas.CONFIG.tileSize / 16f;
            Matrix4f m = pose.last().pose();
            VertexConsumer vc = buffers.getBuffer(RenderType.text(TILES));
            TileRenderIterator it = new TileRenderIterator(
                    (int) Math.floor((p.x + (X0 - CX) / ppb) / 16), (int) Math.floor((p.z + (Y0 - CY) / ppb) / 16),
                    (int) Math.floor((p.x + (X1 - CX) / ppb) / 16), (int) Math.floor((p.z + (Y1 - CY) / ppb) / 16));
            while (it.hasNext()) {
                int[] c = it.next();
                if (!mc.level.hasChunk(c[0], c[1])) continue;
                float x0 = Math.max(X0, (float) (CX + (c[0] * 16 - p.x) * ppb));
                float x1 = Math.min(X1, (float) (CX + (c[0] * 16 + 16 - p.x) * ppb));
                float y0 = Math.max(Y0, (float) (CY + (c[1] * 16 - p.z) * ppb));
                float y1 = Math.min(Y1, (float) (CY + (c[1] * 16 + 16 - p.z) * ppb));
                int argb = TileRenderIterator.color(mc.level, c[0], c[1]);
                int a = argb >>> 24, r = argb >> 16 & 0xFF, g = argb >> 8 & 0xFF, b = argb & 0xFF;
                vc.addVertex(m, x0, y1, 0).setColor(r, g, b, a).setUv(0, 1).setLight(light);
                vc.addVertex(m, x1, y1, 0).setColor(r, g, b, a).setUv(1, 1).setLight(light);
                vc.addVertex(m, x1, y0, 0).setColor(r, g, b, a).setUv(1, 0).setLight(light);
                vc.addVertex(m, x0, y0, 0).setColor(r, g, b, a).setUv(0, 0).setLight(light);
            }
        }
        MixinInjector.inject(this, "drawTiles", "TAIL", new CallbackInfo("drawTiles", false), buffers, pose, atlasID, light);
    }
}
