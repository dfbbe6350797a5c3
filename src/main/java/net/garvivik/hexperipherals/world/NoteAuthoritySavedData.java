/*
 * Keeps server-wide saved note-signing state: one authority seed, a seed per player UUID created
 * on first request, and a cache of certificates keyed by note hash, capped at 256 entries. get
 * resolves one instance, which load rebuilds from NBT and save writes back, while playerSeed and
 * cacheCert call setDirty when they change it.
 */
package net.garvivik.hexperipherals.world;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.garvivik.hexperipherals.note.Ed25519Keys;
import net.garvivik.hexperipherals.note.NoteCodec;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public final class NoteAuthoritySavedData extends SavedData {
    public static final String FILE_ID = "hexperipherals_notes";

    private final Map<UUID, byte[]> playerSeeds = new LinkedHashMap<>();
    private final Map<String, String> certCache = new LinkedHashMap<>();
    /**
     * Starts as a fresh seed for a new save, and load replaces it with the stored one when the tag
     * has an authority key.
     */
    private byte[] authoritySeed = Ed25519Keys.generateSeed();

    public static NoteAuthoritySavedData get(ServerLevel level) {
        // Always reads the overworld's storage, so callers in any dimension share one instance;
        // the Factory uses the constructor when no saved data exists and load otherwise.
        return level.getServer().overworld().getDataStorage().computeIfAbsent(new Factory<>(NoteAuthoritySavedData::new, NoteAuthoritySavedData::load), FILE_ID);
    }

    public byte[] playerSeed(UUID uuid) {
        // A seed is generated and stored only for an unseen UUID, and the data is marked dirty
        // only then; later calls return that same stored array.
        return playerSeeds.computeIfAbsent(uuid, id -> {
            setDirty();
            return Ed25519Keys.generateSeed();
        });
    }

    public byte[] authoritySeed() {
        return authoritySeed;
    }

    public void cacheCert(String noteHash, String certBase64) {
        if (noteHash == null || noteHash.isBlank() || certBase64 == null || certBase64.isBlank()) return;
        // Putting a hash that is already present replaces its cert but keeps its place in
        // insertion order, so it is still evicted as early as before.
        certCache.put(noteHash, certBase64);
        // Drop the oldest entry once the cache grows past its limit
        if (certCache.size() > 256) certCache.remove(certCache.keySet().iterator().next());
        setDirty();
    }

    public String certFor(String noteHash) {
        // Returns null when the hash was never cached or has been evicted.
        return certCache.get(noteHash);
    }

    public static NoteAuthoritySavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        NoteAuthoritySavedData data = new NoteAuthoritySavedData();
        if (tag.contains("authority")) data.authoritySeed = NoteCodec.unbase64(tag.getString("authority"));
        ListTag players = tag.getList("players", CompoundTag.TAG_COMPOUND);
        for (int i = 0; i < players.size(); i++) {
            CompoundTag item = players.getCompound(i);
            data.playerSeeds.put(UUID.fromString(item.getString("id")), NoteCodec.unbase64(item.getString("seed")));
        }
        ListTag certs = tag.getList("certs", CompoundTag.TAG_COMPOUND);
        for (int i = 0; i < certs.size(); i++) {
            CompoundTag item = certs.getCompound(i);
            data.certCache.put(item.getString("hash"), item.getString("cert"));
        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putString("authority", NoteCodec.base64(authoritySeed));
        ListTag players = new ListTag();
        for (Map.Entry<UUID, byte[]> entry : playerSeeds.entrySet()) {
            CompoundTag item = new CompoundTag();
            item.putString("id", entry.getKey().toString());
            item.putString("seed", NoteCodec.base64(entry.getValue()));
            players.add(item);
        }
        tag.put("players", players);
        // Entries are written in map order, so after load the oldest cert is still first in the
        // map and is still the first evicted.
        ListTag certs = new ListTag();
        for (Map.Entry<String, String> entry : certCache.entrySet()) {
            CompoundTag item = new CompoundTag();
            item.putString("hash", entry.getKey());
            item.putString("cert", entry.getValue());
            certs.add(item);
        }
        tag.put("certs", certs);
        return tag;
    }
}
