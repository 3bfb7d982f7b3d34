/*
 * Runtime-retained annotation whose value defaults to an empty string.
 */
package com.lorlevex.vpaid.xml;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Attribute {
    String value() default "";
}
