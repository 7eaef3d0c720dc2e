/*
 * Chart marker that shows the highlighted entry's Y value as a whole number, drawn centred above
 * the touched point.
 */
package com.ixvoro.android.twinkle.ui.mpformatter;

import android.content.Context;
import android.widget.TextView;

import com.ixvoro.android.twinkle.R;
import com.ixvoro.android.twinkle.base.util.DensityUtils;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

/**
 * 该类负责用户交互的Marker 提示信息
 */
public class TextMarkerView extends MarkerView {

    private TextView contentView;

    private Context context;

    private MPPointF offset;

    public TextMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        this.context = context;
        contentView = findViewById(R.id.tvContent);
    }

    // refreshContent(Entry e, Highlight highlight) 会在每次MarkerView重绘的时候调用。
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // Truncates toward zero, so 12.8 shows as 12; the text is set before super.refreshContent
        // so the base class measures the new content.
        contentView.setText("" + (int) e.getY());
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Computed on the first call and then cached, so later size changes are not picked up. For
        // example, a 100 by 40 px view gives (-50, -(40 + 8dp in px)).
        if (offset == null) {
            offset = new MPPointF(
                    -(getWidth() / 2),
                    -(getHeight() + DensityUtils.dpToPx(context, 8.0F) ));
        }
        return offset;
    }

}
