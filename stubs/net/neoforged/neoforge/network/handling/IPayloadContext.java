package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

/** Stand-in for NeoForge's payload context: the receiving side's player, and its work queue. */
public interface IPayloadContext {

    Player player();

    void enqueueWork(Runnable task);
}
