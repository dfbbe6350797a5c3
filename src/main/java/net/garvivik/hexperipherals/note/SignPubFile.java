package net.garvivik.hexperipherals.note;

/**
 * A signer's public identity: the public half, with no signing capability
 * (JSON-serialized).
 */
public record SignPubFile(String id, String subject, String publicKey) {

    public String toJson() {
        return "{\"v\":1,\"kind\":\"signpub\",\"id\":" + NoteCodec.quote(id)
                + ",\"subject\":" + NoteCodec.quote(subject)
                + ",\"public\":" + NoteCodec.quote(publicKey) + "}";
    }

    /** Accepts a {@code signpub} or a full {@code signkey} and returns the public half. */
    public static SignPubFile fromJson(String json) {
        String kind = CertJson.string(json, "kind");
        // A full key file is read completely, then reduced to its public half, dropping the seed.
        if ("signkey".equals(kind)) return SignKeyFile.fromJson(json).toPublic();
        // Any other kind, including a missing one, is read as a public file without further
        // checks.
        return new SignPubFile(
                CertJson.string(json, "id"),
                CertJson.string(json, "subject"),
                CertJson.string(json, "public"));
    }
}
