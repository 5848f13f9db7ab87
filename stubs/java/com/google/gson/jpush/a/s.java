// Stands in for the excluder of the gson that JPush carries: hands on to gson's default Excluder
// (static and transient fields, anonymous and local classes are left out).
package com.google.gson.jpush.a;

import com.google.gson.internal.Excluder;
import java.lang.reflect.Field;

public final class s
{
    public boolean a(final Class<?> type, final boolean serialize) {
        return Excluder.DEFAULT.excludeClass(type, serialize);
    }

    public boolean a(final Field field, final boolean serialize) {
        return Excluder.DEFAULT.excludeField(field, serialize);
    }
}
