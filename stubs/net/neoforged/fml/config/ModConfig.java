package net.neoforged.fml.config;

/** Stand-in for FML's config kinds. */
public final class ModConfig {
    public enum Type { CLIENT }
}
