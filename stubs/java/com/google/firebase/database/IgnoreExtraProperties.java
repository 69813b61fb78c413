/*
 * Stand-in for the Realtime Database model annotation: on a class so marked, keys of a stored
 * record that match no setter or public field are skipped silently (otherwise the stand-in logs a
 * warning and still skips them).
 */
package com.google.firebase.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface IgnoreExtraProperties {
}
