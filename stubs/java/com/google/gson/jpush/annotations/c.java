// Stands in for the field name annotation of the gson that JPush carries (gson's SerializedName).
package com.google.gson.jpush.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface c
{
    // The name the field is written and read under
    String a();

    // Further names the field is read under
    String[] b() default {};
}
