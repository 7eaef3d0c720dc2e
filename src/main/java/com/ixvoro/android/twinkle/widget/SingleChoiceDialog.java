/*
 * Lists strings in a CustomAlertDialog and reports the chosen one through OnChoiceListener.
 * Chained setters store the title, items, preselected index, mode and icon flag. show() registers
 * choiceBinder and the layout, and the binder wires the RecyclerView to a single shared
 * BindingAdapter. In select mode 1, a tap toggles the selection and a bottom button confirms it;
 * otherwise a tap reports the item at once and closes. selectedIndex and selectedValue hold the
 * selection, and both the row binder and the button read them.
 */
package com.ixvoro.android.twinkle.widget;

import android.databinding.ViewDataBinding;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.ixvoro.android.twinkle.R;
import com.ixvoro.android.twinkle.constant.LogisticsCodes;
import com.ixvoro.android.twinkle.databinding.SingleChoiceDialogBinding;
import com.ixvoro.android.twinkle.databinding.SingleChoiceDialogItemBinding;
import com.ixvoro.android.twinkle.base.AppContext;
import com.ixvoro.android.twinkle.base.config.SpConfig;
import com.ixvoro.android.twinkle.base.util.DensityUtils;
import com.ixvoro.android.twinkle.widget.recycler.BindingAdapter;
import com.ixvoro.android.twinkle.widget.recycler.DividerItemDecoration;

import java.util.List;

/**
 * 单选列表弹窗
 */
public class SingleChoiceDialog extends CustomAlertDialog {
    /**
     * Built once by createAdapter and reused whenever the binder runs again.
     */
    private BindingAdapter adapter;
    private List<String> items;
    /**
     * -1 means no row is selected.
     */
    private int selectedIndex = -1;
    /**
     * The value reported when the button is in its confirm state; it is set at bind time from the
     * preselected index, or by tapping rows in mode 1.
     */
    private String selectedValue;
    private boolean showIcon = false;
    private OnChoiceListener listener;
    private String title;

