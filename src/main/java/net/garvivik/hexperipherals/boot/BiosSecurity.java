/*
 * Holds one computer's BIOS credentials and secure-boot policy, and decides whether a boot file
 * may run. Passwords are stored as a salt plus a sha256 digest, so checkPassword rebuilds the
 * digest from the stored salt. A key is enrolled only if it decodes to 32 bytes. verifySecureBoot
 * runs a fixed series of checks, from the secure-boot flag through the cert's own content check to
 * matching the trusted key against the first signer or any chain link. save and load use the same
 * tag names: one pair per unlock kind, plus the trusted key and the flag.
 */
package net.garvivik.hexperipherals.boot;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

import net.garvivik.hexperipherals.note.CertChainLink;
import net.garvivik.hexperipherals.note.CertJson;
import net.garvivik.hexperipherals.note.NoteCert;
import net.garvivik.hexperipherals.note.NoteCodec;
import net.garvivik.hexperipherals.note.NoteHashes;
import net.minecraft.nbt.CompoundTag;

/**
 * One computer's BIOS settings: supervisor and user passwords (kept only as salted hashes),
 * supervisor and user public keys, the trusted public key and the secure-boot flag. Lua calls
 * reach it from computer threads and saving runs on the server thread, so every member is
 * synchronized.
 */
public final class BiosSecurity {
    /**
     * One generator, shared by every instance, supplies the 16-byte salts.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    /** "salt:hash" per kind, the hash being sha256 of salt, ':' and the password. */
    private final Map<BiosUnlockKind, String> passwords = new EnumMap<>(BiosUnlockKind.class);
    /** Base64 Ed25519 public keys per kind. */
    private final Map<BiosUnlockKind, String> keys = new EnumMap<>(BiosUnlockKind.class);
    /**
     * An empty string means that no key is trusted, and hasTrustedCert, setSecureBoot and
     * verifySecureBoot all test for it.
     */
    private String trustedKey = "";
    private boolean secureBoot;

    public synchronized boolean hasSupervisor() {
        // True when the supervisor has a password, a key or both.
        return hasSupervisorPassword() || hasSupervisorKey();
    }

    public synchronized boolean hasUser() {
        return hasUserPassword() || hasUserKey();
    }

    public synchronized boolean hasSupervisorPassword() {
        return hasPassword(BiosUnlockKind.SUPERVISOR);
    }

    public synchronized boolean hasUserPassword() {
        return hasPassword(BiosUnlockKind.USER);
    }

    public synchronized boolean hasSupervisorKey() {
        return keys.containsKey(BiosUnlockKind.SUPERVISOR);
    }

    public synchronized boolean hasUserKey() {
        return keys.containsKey(BiosUnlockKind.USER);
    }

    public synchronized boolean hasTrustedCert() {
        return !trustedKey.isEmpty();
    }

    public synchronized boolean secureBoot() {
        return secureBoot;
    }

    public synchronized boolean hasPassword(BiosUnlockKind kind) {
        return passwords.containsKey(kind);
    }

    /** False when no password of that kind is set. */
    public synchronized boolean checkPassword(BiosUnlockKind kind, String password) {
        String stored = passwords.get(kind);
        if (stored == null || password == null) {
            return false;
        }
        // The salt is everything before the first colon. Base64 has no colon in its alphabet, so
        // the split falls on the separator that hash wrote.
        String salt = stored.substring(0, stored.indexOf(':'));
        // The whole stored "salt:hash" string is compared with one built fresh from the same salt,
        // using MessageDigest.isEqual.
        return MessageDigest.isEqual(stored.getBytes(StandardCharsets.UTF_8),
                hash(salt, password).getBytes(StandardCharsets.UTF_8));
    }

    public synchronized void setPassword(BiosUnlockKind kind, String password) {
        if (password == null || password.isEmpty()) {
            throw new IllegalArgumentException("password must not be empty");
        }
        // Sixteen random bytes, base64-encoded, become the salt, so the same password set twice is
        // stored as two different strings.
        byte[] salt = new byte[16];
        RANDOM.nextBytes(salt);
        passwords.put(kind, hash(NoteCodec.base64(salt), password));
    }

    public synchronized void clearPassword(BiosUnlockKind kind) {
        passwords.remove(kind);
    }

    public synchronized boolean checkKey(BiosUnlockKind kind, String publicKey) {
        // A plain string match, so the key must equal the enrolled text exactly, whitespace
        // included.
        return publicKey != null && publicKey.equals(keys.get(kind));
    }

    public synchronized void enrollKey(BiosUnlockKind kind, String publicKey) {
        // Anything that is not base64 of exactly 32 bytes is rejected before it is stored.
        keys.put(kind, requirePublicKey(publicKey));
    }

    public synchronized void enrollTrustedPublicKey(String publicKey) {
        trustedKey = requirePublicKey(publicKey);
    }

    public synchronized void clearKey(BiosUnlockKind kind) {
        keys.remove(kind);
    }

    /** Secure boot stays as it is; while on, it then fails every boot until a key is trusted. */
    public synchronized void clearTrustedCert() {
        trustedKey = "";
    }

