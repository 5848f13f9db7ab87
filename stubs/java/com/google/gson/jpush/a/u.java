// Stands in for the reader internal access of the gson that JPush carries (gson's JsonReaderInternalAccess).
package com.google.gson.jpush.a;

public abstract class u
{
    // Makes the name the reader stands at readable as a value
    public abstract void a(com.google.gson.jpush.c.a_2 reader);
}
