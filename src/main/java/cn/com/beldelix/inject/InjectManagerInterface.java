package cn.com.beldelix.inject;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Declares the injection entry points for views, activities, view holders and fragments, plus a
 * logging switch; the fragment variant returns the view it inflates for onCreateView.
 */
public interface InjectManagerInterface {
    /**
     * 注入View框架
     */
    public void inject(View view);

    /**
     * 注入Activity框架
     */
    public void inject(Activity activity);

    /**
     * 注入ViewHolder框架
     */
    public void inject(Object viewHolder, View view);

    /**
     * 注入Fragment框架
     */
    public View inject(Object fragment, LayoutInflater layoutInflater, ViewGroup rootViewGroup);

    /**
     * 设置是否显示日志
     */
    public void showLog(boolean showLog);
}