    /**
     * Casts the binding to the single-choice layout, so it fits only the layout that show()
     * registers.
     */
    private ViewBinder choiceBinder = new ViewBinder() {
        @Override
        public void bind(ViewDataBinding _binding, CustomAlertDialog dialog, Integer type, Object data) {
            final SingleChoiceDialogBinding binding = (SingleChoiceDialogBinding) _binding;
            // A null or empty title keeps the layout's own title text.
            if (!TextUtils.isEmpty(title)) {
                binding.tvTitle.setText(title);
            }
            binding.recyclerView.setLayoutManager(new LinearLayoutManager(context));
            binding.recyclerView.addItemDecoration(new DividerItemDecoration(DensityUtils.dp2px(context, 1)));
            binding.recyclerView.setAdapter(createAdapter());
            // A preselected index with any nonzero mode starts the button in confirm state with
            // that item's value. For example, index 2 with mode 1 sets selectedValue to
            // items.get(2). Otherwise the button starts as cancel.
            if (selectedIndex != -1 && selectMode != 0) {
                selectedValue = items.get(selectedIndex);
                binding.btnSelect.setText("确定");
                binding.btnSelect.setSelected(true);
            } else {
                binding.btnSelect.setText("取消");
                binding.btnSelect.setSelected(false);
            }


            binding.btnSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button's selected state acts as a mode flag: selected reports
                    // selectedValue and closes, while unselected only closes.
                    if (binding.btnSelect.isSelected()) {
                        listener.onSelect(selectedValue);
                        dismiss();
                    } else {
                        dismiss();
                    }

                }
            });
        }
    };

    /**
     * Tested two ways: the binder treats any nonzero value as confirm mode, while the row click
     * handler acts only on exactly 1.
     */
    private int selectMode = 0;//1代表单选确定

    public SingleChoiceDialog(Activity _context) {
        super(_context);
    }

    public SingleChoiceDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public SingleChoiceDialog setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        return this;
    }

    public SingleChoiceDialog setSelectMode(int selectMode) {
        this.selectMode = selectMode;
        return this;
    }

    /**
     * The items and the listener are stored together, and both must be set before show(), which
     * hands the items to the adapter and later uses the listener.
     */
    public SingleChoiceDialog setItems(List<String> items, OnChoiceListener listener) {
        this.items = items;
        this.listener = listener;
        return this;
    }

    public SingleChoiceDialog setShowIcon(boolean showIcon) {
        this.showIcon = showIcon;
        return this;
    }

    @Override
    public void show() {

        // The binder, layout and animation are registered on the base class before super.show().
        setBinder(choiceBinder);
        setCustomView(R.layout.single_choice_dialog, null, 0, 0, 0, 0);
        setAnimation(R.style.dialog_animate);
        adapter.setData(false, items);

        super.show();
    }

    /**
     * Created lazily, so later calls return the same instance with its row and click handlers.
     */
    private BindingAdapter createAdapter() {
        if (adapter == null) {
            adapter = new BindingAdapter(R.layout.single_choice_dialog_item) {
                @Override
                public void onItemClick(ViewDataBinding _binding, int position) {
                    handleItemClick((SingleChoiceDialogItemBinding) _binding, position);
                }

                @Override
                public void onBindItem(ViewDataBinding _binding, int position) {
                    bindItem((SingleChoiceDialogItemBinding) _binding, position);

                }

                public void bindItem(SingleChoiceDialogItemBinding binding, int position) {

                    String item = (String) getItem(position);
                    // The icon is looked up through SpConfig's express code and LogisticsCodes,
                    // sized to 24 dp square with 10 dp padding.
                    if (showIcon) {
                        Drawable drawable= AppContext.getContext().getResources().getDrawable(LogisticsCodes.getCourierIcon((SpConfig.getInstance().getExpressCode(item))));
                        drawable.setBounds(0, 0,  DensityUtils.dp2px(AppContext.getContext() ,24 ), DensityUtils.dp2px(AppContext.getContext() ,24 ));
                        binding.tvItem.setCompoundDrawables(drawable,null,null,null );
                        binding.tvItem.setCompoundDrawablePadding(DensityUtils.dp2px(AppContext.getContext() ,10 ));
                    }


                    binding.tvItem.setText(item);
                    // Marks only the row at selectedIndex, and -1 clears the mark on every row.
                    if (selectedIndex != -1) {
                        if (selectedIndex == position) {
                            binding.rootLayout.setSelected(true);
                        } else {
                            binding.rootLayout.setSelected(false);
                        }
                    } else {
                        binding.rootLayout.setSelected(false);
                    }
                }

                public void handleItemClick(SingleChoiceDialogItemBinding binding, int position) {
                    String value = (String) getItem(position);
                    // Tapping the selected row clears the selection and turns the button back to
                    // cancel; tapping another row selects it and turns the button to confirm.
                    // notifyDataSetChanged rebinds the rows, so the previously marked row loses
                    // its mark.
                    if (selectMode == 1) {
                        if (binding.rootLayout.isSelected()) {
                            selectedIndex = -1;
                            selectedValue = "";
                            binding.rootLayout.setSelected(false);
                            ((SingleChoiceDialogBinding) SingleChoiceDialog.this.binding).btnSelect.setText("取消");
                            ((SingleChoiceDialogBinding) SingleChoiceDialog.this.binding).btnSelect.setSelected(false);

                        } else {
                            selectedIndex = position;
                            selectedValue = value;
                            binding.rootLayout.setSelected(true);
                            ((SingleChoiceDialogBinding) SingleChoiceDialog.this.binding).btnSelect.setText("确定");
                            ((SingleChoiceDialogBinding) SingleChoiceDialog.this.binding).btnSelect.setSelected(true);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        // In any mode other than 1, the tap reports the item immediately,
                        // refreshes the rows and closes the dialog.
                        selectedIndex = position;
                        binding.rootLayout.setSelected(true);

                        // An item equal to 无 is reported as an empty string.
                        if (TextUtils.equals("无", value)) {
                            value = "";
                        }
                        listener.onSelect(value);
                        adapter.notifyDataSetChanged();
                        dismiss();
                    }

                }
            };
        }
        return adapter;
    }


    /**
     * In mode 1 this receives selectedValue when the button confirms; in other modes it receives
     * the tapped item, with 无 mapped to an empty string.
     */
    public interface OnChoiceListener {
        /**
         * 选择确定监听
         *
         * @param value 选择值
         */
        void onSelect(String value);
    }
}
