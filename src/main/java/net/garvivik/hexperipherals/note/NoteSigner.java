/*
 * Holds one Ed25519 signature over the Latin-1 bytes of a hash string, together with the signer's
 * name, UUID, base64 public key, timestamp and endLine. endLine is one past the index of the
 * signer's signature line, with 0 used for whole-file signers.
 */
package net.garvivik.hexperipherals.note;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public record NoteSigner(
    String name,
    String uuid,
    String publicKey,
    String signature,
    long signedAt,
    int endLine
) {
    /**
     * Derives the public key from the seed and signs the hash string's bytes, storing both as
     * base64.
     */
    public static NoteSigner player(String name, UUID id, byte[] seed, String hash, long signedAt, int endLine) {
        byte[] publicKey = Ed25519Keys.publicKey(seed);
        byte[] signature = Ed25519Keys.sign(NoteCodec.latin1(hash), seed);
        return new NoteSigner(name, id.toString(), NoteCodec.base64(publicKey), NoteCodec.base64(signature), signedAt, endLine);
    }

    /**
     * Malformed base64 or key bytes throw IllegalArgumentException, which is reported as false
     * rather than thrown.
     */
    public boolean verifies(String hash) {
        try {
            return Ed25519Keys.verify(
                NoteCodec.latin1(hash),
                NoteCodec.unbase64(signature),
                NoteCodec.unbase64(publicKey)
            );
        } catch (IllegalArgumentException ignored) {
            return false;
        }
    }

    /**
     * The signature is unchanged, so the copy still verifies only the hash originally signed.
     */
    public NoteSigner withEndLine(int nextEndLine) {
        return new NoteSigner(name, uuid, publicKey, signature, signedAt, nextEndLine);
    }

    /**
     * Field order here feeds NoteCert.authorityPayload, so changing it changes authority payloads.
     */
    public String toJson() {
        return "{\"name\":" + NoteCodec.quote(name)
            + ",\"uuid\":" + NoteCodec.quote(uuid == null ? "" : uuid)
            + ",\"publicKey\":" + NoteCodec.quote(publicKey)
            + ",\"signature\":" + NoteCodec.quote(signature)
            + ",\"signedAt\":" + signedAt
            + ",\"endLine\":" + endLine + "}";
    }

    /**
     * endLine is narrowed from the parsed number to int.
     */
    public static NoteSigner fromJson(String json) {
        return new NoteSigner(
            CertJson.string(json, "name"),
            CertJson.string(json, "uuid"),
            CertJson.string(json, "publicKey"),
            CertJson.string(json, "signature"),
            CertJson.number(json, "signedAt"),
            (int) CertJson.number(json, "endLine")
        );
    }

    public static List<NoteSigner> listFromJson(String jsonArray) {
        List<NoteSigner> signers = new ArrayList<>();
        for (String object : CertJson.objects(jsonArray)) {
            signers.add(fromJson(object));
        }
        return signers;
    }
}
