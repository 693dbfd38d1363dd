// Stand-in for Minecraft's per-dimension saved-data storage (the game is not served here): named SavedData cached in memory, kept as <name>.dat files via Java serialization.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new LinkedHashMap<>();
    private final Path dataFolder;
    private final HolderLookup.Provider registries;

    public DimensionDataStorage(Path dataFolder, HolderLookup.Provider registries) {
        this.dataFolder = dataFolder;
        this.registries = registries;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        SavedData loaded = cache.get(name);
        if (loaded != null) return (T) loaded;
        Path file = file(name);
        // A file that fails to read throws here; the game logs the error and builds fresh data
        // with the constructor instead.
        T data = Files.exists(file) ? factory.deserializer().apply(read(file), registries) : factory.constructor().get();
        cache.put(name, data);
        return data;
    }

    public void save() {
        for (Map.Entry<String, SavedData> e : cache.entrySet()) {
            SavedData data = e.getValue();
            if (!data.isDirty()) continue;
            // The tag is written bare here; the game wraps it under a data key with the data
            // version.
            write(file(e.getKey()), data.save(new CompoundTag(), registries));
            data.setDirty(false);
        }
    }

    private Path file(String name) { return dataFolder.resolve(name + ".dat"); }

    private static CompoundTag read(Path file) {
        try (InputStream in = Files.newInputStream(file); ObjectInputStream ois = new ObjectInputStream(in)) {
            return (CompoundTag) ois.readObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ClassNotFoundException | ClassCastException e) {
            throw new UncheckedIOException(new IOException("Not a saved CompoundTag: " + file, e));
        }
    }

    private void write(Path file, CompoundTag tag) {
        try {
            Files.createDirectories(dataFolder);
            Path tmp = Files.createTempFile(dataFolder, file.getFileName().toString(), ".tmp");
            try {
                try (OutputStream out = Files.newOutputStream(tmp); ObjectOutputStream oos = new ObjectOutputStream(out)) {
                    oos.writeObject(tag);
                }
                Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING);
            } finally {
                Files.deleteIfExists(tmp);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
