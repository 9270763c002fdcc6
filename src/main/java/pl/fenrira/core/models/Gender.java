/*
 * Source-retained annotation for gender string fields, methods and parameters, with the constants
 * f, m and all. Companion repeats the same three values as static fields behind a private
 * constructor.
 */
package pl.fenrira.core.models;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER})
public @interface Gender {
    String FEMALE = "f";
    String MALE = "m";
    String ALL = "all";

    final class Companion {
        public static final String FEMALE = "f";
        public static final String MALE = "m";
        public static final String ALL = "all";

        private Companion() {
        }
    }
}
