/*
 * Tests NoteSigning.sign, which appends a "~ name" line to a 21-line page and records a signer
 * with its end line, time and payload hash. The test signs with a fixed key and UUID. It checks
 * the refusal on a full page, where the signature lands, the repeat-signing rule and the names
 * that verify afterwards.
 */
package net.garvivik.hexperipherals.note;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import org.junit.jupiter.api.Test;

class NoteSigningTest {
    private static final byte[] SEED = Ed25519Keys.generateSeed();
    private static final UUID ID = UUID.randomUUID();

    @Test
    void signsTheNextFreeLineUnlessThePageIsFull() {
        // With all 21 lines written there is no free line, so sign fails and returns the page
        // unchanged with empty signatures.
        List<String> lines = new ArrayList<>(Collections.nCopies(21, "x"));
        assertEquals(new NoteSigning.SignResult(false, "The page is full", "", List.of(), NoteSignatures.EMPTY, ""),
                NoteSigning.sign("T", lines, NoteSignatures.EMPTY, "Dev", ID, SEED, 0));
        lines.set(20, " ");
        lines.set(3, "");
        // A blank name is shown as "~ Unknown", yet validNames later reports the raw " ".
        NoteSigning.SignResult last = NoteSigning.sign("T", lines, NoteSignatures.EMPTY, " ", ID, SEED, 7);
        assertEquals("~ Unknown", NotePages.rtrim(last.lines().get(20)));
        NoteSigner signer = last.signatures().signers().getFirst();
        // The end line is the signature's index plus one (20+1=21), and the hash covers the 20
        // lines above it.
        assertEquals(List.of(21, 7L, NoteHashes.payloadHash("T", lines, 20)), List.of(signer.endLine(), signer.signedAt(), last.hash()));
        assertEquals(List.of(" "), last.signatures().validNames("T", last.lines()));
    }

    @Test
    void signingTwiceIsAlreadySignedUnlessAnotherSignatureIsAllowed() {
        NoteSigning.SignResult first = NoteSigning.sign("T", List.of("deal"), NoteSignatures.EMPTY, "Dev", ID, SEED, 0);
        NoteSigning.SignResult again = NoteSigning.sign("T", first.lines(), first.signatures(), "Dev", ID, SEED, 1);
        // Signing again with the same name and key succeeds without change: same hash and the very
        // same signatures object.
        assertEquals(List.of(true, "Already signed", first.hash()), List.of(again.ok(), again.reason(), again.hash()));
        assertSame(first.signatures(), again.signatures());
        // someone else, or the same player allowed another signature, signs below
        NoteSigning.SignResult other = NoteSigning.sign("T", first.lines(), first.signatures(), "Ann", ID, Ed25519Keys.generateSeed(), 1);
        assertEquals(List.of("Dev", "Ann"), other.signatures().validNames("T", other.lines()));
        // The extra true argument lets Dev sign again, on the line after the first signature.
        NoteSigning.SignResult more = NoteSigning.sign("T", first.lines(), first.signatures(), "Dev", ID, SEED, 1, true);
        assertEquals("~ Dev", NotePages.rtrim(more.lines().get(2)));
        assertEquals(2, more.signatures().signers().size());
    }
}
