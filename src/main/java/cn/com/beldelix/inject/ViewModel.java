package cn.com.beldelix.inject;

/**
 * Value key for a view id and its parent id; equals and hashCode use both, so neither may change
 * after use as a map key.
 */
final class ViewModel {
    public int viewId;
    public int parentViewId;

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (object == null || getClass() != object.getClass()) return false;
        ViewModel viewInfo = (ViewModel) object;
        if (viewId != viewInfo.viewId) return false;
        return parentViewId == viewInfo.parentViewId;
    }

    @Override
    public int hashCode() {
        // For viewId 5 and parentViewId 2 the hash is 31 * 5 + 2 = 157.
        int result = viewId;
        result = 31 * result + parentViewId;
        return result;
    }
}
