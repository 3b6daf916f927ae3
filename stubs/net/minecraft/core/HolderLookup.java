package net.minecraft.core;

/** Stand-in for Minecraft's registry lookup; the stand-in world has no registries to hand on. */
public interface HolderLookup {
    interface Provider {}
}
