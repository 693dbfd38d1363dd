// Stand-in for NeoForge's RegisterPayloadHandlersEvent (NeoForge is not served here): hands out the registrar for the mod's payloads, written from its callers.
package net.neoforged.neoforge.network.event;

import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class RegisterPayloadHandlersEvent extends Event {
    public PayloadRegistrar registrar(String version) {
        return new PayloadRegistrar(version);
    }
}
