package net.garvivik.hexperipherals.boot;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Every computer's BIOS settings, kept by computer id in one saved-data file on the overworld.
 */
public final class BiosSecurityStore extends SavedData {
    public static final String FILE_ID = "hexperipherals_bios";

    /** Concurrent, as Lua calls reach it from computer threads. */
    private final Map<Integer, BiosSecurity> entries = new ConcurrentHashMap<>();

    public static BiosSecurityStore get(ServerLevel level) {
        // Always stored on the overworld, so a computer keeps its settings in every dimension.
        return level.getServer().overworld().getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(BiosSecurityStore::new, BiosSecurityStore::load), FILE_ID);
    }

    /** The live settings of that computer, created empty on first use. */
    public BiosSecurity of(int computerId) {
        return entries.computeIfAbsent(computerId, id -> new BiosSecurity());
    }

    /** Called after a change to an entry, so the file is written with the next save. */
    public void changed() {
        setDirty();
    }

    public static BiosSecurityStore load(CompoundTag tag, HolderLookup.Provider registries) {
        BiosSecurityStore store = new BiosSecurityStore();
        ListTag computers = tag.getList("computers", CompoundTag.TAG_COMPOUND);
        for (int i = 0; i < computers.size(); i++) {
            CompoundTag item = computers.getCompound(i);
            store.of(item.getInt("id")).load(item);
        }
        return store;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag computers = new ListTag();
        for (Map.Entry<Integer, BiosSecurity> entry : entries.entrySet()) {
            CompoundTag item = new CompoundTag();
            entry.getValue().save(item);
            item.putInt("id", entry.getKey());
            computers.add(item);
        }
        tag.put("computers", computers);
        return tag;
    }
}
