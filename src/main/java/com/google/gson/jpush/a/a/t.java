package com.google.gson.jpush.a.a;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;

// A field of a class bound to one JSON name; q keeps them by name
abstract class t
{
    /**
     * g is the JSON name, h says whether the field is written and i whether it is read. s checks h
     * or i before calling a.
     */
    final String g;
    final boolean h;
    final boolean i;

    t(final String name, final boolean serialize, final boolean deserialize) {
        this.g = name;
        this.h = serialize;
        this.i = deserialize;
    }

    // Writes the object's field value
    abstract void a(final JsonWriter writer, final Object object) throws IOException, IllegalAccessException;

    // Reads a value into the object's field
    abstract void a(final JsonReader reader, final Object object) throws IOException, IllegalAccessException;
}
