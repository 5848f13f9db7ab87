/*
 * Builds, for a requested type, a map from serialized names to per-field r entries by walking the
 * class and each superclass up to Object, then hands that map, together with the result of
 * a.a(type), to a new s. Field a is also passed to g.a when a field's annotation names its
 * adapter. Field b gives a field's default name, and c decides exclusion separately for writing
 * and reading. The map keeps insertion order, with subclass fields first. A name claimed twice
 * anywhere in the hierarchy aborts the build with an IllegalArgumentException.
 */
package com.google.gson.jpush.a.a;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class q implements com.google.gson.jpush.am
{
    /**
     * Middle part of the duplicate-name error text, placed between the requested type and the
     * displaced entry's g.
     */
    private static final String z;
    /**
     * Passed to g.a for annotation-chosen adapters, and asked through a.a(type) for the first
     * argument of each s built here.
     */
    final com.google.gson.jpush.a.f a;
    /**
     * Gives a field's only name when the field carries no c annotation.
     */
    private final com.google.gson.jpush.j b;
    /**
     * Consulted twice per field, once per direction; a field is bound only if at least one
     * direction is left.
     */
    private final com.google.gson.jpush.a.s c;

    // XOR-decodes the separator text of the duplicate field message
    static {
        final char[] chars = "".toCharArray();
        final int length = chars.length;
        int index = 0;
        if (length <= 1 || length > index) {
            do {
                int pos = index;
                char[] buffer = chars;
                while (true) {
                    final char current = buffer[index];
                    int key;
                    // The key cycles with the character position modulo 5.
                    switch (pos % 5) {
                        case 0:
                            key = 76;
                            break;
                        case 1:
                            key = 63;
                            break;
                        case 2:
                            key = 91;
                            break;
                        case 3:
                            key = 10;
                            break;
                        default:
                            key = 5;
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
            } while (length > index);
        }
        z = new String(chars).intern();
    }
    
    public q(final com.google.gson.jpush.a.f constructorConstructor, final com.google.gson.jpush.j fieldNamingPolicy, final com.google.gson.jpush.a.s excluder) {
        this.a = constructorConstructor;
        this.b = fieldNamingPolicy;
        this.c = excluder;
    }

    // Uses the adapter named by the field's annotation, else the context's adapter for the field type
    static com.google.gson.jpush.al access$4100(final q factory, final com.google.gson.jpush.k context, final Field field,
            final com.google.gson.jpush.b.a_2 fieldType) {
        final com.google.gson.jpush.annotations.b_2 annotation = field.getAnnotation(com.google.gson.jpush.annotations.b_2.class);
        com.google.gson.jpush.al adapter;
        if (annotation != null) {
            adapter = g.a(factory.a, context, fieldType, annotation);
            if (adapter != null) {
                return adapter;
            }
        }
        adapter = context.a(fieldType);
        return adapter;
    }
    
    /**
     * Returns the field's names with the primary one first. Without a c annotation the list holds
     * only b.a(field); with one, it holds annotation.a() followed by each entry of b() in order.
     * For a() = "id" and b() = {"ID", "_id"} the list is [id, ID, _id]. The caller treats index 0
     * as the only name used for writing.
     */
    private List<String> a(final Field field) {
        final com.google.gson.jpush.j fieldNamingPolicy = this.b;
        final com.google.gson.jpush.annotations.c annotation = field.getAnnotation(com.google.gson.jpush.annotations.c.class);
        final LinkedList<String> list = new LinkedList<String>();
        if (annotation == null) {
            list.add(fieldNamingPolicy.a(field));
        }
        else {
            list.add(annotation.a());
            for (final String s : annotation.b()) {
                list.add(s);
            }
        }
        return list;
    }
    
    /**
     * Walks raw and its superclasses, registering every field that is not excluded under each of
     * its names. Interfaces return the empty map at once.
     */
    private Map<String, t> a(final com.google.gson.jpush.k context, com.google.gson.jpush.b.a_2<?> typeToken, Class<?> raw) {
        final LinkedHashMap<String, t> linkedHashMap = new LinkedHashMap<String, t>();
        if (raw.isInterface()) {
            return linkedHashMap;
        }
        // Captured before the walk so that the duplicate-name message names the requested type,
        // not the superclass being scanned.
        final Type declaredType = typeToken.b();
        // The update step takes the raw class of the token that is reset at the end of each pass,
        // so the loop climbs one superclass per pass until it reaches Object.
        for (; raw != Object.class; raw = typeToken.a()) {
            for (final Field field : raw.getDeclaredFields()) {
                final boolean serialize = this.a(field, true);
                final boolean deserialize = this.a(field, false);
                // Fields excluded in both directions are skipped entirely and are never made
                // accessible.
                if (!serialize && !deserialize) {
                    continue;
                }
                // Lets private fields be read and written reflectively.
                field.setAccessible(true);
                // Resolves type variables in the field's declared type against the current token,
                // so a field declared as T in a generic superclass gets the concrete argument
                // supplied by the subclass.
                final Type fieldType = com.google.gson.jpush.a.b_2.a(typeToken.b(), raw, field.getGenericType());
                final List<String> fieldNames = this.a(field);
                t previous = null;
                for (int i = 0; i < fieldNames.size(); ++i) {
                    final String name = fieldNames.get(i);
                    // Only the primary name writes; alternate names only read. With names [id, ID]
                    // and serialize true, id gets true and ID gets false, while both receive
                    // deserialize unchanged.
                    final boolean serializeName = i == 0 && serialize;
                    final com.google.gson.jpush.b.a_2 fieldTypeToken = com.google.gson.jpush.b.a_2.a(fieldType);
                    final boolean primitive = com.google.gson.jpush.a.af.a((Type) fieldTypeToken.a());
                    // put returns the entry this name displaced, if any, whether it came from an
                    // earlier field or from an earlier name of this field.
                    final t replaced = linkedHashMap.put(name, new r(this, name, serializeName, deserialize, context, field, fieldTypeToken, primitive));
                    // Keeps only the first collision for the message; later puts still overwrite.
                    if (previous == null) {
                        previous = replaced;
                    }
                }
                // Any collision aborts the whole build. For example, a subclass field and a
                // superclass field both named id fail when the superclass is scanned, because the
                // subclass entry was put first.
                if (previous != null) {
                    throw new IllegalArgumentException(declaredType + q.z + previous.g);
                }
            }
            // Moves the token to the generic superclass resolved against the current token, so
            // type arguments stay available at the next level.
            typeToken = com.google.gson.jpush.b.a_2.a(com.google.gson.jpush.a.b_2.a(typeToken.b(), raw, raw.getGenericSuperclass()));
        }
        return linkedHashMap;
    }
    
    /**
     * True when the field takes part in the given direction, that is, when neither c's check on
     * the field's class nor its check on the field itself excludes it.
     */
    private boolean a(final Field field, final boolean serialize) {
        final com.google.gson.jpush.a.s excluder = this.c;
        return !excluder.a(field.getType(), serialize) && !excluder.a(field, serialize);
    }
    
    @Override
    public final <T> com.google.gson.jpush.al<T> a(final com.google.gson.jpush.k context, final com.google.gson.jpush.b.a_2<T> type) {
        final Class<? super T> raw = type.a();
        return Object.class.isAssignableFrom(raw) ? new s<T>(this.a.a(type), this.a(context, type, raw), (byte) 0) : null;
    }
    
}
