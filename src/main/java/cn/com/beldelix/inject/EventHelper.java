package cn.com.beldelix.inject;

import android.view.View;

import cn.com.beldelix.inject.annotation.CreateEvent;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

final class EventHelper {
    private final static String TAG = "EventHelper";
    /**
     * The last proxy per view and listener type is kept for the life of the process. A repeated
     * registration by the same object reuses that proxy; another object gets a proxy of its own.
     */
    private static final DoubleMap<ViewModel, Class<?>, Object> mListenerProxyObjectDoubleMap = new DoubleMap<ViewModel, Class<?>, Object>();

    private EventHelper() {
    }

    @SuppressWarnings("unchecked")
    public static void setEventMethod(ViewHelper viewHelper, ViewModel viewModel, CreateEvent createEvent, Object entityObject, Method customerCallbackMethod) {
        try {
            View view = viewHelper.findViewByModel(viewModel);
            if (view != null) {
                // 添加事件监听
                Class<?> listenerClass = createEvent.listenerClass(); // 添加监听的类 如: OnClickListener.class、OnItemClickListener.class
                // The setter name comes from the interface's simple name. For example,
                // View.OnClickListener gives setOnClickListener.
                String listenerSetterName = "set" + listenerClass.getSimpleName();

                Object listenerInterfaceProxyObject = mListenerProxyObjectDoubleMap.get(viewModel, listenerClass);
                DynamicProxy dynamicProxy = null;
                if (listenerInterfaceProxyObject != null) {
                    dynamicProxy = (DynamicProxy) Proxy.getInvocationHandler(listenerInterfaceProxyObject);
                }
                // View ids are app-wide, so a proxy cached for another object (another holder,
                // view, fragment or activity instance) is replaced by one for this object.
                if (dynamicProxy == null || !entityObject.equals(dynamicProxy.getEntityObject())) {
                    dynamicProxy = new DynamicProxy(entityObject);
                    listenerInterfaceProxyObject = Proxy.newProxyInstance(
                            listenerClass.getClassLoader(),
                            new Class<?>[]{listenerClass},
                            dynamicProxy); // 绑定动态代理
                    mListenerProxyObjectDoubleMap.put(viewModel, listenerClass, listenerInterfaceProxyObject);
                }
                dynamicProxy.addMethod(customerCallbackMethod);

                // getMethod finds only public setters whose parameter type is exactly
                // listenerClass.
                Method systemListenerMethod = view.getClass().getMethod(listenerSetterName, listenerClass); // 获得设置当前监听的方法 如 setOnClickListener、setOnItemClickListener 方法
                InjectLog.e(TAG, "listenerMethod->" + systemListenerMethod.getName() + "->" + view.getClass().getName());
                systemListenerMethod.invoke(view, listenerInterfaceProxyObject);
            }
        } catch (Exception e) {
            // Failures are printed and swallowed, so one bad binding does not stop the remaining
            // ones.
            e.printStackTrace();
        }
    }
}
