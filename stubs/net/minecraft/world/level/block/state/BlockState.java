package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.MapColor;

/** Stand-in for Minecraft's block state: here only the map colour of the block. */
public record BlockState(MapColor mapColor) {
    public MapColor getMapColor(Level level, BlockPos pos) { return mapColor; }
}
