/*
 * Converts between byte arrays and standard Base64 text, which uses the alphabet A-Z, a-z, 0-9,
 * '+' and '/', with '=' as padding. A static initializer fills DECODE_TABLE, mapping each
 * character to its 6-bit value or -1, and ENCODE_TABLE, its inverse, and both conversions read
 * these tables. decode strips whitespace in place, returns null for malformed input, and treats
 * the last four-character group separately so that padding is checked. encode works three bytes at
 * a time and pads any tail. Both return null for null input.
 */
package com.valmelor.ad_base.utils;

public final class Base64 {

    /**
     * DECODE_TABLE covers only ASCII, so isBase64Char checks this bound before indexing it.
     */
    private static final int ASCII_SIZE = 128;
    private static final int ENCODE_TABLE_SIZE = 64;
    private static final int BITS_PER_CHUNK = 24;
    private static final int BITS_PER_BYTE = 8;
    private static final int BITS_PER_HALF_BYTE_PAIR = 16;
    private static final int CHARS_PER_GROUP = 4;
    private static final int BYTE_SIGN_BIT = -128;

    private static char PAD_CHAR = '=';

    private static final byte[] DECODE_TABLE = new byte[ASCII_SIZE];
    private static final char[] ENCODE_TABLE = new char[ENCODE_TABLE_SIZE];

    static {
        // -1 marks every character without a value, including '=' and whitespace, and isBase64Char
        // rejects any such character.
        for (int i = 0; i < ASCII_SIZE; i++) {
            DECODE_TABLE[i] = -1;
        }
        for (int i = 'Z'; i >= 'A'; i--) {
            DECODE_TABLE[i] = (byte) (i - 'A');
        }
        for (int i = 'z'; i >= 'a'; i--) {
            DECODE_TABLE[i] = (byte) (i - 'a' + 26);
        }
        for (int i = '9'; i >= '0'; i--) {
            DECODE_TABLE[i] = (byte) (i - '0' + 52);
        }
        DECODE_TABLE['+'] = 62;
        DECODE_TABLE['/'] = 63;

        // Index 0 maps to 'A', 26 to 'a', 52 to '0', 62 to '+' and 63 to '/'.
        for (int i = 0; i <= 25; i++) {
            ENCODE_TABLE[i] = (char) ('A' + i);
        }
        for (int i = 26, j = 0; i <= 51; i++, j++) {
            ENCODE_TABLE[i] = (char) ('a' + j);
        }
        for (int i = 52, j = 0; i <= 61; i++, j++) {
            ENCODE_TABLE[i] = (char) ('0' + j);
        }
        ENCODE_TABLE[62] = '+';
        ENCODE_TABLE[63] = '/';
    }

