package net.garvivik.hexperipherals.note;

/**
 * The dimension, position and game time a scan was taken at.
 */
public record ScanMeta(String dimension, int x, int y, int z, long gameTime) {

    public String toJson() {
        return "{\"dimension\":" + NoteCodec.quote(dimension)
                + ",\"x\":" + x
                + ",\"y\":" + y
                + ",\"z\":" + z
                + ",\"gameTime\":" + gameTime + "}";
    }

    /** null for a missing, blank or "{}" blob. */
    public static ScanMeta fromJson(String json) {
        // A missing, blank or "{}" blob all read back as null.
        if (json == null || json.isBlank() || json.equals("{}")) return null;
        return new ScanMeta(
                CertJson.string(json, "dimension"),
                (int) CertJson.number(json, "x"),
                (int) CertJson.number(json, "y"),
                (int) CertJson.number(json, "z"),
                CertJson.number(json, "gameTime"));
    }

    /** Compact canonical text form of this meta block. */
    public String canonical() {
        // For example, dimension "d" at 1,2,3 with gameTime 40 gives "d:1,2,3@40".
        return dimension + ":" + x + "," + y + "," + z + "@" + gameTime;
    }
}
