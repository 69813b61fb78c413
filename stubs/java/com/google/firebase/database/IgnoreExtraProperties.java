/*
 * Stand-in for the Realtime Database model annotation. The stand-in skips the keys of a stored
 * record that match no public field on every model class, so on a class so marked it changes
 * nothing.
 */
package com.google.firebase.database;

/**
 * Unlike Firebase's annotation, this one declares no runtime retention.
 */
public @interface IgnoreExtraProperties {
}
