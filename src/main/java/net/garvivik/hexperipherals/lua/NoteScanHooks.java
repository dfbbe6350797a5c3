package net.garvivik.hexperipherals.lua;

import dan200.computercraft.api.peripheral.IComputerAccess;
import dan200.computercraft.api.peripheral.IPeripheral;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.garvivik.hexperipherals.HexFeatures;
import net.garvivik.hexperipherals.HexPeripheralsConfig;
import net.garvivik.hexperipherals.item.PersonalNoteItem;
import net.garvivik.hexperipherals.note.CertifiedCopy;
import net.garvivik.hexperipherals.note.DigitalSigning;
import net.garvivik.hexperipherals.note.NoteCert;
import net.garvivik.hexperipherals.note.NoteHashes;
import net.garvivik.hexperipherals.note.NotePrintouts;
import net.garvivik.hexperipherals.note.ScanMeta;
import net.garvivik.hexperipherals.registry.HexDataComponents;
import net.garvivik.hexperipherals.world.NoteAuthoritySavedData;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Reflective hooks for the scanner and printer peripherals. They do two things, both best-effort and
 * inert unless HexFeatures.notes() is on; any failure is swallowed:
 *
 *   1. On scan: build a NoteCert for a signed personal note, cache it in the world data and remember it
 *   per-computer so hexsign.lastScanCert() can fetch it.
 *   2. On print: if a cached cert matches and verifies the printed page, stamp the page with a
 *   CertifiedCopy of its signers.
 *
 * The peripherals' internals are reached by reflection, looking fields and methods up by name.
 */
public final class NoteScanHooks {

    /** computer id → serialized cert from the most recent note scan at that computer. */
    private static final Map<Integer, String> LAST_CERT = new ConcurrentHashMap<>();

    private NoteScanHooks() {
    }

    /** Serialized cert from the most recent note scan at this computer, for hexsign.lastScanCert(). */
    public static String lastCert(int computerId) {
        return LAST_CERT.get(computerId);
    }

