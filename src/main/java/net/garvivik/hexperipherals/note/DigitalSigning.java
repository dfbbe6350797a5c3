/*
 * Each operation signs the Latin-1 bytes of a hex SHA-256 string with an Ed25519 seed. signFile
 * and fromNote produce NoteCert values. certify and certifyByPlayer produce links that
 * CertChainLink.verifies can check. attachAuthority adds a second signature over a cert that
 * already has a scan record.
 */
package net.garvivik.hexperipherals.note;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** Builds note certificates and certificate chain links from sign key files and signed notes. */
public final class DigitalSigning {
    private DigitalSigning() {}

    /**
     * The cert gets an empty title, the single signer made from the key file, and no scan or
     * authority fields.
     */
    public static NoteCert signFile(String contents, SignKeyFile key, List<CertChainLink> chain, long signedAt) {
        String hash = NoteHashes.sha256Hex(contents);
        byte[] seed = key.seed();
        NoteSigner signer = new NoteSigner(
                key.subject(),
                "",
                key.publicKey(),
                NoteCodec.base64(Ed25519Keys.sign(NoteCodec.latin1(hash), seed)),
                signedAt,
                0);
        return new NoteCert(NoteCert.VERSION, "", hash, List.of(signer), chain, null, "", "");
    }

    /**
     * The issuer UUID is left empty here; certifyByPlayer fills it in.
     */
    public static CertChainLink certify(SignPubFile subject, SignKeyFile issuer, long signedAt) {
        String payload = CertChainLink.subjectPayload(subject.id(), subject.subject(), subject.publicKey());
        String hash = NoteHashes.sha256Hex(payload);
        return new CertChainLink(
                subject.id(),
                subject.subject(),
                subject.publicKey(),
                issuer.subject(),
                issuer.publicKey(),
                "",
                NoteCodec.base64(Ed25519Keys.sign(NoteCodec.latin1(hash), issuer.seed())));
    }

    /**
     * The issuer public key is derived from the player's seed instead of a key file, and the
     * player's UUID is recorded as the issuer UUID.
     */
    public static CertChainLink certifyByPlayer(SignPubFile subject, String playerName, UUID playerId, byte[] playerSeed) {
        String payload = CertChainLink.subjectPayload(subject.id(), subject.subject(), subject.publicKey());
        String hash = NoteHashes.sha256Hex(payload);
        return new CertChainLink(
                subject.id(),
                subject.subject(),
                subject.publicKey(),
                playerName,
                NoteCodec.base64(Ed25519Keys.publicKey(playerSeed)),
                playerId.toString(),
                NoteCodec.base64(Ed25519Keys.sign(NoteCodec.latin1(hash), playerSeed)));
    }

    public static NoteCert attachAuthority(NoteCert cert, byte[] authoritySeed, ScanMeta scan) {
        NoteCert withScan = new NoteCert(
                cert.version(),
                cert.title(),
                cert.hash(),
                cert.signers(),
                cert.chain(),
                scan,
                NoteCodec.base64(Ed25519Keys.publicKey(authoritySeed)),
                "");
        // The payload is hashed from a copy that already has the scan and public key but an empty
        // signature; the final cert is then rebuilt with the signature added.
        String payloadHash = NoteHashes.sha256Hex(withScan.authorityPayload());
        String signature = NoteCodec.base64(Ed25519Keys.sign(NoteCodec.latin1(payloadHash), authoritySeed));
        return new NoteCert(
                withScan.version(),
                withScan.title(),
                withScan.hash(),
                withScan.signers(),
                withScan.chain(),
                scan,
                withScan.authorityPublicKey(),
                signature);
    }

    /**
     * Keeps only signers that verify against the title and lines hashed with endLine - 1, floored
     * at 0, so endLine 0 and 1 both give 0. The cert hash comes from the last verifying signer in
     * list order, or is empty when none verify.
     */
    public static NoteCert fromNote(String title, List<String> lines, NoteSignatures signatures, List<CertChainLink> chain, ScanMeta scan,
            byte[] authoritySeed) {
        List<NoteSigner> valid = new ArrayList<>();
        String lastHash = "";
        for (NoteSigner signer : signatures.signers()) {
            String hash = NoteHashes.payloadHash(title, lines, Math.max(0, signer.endLine() - 1));
            if (signer.verifies(hash)) {
                valid.add(signer);
                lastHash = hash;
            }
        }
        NoteCert cert = new NoteCert(NoteCert.VERSION, title, lastHash, valid, chain, scan, "", "");
        // An authority signature is added only when a seed and a scan are given and at least one
        // signer verified.
        if (authoritySeed == null || scan == null || valid.isEmpty()) {
            return cert;
        }
        return attachAuthority(cert, authoritySeed, scan);
    }
}
