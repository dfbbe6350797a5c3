package net.garvivik.hexperipherals.lua;

import dan200.computercraft.api.lua.IComputerSystem;
import dan200.computercraft.api.lua.ILuaAPI;
import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.api.lua.LuaFunction;
import dan200.computercraft.api.peripheral.IPeripheral;
import dan200.computercraft.shared.computer.core.ServerComputer;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.garvivik.hexperipherals.HexFeatures;
import net.garvivik.hexperipherals.boot.BiosSecurity;
import net.garvivik.hexperipherals.boot.BiosSecurityStore;
import net.garvivik.hexperipherals.boot.BiosUnlockKind;
import net.garvivik.hexperipherals.boot.BootMode;
import net.garvivik.hexperipherals.boot.PendingBoot;
import net.garvivik.hexperipherals.note.Ed25519Keys;
import net.garvivik.hexperipherals.note.NoteCodec;
import net.garvivik.hexperipherals.note.SignKeyFile;
import net.minecraft.server.level.ServerLevel;

/**
 * Lua surface for BIOS boot mode and security settings. The security logic lives in
 * {@link BiosSecurity}; this bridges key and cert files through the computer's own filesystem.
 *
 * <p>Once a supervisor is configured, every mutation below requires that this instance already
 * unlocked it ({@link #checkPassword}/{@link #checkKey}). That unlock lives only in this
 * instance's memory.
 */
public final class HexBootAPI implements ILuaAPI {
    private final IComputerSystem computer;
    /**
     * Per instance and never persisted: a new instance starts locked, and nothing here locks it
     * again.
     */
    private boolean supervisorUnlocked;

    public HexBootAPI(IComputerSystem computer) {
        this.computer = computer;
    }

    public static HexBootAPI create(IComputerSystem computer) {
        return new HexBootAPI(computer);
    }

    @Override
    public String[] getNames() {
        return new String[]{"hexboot"};
    }

    @Override
    public String getModuleName() {
        return "hexboot";
    }

    @LuaFunction
    public final String consume() {
        BootMode mode = PendingBoot.consumeFor(computer);
        // Gives nil to Lua when no boot mode is pending.
        return mode == null ? null : mode.id();
    }

    @LuaFunction
    public final void rebootToBios() {
        // Does nothing while the BIOS feature is disabled.
        if (!HexFeatures.bios()) {
            return;
        }
        // Without a ServerComputer the pending mode is recorded by computer ID instead.
        ServerComputer server = PendingBoot.find(computer);
        if (server != null) {
            PendingBoot.set(server, BootMode.BIOS);
        } else {
            PendingBoot.setById(computer.getID(), BootMode.BIOS);
        }
    }

    /** What the BIOS GUI needs to render: what's configured, never the secrets themselves. */
    @LuaFunction
    public final Map<String, Object> config() throws LuaException {
        BiosSecurity sec = security();
        Map<String, Object> out = new HashMap<>();
        out.put("hasSupervisor", sec.hasSupervisor());
        out.put("hasUser", sec.hasUser());
        out.put("hasSupervisorPassword", sec.hasSupervisorPassword());
        out.put("hasUserPassword", sec.hasUserPassword());
        out.put("hasSupervisorKey", sec.hasSupervisorKey());
        out.put("hasUserKey", sec.hasUserKey());
        out.put("hasTrustedCert", sec.hasTrustedCert());
        out.put("secureBoot", sec.secureBoot());
        out.put("hasCrypto", cryptoPresent());
        out.put("computerId", computer.getID());
        String label = computer.getLabel();
        // An unlabelled computer reports an empty string rather than nil.
        out.put("label", label == null ? "" : label);
        return out;
    }

    /** Does this password unlock {@code supervisor} or {@code user}? A supervisor match unlocks this session. */
    @LuaFunction
    public final boolean checkPassword(String kind, Optional<String> password) throws LuaException {
        BiosUnlockKind unlockKind = requireKind(kind);
        // An omitted password is checked as the empty string.
        boolean ok = security().checkPassword(unlockKind, password.orElse(""));
        // Only a supervisor match sets the flag; a user match or a failed check leaves it
        // unchanged.
        if (ok && unlockKind == BiosUnlockKind.SUPERVISOR) {
            supervisorUnlocked = true;
        }
        return ok;
    }

    /**
     * Does the private key in this file belong to the enrolled one? A public key or cert proves
     * nothing and never matches. A supervisor match unlocks this session.
     */
    @LuaFunction
    public final boolean checkKey(String kind, String path) throws LuaException {
        requireCrypto();
        BiosUnlockKind unlockKind = requireKind(kind);
        boolean ok = security().checkKey(unlockKind, privateKeyOwner(path));
        if (ok && unlockKind == BiosUnlockKind.SUPERVISOR) {
            supervisorUnlocked = true;
        }
        return ok;
    }

    /** Set a password. Requires a supervisor unlock once a supervisor is configured. */
    @LuaFunction
    public final void setPassword(String kind, String password) throws LuaException {
        // The gate runs before the kind is parsed, so a locked caller gets the unlock error first.
        requireSupervisorIfSet();
        try {
            security().setPassword(requireKind(kind), password);
        } catch (IllegalArgumentException error) {
            throw new LuaException(error.getMessage());
        }
        // Saves only after the mutation succeeded; a thrown error skips it.
        store().changed();
    }

