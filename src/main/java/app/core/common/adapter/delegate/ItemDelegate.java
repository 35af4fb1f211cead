/*
 * RecyclerView adapter over a list of T. onCreateViewHolder inflates the layout a subclass names
 * for the view type and passes the view to the subclass's createViewHolder; onBindViewHolder hands
 * each position's item and index to the holder's bind.
 */
package app.core.common.adapter.delegate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器: 子类给出条目布局和ViewHolder
 */
public abstract class ItemDelegate<T> extends RecyclerView.Adapter<ItemViewHolder<T>> {

    private List<T> data = new ArrayList<>();

    public abstract int getLayoutId(Context context, int viewType);

    public abstract ItemViewHolder<T> createViewHolder(View itemView, int viewType);

    /**
     * Stores the caller's list itself, not a copy, and does not notify the adapter, so the caller
     * must refresh the view; a null list makes getItemCount throw.
     */
    public void setData(List<T> data) {
        this.data = data;
    }

    @NonNull
    @Override
    public ItemViewHolder<T> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(getLayoutId(parent.getContext(), viewType), parent, false);
        return createViewHolder(itemView, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder<T> holder, int position) {
        holder.bind(data.get(position), position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
