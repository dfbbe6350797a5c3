/*
 * Persists one level's cable topology as NBT in the level's data storage under FILE_ID. get either
 * loads the stored compound on first access or creates an empty instance. load replays a placement
 * for each occupied position, then imports each stored circuit into the topology. save writes the
 * same two lists, occupied and circuits, back out in that shape.
 */
package net.garvivik.hexperipherals.world;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.garvivik.hexperipherals.network.BlockKey;
import net.garvivik.hexperipherals.network.CableFace;
import net.garvivik.hexperipherals.network.CableTopology;
import net.garvivik.hexperipherals.network.Circuit;
import net.garvivik.hexperipherals.network.CircuitState;
import net.garvivik.hexperipherals.network.NodeKind;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/** The persisted cable world: cable/exchange positions plus the sealed circuits. */
public final class CableTopologySavedData extends SavedData {
    public static final String FILE_ID = "hexperipherals_cables";

    /**
     * The single topology for this level; callers change it in place and must call setDirty for
     * the change to be saved.
     */
    private final CableTopology topology = new CableTopology();

    public static CableTopologySavedData get(ServerLevel level) {
        // Returns the already cached instance if there is one; otherwise it reads the stored file
        // through load or, when none exists, constructs an empty one.
        return level.getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(CableTopologySavedData::new, CableTopologySavedData::load), FILE_ID);
    }

    public CableTopology topology() {
        return topology;
    }

    public static CableTopologySavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        CableTopologySavedData data = new CableTopologySavedData();
        ListTag occupied = tag.getList("occupied", Tag.TAG_COMPOUND);
        for (int i = 0; i < occupied.size(); i++) {
            CompoundTag entry = occupied.getCompound(i);
            BlockKey pos = readPos(entry);
            // Any kind other than exchange, including an absent one, is read back as a cable.
            if ("exchange".equals(entry.getString("kind"))) {
                // Only ax is checked for presence, so ay and az are expected to be written
                // alongside it, as save does.
                BlockKey attach = entry.contains("ax")
                        ? BlockKey.of(entry.getInt("ax"), entry.getInt("ay"), entry.getInt("az")) : null;
                data.topology.placeExchange(pos, entry.getString("address"), attach);
            } else if (entry.contains("attach")) {
                // CableFace.valueOf throws IllegalArgumentException for a name that is not in the
                // enum, which aborts the whole load.
                data.topology.placeCable(pos, CableFace.valueOf(entry.getString("attach")));
            } else {
                data.topology.placeCable(pos);
            }
        }
        ListTag circuits = tag.getList("circuits", Tag.TAG_COMPOUND);
        for (int i = 0; i < circuits.size(); i++) {
            CompoundTag entry = circuits.getCompound(i);
            List<BlockKey> path = new ArrayList<>();
            ListTag pathTag = entry.getList("path", Tag.TAG_COMPOUND);
            for (int p = 0; p < pathTag.size(); p++) {
                path.add(readPos(pathTag.getCompound(p)));
            }
            // Arguments follow the Circuit constructor's order; UUID.fromString throws on a
            // malformed id and CircuitState.valueOf throws on an unknown name.
            Circuit circuit = new Circuit(
                    UUID.fromString(entry.getString("id")),
                    entry.getString("endpointA"),
                    entry.getString("endpointB"),
                    path,
                    entry.getInt("sealedWeight"),
                    CircuitState.valueOf(entry.getString("state")),
                    entry.getInt("epoch"),
                    entry.getString("commissionedBy"));
            data.topology.importCircuit(circuit);
        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag occupied = new ListTag();
        for (Map.Entry<BlockKey, NodeKind> entry : topology.occupied().entrySet()) {
            CompoundTag item = writePos(entry.getKey());
            if (entry.getValue() == NodeKind.EXCHANGE) {
                item.putString("kind", "exchange");
                String address = topology.addressAt(entry.getKey());
                if (address != null) {
                    item.putString("address", address);
                }
                BlockKey attach = topology.attachPos(entry.getKey());
                if (attach != null) {
                    item.putInt("ax", attach.x());
                    item.putInt("ay", attach.y());
                    item.putInt("az", attach.z());
                }
            } else {
                item.putString("kind", "cable");
                CableFace attach = topology.cableAttach(entry.getKey());
                // NONE is stored by leaving attach out, which makes load call the one-argument
                // placeCable.
                if (attach != CableFace.NONE) {
                    item.putString("attach", attach.name());
                }
            }
            occupied.add(item);
        }
        tag.put("occupied", occupied);

        ListTag circuits = new ListTag();
        for (Circuit circuit : topology.circuits()) {
            CompoundTag item = new CompoundTag();
            item.putString("id", circuit.id().toString());
            item.putString("endpointA", circuit.endpointA());
            item.putString("endpointB", circuit.endpointB());
            item.putInt("sealedWeight", circuit.sealedWeight());
            item.putString("state", circuit.state().name());
            item.putInt("epoch", circuit.epoch());
            item.putString("commissionedBy", circuit.commissionedBy());
            // Path order is kept as list order, and load reads it back in the same order.
            ListTag path = new ListTag();
            for (BlockKey key : circuit.path()) {
                path.add(writePos(key));
            }
            item.put("path", path);
            circuits.add(item);
        }
        tag.put("circuits", circuits);
        return tag;
    }

    /**
     * Used by both occupied entries and path entries, which store coordinates as x, y and z ints;
     * a missing key reads as 0.
     */
    private static BlockKey readPos(CompoundTag tag) {
        return BlockKey.of(tag.getInt("x"), tag.getInt("y"), tag.getInt("z"));
    }

    private static CompoundTag writePos(BlockKey key) {
        CompoundTag tag = new CompoundTag();
        tag.putInt("x", key.x());
        tag.putInt("y", key.y());
        tag.putInt("z", key.z());
        return tag;
    }
}
