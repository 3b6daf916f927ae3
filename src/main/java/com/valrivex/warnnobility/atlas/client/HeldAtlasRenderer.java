/*
 * Paints the atlas page onto the first-person held item, inside the plane-local space of the item
 * pose's matrix. draw lays down region terrain textures first, then overlays, borders and note
 * strokes on top. Both passes turn world blocks into page units with ppb = tileSize / 16 and pin
 * the player to CENTRE_X/CENTRE_Y, which keeps terrain and marks aligned. Everything is clipped to
 * the PAGE rectangle: terrain by quad, and marks by HeldCanvas.
 */
package com.valrivex.warnnobility.atlas.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.valrivex.warnnobility.WarNNobility;
import com.valrivex.warnnobility.domain.client.ClientDomains;
import com.valrivex.warnnobility.domain.client.DomainOverlay;
import com.valrivex.warnnobility.notes.client.ClientNotes;
import com.valrivex.warnnobility.warmap.WarStroke;
import com.valrivex.warnnobility.warmap.client.AtlasBoard;
import com.valrivex.warnnobility.warmap.client.WarMapDraw;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * 第一人称手持 atlas（不开屏）时，在物品的 pose 下把页面内容画进去
 * —— 区域地形 + 边界/记号 + 笔记线迹。
 */
public final class HeldAtlasRenderer {

    /** 页面中心（px）。 */
    private static final float CENTRE_X = 122f;
    private static final float CENTRE_Y = 86f;
    /** 手持纹理尺。 */
    private static final float HELD_ART_SCALE = 1.5f;
    /** 3D 姿态乘数。 */
    private static final float POSE_SCALE = 1.9f;

    /** px→plane-local 换算（≈ HELD_ART_SCALE / POSE_SCALE）。 */
    private static final float PX = 0.7894737f;
    /** 页面可视矩形（plane-local）。 */
    private static final float PAGE_X0 = 13.421053f;
    private static final float PAGE_Y0 = 8.684211f;
    private static final float PAGE_X1 = 231.3158f;
    private static final float PAGE_Y1 = 161.84212f;

    /** 层叠：地形在下，记号在上。 */
    private static final float Z_TERRAIN = -0.002f;
    private static final float Z_MARK = -0.004f;
    private static final float LABEL_SCALE = 0.66f;

    private HeldAtlasRenderer() {}

    /**
     * @param buffers   目标 MultiBufferSource
     * @param pose      当前 PoseStack
     * @param light     光照值
     * @param tileSize  tile 像素，用于 px→格换算（ppb = tileSize / 16）
     * @param playerPos 玩家位置（页面居中于此）
     * @param level     取区域纹理用
     */
    public static void draw(MultiBufferSource buffers, PoseStack pose, int light,
                            int tileSize, Vec3 playerPos, Level level) {
        // A tileSize of zero would make ppb zero, and the world-span divisions in drawTerrain
        // would then produce infinities.
        if (level == null || playerPos == null || tileSize <= 0) return;
        // For example, a tileSize of 32 gives ppb 2, so one block spans two page units.
        double ppb = tileSize / 16.0;   // px per block
        // The matrix is read once, so the terrain and mark passes share exactly the same
        // transform.
        Matrix4f m = pose.last().pose();

        drawTerrain(buffers, m, light, level, playerPos, ppb);
        // 先提交地形，记号再叠在其上。
        if (buffers instanceof MultiBufferSource.BufferSource bs) {
            // Only a BufferSource can be flushed here. For any other MultiBufferSource nothing is
            // submitted early, and the order is left to that source.
            bs.endBatch();
        }
        drawMarks(buffers, m, light, playerPos, ppb);
    }

    /**
     * This flag is static, so the diagnostic below is written once per class load, not once per
     * frame or per atlas.
     */
    private static boolean loggedFirstDraw = false;

    private static void drawMarks(MultiBufferSource buffers, Matrix4f m, int light,
                                  Vec3 playerPos, double ppb) {
        // With the current bounds, 231.3158 − 13.421053 rounds to a pageW of 218, and 161.84212 −
        // 8.684211 rounds to a pageH of 153.
        int pageW = Math.round(PAGE_X1 - PAGE_X0);
        int pageH = Math.round(PAGE_Y1 - PAGE_Y0);
        if (pageW <= 0 || pageH <= 0) return;
        // The board gets the same player x/z and ppb as the terrain pass, so its projection
        // matches the textures underneath.
        AtlasBoard ab = AtlasBoard.ofProjection(pageW, pageH, playerPos.x, playerPos.z, ppb);
        MapCanvas c = new HeldCanvas(buffers, m, light, Z_MARK, PAGE_X0, PAGE_Y0, PAGE_X1, PAGE_Y1, LABEL_SCALE);
        // The board's centre goes on CENTRE_X/Y, where the terrain puts the player.
        float ox = CENTRE_X - pageW / 2f, oy = CENTRE_Y - pageH / 2f;
        // With pageW 218 and pageH 153, ox = 122 − 109 = 13 and oy = 86 − 76.5 = 9.5, which places
        // the board next to the page's top-left corner.
        WarMapDraw.renderOverlays(c, ab, ox, oy, true);
        // 笔记线迹画在普通记号之上。
        c.layer(MapCanvas.L_NOTE);
        // Every stroke uses the same board and offsets as the overlays, so notes line up with
        // borders and towns.
        for (WarStroke s : ClientNotes.list()) {
            WarMapDraw.stroke(c, ab, ox, oy, s.tool, s.color, s.label, s.pts, s.size);
        }
        if (!loggedFirstDraw) {
            loggedFirstDraw = true;
            WarNNobility.LOGGER.info("[WnN] held atlas marks: page {}x{} ppb={} borders={} faction-borders={} towns={} notes={}",
                    pageW, pageH, ppb, DomainOverlay.borderEdges().size(),
                    DomainOverlay.factionBorderEdges().size(),
                    ClientDomains.colonyMarkers().size(), ClientNotes.list().size());
        }
    }

