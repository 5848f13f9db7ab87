package com.google.gson.jpush.a.a;

import com.google.gson.jpush.al;
import com.google.gson.jpush.k;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;
import java.lang.reflect.Field;

// The bound field q makes for each name of a field: reads and writes the field through the adapter for its type
final class r extends t
{
    private final Field a;
    private final al b;
    private final boolean c;

    r(final q factory, final String name, final boolean serialize, final boolean deserialize, final k context,
            final Field field, final com.google.gson.jpush.b.a_2 fieldType, final boolean primitive) {
        super(name, serialize, deserialize);
        this.a = field;
        this.b = q.access$4100(factory, context, field, fieldType);
        this.c = primitive;
    }

    @Override
    final void a(final JsonWriter writer, final Object object) throws IOException, IllegalAccessException {
        this.b.write(writer, this.a.get(object));
    }

    // A JSON null leaves a primitive field as it is
    @Override
    final void a(final JsonReader reader, final Object object) throws IOException, IllegalAccessException {
        final Object value = this.b.read(reader);
        if (value != null || !this.c) {
            this.a.set(object, value);
        }
    }
}
