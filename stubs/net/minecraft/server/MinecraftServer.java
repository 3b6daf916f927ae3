package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.DimensionDataStorage;

/**
 * Stand-in for Minecraft's integrated server on one world folder: the overworld and the nether,
 * its players, and the overworld's saved data in {@code <world>/data}.
 */
public class MinecraftServer {

    public static final ResourceLocation OVERWORLD = ResourceLocation.withDefaultNamespace("overworld");
    public static final ResourceLocation NETHER = ResourceLocation.withDefaultNamespace("the_nether");

    private final Map<ResourceLocation, ServerLevel> levels = new LinkedHashMap<>();
    private final List<ServerPlayer> players = new ArrayList<>();

    public MinecraftServer(Path worldDir) {
        levels.put(OVERWORLD, new ServerLevel(OVERWORLD, new DimensionDataStorage(worldDir.resolve("data"))));
        levels.put(NETHER, new ServerLevel(NETHER, new DimensionDataStorage(worldDir.resolve("DIM-1/data"))));
    }

    public ServerLevel overworld() { return levels.get(OVERWORLD); }

    /** The level of {@code dim}, or null when this server has none. */
    public ServerLevel getLevel(ResourceLocation dim) { return levels.get(dim); }

    public List<ServerPlayer> getPlayers() { return players; }

    public ServerPlayer getPlayer(UUID id) {
        return players.stream().filter(p -> p.getUUID().equals(id)).findFirst().orElse(null);
    }

    /** Saves the dirty data of every level. */
    public void stop() {
        players.clear();
        levels.values().forEach(l -> l.getDataStorage().save());
    }
}
