/*
 * Holds an immutable, ordered list of signers kept on a stack. Signers are appended one at a time
 * through plus. The class checks which names still verify against the page and whether a name
 * already signed a given hash. It serializes to and from a JSON array.
 */
package net.garvivik.hexperipherals.note;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public record NoteSignatures(List<NoteSigner> signers) {
    public static final NoteSignatures EMPTY = new NoteSignatures(List.of());

    public NoteSignatures {
        signers = List.copyOf(signers);
    }

    public boolean isEmpty() {
        return signers.isEmpty();
    }

    /**
     * Returns a new instance and leaves this one unchanged. Duplicate signers are not filtered.
     */
    public NoteSignatures plus(NoteSigner signer) {
        List<NoteSigner> next = new ArrayList<>(signers);
        next.add(signer);
        return new NoteSignatures(next);
    }

    /**
     * Uses the same endLine - 1 rule as NoteCert.validSignerNames, so a name appears only if its
     * signature matches the page text above its own line.
     */
    public List<String> validNames(String title, List<String> lines) {
        Set<String> names = new LinkedHashSet<>();
        for (NoteSigner signer : signers) {
            String hash = NoteHashes.payloadHash(title, lines, Math.max(0, signer.endLine() - 1));
            if (signer.verifies(hash)) {
                names.add(signer.name());
            }
        }
        return List.copyOf(names);
    }

    /**
     * A match needs both the name and a signature over this exact hash. The same name signed over
     * different text does not count.
     */
    public boolean alreadySigned(String name, String hash) {
        for (NoteSigner signer : signers) {
            if (signer.name().equals(name) && signer.verifies(hash)) {
                return true;
            }
        }
        return false;
    }

    public String toJson() {
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < signers.size(); i++) {
            if (i > 0) json.append(',');
            json.append(signers.get(i).toJson());
        }
        return json.append(']').toString();
    }

    /**
     * Null or blank input gives an empty set instead of failing to parse.
     */
    public static NoteSignatures fromJson(String json) {
        return new NoteSignatures(NoteSigner.listFromJson(json == null || json.isBlank() ? "[]" : json));
    }
}
