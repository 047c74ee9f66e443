/*
 * Runtime-retained annotation for fields, carrying one required string value that reflection can
 * read from the field.
 */
package net.peltelin.mods.api.gcapi.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@SuppressWarnings("unused")
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ConfigName {
    String value();
}
