package net.minecraft.world.level;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.MapColor;

/**
 * Stand-in for Minecraft's level. Its terrain is computed from x and z: diagonal bands of water,
 * sand, grass and stone. Chunks are loaded around the player by the host.
 */
public class Level {

    private static final BlockState[] SURFACE = {
            new BlockState(MapColor.WATER), new BlockState(MapColor.WATER), new BlockState(MapColor.SAND),
            new BlockState(MapColor.GRASS), new BlockState(MapColor.GRASS), new BlockState(MapColor.GRASS),
            new BlockState(MapColor.STONE), new BlockState(MapColor.STONE) };
    private static final BlockState AIR = new BlockState(MapColor.NONE);

    private final ResourceKey<Level> dimension;
    private final Set<Long> loaded = new HashSet<>();

    public Level(ResourceLocation dimension) { this.dimension = new ResourceKey<>(dimension); }

    public ResourceKey<Level> dimension() { return dimension; }

    private static int band(int x, int z) { return Math.floorMod(Math.floorDiv(x + 2 * z, 24), SURFACE.length); }

    /** The y above the top block of the column. */
    public int getHeight(Heightmap.Types type, int x, int z) { return 63 + band(x, z); }

    public BlockState getBlockState(BlockPos pos) {
        int top = getHeight(Heightmap.Types.WORLD_SURFACE, pos.getX(), pos.getZ()) - 1;
        return pos.getY() > top ? AIR : pos.getY() == top ? SURFACE[band(pos.getX(), pos.getZ())] : SURFACE[7];
    }

    private static long key(int cx, int cz) { return ((long) cx << 32) ^ (cz & 0xFFFFFFFFL); }

    public boolean hasChunk(int cx, int cz) { return loaded.contains(key(cx, cz)); }

    /** Host: loads the chunks within {@code radius} chunks of block (x, z). */
    public void loadChunksAround(double x, double z, int radius) {
        int cx = (int) Math.floor(x) >> 4, cz = (int) Math.floor(z) >> 4;
        for (int i = cx - radius; i <= cx + radius; i++) {
            for (int j = cz - radius; j <= cz + radius; j++) loaded.add(key(i, j));
        }
    }
}
