// Stand-in for NeoForge's Dist (NeoForge is not served here): the physical side, a game client or a dedicated server. Written from its callers.
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT,
    DEDICATED_SERVER;

    public boolean isClient() {
        return this == CLIENT;
    }
}
