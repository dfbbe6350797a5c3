/*
 * Checks BiosSecurity through its public calls: per-kind passwords and Ed25519 keys, a trusted key
 * that gates secure boot, and saving all of it through BiosSecurityStore and loading it back.
 * Certificates for the boot checks are built here with the same note classes used for signing, so
 * each case changes only the signer, the chain or the file text. Each test makes its own
 * BiosSecurity or store, so no state carries from one test to the next.
 */
package net.garvivik.hexperipherals.boot;

import static net.garvivik.hexperipherals.boot.BiosUnlockKind.SUPERVISOR;
import static net.garvivik.hexperipherals.boot.BiosUnlockKind.USER;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.UUID;
import net.garvivik.hexperipherals.note.CertChainLink;
import net.garvivik.hexperipherals.note.Ed25519Keys;
import net.garvivik.hexperipherals.note.NoteCert;
import net.garvivik.hexperipherals.note.NoteCodec;
import net.garvivik.hexperipherals.note.NoteHashes;
import net.garvivik.hexperipherals.note.NoteSigner;
import net.minecraft.nbt.CompoundTag;
import org.junit.jupiter.api.Test;

class BiosSecurityTest {
    private static final String SECRET = "correct-horse-battery";

    /**
     * Base64 of the public key derived from a seed; this string form is what enrollKey,
     * enrollTrustedPublicKey and checkKey take.
     */
    private static String key(byte[] seed) {
        return NoteCodec.base64(Ed25519Keys.publicKey(seed));
    }

    /** A file cert signed with seed, chained to rootSeed unless it is null. */
    private static String cert(String file, byte[] seed, byte[] rootSeed) {
        // The cert is bound to the SHA-256 hex of the file text, so verifying any other text
        // against it misses the hash, as the boot + "evil()" case shows.
        String hash = NoteHashes.sha256Hex(file);
        NoteSigner signer = NoteSigner.player("ann", UUID.randomUUID(), seed, hash, 0, 0);
        List<CertChainLink> chain = List.of();
        // With a root seed, one chain link records that the root vouches for the signer's key: the
        // root signs the latin-1 bytes of the hex SHA-256 of the subject payload, which lets a
        // cert signed by a key that is not enrolled pass when only the root is trusted.
        if (rootSeed != null) {
            String payload = CertChainLink.subjectPayload("id", "ann", key(seed));
            String sig = NoteCodec.base64(Ed25519Keys.sign(NoteCodec.latin1(NoteHashes.sha256Hex(payload)), rootSeed));
            chain = List.of(new CertChainLink("id", "ann", key(seed), "root", key(rootSeed), "", sig));
        }
        return new NoteCert(1, "", hash, List.of(signer), chain, null, "", "").toJson();
    }

    @Test
    void passwordsAreCheckedPerKindAndNeverStoredPlain() {
        BiosSecurity bios = new BiosSecurity();
        // No password is set yet, so even the empty string does not match.
        assertFalse(bios.checkPassword(SUPERVISOR, ""));
        // Empty and null passwords are refused outright rather than stored.
        assertThrows(IllegalArgumentException.class, () -> bios.setPassword(USER, ""));
        assertThrows(IllegalArgumentException.class, () -> bios.setPassword(USER, null));
        bios.setPassword(SUPERVISOR, SECRET);
        // Setting the supervisor password leaves the user side untouched.
        assertTrue(bios.hasSupervisor() && bios.hasSupervisorPassword());
        assertFalse(bios.hasUser() || bios.hasPassword(USER));
        assertTrue(bios.checkPassword(SUPERVISOR, SECRET));
        // Only an exact match passes: a trailing space fails, so the input is not trimmed.
        assertFalse(bios.checkPassword(SUPERVISOR, SECRET + " "));
        assertFalse(bios.checkPassword(SUPERVISOR, null));
        assertFalse(bios.checkPassword(USER, SECRET));
        CompoundTag tag = new CompoundTag();
        bios.save(tag);
        // The saved tag is searched for the plain text to show that it is not written as given.
        assertFalse(tag.toString().contains(SECRET));
        bios.clearPassword(SUPERVISOR);
        assertFalse(bios.hasSupervisor() || bios.checkPassword(SUPERVISOR, SECRET));
    }

    @Test
    void keysMustBeEd25519AndMatchTheirKind() {
        BiosSecurity bios = new BiosSecurity();
        String user = key(Ed25519Keys.generateSeed());
        // Each bad value fails before anything is enrolled: null, empty, text that is not base64,
        // and a base64 value 31 bytes long, one short of an Ed25519 public key.
        for (String bad : new String[]{null, "", "not base64!", NoteCodec.base64(new byte[31])}) {
            assertThrows(IllegalArgumentException.class, () -> bios.enrollKey(USER, bad));
            assertThrows(IllegalArgumentException.class, () -> bios.enrollTrustedPublicKey(bad));
        }
        assertFalse(bios.hasUser() || bios.hasTrustedCert());
        bios.enrollKey(USER, user);
        assertTrue(bios.hasUser() && bios.hasUserKey() && !bios.hasUserPassword() && !bios.hasSupervisor());
        assertTrue(bios.checkKey(USER, user));
        // A key enrolled for USER does not open SUPERVISOR, and an unrelated key does not open
        // USER.
        assertFalse(bios.checkKey(SUPERVISOR, user));
        assertFalse(bios.checkKey(USER, key(Ed25519Keys.generateSeed())));
        bios.clearKey(USER);
        assertFalse(bios.hasUser() || bios.checkKey(USER, user));
    }