    /**
     * Build a NoteCert for a signed personal note held by the scanner, cache it in the world data, remember
     * it for every attached computer and return its serialized JSON (or null).
     */
    public static String certForScanner(Object scanner) {
        if (!HexFeatures.notes()) {
            return null;
        }
        try {
            ItemStack printout = printoutFrom(scanner);
            if (printout.isEmpty() || !(printout.getItem() instanceof PersonalNoteItem)) {
                return null;
            }
            if (NotePrintouts.signatures(printout).isEmpty()) {
                return null;
            }
            if (HexPeripheralsConfig.scanRequiresCrypto() && !computersHaveCrypto(scanner)) {
                return null;
            }

            ServerLevel level = levelOf(scanner);
            BlockPos pos = posOf(scanner);
            if (level == null || pos == null) {
                return null;
            }
            NoteAuthoritySavedData data = NoteAuthoritySavedData.get(level);

            ScanMeta scan = new ScanMeta(level.dimension().location().toString(),
                    pos.getX(), pos.getY(), pos.getZ(), level.getGameTime());
            NoteCert cert = DigitalSigning.fromNote(
                    NotePrintouts.title(printout), NotePrintouts.texts(printout),
                    NotePrintouts.signatures(printout), List.of(), scan, data.authoritySeed());
            if (cert.signers().isEmpty()) {
                return null;
            }

            String json = cert.toJson();
            data.cacheCert(NoteHashes.payloadHash(cert.title(), NotePrintouts.texts(printout), NotePrintouts.texts(printout).size()), json);
            remember(scanner, json);
            return json;
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * If a computer attached to the printer has an accelerator and a cached cert matches and verifies the
     * last printed page, stamp the page with a CertifiedCopy of the cert's signers.
     */
    public static void afterPrint(Object printer) {
        if (!HexFeatures.notes()) {
            return;
        }
        try {
            Object peripheral = field(printer, "peripheral");
            if (!computersHaveCrypto(peripheral)) {
                return; // no accelerator: no stamp
            }
            ServerLevel level = levelOf(printer);
            if (level == null) {
                return;
            }
            NoteAuthoritySavedData data = NoteAuthoritySavedData.get(level);

            ItemStack page = lastPrintedPage(printer);
            if (page.isEmpty()) {
                return;
            }

            StringBuilder body = new StringBuilder();
            for (String line : NotePrintouts.texts(page)) {
                body.append(line).append('\n');
            }
            String contentHash = NoteHashes.sha256Hex(body.toString());

            String certJson = data.certFor(contentHash);
            if (certJson == null) {
                certJson = data.certFor(NoteHashes.payloadHash(
                        NotePrintouts.title(page), NotePrintouts.texts(page), NotePrintouts.texts(page).size()));
            }
            if (certJson == null) {
                return;
            }

            NoteCert cert = NoteCert.fromJson(certJson);
            NoteCert.VerifyResult result = cert.isNote()
                    ? cert.verifyNote(NotePrintouts.texts(page))
                    : cert.verifyFile(NoteHashes.sha256Hex(body.toString()));
            if (!result.ok() || result.signers().isEmpty()) {
                return;
            }

            page.set(HexDataComponents.CERTIFIED_COPY.get(), new CertifiedCopy(result.signers()));
        } catch (Exception ignored) {
            // best-effort: printing goes on without a stamp
        }
    }

    // ---- helpers -------------------------------------------------------------------------------

    /** Remember the cert for every computer attached to this peripheral. */
    private static void remember(Object scanner, String json) {
        try {
            Object computers = field(scanner, "computers");
            if (computers == null) {
                return;
            }
            Method forEach = computers.getClass().getMethod("forEach", Consumer.class);
            forEach.invoke(computers, (Consumer<IComputerAccess>) c -> LAST_CERT.put(c.getID(), json));
        } catch (Exception ignored) {
        }
    }

    /** True if any computer attached to this peripheral has a Cryptographic Accelerator attached. */
    private static boolean computersHaveCrypto(Object peripheral) {
        try {
            Object computers = field(peripheral, "computers");
            if (computers == null) {
                return false;
            }
            boolean[] found = {false};
            Method forEach = computers.getClass().getMethod("forEach", Consumer.class);
            forEach.invoke(computers, (Consumer<IComputerAccess>) c -> {
                for (IPeripheral p : c.getAvailablePeripherals().values()) {
                    if ("cryptographic_accelerator".equals(p.getType())) {
                        found[0] = true;
                    }
                }
            });
            return found[0];
        } catch (Exception e) {
            return false;
        }
    }

    /** The printout ItemStack held by the peripheral's scanner. */
    private static ItemStack printoutFrom(Object scanner) throws Exception {
        Object scannerEntity = field(scanner, "scanner");
        if (scannerEntity == null) {
            return ItemStack.EMPTY;
        }
        Method getPrintout = scannerEntity.getClass().getMethod("getPrintout");
        Object out = getPrintout.invoke(scannerEntity);
        return out instanceof ItemStack stack ? stack : ItemStack.EMPTY;
    }

    /** The last non-empty stack in the printer's inventory. */
    private static ItemStack lastPrintedPage(Object printer) {
        if (printer instanceof Container container) {
            for (int i = container.getContainerSize() - 1; i >= 0; i--) {
                ItemStack s = container.getItem(i);
                if (!s.isEmpty()) {
                    return s;
                }
            }
            return ItemStack.EMPTY;
        }
        Object inv = field(printer, "inventory");
        if (inv instanceof List<?> list) {
            for (int i = list.size() - 1; i >= 0; i--) {
                Object v = list.get(i);
                if (v instanceof ItemStack s && !s.isEmpty()) {
                    return s;
                }
            }
        }
        return ItemStack.EMPTY;
    }

    private static ServerLevel levelOf(Object blockHolder) {
        if (blockHolder instanceof BlockEntity be && be.getLevel() instanceof ServerLevel sl) {
            return sl;
        }
        Object inner = field(blockHolder, "scanner", "printer");
        if (inner instanceof BlockEntity be && be.getLevel() instanceof ServerLevel sl) {
            return sl;
        }
        return null;
    }

    private static BlockPos posOf(Object blockHolder) {
        if (blockHolder instanceof BlockEntity be) {
            return be.getBlockPos();
        }
        Object inner = field(blockHolder, "scanner", "printer");
        if (inner instanceof BlockEntity be) {
            return be.getBlockPos();
        }
        return null;
    }

    /** Read a field by trying each candidate name on the object's class hierarchy. */
    private static Object field(Object target, String... names) {
        if (target == null) {
            return null;
        }
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                for (String name : names) {
                    if (f.getName().equals(name)) {
                        f.setAccessible(true);
                        try {
                            return f.get(target);
                        } catch (IllegalAccessException ignored) {
                            return null;
                        }
                    }
                }
            }
        }
        return null;
    }
}
