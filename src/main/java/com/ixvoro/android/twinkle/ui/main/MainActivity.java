/*
 * Hosts the four bottom-navigation tabs (home, goods management, statistics, my), each a fragment
 * created on first selection and cached by bar position. initData builds the bar and shows tab 0,
 * and later tab changes reach showTab through the bar's listener; showTab creates or reuses the
 * fragment, and switchFragment adds or shows it while hiding the previous one. Activity results go
 * on to the first two tabs' fragments while they are visible. Two back presses within two seconds
 * delete the files in ImageUploader.ocrImageDir and finish every activity.
 */
package com.ixvoro.android.twinkle.ui.main;

import android.databinding.ViewDataBinding;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.ixvoro.android.route.ActivityStack;
import com.ixvoro.android.twinkle.R;
import com.ixvoro.android.twinkle.base.diagnostics.AnalyticsTracker;
import com.ixvoro.android.twinkle.base.diagnostics.ImageUploader;
import com.ixvoro.android.twinkle.base.util.FileUtils;
import com.ixvoro.android.twinkle.base.util.ToastUtils;
import com.ixvoro.android.twinkle.databinding.MainBinding;
import com.ixvoro.android.twinkle.ui.ActivityView;
import com.ixvoro.android.twinkle.ui.base.MvpPresenter;
import com.ixvoro.android.twinkle.ui.home.HomeFragment;
import com.ixvoro.android.twinkle.ui.manage.GoodsManageFragment;
import com.ixvoro.android.twinkle.ui.my.MyFragment;
import com.ixvoro.android.twinkle.ui.my.update.AppUpdater;
import com.ixvoro.android.twinkle.ui.statistics.StatisticsFragment;

import java.io.File;
import java.util.Arrays;

import io.reactivex.disposables.CompositeDisposable;

public class MainActivity extends AppCompatActivity implements ActivityView {

    /**
     * Fragments keyed by bar position 0–3, filled by showTab; the array itself is created in
     * initData.
     */
    private SparseArray<Fragment> fragments;
    /**
     * The fragment shown last; switchFragment hides it when another tab appears.
     */
    private Fragment currentFragment;
    /**
     * Set in setBinding and read from initData on, so setBinding must run first.
     */
    private MainBinding binding;

