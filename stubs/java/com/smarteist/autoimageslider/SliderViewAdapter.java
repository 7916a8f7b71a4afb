/*
 * Stand-in for smarteist's SliderViewAdapter (com.smarteist:autoimageslider), written for this project
 * because the library isn't served here.
 * What it does: the adapter a SliderView asks for its pages: getCount(), onCreateViewHolder(parent),
 * onBindViewHolder(holder, position); notifyDataSetChanged() makes the SliderView it is set on
 * rebuild its page.
 * What it does not do: it is not a PagerAdapter, recycles no holders and has no item ids or
 * per-item change notifications.
 */
package com.smarteist.autoimageslider;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public abstract class SliderViewAdapter<VH extends SliderViewAdapter.ViewHolder> {

    private final DataSetObservable observable = new DataSetObservable();

    public abstract int getCount();

    public abstract VH onCreateViewHolder(ViewGroup parent);

    public abstract void onBindViewHolder(VH viewHolder, int position);

    public void notifyDataSetChanged() {
        observable.notifyChanged();
    }

    void registerObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    void unregisterObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }

    public static abstract class ViewHolder {

        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
