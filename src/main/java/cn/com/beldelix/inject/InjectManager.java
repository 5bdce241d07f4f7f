/*
 * Uses reflection to bind annotated fields and callback methods of an activity, fragment, view or
 * view holder to views in its layout. Each entry point takes the object's class, in some cases
 * first loads the layout named by a ContentView annotation, and wraps the view source in a
 * ViewHelper. It then hands off to injectObject, which walks the class hierarchy from the top
 * down. That walk fills FindView fields and, through EventHelper, wires private CreateEvent
 * methods as listeners. Every hierarchy walk stops at the framework classes in the ignore set.
 */
package cn.com.beldelix.inject;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.beldelix.inject.annotation.ContentView;
import cn.com.beldelix.inject.annotation.CreateEvent;
import cn.com.beldelix.inject.annotation.FindView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashSet;

public final class InjectManager implements InjectManagerInterface {
    private final static String TAG = "InjectManager";
    /**
     * Class names at which hierarchy walks stop; java.lang.Object is among them, so a walk that
     * reaches the root always ends.
     */
    private static final HashSet<String> mIgnoredClassNameSet = new HashSet<String>();

    private InjectManager() {
    }

    static {
        mIgnoredClassNameSet.add("java.lang.Object");
        mIgnoredClassNameSet.add("android.app.Activity");
        mIgnoredClassNameSet.add("android.app.Fragment");
        mIgnoredClassNameSet.add("android.support.v4.app.Fragment");
        mIgnoredClassNameSet.add("android.support.v4.app.FragmentActivity");
    }

    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile InjectManager mInjectManager = null;

    public static InjectManager getInstance() {
        if (mInjectManager == null) {
            synchronized (InjectManager.class) {
                if (mInjectManager == null) {
                    mInjectManager = new InjectManager();
                }
            }
        }

        return mInjectManager;
    }

    /**
     * 注入view内部的资源
     */
    @Override
    public void inject(View view) {
        final Class<?> handlerType = view.getClass();
        injectObject(view, handlerType, new ViewHelper(view));
    }

    /**
     * 注入activity内部的资源
     */
    @Override
    public void inject(Activity activity) {
        final Class<?> handlerType = activity.getClass();

        // The layout is set before injection so the activity's findViewById can resolve the
        // annotated ids; a failure is printed and injection still runs.
        try {
            ContentView contentView = findContentView(handlerType);
            if (contentView != null) {
                int viewId = contentView.contentViewId();
                if (viewId > 0) {
                    Method setContentViewMethod = handlerType.getMethod("setContentView", int.class);
                    setContentViewMethod.invoke(activity, viewId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        injectObject(activity, handlerType, new ViewHelper(activity));
    }

    /**
     * 注入view holder
     */
    @Override
    public void inject(Object viewHolder, View view) {
        final Class<?> handlerType = viewHolder.getClass();
        injectObject(viewHolder, handlerType, new ViewHelper(view));
    }

    /**
     * 注入Fragment view内部的资源
     *
     * @param fragment         Fragment that will be injected
     * @param layoutInflater   : LayoutInflater必须在 Fragment.onCreateView中获得
     * @param rootViewGroup : 一个view group,通常在 onCreateView方法的container参数也用于此
     * @return fragment的view, 等同于 onCreateView的返回值.
     */
    @Override
    public View inject(Object fragment, LayoutInflater layoutInflater, ViewGroup rootViewGroup) {
        View view = null;
        final Class<?> handlerType = fragment.getClass();

        try {
            ContentView contentView = findContentView(handlerType);
            if (contentView != null) {
                int viewId = contentView.contentViewId();
                if (viewId > 0) {
                    // Inflated without attaching, as onCreateView expects; if no ContentView with
                    // a positive id is found, view stays null, the ViewHelper then finds nothing
                    // and null is returned.
                    view = layoutInflater.inflate(viewId, rootViewGroup, false);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        injectObject(fragment, handlerType, new ViewHelper(view));

        return view;
    }

    @Override
    public void showLog(boolean showLog) {
        InjectLog.showLogCat(showLog);
    }

    /**
     * 向上迭代父类查询ContentView
     */
    private static ContentView findContentView(Class<?> handlerType) {
        // The nearest annotated class wins, so an annotation on a subclass hides one on its
        // superclass.
        if (handlerType != null && !mIgnoredClassNameSet.contains(handlerType.getName())) {
            ContentView contentView = handlerType.getAnnotation(ContentView.class);
            if (contentView == null) {
                return findContentView(handlerType.getSuperclass());
            }
            return contentView;
        }
        return null;
    }

    private static void injectObject(Object handler, Class<?> handlerType, ViewHelper viewFinder) {
        // Superclasses are handled first, so when a subclass wires the same view and listener type
        // as its parent, its callback replaces the parent's on the shared proxy.
        if (mIgnoredClassNameSet.contains(handlerType.getName())) {
            return;
        }

        // 从父类开始注入
        injectObject(handler, handlerType.getSuperclass(), viewFinder);

        // 寻找FindView标签
        Field[] fields = handlerType.getDeclaredFields();
        if (fields != null && fields.length > 0) {
            for (Field field : fields) {
                Class<?> fieldType = field.getType();
                // Static, final, primitive and array fields are never injected, even when
                // annotated.
                if (
                        Modifier.isStatic(field.getModifiers()) ||
                                Modifier.isFinal(field.getModifiers()) ||
                                fieldType.isPrimitive() ||
                                fieldType.isArray()
                        ) {
                    continue;
                }

                FindView findView = field.getAnnotation(FindView.class);
                if (findView != null) {
                    try {
                        // A parentViewId of 0 or less, or one that is not found, makes the search
                        // cover the whole root.
                        View view = viewFinder.findViewById(findView.viewId(), findView.parentViewId());
                        if (view != null) {
                            field.setAccessible(true);
                            field.set(handler, view);
                        } else {
                            InjectLog.e(TAG, "invalid error :" + handlerType.getSimpleName() + "." + field.getName());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // 寻找 CreateEvent 标签
        Method[] callbackMethods = handlerType.getDeclaredMethods();
        if (callbackMethods != null && callbackMethods.length > 0) {
            for (Method customerCallbackMethod : callbackMethods) {
                // Only private instance methods are wired; annotated public or static ones are
                // passed over silently.
                if (Modifier.isStatic(customerCallbackMethod.getModifiers()) ||
                        !Modifier.isPrivate(customerCallbackMethod.getModifiers())) {
                    continue;
                }
                CreateEvent createEvent = customerCallbackMethod.getAnnotation(CreateEvent.class);
                if (createEvent == null) continue;

                try {
                    // 获得注解的参数
                    int[] viewIds = createEvent.viewId();
                    int[] parentViewIds = createEvent.parentViewId();

                    // Ids pair with parent ids by index, and missing parent entries become 0:
                    // viewId {a, b} with parentViewId {p} yields (a, p) and (b, 0); ids of 0 or
                    // less are skipped.
                    for (int i = 0; i < viewIds.length; i++) {
                        final int viewId = viewIds[i];
                        if (viewId <= 0) continue;
                        ViewModel viewModel = new ViewModel();
                        viewModel.viewId = viewId;
                        viewModel.parentViewId = parentViewIds.length > i ? parentViewIds[i] : 0;

                        // Opens the private callback so the proxy can invoke it later; an
                        // exception in this loop skips the rest of this method's ids but not other
                        // methods.
                        customerCallbackMethod.setAccessible(true);
                        EventHelper.setEventMethod(viewFinder, viewModel, createEvent, handler, customerCallbackMethod);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
