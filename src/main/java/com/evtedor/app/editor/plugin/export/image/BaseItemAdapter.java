/*
 * Generic RecyclerView adapter base that keeps its own item list, reports the count from that list
 * and, on each bind, passes the item to the subclass's bindData before attaching an optional click
 * listener. replaceItems swaps the whole list and triggers a full refresh. Subclasses create their
 * holders and can use inflateItem to inflate layouts without attaching them to the parent.
 */
package com.evtedor.app.editor.plugin.export.image;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseItemAdapter<D, V extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<V> {
    protected final List<D> items = new ArrayList<>();

    private OnItemClickListener<D> itemClickListener;

    @Override
    public final int getItemCount() {
        return items.size();
    }

    public final void replaceItems(List<D> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public final void onBindViewHolder(@NonNull V holder, int position) {
        D data = items.get(position);
        bindData(holder, data);
        if (itemClickListener != null) {
            // The position is read from the holder when the click happens, not when the row is
            // bound. A listener set after a row is bound only reaches that row when it is bound
            // again.
            holder.itemView.setOnClickListener(view -> itemClickListener
                    .onItemClick(data, holder.getLayoutPosition()));
        }
    }

    public abstract void bindData(V holder, D data);

    public final void setItemClickListener(OnItemClickListener<D> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    public final View inflateItem(@NonNull ViewGroup parent, @LayoutRes int layoutRes) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
    }

    public interface OnItemClickListener<T> {
        void onItemClick(T data, int position);
    }
}
