/*
 * Holds a list of items and turns them into tag views for a layout. setData replaces the list and
 * notifies every registered listener. createView stamps each new view with getViewType as its tag,
 * and bindView checks that stamp before handing the item at an index to the subclass's onBindView.
 */
package cn.galbelor.zuiyouLite.widget.tag;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public abstract class TagAdapter<T> {

    private List<OnDataChangedListener> dataChangedListeners = new LinkedList<>();

    private List<T> data;

    public TagAdapter() {
        data = new ArrayList<>();
    }

    protected abstract View onCreateView(ViewGroup parent);

    public abstract String getViewType();

    protected abstract void onBindView(View view, T object);

    public int getItemCount(){
        return data.size();
    }

    /**
     * A listener added while data is already present is called at once, so it does not wait for
     * the next setData.
     */
    public void addDataChangedListener(OnDataChangedListener listener) {
        dataChangedListeners.add(listener);
        if (getItemCount()!=0){
            listener.onDataChanged();
        }
    }

    public void setData(List<T> data) {
        this.data.clear();
        if (data != null){
            this.data.addAll(data);
        }
        for (OnDataChangedListener listener : dataChangedListeners) {
            listener.onDataChanged();
        }
    }

    /**
     * Returns the internal list itself; changing it directly notifies no listener.
     */
    public List<T> getData() {
        return data;
    }

    public final View createView(ViewGroup parent){
        View view = onCreateView(parent);
        view.setTag(getViewType());
        return view;
    }

    public final void bindView(View view, int index) throws Exception {
        if (getViewType() == null) {
            throw new Exception("adapter标记不能为空");
        }

        if (!getViewType().equals(view.getTag())) {
            throw new Exception("视图类型和onCreateView不匹配");
        }

        this.onBindView(view, data.get(index));
    }

    public interface OnDataChangedListener {
        void onDataChanged();
    }
}
