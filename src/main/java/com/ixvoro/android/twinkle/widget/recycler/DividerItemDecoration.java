package com.ixvoro.android.twinkle.widget.recycler;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Adds spacing between RecyclerView rows and can paint a divider drawable. The int constructor
 * sets only the gap height, which leaves divider null, so onDraw defers to the default. The
 * Context constructor loads the theme's listDivider drawable and a 1dp gap, so both painting and
 * spacing apply.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;
    private int dividerHeight;

    public DividerItemDecoration(int dividerHeight) {
        this.dividerHeight = dividerHeight;
    }

    public DividerItemDecoration(Context context) {
        // Reads the drawable from the current theme's listDivider attribute; the TypedArray is
        // recycled right after the read.
        final TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        divider = a.getDrawable(0);
        a.recycle();

        // Converts 1dp to pixels and truncates the result: a density of 2.0 gives 2px, and a
        // density of 1.5 gives 1px.
        dividerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0F, context.getResources().getDisplayMetrics());
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (divider != null) {
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();

            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // Each divider starts below the child's bottom margin, including the last child,
                // and uses the drawable's intrinsic height rather than dividerHeight.
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + divider.getIntrinsicHeight();
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        } else
            super.onDraw(c, parent, state);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
               RecyclerView parent, RecyclerView.State state) {
        // A height of 0 reserves no space. Otherwise the gap sits above each row after the first,
        // so n rows get n - 1 gaps.
        if (dividerHeight != 0) {
            // Top spacing is added to every view except the one for which
            // parent.getChildAdapterPosition(view) returns 0.
            if (parent.getChildAdapterPosition(view) != 0)
                outRect.top = dividerHeight;
        } else
            super.getItemOffsets(outRect, view, parent, state);
    }

}
