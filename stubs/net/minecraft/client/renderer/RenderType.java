package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

/** Stand-in for Minecraft's render type: here the texture that a text-style quad samples. */
public record RenderType(ResourceLocation texture) {
    public static RenderType text(ResourceLocation texture) { return new RenderType(texture); }
}