    @Test
    void secureBootNeedsATrustedSignerOfTheBootFile() {
        byte[] trusted = Ed25519Keys.generateSeed();
        byte[] other = Ed25519Keys.generateSeed();
        String boot = "print('hi')\n";
        BiosSecurity bios = new BiosSecurity();
        // With secure boot off, even an empty file and an empty cert pass.
        assertTrue(bios.verifySecureBoot("", "", false).ok());
        // Turning secure boot on with no trusted key is refused, and the flag stays off.
        assertThrows(IllegalStateException.class, () -> bios.setSecureBoot(true));
        assertFalse(bios.secureBoot());
        bios.enrollTrustedPublicKey(key(trusted));
        bios.setSecureBoot(true);

        // Success returns exactly Check(true, ""), so the reason is empty when the check passes.
        assertEquals(new BiosSecurity.Check(true, ""), bios.verifySecureBoot(boot, cert(boot, trusted, null), true));
        // A signer that is not trusted itself but is chained to the trusted root passes.
        assertTrue(bios.verifySecureBoot(boot, cert(boot, other, trusted), true).ok());
        // An unknown signer with no chain fails with the reason "untrusted".
        assertEquals("untrusted", bios.verifySecureBoot(boot, cert(boot, other, null), true).reason());
        // A cert from the trusted key still fails when the last argument is false.
        assertFalse(bios.verifySecureBoot(boot, cert(boot, trusted, null), false).ok());
        // An empty boot file, an empty cert, malformed JSON and altered file text each fail.
        assertFalse(bios.verifySecureBoot("", cert(boot, trusted, null), true).ok());
        assertFalse(bios.verifySecureBoot(boot, "", true).ok());
        assertFalse(bios.verifySecureBoot(boot, "{garbage", true).ok());
        assertFalse(bios.verifySecureBoot(boot + "evil()", cert(boot, trusted, null), true).ok());
        // After the trusted key is cleared, the cert that passed before no longer passes.
        bios.clearTrustedCert();
        assertFalse(bios.verifySecureBoot(boot, cert(boot, trusted, null), true).ok());
    }

    @Test
    void saveAndLoadKeepEverySetting() {
        BiosSecurityStore store = new BiosSecurityStore();
        // store.of(id) hands back one shared instance per id, so settings made on it are what save
        // writes.
        BiosSecurity bios = store.of(7);
        assertSame(bios, store.of(7));
        String user = key(Ed25519Keys.generateSeed());
        byte[] trusted = Ed25519Keys.generateSeed();
        bios.setPassword(SUPERVISOR, SECRET);
        bios.enrollKey(USER, user);
        bios.enrollTrustedPublicKey(key(trusted));
        bios.setSecureBoot(true);
        store.of(8).setPassword(USER, "other");

        // Round trip through a fresh tag, with null as the second argument to both save and load.
        BiosSecurityStore loaded = BiosSecurityStore.load(store.save(new CompoundTag(), null), null);
        BiosSecurity back = loaded.of(7);
        assertTrue(back.checkPassword(SUPERVISOR, SECRET) && !back.hasUserPassword());
        assertTrue(back.checkKey(USER, user) && !back.hasSupervisorKey());
        assertTrue(back.secureBoot() && back.verifySecureBoot("x", cert("x", trusted, null), true).ok());
        // A random signer still fails after loading, so the trusted key came back rather than the
        // check being skipped.
        assertFalse(back.verifySecureBoot("x", cert("x", Ed25519Keys.generateSeed(), null), true).ok());
        // Computer 8's password stays separate from computer 7's settings.
        assertTrue(loaded.of(8).checkPassword(USER, "other") && !loaded.of(8).hasSupervisor());
    }

    @Test
    void extractPublicKeyReadsKeyAndCertFiles() {
        byte[] seed = Ed25519Keys.generateSeed();
        // The "public" field of a key file is read, and its surrounding spaces are trimmed.
        assertEquals("AAA=", BiosSecurity.extractPublicKey("{\"name\":\"k\",\"public\":\" AAA= \"}"));
        // For a chain link the subject key is returned, not the issuer key.
        assertEquals("BBB=", BiosSecurity.extractPublicKey("{\"subjectId\":\"i\",\"subjectPublic\":\"BBB=\",\"issuerPublic\":\"CCC=\"}"));
        // For a full cert the signer's key is returned, not the root's.
        assertEquals(key(seed), BiosSecurity.extractPublicKey(cert("f", seed, Ed25519Keys.generateSeed())));
        // Empty, truncated, non-JSON or null input gives "" rather than throwing.
        for (String junk : new String[]{"", "{", "not json", null}) {
            assertEquals("", BiosSecurity.extractPublicKey(junk));
        }
    }
}
