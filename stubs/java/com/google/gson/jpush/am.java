// Stands in for the type-adapter factory interface of the gson that JPush carries (gson's TypeAdapterFactory).
package com.google.gson.jpush;

public interface am
{
    // The adapter for the type, or null when the factory does not handle it
    <T> al<T> a(k context, com.google.gson.jpush.b.a_2<T> type);
}
