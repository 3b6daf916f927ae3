/*
 * Entry point built by the mod loader with the mod event bus and container. It hooks the notes'
 * payload registration onto that bus and registers the client config spec.
 */
package com.valrivex.warnnobility;

import com.valrivex.warnnobility.notes.net.NotesNetwork;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The mod's entry point: registers the notes' payloads and the client config. */
@Mod("warnnobility")
public final class WarNNobility {

    public static final Logger LOGGER = LoggerFactory.getLogger("WarNNobility");

    public WarNNobility(IEventBus modEventBus, ModContainer container) {
        // This only adds a listener; the payloads are registered later, when the bus fires that
        // event.
        modEventBus.addListener(NotesNetwork::register);
        container.registerConfig(ModConfig.Type.CLIENT, Config.SPEC);
    }
}