    private static void drawTerrain(MultiBufferSource buffers, Matrix4f m, int light,
                                    Level level, Vec3 playerPos, double ppb) {
        // This runs before any regionBlocks or regionTexture lookup for this frame.
        MapRaster.beginWorldFrame(level);
        int span = MapRaster.regionBlocks();

        // 本页面覆盖的世界方块区间。
        double wMinX = playerPos.x + (PAGE_X0 - CENTRE_X) / ppb;
        // This inverts the page mapping world = player + (page − centre) / ppb. With ppb 2 and
        // player x 0, the x range is about −54.3 to 54.7.
        double wMaxX = playerPos.x + (PAGE_X1 - CENTRE_X) / ppb;
        double wMinZ = playerPos.z + (PAGE_Y0 - CENTRE_Y) / ppb;
        double wMaxZ = playerPos.z + (PAGE_Y1 - CENTRE_Y) / ppb;

        // Rounding the minimum down and the maximum up, then using floorDiv, keeps partly visible
        // regions at both edges. For a span of 512, −55 gives region −1, where plain division
        // would give 0.
        int rxMin = Math.floorDiv((int) Math.floor(wMinX), span);
        int rxMax = Math.floorDiv((int) Math.ceil(wMaxX), span);
        int rzMin = Math.floorDiv((int) Math.floor(wMinZ), span);
        int rzMax = Math.floorDiv((int) Math.ceil(wMaxZ), span);

        for (int rx = rxMin; rx <= rxMax; rx++) {
            for (int rz = rzMin; rz <= rzMax; rz++) {
                ResourceLocation rl = MapRaster.regionTexture(level, rx, rz);
                // A region without a texture is skipped, and its area stays blank on the page.
                if (rl == null) continue;
                // 区域世界矩形 → 页面坐标
                float x0 = (float) (CENTRE_X + (rx * (double) span - playerPos.x) * ppb);
                // Region edges go the other way, page = centre + (world − player) × ppb, so a
                // region can reach well past the page before quad clips it.
                float x1 = (float) (CENTRE_X + ((rx + 1) * (double) span - playerPos.x) * ppb);
                float y0 = (float) (CENTRE_Y + (rz * (double) span - playerPos.z) * ppb);
                float y1 = (float) (CENTRE_Y + ((rz + 1) * (double) span - playerPos.z) * ppb);
                // The colour 0xFFFFFFFF passed below leaves the texture's colours unchanged.
                VertexConsumer vc = buffers.getBuffer(RenderType.text(rl));
                quad(vc, m, x0, y0, x1, y1, Z_TERRAIN, 0xFFFFFFFF, light, true);
            }
        }
    }

    /** 裁到页面矩形内的矩形（可带 UV）。 */
    private static void quad(VertexConsumer vc, Matrix4f m,
                             float x0, float y0, float x1, float y1, float z,
                             int argb, int light, boolean textured) {
        float w = x1 - x0, h = y1 - y0;
        // Empty or inverted rectangles are dropped before clipping, which also guards the UV
        // divisions by w and h.
        if (w <= 0 || h <= 0) return;
        float cx0 = Math.max(x0, PAGE_X0), cy0 = Math.max(y0, PAGE_Y0);
        float cx1 = Math.min(x1, PAGE_X1), cy1 = Math.min(y1, PAGE_Y1);
        if (cx1 <= cx0 || cy1 <= cy0) return;
        int a = (argb >>> 24) & 0xFF;
        int r = (argb >> 16) & 0xFF;
        int g = (argb >> 8) & 0xFF;
        int b = argb & 0xFF;
        // 裁剪后按比例取 UV 子区间。
        float u0 = 0f, v0 = 0f, u1 = 0f, v1 = 0f;
        if (textured) {
            // The UVs shrink with the clip. A region from x 0 to 100 clipped at 13.42 samples from
            // u 0.1342, so the texture is not squeezed.
            u0 = (cx0 - x0) / w; u1 = (cx1 - x0) / w;
            v0 = (cy0 - y0) / h; v1 = (cy1 - y0) / h;
        }
        // Vertices go bottom-left, bottom-right, top-right, top-left, the same winding
        // HeldCanvas.fill uses. Untextured quads keep all UVs at 0.
        vc.addVertex(m, cx0, cy1, z).setColor(r, g, b, a).setUv(u0, v1).setLight(light);
        vc.addVertex(m, cx1, cy1, z).setColor(r, g, b, a).setUv(u1, v1).setLight(light);
        vc.addVertex(m, cx1, cy0, z).setColor(r, g, b, a).setUv(u1, v0).setLight(light);
        vc.addVertex(m, cx0, cy0, z).setColor(r, g, b, a).setUv(u0, v0).setLight(light);
    }
}
