// Stand-in for the quick RecyclerView adapter library (no registry serves it under these names):
// one row layout per item, rows bound by a(VH, T) or convert(VH, T), taps reported to d.g.
package com.chad.library.adapter.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.d.g;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T, VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {
    private final int layoutResId;
    private List<T> data;
    private g onItemClickListener;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        a(data);
    }

    /** Binds one row; a subclass overrides this or convert, and binding reaches either. */
    protected void a(VH helper, T item) {
        convert(helper, item);
    }

    /** Binds one row; called by a(VH, T) unless a subclass overrides that. */
    protected void convert(VH helper, T item) {
    }

    /** Takes the list to show (null shows none); the caller notifies the change. */
    public void a(List<T> list) {
        data = list == null ? new ArrayList<>() : list;
    }

    /** The list shown. */
    public List<T> b() {
        return data;
    }

    public void a(g listener) {
        onItemClickListener = listener;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        VH holder = (VH) new BaseViewHolder(view);
        view.setOnClickListener(v -> {
            int position = holder.getBindingAdapterPosition();
            if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                onItemClickListener.a(this, v, position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        a(holder, data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
