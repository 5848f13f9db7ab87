// Stands in for the constructor constructor of the gson that JPush carries: hands on to gson's ConstructorConstructor.
package com.google.gson.jpush.a;

import com.google.gson.InstanceCreator;
import com.google.gson.ReflectionAccessFilter;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.ObjectConstructor;
import java.lang.reflect.Type;
import java.util.Collections;

public final class f
{
    private final ConstructorConstructor constructors = new ConstructorConstructor(
            Collections.<Type, InstanceCreator<?>>emptyMap(), true, Collections.<ReflectionAccessFilter>emptyList());

    // Makes new objects of the type
    public <T> ObjectConstructor<T> a(final com.google.gson.jpush.b.a_2<T> type) {
        return this.constructors.get(type.token);
    }
}
