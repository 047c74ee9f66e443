/*
 * Marker annotation with no elements, kept at runtime on fields so reflection can check for its
 * presence.
 */
package net.peltelin.mods.api.gcapi.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@SuppressWarnings("unused")
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface MultiplayerSynced {
}
