/*
 * Lets the user pick one Goods record from a list and confirm or cancel the choice, inside a
 * dialog that scales in and out vertically. Callers set the list and the listener before show, and
 * the listener is called without a null check. show clears the previous choice and loads the list
 * into the adapter, and a row tap stores the choice and redraws the list. OK reports the choice
 * through onConfirm, and Cancel just dismisses. dismiss plays the shrink, closes the window when
 * it ends, and then calls onCancel unless the choice was confirmed.
 */
package com.ixvoro.android.twinkle.widget;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;

import com.ixvoro.android.twinkle.R;
import com.ixvoro.android.twinkle.base.greendao.entity.Goods;
import com.ixvoro.android.twinkle.base.util.DensityUtils;
import com.ixvoro.android.twinkle.base.util.ToastUtils;
import com.ixvoro.android.twinkle.databinding.OutBoundSelectBinding;
import com.ixvoro.android.twinkle.databinding.OutBoundSelectItemBinding;
import com.ixvoro.android.twinkle.widget.recycler.BindingAdapter;
import com.ixvoro.android.twinkle.widget.recycler.DividerItemDecoration;

import java.util.List;

public class OutBoundSelectDialog extends android.support.v7.app.AlertDialog {

    public interface SelectListener{
        /**
         * 点击确定，返回选中的这一项。
         * In click confirm, you can get the selected data.
         * @param goods 选中的订单
         */
        void onConfirm(Goods goods);

        void onCancel();
    }


    private Context context;

    private List<Goods> goodsList;

    /**
     * -1 while nothing is chosen; otherwise it holds the adapter position of the chosen row, which
     * bindItem uses to mark it.
     */
    private int selectedIndex = -1;

    /**
     * Set by confirm and cleared by show(); it decides whether onCancel fires when the dismiss
     * animation ends.
     */
    private boolean confirmed = false;

    private BindingAdapter adapter;

    private OutBoundSelectBinding binding;

    private Goods selectedGoods;

    private SelectListener listener;

    public OutBoundSelectDialog(Context context) {
        super(context, R.style.AnimateDialog);
        this.context = context;
        // The context is cast to Activity and must be one; the layout is inflated now but becomes
        // the content only in onCreate.
        binding = DataBindingUtil.inflate(LayoutInflater.from(context),
                R.layout.view_out_bound_select, (ViewGroup) ((Activity)context).getWindow().getDecorView(), false);
    }

    public OutBoundSelectDialog setGoodsList(List<Goods> goodsList){
        this.goodsList = goodsList;
        return this;
    }

