/*
 * Stand-in for Realm Java's io.realm.annotations.PrimaryKey (Realm's engine is native code for
 * Android only). Marks the field whose value identifies a stored object.
 */
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
