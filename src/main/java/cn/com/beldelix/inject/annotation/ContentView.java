/*
 * Marks a type with a layout resource id, retained at runtime so reflection can read it.
 */
package cn.com.beldelix.inject.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 代替setContentView
 */
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface ContentView {
	// Required: it has no default value.
	int contentViewId();
}
