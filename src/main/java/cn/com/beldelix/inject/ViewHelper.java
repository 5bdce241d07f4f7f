package cn.com.beldelix.inject;

import android.app.Activity;
import android.view.View;

/**
 * Resolves view ids against either a root view or an activity; a root view, when set, takes
 * precedence, and with neither every lookup returns null.
 */
final class ViewHelper {
    private View mView = null;
    private Activity mActivity = null;

    public ViewHelper(View view) {
        this.mView = view;
    }

    public ViewHelper(Activity activity) {
        this.mActivity = activity;
    }

    public View findViewById(int resId) {
        if (mView != null) {
            return mView.findViewById(resId);
        }

        if (mActivity != null) {
            return mActivity.findViewById(resId);
        }
        return null;
    }

    public View findViewByModel(ViewModel viewModel) {
        return findViewById(viewModel.viewId, viewModel.parentViewId);
    }

    public View findViewById(int viewId, int parentViewId) {
        View view;
        View parentView = null;
        // If the parent is absent or not found, the lookup falls back to the whole root, so the id
        // can match outside the intended parent.
        if (parentViewId > 0) {
            parentView = findViewById(parentViewId);
        }

        if (parentView != null) {
            view = parentView.findViewById(viewId);
        } else {
            view = findViewById(viewId);
        }
        return view;
    }
}
