package com.ixvoro.android.twinkle.widget.recycler;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * Wraps a data binding in a ViewHolder whose item view is the binding's root and keeps the binding
 * for later bind calls. create inflates a layout with the parent's context and layout params but
 * does not attach it, because RecyclerView adds the view itself.
 */
public class BindingViewHolder <T extends ViewDataBinding> extends RecyclerView.ViewHolder {
    private T binding;

    public BindingViewHolder(T binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    public T getBinding() {
        return binding;
    }

    public static BindingViewHolder create(ViewGroup parent, int layout) {
        return new BindingViewHolder<ViewDataBinding>(
                DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), layout, parent, false));
    }
}
