package com.google.gson.jpush.a.a;

import com.google.gson.internal.ObjectConstructor;
import com.google.gson.jpush.al;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;
import java.util.Map;

// The adapter q returns: an object as a JSON object of its bound fields
final class s<T> extends al<T>
{
    private final ObjectConstructor<T> a;
    private final Map<String, t> b;

    // The byte is only the marker q's call passes
    s(final ObjectConstructor<T> constructor, final Map<String, t> boundFields, final byte unused) {
        this.a = constructor;
        this.b = boundFields;
    }

    // Names not bound, or bound for writing only, are skipped
    @Override
    public final T read(final JsonReader reader) throws IOException {
        // A JSON null gives null without calling the constructor.
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }
        // The object is built before any name is read. Fields the JSON does not mention keep what
        // the constructor left in them.
        final T object = this.a.construct();
        try {
            reader.beginObject();
            while (reader.hasNext()) {
                final t field = this.b.get(reader.nextName());
                if (field == null || !field.i) {
                    reader.skipValue();
                }
                else {
                    field.a(reader, object);
                }
            }
        }
        catch (final IllegalAccessException e) {
            // Fields are reached by reflection, so an access failure is treated as a bug rather
            // than as bad input.
            throw new AssertionError(e);
        }
        // Checks that the object closes after the last name.
        reader.endObject();
        return object;
    }

    // Each field is written once, under its first name
    @Override
    public final void write(final JsonWriter writer, final T object) throws IOException {
        // A null object is written as JSON null.
        if (object == null) {
            writer.nullValue();
            return;
        }
        writer.beginObject();
        try {
            // Fields come out in the map's iteration order. Those with h false are left out.
            for (final t field : this.b.values()) {
                if (field.h) {
                    writer.name(field.g);
                    field.a(writer, object);
                }
            }
        }
        catch (final IllegalAccessException e) {
            throw new AssertionError(e);
        }
        writer.endObject();
    }
}
