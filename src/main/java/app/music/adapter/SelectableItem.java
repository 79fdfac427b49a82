/*
 * Wraps one list entry with selected, loading and highlighted flags. selected marks an entry as
 * ready to play. Equality and hashing depend only on the wrapped data.
 */
package app.music.adapter;

/**
 * 音乐Adapter的选项封装，下载完成后就会显示已经选中
 */
public class SelectableItem<T> {
    public T mData;
    public boolean selected = false;
    public boolean isLoading = false;
    public boolean highlighted = false;

    public SelectableItem(T data, boolean selected) {
        this.mData = data;
        this.selected = selected;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || SelectableItem.class != obj.getClass()) {
            return false;
        }
        SelectableItem item = (SelectableItem) obj;
        // Two wrappers holding equal data are equal whatever their flags; when the data is null, a
        // different wrapper is never equal.
        return mData != null ? mData.equals(item.mData) : super.equals(obj);
    }

    public T getData() {
        return mData;
    }

    @Override
    public int hashCode() {
        // Agrees with equals, and null data hashes to 0.
        return mData != null ? mData.hashCode() : 0;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }
}
