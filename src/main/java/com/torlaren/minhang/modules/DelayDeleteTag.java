/*
 * Marker annotation without members, kept at runtime for reflective checks and documented.
 */
package com.torlaren.minhang.modules;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface DelayDeleteTag {
}