    public static byte[] decode(String raw) {
        if (raw == null) {
            return null;
        }
        final char[] clean = raw.toCharArray();
        // Only the first len characters of clean are valid after this; the rest are leftovers of
        // the compaction.
        final int len = removeWhitespace(clean);
        // The length after removing whitespace must be a multiple of four, so "TWE" gives null.
        if (len % 4 != 0) {
            return null;
        }
        final int chunks = len / 4;
        // Empty or whitespace-only input yields an empty array, not null.
        if (chunks == 0) {
            return new byte[0];
        }
        // Sized as if every chunk gave three bytes; padded endings copy the result into a shorter
        // array.
        final byte[] output = new byte[chunks * 3];

        int idx = 0;
        int outPos = 0;
        // Every chunk except the last must be four alphabet characters; an '=' here fails
        // isBase64Char and the method returns null.
        for (int i = 0; i < chunks - 1; i++) {
            final char ch0 = clean[idx++];
            final char ch1 = clean[idx++];
            final char ch2 = clean[idx++];
            final char ch3 = clean[idx++];
            if (!isBase64Char(ch0) || !isBase64Char(ch1) || !isBase64Char(ch2) || !isBase64Char(ch3)) {
                return null;
            }
            final byte b0 = DECODE_TABLE[ch0];
            final byte b1 = DECODE_TABLE[ch1];
            final byte b2 = DECODE_TABLE[ch2];
            final byte b3 = DECODE_TABLE[ch3];
            // The four 6-bit values fill 24 bits. Byte one is b0 plus the top two bits of b1, byte
            // two is b1's low nibble plus b2's top four bits, and byte three is b2's low two bits
            // plus b3. The byte cast drops anything shifted above bit seven.
            output[outPos++] = (byte) ((b0 << 2) | (b1 >> 4));
            output[outPos++] = (byte) (((b1 & 0x0F) << 4) | (b2 >> 2 & 0x0F));
            output[outPos++] = (byte) ((b2 << 6) | b3);
        }

        final char c0 = clean[idx++];
        final char c1 = clean[idx++];
        if (!isBase64Char(c0) || !isBase64Char(c1)) {
            return null;
        }
        final byte d0 = DECODE_TABLE[c0];
        final byte d1 = DECODE_TABLE[c1];
        final char c2 = clean[idx++];
        final char c3 = clean[idx++];
        // In the final chunk, four characters give three bytes, "xx==" gives one and "xxx=" gives
        // two. Any other mix, such as "x=x=", falls through to null.
        if (isBase64Char(c2) && isBase64Char(c3)) {
            final byte d2 = DECODE_TABLE[c2];
            final byte d3 = DECODE_TABLE[c3];
            output[outPos++] = (byte) ((d0 << 2) | (d1 >> 4));
            output[outPos++] = (byte) (((d1 & 0x0F) << 4) | (d2 >> 2 & 0x0F));
            output[outPos] = (byte) (d3 | (d2 << 6));
            return output;
        } else if (isPadChar(c2) && isPadChar(c3)) {
            // With "==" only the top two bits of d1 carry data, so nonzero low bits mean
            // non-canonical input, which is rejected.
            if ((d1 & 0x0F) != 0) {
                return null;
            }
            final byte[] trimmed = new byte[3 * (chunks - 1) + 1];
            System.arraycopy(output, 0, trimmed, 0, 3 * (chunks - 1));
            trimmed[outPos] = (byte) ((d0 << 2) | (d1 >> 4));
            return trimmed;
        } else if (isBase64Char(c2) && isPadChar(c3)) {
            final byte d2 = DECODE_TABLE[c2];
            if ((d2 & 0x03) != 0) {
                return null;
            }
            final byte[] trimmed = new byte[3 * (chunks - 1) + 2];
            System.arraycopy(output, 0, trimmed, 0, 3 * (chunks - 1));
            trimmed[outPos++] = (byte) ((d0 << 2) | (d1 >> 4));
            trimmed[outPos] = (byte) (((d1 & 0x0F) << 4) | (d2 >> 2 & 0x0F));
            return trimmed;
        }
        return null;
    }

