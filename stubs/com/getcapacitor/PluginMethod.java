// Stands in for Capacitor's Android bridge.
package com.getcapacitor;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Unlike Capacitor's, declares no returnType.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface PluginMethod {
}
