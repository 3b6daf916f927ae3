package hunternif.mc.impl.atlas.client;

import java.util.Iterator;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.fml.loading.MixinInjector;

import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Stand-in for Antique Atlas's tile iterator: the chunk tiles of a rectangle, row by row, each as
 * {@code {chunkX, chunkZ}}. Mixins into {@link #hasNext} are applied by {@link MixinInjector}.
 */
class TileRenderIterator implements Iterator<int[]> {

    private final int x0, x1, z1;
    private int x, z;

    TileRenderIterator(int x0, int z0, int x1, int z1) {
        this.x0 = x0;
        this.x1 = x1;
        this.z1 = z1;
        x = x0;
        z = z0;
    }

    @Override
    public boolean hasNext() {
        CallbackInfoReturnable<Boolean> cir = new CallbackInfoReturnable<>("hasNext", true);
        MixinInjector.inject(this, "hasNext", "HEAD", cir);
        if (cir.isCancelled()) return cir.getReturnValue();
        return z <= z1;
    }

    @Override
    public int[] next() {
        int[] tile = { x, z };
        if (++x > x1) {
            x = x0;
            z++;
        }
        return tile;
    }

    /** The colour the atlas paints a tile: the surface at the chunk's centre, opaque. */
    static int color(Level level, int cx, int cz) {
        int x = cx * 16 + 8, z = cz * 16 + 8;
        BlockPos top = new BlockPos(x, level.getHeight(Heightmap.Types.WORLD_SURFACE, x, z) - 1, z);
        return 0xFF000000 | level.getBlockState(top).getMapColor(level, top).col;
    }
}