    //实现“再次点击退出应用”功能的属性
    private long lastBackPressTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUpdater.checkUpdate(this);
    }

    /**
     * There is no super call, so the framework's saved state, fragments included, is not written
     * to outState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        fragments.clear();
        currentFragment = null;
    }

    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        // lastBackPressTime starts at 0, so a first press only shows the toast. Example: presses
        // at 10,000 and 11,500 ms exit. Presses at 10,000 and 12,500 ms make the second press show
        // the toast again and restart the window.
        if ((currentTime - lastBackPressTime) > 2000) {
            ToastUtils.showShort("再点击一次退出应用~~");
            lastBackPressTime = currentTime;
        } else {
            // 在退出应用之前删除图片目录中的文件
            if (new File(ImageUploader.ocrImageDir).listFiles() != null)
                FileUtils.deleteFiles(Arrays.asList(new File(ImageUploader.ocrImageDir).listFiles()));
            // 退出应用
            AnalyticsTracker.logLogout();
            // listFiles returns null for a missing directory, hence the check above. Once the
            // files are deleted and the logout is logged, every activity in ActivityStack is
            // finished, not just this one.
            ActivityStack.getInstance().finishAll();
        }
    }

    @Override
    public String getPageTitle() {
        return "主页面";
    }

    @Override
    public CompositeDisposable getDisposables() {
        // This screen owns no disposables and no presenter.
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.main;
    }

    @Override
    public MvpPresenter getPresenter() {
        return null;
    }

    @Override
    public void setBinding(ViewDataBinding binding) {
        this.binding = (MainBinding) binding;
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
        fragments = new SparseArray<>();

        // Items are added in the order home, goods management, statistics, my. These positions are
        // the keys used by showTab, selectTab and onActivityResult.
        binding.bottomNavigationBar.setMode(BottomNavigationBar.MODE_FIXED);
        binding.bottomNavigationBar.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC);
        binding.bottomNavigationBar.setBarBackgroundColor(R.color.navigationBackground);
        binding.bottomNavigationBar.setActiveColor(R.color.white).setInActiveColor(R.color.white);
        binding.bottomNavigationBar
                .addItem(new BottomNavigationItem(R.drawable.icon_navi_home_press, "首页").setInactiveIconResource(R.drawable.icon_navi_home))
                .addItem(new BottomNavigationItem(R.drawable.icon_navi_manage_press, "快件管理").setInactiveIconResource(R.drawable.icon_navi_manage))
                .addItem(new BottomNavigationItem(R.drawable.icon_navi_statitcs_press, "业务统计").setInactiveIconResource(R.drawable.icon_navi_statitcs))
                .addItem(new BottomNavigationItem(R.drawable.icon_navi_my_press, "我的").setInactiveIconResource(R.drawable.icon_navi_my))
                .setFirstSelectedPosition(0)
                .initialise();

        // Unselect and reselect do nothing, so tapping the current tab leaves its fragment as it
        // is.
        binding.bottomNavigationBar.setTabSelectedListener(new BottomNavigationBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                showTab(position);
            }

            @Override
            public void onTabUnselected(int position) {
            }

            @Override
            public void onTabReselected(int position) {
            }
        });

        // Called directly so the home fragment is shown at start without waiting for a selection
        // event.
        showTab(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of requests started from this activity return here, such as the goods detail
        // screen opened by GoodsManageFragment. They reach only the home and goods management
        // fragments, and only while those are shown.
        Fragment fragment = fragments.get(0);
        if (fragment != null && !fragment.isHidden())
            fragment.onActivityResult(requestCode, resultCode, data);
        fragment = fragments.get(1);
        if (fragment != null && !fragment.isHidden())
            fragment.onActivityResult(requestCode, resultCode, data);
    }

    private void showTab(int position) {
        // Example: the first selection of position 2 finds null, creates a StatisticsFragment and
        // caches it; later selections reuse that instance.
        Fragment fragment = fragments.get(position);
        switch (position) {
            case 0:
                AnalyticsTracker.logButtonClick("主页面", "首页");
                if (fragment == null) {
                    fragment = new HomeFragment();
                    fragments.put(position, fragment);
                }
                break;
            case 1:
                AnalyticsTracker.logButtonClick("主页面", "快件管理");
                if (fragment == null) {
                    fragment = new GoodsManageFragment();
                    fragments.put(position, fragment);
                }
                break;
            case 2:
                AnalyticsTracker.logButtonClick("主页面", "业务统计");
                if (fragment == null) {
                    fragment = new StatisticsFragment();
                    fragments.put(position, fragment);
                }
                break;
            case 3:
                AnalyticsTracker.logButtonClick("主页面", "我的");
                if (fragment == null) {
                    fragment = new MyFragment();
                    fragments.put(position, fragment);
                }
                break;
        }

        switchFragment(fragment);
    }

    /**
     * Each fragment goes into R.id.container tagged with its simple class name, so there is one
     * tag per tab type. The outgoing currentFragment is passed to transaction.hide in the same
     * transaction before currentFragment moves to the new one.
     */
    private void switchFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // A fragment that is already added is only shown again, so its view and list state survive
        // tab switches.
        if (!fragment.isAdded())
            transaction.add(R.id.container, fragment, fragment.getClass().getSimpleName());
        else
            transaction.show(fragment);

        if (currentFragment != null)
            transaction.hide(currentFragment);

        transaction.commit();
        currentFragment = fragment;
    }

    public void selectTab(int position) {
        Fragment fragment = fragments.get(position);
        // For the goods tab, an existing fragment is first reset to its all-status tab, which
        // reloads its list; then the bar selects the tab.
        if (fragment != null && position == 1) {
            ((GoodsManageFragment) fragment).selectStatusTab(0);
        }
        binding.bottomNavigationBar.selectTab(position);
    }
}
