/*
 * Models a signing certificate for a note or a file: a title, a document hash, signers, a chain of
 * key-to-key links, optional scan metadata, and an authority key and signature. A cert whose
 * signers carry a positive endLine is checked line by line against page text. Any other cert is
 * checked against a whole-content SHA-256 hex hash. Both paths end in finish, which walks the
 * chain from the first signer's key and checks the authority signature when scan data is present.
 * toJson and fromJson round-trip the cert through CertJson.
 */
package net.garvivik.hexperipherals.note;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public record NoteCert(
    int version,
    String title,
    String hash,
    List<NoteSigner> signers,
    List<CertChainLink> chain,
    ScanMeta scan,
    String authorityPublicKey,
    String authoritySignature
) {
    public static final int VERSION = 1;

    /**
     * Null strings become empty, and both lists are copied into unmodifiable lists. List.copyOf
     * throws on a null list or a null element, so signers and chain must be supplied.
     */
    public NoteCert {
        title = title == null ? "" : title;
        signers = List.copyOf(signers);
        chain = List.copyOf(chain);
        authorityPublicKey = authorityPublicKey == null ? "" : authorityPublicKey;
        authoritySignature = authoritySignature == null ? "" : authoritySignature;
    }

    /**
     * Signing passed the signature line's index to payloadHash and stored that index plus one as
     * endLine, so endLine - 1 rebuilds the same hash. A signer whose hash fails is skipped. The
     * LinkedHashSet drops repeated names while keeping first-seen order.
     */
    public List<String> validSignerNames(String pageTitle, List<String> lines) {
        Set<String> names = new LinkedHashSet<>();
        for (NoteSigner signer : signers) {
            String hash = NoteHashes.payloadHash(pageTitle, lines, Math.max(0, signer.endLine() - 1));
            if (signer.verifies(hash)) {
                names.add(signer.name());
            }
        }
        return List.copyOf(names);
    }

    /**
     * Signers created by NoteSigning always have an endLine of 1 or more, so an endLine of 0
     * throughout marks a whole-file cert.
     */
    public boolean isNote() {
        return signers.stream().anyMatch(signer -> signer.endLine() > 0);
    }

    public VerifyResult verifyContents(String contents) {
        return isNote()
            ? verifyNote(contents.lines().toList())
            : verifyFile(NoteHashes.sha256Hex(contents));
    }

    public VerifyResult verifyNote(List<String> lines) {
        if (signers.isEmpty()) {
            return VerifyResult.fail("no signers");
        }

        for (NoteSigner signer : signers) {
            // Uses the cert's stored title rather than a caller's page title, so renaming the page
            // breaks verification.
            String expected = NoteHashes.payloadHash(title, lines, Math.max(0, signer.endLine() - 1));
            if (!signer.verifies(expected)) {
                return VerifyResult.fail("invalid signature for " + signer.name());
            }
        }
        // The hash covers lines up to the highest signer position. In note mode finish always
        // succeeds on its final hash test because isNote() is true.
        return finish(NoteHashes.payloadHash(title, lines, latestExclusiveLine()));
    }

    public VerifyResult verifyFile(String documentHash) {
        if (signers.isEmpty()) {
            return VerifyResult.fail("no signers");
        }
        // In file mode the content hash must match the stored hash before any signature is tried.
        if (!documentHash.equals(hash)) {
            return VerifyResult.fail("hash mismatch");
        }
        for (NoteSigner signer : signers) {
            if (!signer.verifies(hash)) {
                return VerifyResult.fail("invalid signature for " + signer.name());
            }
        }
        return finish(documentHash);
    }

    /**
     * Precondition: signers is non-empty, which both callers check first. Each link's subject must
     * equal the current key, and the issuer then becomes the next key. Example: with signer key A,
     * links A→B then B→C pass, but a first link of B→C fails. An empty chain passes.
     */
    private VerifyResult finish(String documentHash) {
        String current = signers.getFirst().publicKey();
        for (CertChainLink link : chain) {
            if (!link.subjectPublic().equals(current) || !link.verifies()) {
                return VerifyResult.fail("broken trust chain");
            }
            current = link.issuerPublic();
        }
        // Scan metadata is only accepted with a non-blank authority key whose signature verifies
        // over authorityPayload.
        if (scan != null && (authorityPublicKey.isBlank() || !authorityVerifies())) {
            return VerifyResult.fail("invalid scan authority");
        }
        return documentHash.equals(hash) || isNote()
            ? VerifyResult.ok(signers.stream().map(NoteSigner::name).toList(), chain)
            : VerifyResult.fail("hash mismatch");
    }

    /**
     * Returns the largest endLine - 1 over all signers, never below 0. For endLines 4 and 9 the
     * result is 8.
     */
    private int latestExclusiveLine() {
        int max = 0;
        for (NoteSigner signer : signers) {
            max = Math.max(max, signer.endLine() - 1);
        }
        return max;
    }

    /**
     * The authority signs the Latin-1 bytes of the hex SHA-256 of authorityPayload. Malformed
     * base64 or key data throws IllegalArgumentException, which is reported as false.
     */
    public boolean authorityVerifies() {
        try {
            return Ed25519Keys.verify(
                NoteCodec.latin1(NoteHashes.sha256Hex(authorityPayload())),
                NoteCodec.unbase64(authoritySignature),
                NoteCodec.unbase64(authorityPublicKey)
            );
        } catch (IllegalArgumentException ignored) {
            return false;
        }
    }

    /**
     * The layout is one line for the hash, one line per signer's JSON, then the scan's canonical
     * form (or an empty line), each ending in '\n'. Any change to NoteSigner.toJson or the signer
     * order alters this payload and invalidates existing authority signatures.
     */
    public String authorityPayload() {
        StringBuilder payload = new StringBuilder(hash).append('\n');
        for (NoteSigner signer : signers) {
            payload.append(signer.toJson()).append('\n');
        }
        payload.append(scan == null ? "" : scan.canonical()).append('\n');
        return payload.toString();
    }

    public String toJson() {
        StringBuilder json = new StringBuilder();
        json.append("{\"v\":").append(version);
        json.append(",\"title\":").append(NoteCodec.quote(title));
        json.append(",\"hash\":").append(NoteCodec.quote(hash));
        json.append(",\"signers\":[");
        for (int i = 0; i < signers.size(); i++) {
            if (i > 0) json.append(',');
            json.append(signers.get(i).toJson());
        }
        json.append("],\"chain\":[");
        for (int i = 0; i < chain.size(); i++) {
            if (i > 0) json.append(',');
            json.append(chain.get(i).toJson());
        }
        json.append(']');
        // The scan key is written only when scan data is present, which matches fromJson reading
        // it only when the field exists.
        if (scan != null) json.append(",\"scan\":").append(scan.toJson());
        json.append(",\"authorityPublicKey\":").append(NoteCodec.quote(authorityPublicKey));
        json.append(",\"authoritySignature\":").append(NoteCodec.quote(authoritySignature));
        json.append('}');
        return json.toString();
    }

    public static NoteCert fromJson(String json) {
        List<NoteSigner> signers = NoteSigner.listFromJson(CertJson.array(json, "signers"));
        List<CertChainLink> chain = new ArrayList<>();
        for (String object : CertJson.objects(CertJson.array(json, "chain"))) {
            chain.add(CertChainLink.fromJson(object));
        }
        ScanMeta scan = null;
        if (CertJson.rawField(json, "scan") != null) {
            scan = ScanMeta.fromJson(CertJson.object(json, "scan"));
        }
        // A version of 0 is replaced by VERSION.
        int version = (int) CertJson.number(json, "v");
        return new NoteCert(version == 0 ? VERSION : version, CertJson.string(json, "title"), CertJson.string(json, "hash"),
            signers, chain, scan, CertJson.string(json, "authorityPublicKey"), CertJson.string(json, "authoritySignature"));
    }

    /**
     * Failures carry empty signer and chain lists and a reason. Successes carry an empty reason.
     */
    public record VerifyResult(boolean ok, List<String> signers, List<CertChainLink> chain, String reason) {
        public static VerifyResult ok(List<String> signers, List<CertChainLink> chain) {
            return new VerifyResult(true, signers, chain, "");
        }

        public static VerifyResult fail(String reason) {
            return new VerifyResult(false, List.of(), List.of(), reason);
        }
    }
}
