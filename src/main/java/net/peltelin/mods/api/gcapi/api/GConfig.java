/*
 * Runtime-retained annotation for types with two required string elements, value and visibleName,
 * both available through reflection.
 */
package net.peltelin.mods.api.gcapi.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@SuppressWarnings("unused")
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface GConfig {
    String value();

    String visibleName();
}