    /**
     * Clear a password. Requires a supervisor unlock once a supervisor is configured, and the
     * current password if one is set.
     */
    @LuaFunction
    public final void clearPassword(String kind, String currentPassword) throws LuaException {
        requireSupervisorIfSet();
        BiosUnlockKind unlockKind = requireKind(kind);
        BiosSecurity sec = security();
        // The current password is demanded only when one is set; otherwise clearing always
        // proceeds.
        if (sec.hasPassword(unlockKind) && !sec.checkPassword(unlockKind, currentPassword)) {
            throw new LuaException("incorrect password");
        }
        sec.clearPassword(unlockKind);
        store().changed();
    }

    /** Enroll the key in this file as {@code supervisor} or {@code user}. Same supervisor-gating as {@link #setPassword}. */
    @LuaFunction
    public final void enrollKey(String kind, String path) throws LuaException {
        requireCrypto();
        requireSupervisorIfSet();
        try {
            security().enrollKey(requireKind(kind), publicKeyFrom(path));
        } catch (IllegalArgumentException error) {
            throw new LuaException(error.getMessage());
        }
        store().changed();
    }

    /** Remove one enrolled key. Same supervisor-gating as {@link #setPassword}. */
    @LuaFunction
    public final void clearKey(String kind) throws LuaException {
        requireSupervisorIfSet();
        security().clearKey(requireKind(kind));
        store().changed();
    }

    /** Trust the key in this cert as the root for secure boot. Same supervisor-gating as {@link #setPassword}. */
    @LuaFunction
    public final void enrollTrustedCert(String certPath) throws LuaException {
        requireCrypto();
        requireSupervisorIfSet();
        String publicKey = BiosSecurity.extractPublicKey(read(certPath));
        try {
            security().enrollTrustedPublicKey(publicKey);
        } catch (IllegalArgumentException error) {
            throw new LuaException(error.getMessage());
        }
        store().changed();
    }

    /** Forget the trusted root. Supervisor-gated like {@link #setPassword}. */
    @LuaFunction
    public final void clearTrustedCert() throws LuaException {
        requireSupervisorIfSet();
        security().clearTrustedCert();
        store().changed();
    }

    /** Enable or disable verifying the boot file's signature. Supervisor-gated like {@link #setPassword}. */
    @LuaFunction
    public final void setSecureBoot(boolean enabled) throws LuaException {
        requireSupervisorIfSet();
        // The accelerator is needed only to enable; disabling works without it.
        if (enabled) {
            requireCrypto();
        }
        try {
            security().setSecureBoot(enabled);
        } catch (IllegalStateException error) {
            throw new LuaException(error.getMessage());
        }
        store().changed();
    }

    /**
     * The secure-boot decision: checks {@code path} and its {@code .cert} file against the trusted
     * root. The outcome is returned as a table with {@code ok} and {@code reason}.
     */
    @LuaFunction
    public final Map<String, Object> verifySecureBoot(String path) throws LuaException {
        // A missing boot file or cert is passed as an empty string, leaving that verdict to
        // BiosSecurity.
        BiosSecurity.Check result = security().verifySecureBoot(
                exists(path) ? read(path) : "",
                exists(path + ".cert") ? read(path + ".cert") : "",
                cryptoPresent());
        Map<String, Object> out = new HashMap<>();
        out.put("ok", result.ok());
        out.put("reason", result.reason());
        return out;
    }

    private void requireSupervisorIfSet() throws LuaException {
        // With no supervisor configured, every mutation is open.
        if (security().hasSupervisor() && !supervisorUnlocked) {
            throw new LuaException("supervisor unlock required");
        }
    }

    private BiosUnlockKind requireKind(String kind) throws LuaException {
        BiosUnlockKind unlockKind = BiosUnlockKind.parse(kind);
        if (unlockKind == null) {
            throw new LuaException("expected supervisor or user");
        }
        return unlockKind;
    }

    private BiosSecurity security() throws LuaException {
        // Settings are kept per computer ID in the level's store.
        return store().of(computer.getID());
    }

    private BiosSecurityStore store() throws LuaException {
        ServerLevel level = computer.getLevel();
        if (level == null) {
            throw new LuaException("computer level is unavailable");
        }
        return BiosSecurityStore.get(level);
    }

    private boolean cryptoPresent() {
        for (IPeripheral peripheral : computer.getAvailablePeripherals().values()) {
            // Any attached peripheral of this type counts, matched by its type string.
            if ("cryptographic_accelerator".equals(peripheral.getType())) {
                return true;
            }
        }
        return false;
    }

    private void requireCrypto() throws LuaException {
        if (!cryptoPresent()) {
            throw new LuaException("A Cryptographic Accelerator must be connected");
        }
    }

    private String publicKeyFrom(String path) throws LuaException {
        String pem = BiosSecurity.extractPublicKey(read(path));
        if (pem.isBlank()) {
            throw new LuaException("not a key or cert: " + path);
        }
        return pem;
    }

    /** The public key of the private key in a .signkey file; null when the file holds none. */
    private String privateKeyOwner(String path) throws LuaException {
        String fileText = read(path);
        try {
            return NoteCodec.base64(Ed25519Keys.publicKey(SignKeyFile.fromJson(fileText).seed()));
        } catch (RuntimeException noPrivateKey) {
            return null;
        }
    }

    private boolean exists(String path) {
        return ComputerFiles.exists(computer, path);
    }

    private String read(String path) throws LuaException {
        try {
            return ComputerFiles.read(computer, path);
        } catch (Exception failure) {
            // ComputerCraft messages pass through to Lua; other failures become "cannot_read".
            throw new LuaException(ComputerFiles.luaIoException(failure, ComputerFiles.CANNOT_READ));
        }
    }
}
