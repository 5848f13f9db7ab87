// Stands in for the type adapter of the gson that JPush carries: gson's TypeAdapter itself.
package com.google.gson.jpush;

import com.google.gson.TypeAdapter;

public abstract class al<T> extends TypeAdapter<T>
{
}
