/*
 * Tests that a file or note certificate verifies only when its hash, signers, trust chain and scan
 * authority all check out, each broken part giving its own reason. Every case goes through reason,
 * which serializes the cert to JSON and back before verifying. The result is therefore also a
 * round-trip test. Certificates are built with DigitalSigning from two generated keys, one of
 * which certifies the other.
 */
package net.garvivik.hexperipherals.note;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.UUID;
import org.junit.jupiter.api.Test;

class NoteCertTest {
    private static final SignKeyFile KEY = SignKeyFile.generate("Key");
    private static final SignKeyFile ROOT = SignKeyFile.generate("Root");

    /**
     * An empty reason means the certificate verified; any other string names the first failed
     * check.
     */
    private static String reason(NoteCert cert, String contents) {
        return NoteCert.fromJson(cert.toJson()).verifyContents(contents).reason();
    }

    @Test
    void fileCertFailsOnEachBrokenPart() {
        // ROOT vouches for KEY, and that link is the chain the signed file carries.
        CertChainLink link = DigitalSigning.certify(KEY.toPublic(), ROOT, 0);
        NoteCert cert = DigitalSigning.signFile("doc", KEY, List.of(link), 0);
        assertEquals("", reason(cert, "doc"));
        assertEquals("hash mismatch", reason(cert, "doc!"));
        assertEquals("no signers", reason(new NoteCert(1, "", cert.hash(), List.of(), List.of(), null, "", ""), "doc"));
        // A genuine signature by KEY, but over other content, so it fails against the doc hash and
        // reports the signer rather than a hash mismatch.
        NoteSigner forged = DigitalSigning.signFile("other", KEY, List.of(), 0).signers().getFirst();
        assertEquals("invalid signature for Key", reason(new NoteCert(1, "", cert.hash(), List.of(forged), List.of(), null, "", ""), "doc"));
        // a link for another key, or with a signature not by its issuer, breaks the chain
        CertChainLink wrongSubject = DigitalSigning.certify(ROOT.toPublic(), ROOT, 0);
        // Keeps the subject and ROOT's signature but names KEY as the issuer key, so the signature
        // no longer checks under the stated issuer.
        CertChainLink badIssuer = new CertChainLink(link.subjectId(), link.subjectName(), link.subjectPublic(), "Root",
                KEY.publicKey(), "", link.signature());
        for (CertChainLink bad : List.of(wrongSubject, badIssuer)) {
            assertEquals("broken trust chain", reason(DigitalSigning.signFile("doc", KEY, List.of(bad), 0), "doc"));
        }
        // Undecodable base64 yields false instead of throwing.
        assertFalse(new CertChainLink("", "", "", "", "not base64!", "", "??").verifies());
        // a scan block needs a valid authority signature
        NoteCert scanned = new NoteCert(1, "", cert.hash(), cert.signers(), List.of(), new ScanMeta("d", 1, 2, 3, 4), "", "");
        assertEquals("invalid scan authority", reason(scanned, "doc"));
        // A cert with a scan block verifies again once an authority signature over the scan is
        // attached.
        NoteCert stamped = DigitalSigning.attachAuthority(scanned, Ed25519Keys.generateSeed(), scanned.scan());
        assertEquals("", reason(stamped, "doc"));
        // Changing only the hash after stamping makes the authority check fail, so that signature
        // covers the hash as well as the scan.
        assertFalse(new NoteCert(1, "", "changed", stamped.signers(), List.of(), stamped.scan(), stamped.authorityPublicKey(),
                stamped.authoritySignature()).authorityVerifies());
    }

    @Test
    void noteCertChecksEverySignedPartOnly() {
        byte[] seed = Ed25519Keys.generateSeed();
        NoteSigning.SignResult signed = NoteSigning.sign("T", List.of("a", "b"), NoteSignatures.EMPTY, "Dev", UUID.randomUUID(), seed, 0);
        // A cert built from a signed note checks only the lines up to each signature: text added
        // below still passes, while a changed line above fails.
        NoteCert cert = DigitalSigning.fromNote("T", signed.lines(), signed.signatures(), List.of(), null, null);
        assertEquals("", reason(cert, "a\nb\n~ Dev\nadded below"));
        assertEquals("invalid signature for Dev", reason(cert, "a\nB\n~ Dev"));
        // When the lines no longer match the signature, fromNote leaves that signer out instead of
        // keeping an invalid one.
        NoteCert none = DigitalSigning.fromNote("T", List.of("a", "c"), signed.signatures(), List.of(), null, null);
        assertEquals(List.of(), none.signers());
    }
}
