/*
 * Marks fields, retained at runtime, with a view id and an optional parent view id.
 */
package cn.com.beldelix.inject.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface FindView {
	int viewId();
	// Defaults to 0 when omitted.
	int parentViewId() default 0;
}
