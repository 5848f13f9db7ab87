/*
 * Overrides u's method to act on an a_2 reader. An h reader is handed to its own o(). Any other
 * reader has its current peeked code rewritten through its i field: 13 becomes 9, 12 becomes 8 and
 * 14 becomes 10. Any other code raises an IllegalStateException whose text is built from the four
 * decoded fragments in z and from details read from the reader. The static block fills z once at
 * class load, before any call can use it.
 */
package com.google.gson.jpush.c;

import com.google.gson.jpush.a.a.h;
import com.google.gson.jpush.a.u;

final class b_2 extends u
{
    /**
     * Message fragments, used in the order z[3], z[0], z[2], z[1] when the error text is built.
     */
    private static final String[] z;

    // XOR-decodes the four fragments of the error message
    static {
        String[] strings = new String[4];
        String source = "";
        int stage = -1;
        final String[] result = strings;
        int slot = 0;
        outer:
        while (true) {
            final char[] chars = source.toCharArray();
            final int length = chars.length;
            int index;
            int decoded;
            if (length <= 1) {
                index = 0;
                decoded = 0;
            } else {
                index = 0;
                decoded = 1;
            }
            while (true) {
                if (decoded == 0) {
                    int pos = index;
                    char[] buffer = chars;
                    while (true) {
                        final char current = buffer[index];
                        int key;
                        // The key cycles with the character position modulo 5.
                        switch (pos % 5) {
                            case 0:
                                key = 5;
                                break;
                            case 1:
                                key = 87;
                                break;
                            case 2:
                                key = 32;
                                break;
                            case 3:
                                key = 97;
                                break;
                            default:
                                key = 89;
                                break;
                        }
                        buffer[index] = (char) (key ^ current);
                        index = pos + 1;
                        if (length != 0) {
                            break;
                        }
                        buffer = chars;
                        pos = index;
                        index = length;
                    }
                    decoded = 1;
                    continue;
                }
                if (length <= index) {
                    final String text = new String(chars).intern();
                    // The stage picks the slot for the text just finished and what happens next.
                    // Stage -1 fills slot 0, stage 0 fills slot 1, stage 1 fills slot 2, and stage
                    // 2 fills slot 3 and ends the block.
                    switch (stage) {
                        case 0:
                            strings[slot] = text;
                            source = "";
                            slot = 2;
                            strings = result;
                            stage = 1;
                            continue outer;
                        case 1:
                            strings[slot] = text;
                            slot = 3;
                            strings = result;
                            source = "";
                            stage = 2;
                            continue outer;
                        case 2:
                            strings[slot] = text;
                            break outer;
                        default:
                            strings[slot] = text;
                            source = "";
                            slot = 1;
                            strings = result;
                            stage = 0;
                            continue outer;
                    }
                }
                decoded = 0;
            }
        }
        z = result;
    }
    
    @Override
    public final void a(final a_2 reader) {
        // An h reader is handled entirely by its o() call, and the peek logic below never runs for
        // it.
        if (reader instanceof h) {
            ((h)reader).o();
            return;
        }
        int peeked;
        // When i is 0, the value from access$5500 is used instead; reader.i changes only in the
        // accepting branches below.
        if ((peeked = reader.i) == 0) {
            peeked = a_2.access$5500(reader);
        }
        // Each accepted code is replaced in reader.i, so later reads of i see the new code instead
        // of the old one.
        if (peeked == 13) {
            reader.i = 9;
            return;
        }
        if (peeked == 12) {
            reader.i = 8;
            return;
        }
        if (peeked == 14) {
            reader.i = 10;
            return;
        }
        // Codes other than 12, 13 and 14 end here. The message interleaves the fragments with the
        // reader's f(), access$5600, u() and q().
        throw new IllegalStateException(new StringBuilder(b_2.z[3]).append(reader.f()).append(b_2.z[0]).append(a_2.access$5600(reader)).append(b_2.z[2]).append(reader.u()).append(b_2.z[1]).append(reader.q()).toString());
    }
}
