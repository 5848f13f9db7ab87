// Stands in for the Gson context of the gson that JPush carries: hands adapter lookups on to gson's Gson.
package com.google.gson.jpush;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;

public final class k
{
    private final Gson gson;

    public k(final Gson gson) {
        this.gson = gson;
    }

    // gson's adapter for the type
    public <T> al<T> a(final com.google.gson.jpush.b.a_2<T> type) {
        final TypeAdapter<T> adapter = this.gson.getAdapter(type.token);
        return new al<T>() {
            @Override
            public void write(final JsonWriter writer, final T value) throws IOException {
                adapter.write(writer, value);
            }

            @Override
            public T read(final JsonReader reader) throws IOException {
                return adapter.read(reader);
            }
        };
    }
}
