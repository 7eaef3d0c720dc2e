/*
 * Change-log screen listing UpdateInfo entries in a RecyclerView. initView creates a
 * ChangelogPresenter, and initData sets up the list and asks that presenter to load. The presenter
 * delivers entries through showExplains, which hands them to the adapter. When binding a row, the
 * adapter asks the presenter for the app's version name to decide whether that row's first detail
 * is a heading.
 */
package com.ixvoro.android.twinkle.ui.my.update;

import io.reactivex.disposables.CompositeDisposable;

import android.databinding.ViewDataBinding;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;

import com.ixvoro.android.twinkle.R;
import com.ixvoro.android.twinkle.base.util.DensityUtils;
import com.ixvoro.android.twinkle.databinding.UpdateExplainBinding;
import com.ixvoro.android.twinkle.databinding.UpdateExplainListItemBinding;
import com.ixvoro.android.twinkle.ui.ActivityView;
import com.ixvoro.android.twinkle.ui.base.MvpPresenter;
import com.ixvoro.android.twinkle.widget.recycler.BindingAdapter;
import com.ixvoro.android.twinkle.widget.recycler.DividerItemDecoration;

import java.util.List;

public class UpdateExplainActivity extends AppCompatActivity implements ActivityView, UpdateExplainContract.UpdateExplainView {
    private UpdateExplainContract.UpdateExplainPresenter presenter;
    private UpdateExplainBinding binding;
    /**
     * Recomputed for every row during binding, so it holds only the last bound row's value.
     */
    private boolean isCurrentVersion = false;
    /**
     * Renders each UpdateInfo as its date, "versionName-versionCode" and a bulleted, numbered
     * list of its details.
     */
    private BindingAdapter<UpdateExplainListItemBinding> adapter = new BindingAdapter<UpdateExplainListItemBinding>(R.layout.update_explain_list_item) {
        @Override
        public void onBindItem(UpdateExplainListItemBinding binding, int position) {
            bindViewHolder(binding, position);
        }

        public void bindViewHolder(UpdateExplainListItemBinding binding, int position) {
            UpdateInfo info = (UpdateInfo) adapter.getItem(position);
            binding.tvUpdateTime.setText(info.date);
            binding.tvVersion.setText(info.versionName + "-" + info.versionCode);
            // A row counts as current when its first detail contains the app's version name, for
            // example "[Title]1.5.3 notes" with version "1.5.3".
            isCurrentVersion = info.details != null && info.details.length > 0 && info.details[0].contains(presenter.getVersionName());
            // For a current row the heading takes the number 0, so the first bullet still shows 1.
            int number = isCurrentVersion ? 0 : 1;
            StringBuilder builder = new StringBuilder();
            if (info.details != null && info.details.length > 0) {
                for (int i = 0; i < info.details.length; i++) {
                    // Example: for a current row, ["[Title]1.5.3 notes", "Fix scan", "Add map"]
                    // becomes "1.5.3 notes", "•  1.Fix scan" and "•  2.Add map" on three lines.
                    // Any other row numbers every detail from 1.
                    if (i == 0 && isCurrentVersion) {
                        builder.append(info.details[0].replace("[Title]", "")).append("\n");
                    } else {
                        builder.append("•  ").append(number).append(".").append(info.details[i]).append("\n");
                    }
                    number++;
                }
                // Drops the trailing newline of the last line. It sits inside the non-empty check,
                // so a null or empty details array leaves the text empty.
                builder.delete(builder.length() - 1, builder.length());
            }
            binding.tvDetailData.setText(builder.toString());
        }
    };

    @Override
    public String getPageTitle() {
        return "更新说明";
    }

    @Override
    public int getLayoutId() {
        return R.layout.update_explain;
    }

    @Override
    public MvpPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void setBinding(ViewDataBinding binding) {
        this.binding = (UpdateExplainBinding) binding;
    }

    @Override
    public void initView() {
        // Must run before initData, because the adapter and initRecyclerView both call this
        // presenter.
        presenter = new ChangelogPresenter(this);
    }

    @Override
    public void initData() {
        initRecyclerView();
    }

    @Override
    public CompositeDisposable getDisposables() {
        return null;
    }

    private void initRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        binding.recyclerView.setLayoutManager(manager);
        // Adds a 9 dp gap between rows, converted to pixels for this screen.
        binding.recyclerView.addItemDecoration(new DividerItemDecoration(DensityUtils.dp2px(this, 9)));
        binding.recyclerView.setAdapter(adapter);
        // Loads only after the adapter is attached, so the entries passed to showExplains have a
        // list to fill.
        presenter.loadExplains();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showExplains(List<UpdateInfo> explains) {
        adapter.addData(false, explains);
    }
}
