/*
 * An issuer's signature over a subject's id, name and public key, with JSON round-tripping.
 * verifies rebuilds the subject payload, hashes it and checks the signature against the issuer
 * key.
 */
package net.garvivik.hexperipherals.note;

public record CertChainLink(
        String subjectId,
        String subjectName,
        String subjectPublic,
        String issuerName,
        String issuerPublic,
        String issuerUuid,
        String signature
) {
    public boolean verifies() {
        String payload = subjectPayload(subjectId, subjectName, subjectPublic);
        try {
            // The signature covers the Latin-1 bytes of the hex SHA-256 text, not the raw digest.
            // Any IllegalArgumentException from decoding or verifying gives false instead of
            // propagating.
            return Ed25519Keys.verify(NoteCodec.latin1(NoteHashes.sha256Hex(payload)), NoteCodec.unbase64(signature), NoteCodec.unbase64(issuerPublic));
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    public static String subjectPayload(String subjectId, String subjectName, String subjectPublic) {
        // Each field ends in a newline, and DigitalSigning builds its signed payload with this
        // same method, so changing the format stops links that are already signed from verifying.
        return subjectId + "\n" + subjectName + "\n" + subjectPublic + "\n";
    }

    public String toJson() {
        // A null issuerUuid is written as an empty string, and fromJson reads missing fields as
        // empty, so null does not survive a round trip.
        return "{\"subjectId\":" + NoteCodec.quote(subjectId)
                + ",\"subjectName\":" + NoteCodec.quote(subjectName)
                + ",\"subjectPublic\":" + NoteCodec.quote(subjectPublic)
                + ",\"issuerName\":" + NoteCodec.quote(issuerName)
                + ",\"issuerPublic\":" + NoteCodec.quote(issuerPublic)
                + ",\"issuerUuid\":" + NoteCodec.quote(issuerUuid == null ? "" : issuerUuid)
                + ",\"signature\":" + NoteCodec.quote(signature) + "}";
    }

    public static CertChainLink fromJson(String json) {
        return new CertChainLink(
                CertJson.string(json, "subjectId"),
                CertJson.string(json, "subjectName"),
                CertJson.string(json, "subjectPublic"),
                CertJson.string(json, "issuerName"),
                CertJson.string(json, "issuerPublic"),
                CertJson.string(json, "issuerUuid"),
                CertJson.string(json, "signature"));
    }
}
