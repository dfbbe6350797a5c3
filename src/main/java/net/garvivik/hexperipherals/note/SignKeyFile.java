/*
 * Holds an Ed25519 signing identity as base64 strings and round-trips it through a flat JSON
 * object tagged with kind signkey. generate builds the public key and id from a new seed; toPublic
 * drops the seed, giving the SignPubFile form that SignPubFile.fromJson also reaches from a full
 * signkey blob.
 */
package net.garvivik.hexperipherals.note;

/**
 * A private signing identity: id + subject + base64 seed + base64 public key,
 * JSON-serialized.
 */
public record SignKeyFile(String id, String subject, String privateKey, String publicKey) {

    /** Generate a fresh identity; id = 16 hex chars of sha256(pub). */
    public static SignKeyFile generate(String subject) {
        byte[] seed = Ed25519Keys.generateSeed();
        byte[] pub = Ed25519Keys.publicKey(seed);
        String id = NoteHashes.sha256Hex(pub).substring(0, 16);
        return new SignKeyFile(id, subject, NoteCodec.base64(seed), NoteCodec.base64(pub));
    }

    /** The public-only half. */
    public SignPubFile toPublic() {
        return new SignPubFile(id, subject, publicKey);
    }

    /**
     * Decodes the stored base64 seed back to the raw bytes generate started from.
     */
    public byte[] seed() {
        return NoteCodec.unbase64(privateKey);
    }

    public String toJson() {
        return "{\"v\":1,\"kind\":\"signkey\",\"id\":" + NoteCodec.quote(id)
                + ",\"subject\":" + NoteCodec.quote(subject)
                + ",\"private\":" + NoteCodec.quote(privateKey)
                + ",\"public\":" + NoteCodec.quote(publicKey) + "}";
    }

    /**
     * Reads only the four named fields; v and kind are not read here.
     */
    public static SignKeyFile fromJson(String json) {
        return new SignKeyFile(
                CertJson.string(json, "id"),
                CertJson.string(json, "subject"),
                CertJson.string(json, "private"),
                CertJson.string(json, "public"));
    }
}
