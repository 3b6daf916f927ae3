package net.minecraft.core;

/** Stand-in for Minecraft's block position. */
public record BlockPos(int getX, int getY, int getZ) {}
