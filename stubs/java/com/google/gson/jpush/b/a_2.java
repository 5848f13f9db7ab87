// Stands in for the type token of the gson that JPush carries: holds gson's TypeToken.
package com.google.gson.jpush.b;

import com.google.gson.reflect.TypeToken;
import java.lang.reflect.Type;

public final class a_2<T>
{
    public final TypeToken<T> token;

    private a_2(final TypeToken<T> token) {
        this.token = token;
    }

    public static a_2<?> a(final Type type) {
        return new a_2<>(TypeToken.get(type));
    }

    // The raw class
    public Class<? super T> a() {
        return this.token.getRawType();
    }

    // The full type
    public Type b() {
        return this.token.getType();
    }
}
