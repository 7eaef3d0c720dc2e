/*
 * Shows a small fixed-size popup with one copy action. The action puts the given text on the
 * clipboard, shows a short toast and closes the popup.
 */
package com.ixvoro.android.twinkle.widget;

import android.databinding.DataBindingUtil;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ixvoro.android.twinkle.R;
import com.ixvoro.android.twinkle.base.util.DensityUtils;
import com.ixvoro.android.twinkle.base.util.StringUtils;
import com.ixvoro.android.twinkle.base.util.ToastUtils;
import com.ixvoro.android.twinkle.databinding.PopupCopyBinding;

public class CopyPopup extends PopupWindow{

    public CopyPopup(Context context,String text) {
        super(context);
        // The context is cast to Activity and must be one; the decor view only supplies layout
        // params because attachToRoot is false.
        PopupCopyBinding binding = DataBindingUtil.inflate((LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE), R.layout.popup_copy, (ViewGroup) ((Activity)context).getWindow().getDecorView(), false);
        setContentView(binding.getRoot());
        // The popup is 75 by 60 dp whatever the layout asks for, and a transparent drawable
        // replaces the default background.
        setWidth(DensityUtils.dp2px(context, 75.0F));
        setHeight(DensityUtils.dp2px(context, 60.0F));
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setTouchable(true);
        setOutsideTouchable(false);

        binding.copyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is fixed when the popup is built; every tap copies that same text,
                // shows the toast and dismisses.
                StringUtils.copyToClipboard(text);
                ToastUtils.showShort("单号复制成功");
                dismiss();
            }
        });

    }
}
