package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** Stand-in for Minecraft's texture manager: textures held under their names. */
public class TextureManager {

    private final Map<ResourceLocation, DynamicTexture> textures = new HashMap<>();

    public void register(ResourceLocation id, DynamicTexture texture) { textures.put(id, texture); }

    /**
     * An unregistered id gives null here, unlike Minecraft, which loads it.
     */
    public DynamicTexture getTexture(ResourceLocation id) { return textures.get(id); }

    public void release(ResourceLocation id) {
        DynamicTexture t = textures.remove(id);
        if (t != null) t.close();
    }
}
