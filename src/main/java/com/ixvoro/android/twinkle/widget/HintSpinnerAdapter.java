/*
 * An ArrayAdapter that reports one item fewer than its backing list, so the last entry is never
 * listed. Any row whose position equals that reduced count is drawn in grey #999999.
 */
package com.ixvoro.android.twinkle.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 带提示的spinner adapter
 */
public class HintSpinnerAdapter<T> extends ArrayAdapter<T> {


    public HintSpinnerAdapter(Context context, int resource, List objects) {
        super(context, resource, objects);
    }

    @Override
    public int getCount() {
        int count = super.getCount();
        // Four items give a count of three, while an empty list stays at zero instead of going
        // negative.
        return count > 0 ? count - 1 : count;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        if (position == getCount()) {
            ((TextView) view).setTextColor(Color.parseColor("#999999"));
        }
        return view;
    }
}
