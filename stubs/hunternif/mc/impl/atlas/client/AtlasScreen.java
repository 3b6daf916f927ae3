package hunternif.mc.impl.atlas.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.level.Level;

/**
 * Stand-in for Antique Atlas's opened book: the world around a centre point, {@link #scale()} pixels a
 * block, inside the map rectangle; its explored chunk tiles are drawn as fills through
 * {@link TileRenderIterator}, and a drag that reaches the screen pans the map.
 */
public class AtlasScreen extends Screen {

    public static final int MAP_LEFT = 30, MAP_TOP = 50, MAP_RIGHT = 430, MAP_BOTTOM = 310;

    private double centreX, centreZ;

    public AtlasScreen(double centreX, double centreZ) {
        this.centreX = centreX;
        this.centreZ = centreZ;
    }

    public double centreX() { return centreX; }

    public double centreZ() { return centreZ; }

    /** Pixels a block. */
    public double scale() { return 2; }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.fill(MAP_LEFT - 14, MAP_TOP - 14, MAP_RIGHT + 14, MAP_BOTTOM + 14, 0xFF6B4A2B);
        g.fill(MAP_LEFT, MAP_TOP, MAP_RIGHT, MAP_BOTTOM, 0xFFE8D9B0);
        Level level = Minecraft.getInstance().level;
        if (level == null) return;
        double cx = (MAP_LEFT + MAP_RIGHT) / 2.0, cy = (MAP_TOP + MAP_BOTTOM) / 2.0, s = scale();
        g.enableScissor(MAP_LEFT, MAP_TOP, MAP_RIGHT, MAP_BOTTOM);
        TileRenderIterator it = new TileRenderIterator(
                (int) Math.floor((centreX + (MAP_LEFT - cx) / s) / 16), (int) Math.floor((centreZ + (MAP_TOP - cy) / s) / 16),
                (int) Math.floor((centreX + (MAP_RIGHT - cx) / s) / 16), (int) Math.floor((centreZ + (MAP_BOTTOM - cy) / s) / 16));
        while (it.hasNext()) {
            int[] c = it.next();
            if (!level.hasChunk(c[0], c[1])) continue;
            int x = (int) Math.round(cx + (c[0] * 16 - centreX) * s), y = (int) Math.round(cy + (c[1] * 16 - centreZ) * s);
            g.fill(x, y, x + (int) (16 * s), y + (int) (16 * s), TileRenderIterator.color(level, c[0], c[1]));
        }
        g.disableScissor();
    }

    @Override
    public boolean mouseDragged(double x, double y, int button, double dragX, double dragY) {
        centreX -= dragX / scale();
        centreZ -= dragY / scale();
        return true;
    }
}
