// Stands in for the field naming strategy of the gson that JPush carries (gson's FieldNamingStrategy).
package com.google.gson.jpush;

import java.lang.reflect.Field;

public interface j
{
    // The JSON name of a field that has no name annotation
    String a(Field field);
}
