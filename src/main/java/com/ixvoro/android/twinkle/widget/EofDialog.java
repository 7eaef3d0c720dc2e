/*
 * Offers three line-ending choices in a list anchored to the bottom of the screen and reports the
 * tapped row's position to an OptionSelectListener. onCreate first styles the window, then
 * inflates the layout straight into the decor view and gives its RecyclerView a fixed three-item
 * list. A tap does not close the dialog, even on the Cancel row, so the listener decides whether
 * to dismiss.
 */
package com.ixvoro.android.twinkle.widget;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.ixvoro.android.twinkle.R;
import com.ixvoro.android.twinkle.base.util.DensityUtils;
import com.ixvoro.android.twinkle.databinding.BtEofDialogBinding;
import com.ixvoro.android.twinkle.databinding.BtEofDialogItemBinding;
import com.ixvoro.android.twinkle.widget.recycler.BindingAdapter;
import com.ixvoro.android.twinkle.widget.recycler.DividerItemDecoration;

import java.util.Arrays;

public class EofDialog extends android.support.v7.app.AppCompatDialog {
    private BtEofDialogBinding binding;
    private OptionSelectListener listener;

    /**
     * Row positions follow the list order set in onCreate, and that position is the option code
     * the listener receives.
     */
    private BindingAdapter adapter = new BindingAdapter(R.layout.bt_eof_dialog_item) {
        @Override
        public void onItemClick(ViewDataBinding mBinding, final int position) {
            handleClick((BtEofDialogItemBinding) mBinding, position);
        }

        @Override
        public void onBindItem(ViewDataBinding mBinding, final int position) {
            bindItem((BtEofDialogItemBinding) mBinding, position);
        }

        public void bindItem(BtEofDialogItemBinding binding, int position) {
            binding.textView.setText(getItem(position).toString());
            // Rows 0 and 1 are green and row 2 uses colorPrimary; any other position keeps the
            // layout's colour.
            switch (position){
                case 0:
                    binding.textView.setTextColor(EofDialog.this.getContext().getResources().getColor(R.color.green));
                    break;
                case 1:
                    binding.textView.setTextColor(EofDialog.this.getContext().getResources().getColor(R.color.green));
                    break;
                case 2:
                    binding.textView.setTextColor(EofDialog.this.getContext().getResources().getColor(R.color.colorPrimary));
                    break;
            }
        }

        public void handleClick(BtEofDialogItemBinding binding, int position) {
            // With no listener set, taps do nothing.
            if (EofDialog.this.listener != null) {
                EofDialog.this.listener.onSelected(position);
            }
        }
    };

    public EofDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before the layout is added, so the window's size, gravity and animation are set in
        // advance.
        applyWindowStyle();

        // attachToRoot is true, so the root is added directly to the decor view instead of through
        // setContentView.
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.bt_eof_dialog, (ViewGroup) getWindow().getDecorView(), true);

        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.recyclerView.addItemDecoration(new DividerItemDecoration(DensityUtils.dp2px(getContext(), 1.0F)));
        binding.recyclerView.setAdapter(adapter);

        adapter.setData(false, Arrays.asList("添加回车", "添加回车换行", "取消"));
    }

    public EofDialog setListener(OptionSelectListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 对话框布局样式与动效
     */
    private void applyWindowStyle() {
        Window win = getWindow();
        if (win == null)
            return;
        // Padding is cleared so the MATCH_PARENT width reaches the screen edges instead of
        // stopping at the decor view's inset.
        win.getDecorView().setPadding(0, 0, 0, 0);
        win.setBackgroundDrawableResource(R.color.transparent);
        win.setWindowAnimations(R.style.dialog_animate);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Full width, content height and bottom gravity make the dialog sit as a sheet along the
        // bottom edge.
        lp.gravity = Gravity.BOTTOM;
        win.setAttributes(lp);
    }

    public interface  OptionSelectListener{
        /**
         *
         * @param option
         *           `0`- 添加回车
         *           `1`- 添加回车换行
         *           `2`- 取消
         */
        void onSelected(int option);
    }


}