    public OutBoundSelectDialog setListener(SelectListener listener){
        this.listener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(binding.getRoot());

        binding.recyclerView.setLayoutManager(new WrapLinearLayoutManager(context));
        binding.recyclerView.addItemDecoration(new DividerItemDecoration(context));
        // createAdapter also stores the adapter in the field that show fills with data.
        binding.recyclerView.setAdapter(createAdapter());

        binding.tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If either marker is unset, confirmation is blocked with a toast and the dialog
                // stays open.
                if(selectedIndex == -1 || selectedGoods==null){
                    ToastUtils.showShort("请选择单号");
                } else {
                    // confirmed is set before dismiss so the end of the dismiss animation does not
                    // also report a cancel.
                    confirmed = true;
                    listener.onConfirm(selectedGoods);
                    dismiss();
                }
            }
        });

        binding.tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves confirmed false, so onCancel fires once the dismiss animation ends.
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        // Each show starts unconfirmed and with nothing chosen, as the list may be new.
        confirmed = false;
        selectedIndex = -1;
        selectedGoods = null;
        // super.show runs onCreate on the first show, and onCreate creates the adapter, so the
        // data can only be set after this line.
        super.show();

        adapter.setData(false,goodsList);
        //scale animation
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(binding.getRoot(), "scaleY", 0f, 1f).setDuration(500);
        scaleY.setInterpolator(new BounceInterpolator());
        scaleY.start();

    }

    @Override
    public void dismiss() {
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(binding.getRoot(), "scaleY", 1f, 0f).setDuration(500);
        scaleY.setInterpolator(new BounceInterpolator());
        scaleY.start();

        scaleY.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The window closes first and the cancel callback follows. Every call to this
                // dismiss without a confirmed OK ends here as a cancel.
                OutBoundSelectDialog.super.dismiss();
                if(!confirmed){
                    listener.onCancel();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

    }

    private BindingAdapter createAdapter(){
        // Built once and reused, so reopening the dialog keeps the same adapter and its selection
        // callbacks.
        if(adapter == null){
            adapter = new BindingAdapter(R.layout.view_out_bound_select_item) {
                @Override
                public void onItemClick(ViewDataBinding mBinding, int position) {
                    handleClick((OutBoundSelectItemBinding)mBinding, position);
                }

                @Override
                public void onBindItem(ViewDataBinding mBinding, int position) {
                    bindItem((OutBoundSelectItemBinding)mBinding, position);
                }

                public void bindItem(OutBoundSelectItemBinding binding, int position) {
                    Goods goods = (Goods) getItem(position);
                    binding.tvExpress.setText(goods.expressCompanyName);
                    binding.tvBillCode.setText(goods.billCode);
                    // Every row recomputes its selected state from selectedIndex, so a recycled
                    // view never keeps the mark of a row it showed before.
                    if(selectedIndex!=-1){
                        if(selectedIndex == position){
                            binding.rootLayout.setSelected(true);
                        } else {
                            binding.rootLayout.setSelected(false);
                        }
                    } else {
                        binding.rootLayout.setSelected(false);
                    }
                }

                public void handleClick(OutBoundSelectItemBinding binding, int position) {
                    selectedGoods = (Goods) getItem(position);
                    selectedIndex = position;
                    // Marks the tapped row at once; notifyDataSetChanged then rebinds all rows,
                    // which clears the mark on the previous choice.
                    binding.rootLayout.setSelected(true);
                    adapter.notifyDataSetChanged();
                }
            };
        }
        return adapter;
    }

    private class WrapLinearLayoutManager extends LinearLayoutManager{
        // 根据数据条数调整列表高度，最多展示3个Item
        public WrapLinearLayoutManager(Context context) {
            super(context);
            // Auto-measure is turned off so RecyclerView calls the onMeasure override below.
            setAutoMeasureEnabled(false);
        }

        /**
         * support 28's LinearLayoutManager reports auto-measure regardless of the setter above.
         */
        @Override
        public boolean isAutoMeasureEnabled() {
            return false;
        }

        @Override
        public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
            if(getItemCount() > 0){
                // The first row is fetched and measured, but the height comes from fixed dp sizes,
                // not from that view.
                View scrap = recycler.getViewForPosition(0);
                if(scrap !=null){
                    measureChild(scrap,widthSpec,heightSpec);
                    int totalSpace = 0;
                    int width = View.MeasureSpec.getSize(widthSpec);

                    // Each row takes 64 dp plus a 1 dp divider between rows, capped at three rows.
                    // For example, 2 items give 129 dp, 5 items give 3 × 64 + 2 = 194 dp, and the
                    // remaining rows scroll.
                    if(getItemCount() < 3){
                        totalSpace = DensityUtils.dp2px(context,64.0F)*getItemCount() + DensityUtils.dp2px(context,1.0F)*(getItemCount()-1);
                    } else {
                        totalSpace = DensityUtils.dp2px(context,64.0F)*3 + DensityUtils.dp2px(context,1.0F)*(3-1);
                    }

                    setMeasuredDimension(width,totalSpace);
                }
            }else {
                // An empty list falls back to the default measuring.
                super.onMeasure(recycler, state, widthSpec, heightSpec);
            }
        }
    }
}
