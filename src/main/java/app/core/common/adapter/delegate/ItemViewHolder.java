package app.core.common.adapter.delegate;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ItemViewHolder<T> extends RecyclerView.ViewHolder {

    public T data;
    public Context context;

    public ItemViewHolder(View itemView, RecyclerView.Adapter adapter) {
        super(itemView);
        this.context = itemView.getContext();
    }

    public void bind(T data, int position) {
        this.data = data;
    }

    public String getString(int resId, Object... args) {
        return context.getString(resId, args);
    }
}
