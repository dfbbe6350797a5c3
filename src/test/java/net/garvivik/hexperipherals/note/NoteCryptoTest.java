package net.garvivik.hexperipherals.note;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.Gson;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.List;
import org.junit.jupiter.api.Test;

class NoteCryptoTest {
    @Test
    void quoteIsJsonAndUnquoteReversesIt() {
        String text = "a\"b\\c\nd\te\u0001f\u00e9";
        String quoted = NoteCodec.quote(text);
        assertEquals(text, new Gson().fromJson(quoted, String.class));
        assertEquals(text, NoteCodec.unquote(quoted));
        assertEquals("\"\"", NoteCodec.quote(null));
        byte[] bytes = {0, -1, 65, 127};
        assertArrayEquals(bytes, NoteCodec.unbase64(NoteCodec.base64(bytes)));
        assertThrows(IllegalArgumentException.class, () -> NoteCodec.unbase64("no!base64"));
        assertArrayEquals(new byte[]{(byte) 0xe9}, NoteCodec.latin1("\u00e9"));
    }

    @Test
    void payloadHashIgnoresPaddingAndMissingLines() {
        String plain = NoteHashes.payloadHash("T", List.of("hello", "", "x"), 3);
        assertEquals(plain, NoteHashes.payloadHash("T", List.of("hello" + " ".repeat(20), " ".repeat(25), "x  "), 3));
        assertEquals(NoteHashes.payloadHash("T", List.of("hello"), 1),
                NoteHashes.payloadHash("T", List.of("hello", "later"), 1));
        assertEquals(NoteHashes.payloadHash("T", List.of("a", "", ""), 3), NoteHashes.payloadHash("T", List.of("a"), 3));
        assertNotEquals(plain, NoteHashes.payloadHash("T", List.of("hello", "", "y"), 3));
        assertNotEquals(plain, NoteHashes.payloadHash("U", List.of("hello", "", "x"), 3));
        assertNotEquals(NoteHashes.payloadHash("T", List.of(" a"), 1), NoteHashes.payloadHash("T", List.of("a"), 1));
        assertDoesNotThrow(() -> NoteHashes.payloadHash(null, null, 2));
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", NoteHashes.sha256Hex("abc"));
    }

    @Test
    void signatureVerifiesOnlyForItsMessageAndKey() {
        HexFormat hex = HexFormat.of();
        byte[] rfcSeed = hex.parseHex("9d61b19deffd5a60ba844af492ec2cc44449c5697b326919703bac031cae7f60");
        assertEquals("d75a980182b10ab7d54bfed3c964073a0ee172f3daa62325af021a68f707511a",
                hex.formatHex(Ed25519Keys.publicKey(rfcSeed)));
        assertEquals("e5564300c360ac729086e2cc806e828a84877f1eb8e5d974d873e065224901555fb8821590a33bacc61e39701cf9b46bd25bf5f0595bbe24655141438e7a100b",
                hex.formatHex(Ed25519Keys.sign(new byte[0], rfcSeed)));

        byte[] seed = Ed25519Keys.generateSeed();
        byte[] key = Ed25519Keys.publicKey(seed);
        byte[] message = "boot".getBytes();
        byte[] signature = Ed25519Keys.sign(message, seed);
        assertTrue(Ed25519Keys.verify(message, signature, key));
        assertFalse(Ed25519Keys.verify("boot!".getBytes(), signature, key));
        assertFalse(Ed25519Keys.verify(message, signature, Ed25519Keys.publicKey(Ed25519Keys.generateSeed())));
        byte[] flipped = signature.clone();
        flipped[5] ^= 1;
        assertFalse(Ed25519Keys.verify(message, flipped, key));
        assertThrows(IllegalArgumentException.class, () -> Ed25519Keys.verify(message, Arrays.copyOf(signature, 63), key));
        assertThrows(IllegalArgumentException.class, () -> Ed25519Keys.verify(message, signature, new byte[31]));
        assertThrows(IllegalArgumentException.class, () -> Ed25519Keys.sign(message, new byte[16]));
        byte[] offCurve = new byte[32];
        Arrays.fill(offCurve, (byte) 0xff);
        assertFalse(Ed25519Keys.verify(message, signature, offCurve));
    }
}
