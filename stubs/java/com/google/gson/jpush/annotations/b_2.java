// Stands in for the field adapter annotation of the gson that JPush carries (gson's JsonAdapter).
package com.google.gson.jpush.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface b_2
{
    // The adapter class (a com.google.gson.jpush.al) for the field
    Class<?> a();
}
