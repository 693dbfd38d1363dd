// Stand-in for NeoForge's ConnectionType (NeoForge is not served here): which kind of connection a buffer belongs to, written from its callers.
package net.neoforged.neoforge.network.connection;

public enum ConnectionType {
    NEOFORGE,
    OTHER
}
