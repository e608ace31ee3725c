// Stand-in for the GrowingIO analytics SDK's com.growingio.android.sdk.instrumentation.Instrumented:
// marks a listener method that the SDK's instrumentation has already rewritten.
package com.growingio.android.sdk.instrumentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface Instrumented {
}
