/*
 * Runtime-visible type annotation that holds the required names and optional enabled flags, which
 * default to an empty array.
 */
package com.obbelix.meta;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface TypeOptions {

    public String[] names();

    public boolean[] enabledFlags() default {};

}
