// Stands in for android.support.annotation.Nullable (support-annotations): marks a method's
// result, a parameter or a field as possibly null. Only a marker; nothing reads it.
package android.support.annotation;

import static java.lang.annotation.ElementType.FIELD;
import static java.lang.annotation.ElementType.METHOD;
import static java.lang.annotation.ElementType.PARAMETER;
import static java.lang.annotation.RetentionPolicy.CLASS;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.Target;

@Documented
@Retention(CLASS)
@Target({ METHOD, PARAMETER, FIELD })
public @interface Nullable {
}
