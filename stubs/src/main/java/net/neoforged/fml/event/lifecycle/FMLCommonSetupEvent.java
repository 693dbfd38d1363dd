// Stand-in for NeoForge's FMLCommonSetupEvent (NeoForge is not served here): posted on the mod bus at common setup, written from its callers.
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;

public class FMLCommonSetupEvent extends Event {
}
