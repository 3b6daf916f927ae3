package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

/** Stand-in for Minecraft's texture painted by code: it holds its image; there is no GPU to upload to. */
public class DynamicTexture implements AutoCloseable {

    private final NativeImage pixels;

    public DynamicTexture(NativeImage pixels) { this.pixels = pixels; }

    public NativeImage getPixels() { return pixels; }

    /** Nothing to upload to without a GPU: the image is read where it is. */
    public void upload() {}

    @Override
    public void close() { pixels.close(); }
}
