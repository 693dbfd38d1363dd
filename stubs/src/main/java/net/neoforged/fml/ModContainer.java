// Stand-in for NeoForge's ModContainer (NeoForge is not served here): the loaded mod as the loader holds it, written from its callers.
package net.neoforged.fml;

public class ModContainer {
    private final String modId;

    public ModContainer(String modId) {
        this.modId = modId;
    }

    public String getModId() {
        return modId;
    }
}
