package com.mojang.blaze3d.platform;

/** Stand-in for Minecraft's image in memory: one ABGR int a pixel. */
public class NativeImage implements AutoCloseable {

    private final int width;
    private int[] pixels;

    public NativeImage(int width, int height, boolean clear) {
        this.width = width;
        pixels = new int[width * height];
    }

    public void setPixelRGBA(int x, int y, int abgr) { pixels[y * width + x] = abgr; }

    public int getPixelRGBA(int x, int y) { return pixels[y * width + x]; }

    @Override
    public void close() { pixels = null; }
}
