// Stand-in for NeoForge's FMLEnvironment (NeoForge is not served here): the side the game runs on. The console host plays a client, so it is the client. Written from its callers.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public class FMLEnvironment {
    public static final Dist dist = Dist.CLIENT;
}
