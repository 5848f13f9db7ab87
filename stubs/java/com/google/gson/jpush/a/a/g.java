// Stands in for the adapter-annotation helper of the gson that JPush carries
// (gson's JsonAdapterAnnotationTypeAdapterFactory): makes the adapter the annotation names.
package com.google.gson.jpush.a.a;

import com.google.gson.jpush.al;
import com.google.gson.jpush.k;

public final class g
{
    public static al a(final com.google.gson.jpush.a.f constructors, final k context, final com.google.gson.jpush.b.a_2 type,
            final com.google.gson.jpush.annotations.b_2 annotation) {
        // Only a TypeAdapter class works here; gson also accepts factory classes.
        return (al) constructors.a(com.google.gson.jpush.b.a_2.a(annotation.a())).construct();
    }
}
