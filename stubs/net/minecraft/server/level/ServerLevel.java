package net.minecraft.server.level;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

/** Stand-in for Minecraft's server level, with its saved-data storage. */
public class ServerLevel extends Level {

    private final DimensionDataStorage storage;

    public ServerLevel(ResourceLocation dimension, DimensionDataStorage storage) {
        super(dimension);
        this.storage = storage;
    }

    public DimensionDataStorage getDataStorage() { return storage; }
}
