// Stands in for the type helpers of the gson that JPush carries: hands on to gson's $Gson$Types.
package com.google.gson.jpush.a;

import com.google.gson.internal.$Gson$Types;
import java.lang.reflect.Type;

public final class b_2
{
    // Resolves type variables of toResolve as seen from context
    public static Type a(final Type context, final Class<?> raw, final Type toResolve) {
        return $Gson$Types.resolve(context, raw, toResolve);
    }
}