    public synchronized void setSecureBoot(boolean enabled) {
        // Secure boot can only be switched on while a trusted key is present, and switching it off
        // is always allowed.
        if (enabled && trustedKey.isEmpty()) {
            throw new IllegalStateException("no trusted cert enrolled");
        }
        secureBoot = enabled;
    }

    /**
     * The public key in a key or cert file: "public" of a .signkey/.signpub, "subjectPublic" of a
     * chain link, else the first signer's key of a note cert. "" when there is none.
     */
    public static String extractPublicKey(String fileText) {
        try {
            // The fields are tried in order, and the first non-empty one wins.
            String key = CertJson.string(fileText, "public");
            if (key.isEmpty()) {
                key = CertJson.string(fileText, "subjectPublic");
            }
            if (key.isEmpty()) {
                NoteCert cert = NoteCert.fromJson(fileText);
                // A cert with no signers yields the empty string.
                key = cert.signers().isEmpty() ? "" : cert.signers().getFirst().publicKey();
            }
            return key.trim();
        } catch (RuntimeException unreadable) {
            // Any RuntimeException while parsing gives the empty string instead of reaching the
            // caller.
            return "";
        }
    }

    /** The secure-boot verdict for a boot file and its cert; always ok while secure boot is off. */
    public synchronized Check verifySecureBoot(String bootFile, String certJson, boolean cryptoPresent) {
        // The checks run in a fixed order and the first one that fails is reported. With secure
        // boot on, no trusted key and no boot file, for example, the reason is "no trusted cert".
        if (!secureBoot) {
            return new Check(true, "");
        }
        if (trustedKey.isEmpty()) {
            return new Check(false, "no trusted cert");
        }
        if (!cryptoPresent) {
            return new Check(false, "no cryptographic accelerator");
        }
        if (bootFile == null || bootFile.isEmpty()) {
            return new Check(false, "missing boot file");
        }
        if (certJson == null || certJson.isEmpty()) {
            return new Check(false, "missing cert");
        }
        NoteCert cert;
        NoteCert.VerifyResult result;
        try {
            cert = NoteCert.fromJson(certJson);
            // Parsing and the content check share one try block, so a cert that cannot be read or
            // checked gives "invalid cert".
            result = cert.verifyContents(bootFile);
        } catch (RuntimeException unreadable) {
            return new Check(false, "invalid cert");
        }
        if (!result.ok()) {
            // The cert's own failure reason is passed through unchanged.
            return new Check(false, result.reason());
        }
        // A match on the first signer's key is enough on its own.
        if (trustedKey.equals(cert.signers().getFirst().publicKey())) {
            return new Check(true, "");
        }
        for (CertChainLink link : cert.chain()) {
            // Otherwise, any chain link whose subject key or issuer key equals the trusted key
            // also passes.
            if (trustedKey.equals(link.subjectPublic()) || trustedKey.equals(link.issuerPublic())) {
                return new Check(true, "");
            }
        }
        return new Check(false, "untrusted");
    }

    public synchronized void save(CompoundTag tag) {
        for (BiosUnlockKind kind : BiosUnlockKind.values()) {
            // Tag names are the lower-cased kind name plus a suffix, so SUPERVISOR gives
            // "supervisorPassword" and "supervisorKey".
            String name = kind.name().toLowerCase(Locale.ROOT);
            // Unset entries are not written, and load then leaves them absent.
            if (passwords.containsKey(kind)) {
                tag.putString(name + "Password", passwords.get(kind));
            }
            if (keys.containsKey(kind)) {
                tag.putString(name + "Key", keys.get(kind));
            }
        }
        tag.putString("trustedKey", trustedKey);
        tag.putBoolean("secureBoot", secureBoot);
    }

    public synchronized void load(CompoundTag tag) {
        for (BiosUnlockKind kind : BiosUnlockKind.values()) {
            String name = kind.name().toLowerCase(Locale.ROOT);
            // Only the kinds present in the tag are put, and entries already in the maps are not
            // cleared first.
            if (tag.contains(name + "Password")) {
                passwords.put(kind, tag.getString(name + "Password"));
            }
            if (tag.contains(name + "Key")) {
                keys.put(kind, tag.getString(name + "Key"));
            }
        }
        // A missing trustedKey or secureBoot tag reads back as "" and false, the unset values.
        trustedKey = tag.getString("trustedKey");
        secureBoot = tag.getBoolean("secureBoot");
    }

    private static String hash(String salt, String password) {
        // The salt goes into both the prefix and the digest input: for salt s and password p the
        // result is s + ":" + sha256Hex(s + ":" + p).
        return salt + ":" + NoteHashes.sha256Hex(salt + ":" + password);
    }

    private static String requirePublicKey(String publicKey) {
        try {
            // A null key, a string that fails to decode, or one that decodes to any length other
            // than 32 all end in the exception below.
            if (publicKey != null && NoteCodec.unbase64(publicKey).length == 32) {
                return publicKey;
            }
        } catch (IllegalArgumentException malformed) {
            // Falls through to the error below.
        }
        throw new IllegalArgumentException("not an Ed25519 public key");
    }

    /**
     * On success ok is true and reason is empty. Otherwise ok is false and reason names the first
     * check that failed.
     */
    public record Check(boolean ok, String reason) {
    }
}
