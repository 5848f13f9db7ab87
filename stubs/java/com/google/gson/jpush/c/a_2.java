// Stands in for the JSON reader of the gson that JPush carries: holds gson's JsonReader and gives
// c.b_2 what it reaches of the reader's state (gson keeps that state in package-private and private
// fields, read here by reflection).
package com.google.gson.jpush.c;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;

public class a_2
{
    private static final Field PEEKED = field("peeked");
    private static final Field LINE = field("lineNumber");
    private static final Field LINE_START = field("lineStart");
    private static final Field POS = field("pos");

    private final JsonReader in;
    // A peeked token set from outside (b_2's promotion); handed on to the gson reader by f()
    int i;

    public a_2(final JsonReader in) {
        this.in = in;
    }

    // Peeks and gives the peeked token as gson numbers it
    static int access$5500(final a_2 reader) {
        reader.f();
        return get(PEEKED, reader.in);
    }

    // The line number
    static int access$5600(final a_2 reader) {
        return get(LINE, reader.in) + 1;
    }

    // The next token
    public JsonToken f() {
        try {
            if (this.i != 0) {
                PEEKED.setInt(this.in, this.i);
                this.i = 0;
            }
            return this.in.peek();
        } catch (final IOException e) {
            throw new UncheckedIOException(e);
        } catch (final IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    // The column number
    public int u() {
        return get(POS, this.in) - get(LINE_START, this.in) + 1;
    }

    // The JSON path of the reader
    public String q() {
        return this.in.getPath();
    }

    private static Field field(final String name) {
        try {
            final Field field = JsonReader.class.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (final NoSuchFieldException e) {
            throw new AssertionError(e);
        }
    }

    private static int get(final Field field, final JsonReader in) {
        try {
            return field.getInt(in);
        } catch (final IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }
}
