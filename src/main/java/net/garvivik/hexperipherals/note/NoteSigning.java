/*
 * Adds a player's signature to a page. The signature line goes on the first free line below the
 * last content line. The player signs the hash of the title and every line above that line, and
 * endLine records where it sits. Two checks stop the same player from signing the same text twice,
 * and a full page is refused.
 */
package net.garvivik.hexperipherals.note;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class NoteSigning {
    private NoteSigning() {
    }

    public static SignResult sign(String title, List<String> lines, NoteSignatures existing,
        String playerName, UUID playerId, byte[] seed, long signedAt) {
        // By default a repeat signature by the same player directly under their own is refused.
        return sign(title, lines, existing, playerName, playerId, seed, signedAt, false);
    }

    public static SignResult sign(String title, List<String> lines, NoteSignatures existing,
        String playerName, UUID playerId, byte[] seed, long signedAt, boolean allowAnotherSignature) {
        // Copied into a mutable list because the signature line is written into it below.
        List<String> normalized = new ArrayList<>(NotePages.normalize(lines));
        int last = NotePages.lastContentLine(normalized);
        if (!allowAnotherSignature && last >= 0
            && NotePages.rtrim(normalized.get(last)).equals(NotePages.rtrim(NotePages.signatureLine(playerName)))) {
            String previous = NoteHashes.payloadHash(title, normalized, last);
            if (existing.alreadySigned(playerName, previous)) {
                return new SignResult(true, "Already signed", title, normalized, existing, previous);
            }
        }

        // free is 0 on a blank page. When the last content sits on index 20, free is 21 and there
        // is no room.
        int free = last + 1;
        if (free >= NotePages.LINES_PER_PAGE) {
            return SignResult.fail("The page is full");
        }

        // Hashes the title and the lines above free, which is the text the new signature covers.
        String hash = NoteHashes.payloadHash(title, normalized, free);
        if (existing.alreadySigned(playerName, hash)) {
            return new SignResult(true, "Already signed", title, normalized, existing, hash);
        }

        normalized.set(free, NotePages.signatureLine(playerName));
        // endLine is free + 1, so that verifiers using endLine - 1 rebuild this same hash.
        NoteSigner signer = NoteSigner.player(playerName, playerId, seed, hash, signedAt, free + 1);
        return new SignResult(true, "", title, normalized, existing.plus(signer), hash);
    }

    public record SignResult(boolean ok, String reason, String title, List<String> lines,
        NoteSignatures signatures, String hash) {
        /**
         * Failures carry an empty title, lines, signatures and hash, so callers must check ok
         * before using them.
         */
        public static SignResult fail(String reason) {
            return new SignResult(false, reason, "", List.of(), NoteSignatures.EMPTY, "");
        }
    }
}
