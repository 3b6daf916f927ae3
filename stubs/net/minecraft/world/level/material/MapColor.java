package net.minecraft.world.level.material;

/** Stand-in for Minecraft's map colours: {@code col} is the RGB a block shows on a map. */
public final class MapColor {
    public static final MapColor NONE = new MapColor(0);
    public static final MapColor WATER = new MapColor(0x4040FF);
    public static final MapColor SAND = new MapColor(0xF7E9A3);
    public static final MapColor GRASS = new MapColor(0x7FB238);
    public static final MapColor STONE = new MapColor(0x707070);

    public final int col;

    private MapColor(int col) { this.col = col; }
}