    public static String encode(byte[] data) {
        if (data == null) {
            return null;
        }
        // The remainder is always 0, 8 or 16 because totalBits is a multiple of 8, and a nonzero
        // remainder adds one padded group. For example, 5 bytes are 40 bits, giving 1 group and
        // remainder 16, so 8 characters.
        final int totalBits = data.length * BITS_PER_BYTE;
        if (totalBits == 0) {
            return "";
        }
        final int remainderBits = totalBits % BITS_PER_CHUNK;
        int groups = totalBits / BITS_PER_CHUNK;
        final char[] sb = new char[(remainderBits != 0 ? (groups + 1) : groups) * CHARS_PER_GROUP];
        int inPos = 0;
        int outPos = 0;

        for (int i = 0; i < groups; i++) {
            final byte b0 = data[inPos++];
            final byte b1 = data[inPos++];
            final byte b2 = data[inPos++];
            final byte remaining1 = (byte) (0x0F & b1);
            final byte remaining2 = (byte) (0x03 & b0);
            // Bytes are signed, so >> copies the sign bit into the top bits, and the XOR clears
            // those copies to match an unsigned shift. For example, b0=-1 gives (-1>>2)^0xC0,
            // which casts to 63, a valid index.
            final byte firstPart = (b0 & -128) == 0 ? (byte) (b0 >> 2) : (byte) ((b0 >> 2) ^ 0xC0);
            final byte secondPart = (b1 & -128) == 0 ? (byte) (b1 >> 4) : (byte) ((b1 >> 4) ^ 0xF0);
            final byte thirdPart = (b2 & -128) == 0 ? (byte) (b2 >> 6) : (byte) ((b2 >> 6) ^ 0xFC);
            sb[outPos++] = ENCODE_TABLE[firstPart];
            // The second character is b0's low two bits above b1's high nibble, the third is b1's
            // low nibble above b2's top two bits, and the fourth is b2's low six bits.
            sb[outPos++] = ENCODE_TABLE[secondPart | remaining2 << 4];
            sb[outPos++] = ENCODE_TABLE[remaining1 << 2 | thirdPart];
            sb[outPos++] = ENCODE_TABLE[b2 & 0x3F];
        }

        switch (remainderBits) {
            // For one leftover byte, its high six bits are written, then its low two bits followed
            // by four zero bits, then "==".
            case BITS_PER_BYTE:
                final byte b0 = data[inPos++];
                final byte remaining2 = (byte) (0x03 & b0);
                final byte firstPart = (b0 & -128) == 0 ? (byte) (b0 >> 2) : (byte) ((b0 >> 2) ^ 0xC0);
                sb[outPos++] = ENCODE_TABLE[firstPart];
                sb[outPos++] = ENCODE_TABLE[remaining2 << 4];
                sb[outPos++] = PAD_CHAR;
                sb[outPos] = PAD_CHAR;
                break;
            // For two leftover bytes, 77 and 97 give indices 19, 22 and 4, so "TWE=", which decode
            // turns back into the same two bytes.
            case BITS_PER_HALF_BYTE_PAIR:
                final byte by0 = data[inPos++];
                final byte by1 = data[inPos++];
                final byte remaining1 = (byte) (0x0F & by1);
                final byte by2 = (byte) (0x03 & by0);
                final byte style0 = (by0 & -128) == 0 ? (byte) (by0 >> 2) : (byte) ((by0 >> 2) ^ 0xC0);
                final byte style1 = (by1 & -128) == 0 ? (byte) (by1 >> 4) : (byte) ((by1 >> 4) ^ 0xF0);
                sb[outPos++] = ENCODE_TABLE[style0];
                sb[outPos++] = ENCODE_TABLE[style1 | by2 << 4];
                sb[outPos++] = ENCODE_TABLE[remaining1 << 2];
                sb[outPos] = PAD_CHAR;
                break;
        }
        return new String(sb);
    }

    private static boolean isBase64Char(char s1) {
        // A character of 128 or above would index past DECODE_TABLE, so the range test has to come
        // first.
        return s1 < ASCII_SIZE && DECODE_TABLE[s1] != -1;
    }

    private static boolean isPadChar(char c) {
        return c == PAD_CHAR;
    }


    /**
     * Shifts non-whitespace characters toward the front, keeping their order, and returns how many
     * remain; null gives 0.
     */
    private static int removeWhitespace(char[] data) {
        if (data == null) {
            return 0;
        }
        int i = 0, z = 0;
        final int length = data.length;
        while (z < length) {
            if (!isWhitespace(data[z])) {
                data[i++] = data[z];
            }
            z++;
        }
        return i;
    }

    private static boolean isWhitespace(char ch) {
        // Only these four characters count, so other whitespace such as a form feed stays in the
        // input and makes decode return null.
        return ch == ' ' || ch == '\r' || ch == '\n' || ch == '\t';
    }
}
