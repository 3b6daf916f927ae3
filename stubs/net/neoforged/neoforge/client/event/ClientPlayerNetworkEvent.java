package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/** Stand-in for NeoForge's client connection events. */
public abstract class ClientPlayerNetworkEvent extends Event {

    /** The client leaves the world. */
    public static class LoggingOut extends ClientPlayerNetworkEvent {}
}
