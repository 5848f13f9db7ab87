// Stands in for the primitive-type helpers of the gson that JPush carries: hands on to gson's Primitives.
package com.google.gson.jpush.a;

import com.google.gson.internal.Primitives;
import java.lang.reflect.Type;

public final class af
{
    public static boolean a(final Type type) {
        return Primitives.isPrimitive(type);
    }
}
