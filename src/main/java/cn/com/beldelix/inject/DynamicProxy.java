/*
 * Handles calls on a generated listener proxy by forwarding each one, via reflection, to a single
 * stored callback on a weakly held object. For onClick and onItemClick, a call that comes within a
 * fixed gap of the last accepted one is dropped. That timestamp is static, so the gap is shared by
 * every instance.
 */
package cn.com.beldelix.inject;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;

/**
 * 动态代理
 */
public class DynamicProxy implements InvocationHandler {

    private static final String TAG = "DynamicProxy";
    /**
     * Weak so the listener set on a view does not keep the object alive; once it is collected
     * every call returns null.
     */
    private WeakReference<Object> mEntityObjectWeakReference;
    private final HashMap<String, Method> mCustomerCallbackMethodMap = new HashMap<String, Method>(1);
    private static final long mTimeSpan = 300L;
    private static long mLastClickTime = 0;
    private static final HashSet<String> mSystemCallbackMethodSet = new HashSet<String>(2);

    static {
        mSystemCallbackMethodSet.add("onClick");
        mSystemCallbackMethodSet.add("onItemClick");
    }

    public DynamicProxy(Object entityObject) {
        mEntityObjectWeakReference = new WeakReference<Object>(entityObject);
    }

    /**
     * Always stored under the same key, so each call replaces the previous callback and the map
     * never holds more than one entry.
     */
    public void addMethod(Method customerCallbackMethod) {
        mCustomerCallbackMethodMap.put("method", customerCallbackMethod);
    }

    public Object getEntityObject() {
        return mEntityObjectWeakReference.get();
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        Object entityObject = mEntityObjectWeakReference.get();
        if (entityObject == null) return null;

        // 获取系统回调方法名，监听类型  如：onClick 等
        final String systemCallbackMethod = method.getName();
        if (mCustomerCallbackMethodMap.size() != 1) {
            return null;
        }
        final Method customerCallbackMethod = mCustomerCallbackMethodMap.get("method");
        if (customerCallbackMethod != null) {
            if (mSystemCallbackMethodSet.contains(systemCallbackMethod)) {
                // resolve onClick double-firing
                final long timeSpan = System.currentTimeMillis() - mLastClickTime;
                // With the 300 ms gap: clicks at 1000 and 1200 ms give a span of 200, so the
                // second is dropped and the timestamp stays at 1000; a click at 1350 gives 350 and
                // goes through.
                if (timeSpan < mTimeSpan) {
                    InjectLog.e(TAG, "onClick cancelled: " + timeSpan);
                    return null;
                }
                mLastClickTime = System.currentTimeMillis();
            }
            try {
                // The listener's arguments are passed unchanged, so the callback's parameters must
                // match the listener method's; its return value goes back to the listener's
                // caller.
                return customerCallbackMethod.invoke(entityObject, args);
            } catch (InvocationTargetException e) {
                // The callback itself threw: pass its exception on to the listener's caller.
                throw e.getCause();
            } catch (Exception e) {
                // Other reflection failures, such as mismatched arguments, are only logged and the
                // call returns null.
                InjectLog.e(TAG, "invoke method error: entityName->" +
                        entityObject.getClass().getName() + "  #  method->" +
                        customerCallbackMethod.getName());
            }
        } else {
            InjectLog.e(TAG, "customerCallbackMethod is null");
        }
        return null;
    }
}
