/*
 * Marks methods, retained at runtime, with target view ids, optional parent view ids and a
 * listener type.
 */
package cn.com.beldelix.inject.annotation;

import android.view.View;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface CreateEvent
{
    int[] viewId();

    // When omitted, this is the one-element array {0}.
    int[] parentViewId() default 0;

    // Defaults to the click listener interface.
    Class<?> listenerClass() default View.OnClickListener.class;
}
