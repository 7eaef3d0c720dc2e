/*
 * Translates between layout resource ids, root view tags and binding objects for the app's
 * data-bound layouts. getLayoutId turns a root tag such as "layout/home_0" into R.layout.home, and
 * getDataBinder turns such an id plus an already inflated view into the matching binding by
 * calling that class's static bind with the supplied component. The two switches are separate
 * tables that must list the same layouts. A tag known to getLayoutId but missing from
 * getDataBinder yields an id that then binds to null. Nothing is cached or shared between calls:
 * each method is a pure lookup, and unmatched input gives 0 or null rather than an exception.
 */
package android.databinding;

import android.view.View;

import com.ixvoro.android.twinkle.R;
import com.ixvoro.android.twinkle.databinding.AboutBinding;
import com.ixvoro.android.twinkle.databinding.BarChartHorizonalBinding;
import com.ixvoro.android.twinkle.databinding.BscanBinding;
import com.ixvoro.android.twinkle.databinding.BtEofDialogBinding;
import com.ixvoro.android.twinkle.databinding.BtEofDialogItemBinding;
import com.ixvoro.android.twinkle.databinding.CrashPageBinding;
import com.ixvoro.android.twinkle.databinding.EmptySadViewBinding;
import com.ixvoro.android.twinkle.databinding.EmptyViewBinding;
import com.ixvoro.android.twinkle.databinding.ErrorViewBinding;
import com.ixvoro.android.twinkle.databinding.FooterShowAllBinding;
import com.ixvoro.android.twinkle.databinding.FooterViewBinding;
import com.ixvoro.android.twinkle.databinding.GoodsDetailBinding;
import com.ixvoro.android.twinkle.databinding.GoodsDetailEditBinding;
import com.ixvoro.android.twinkle.databinding.GoodsListItemBinding;
import com.ixvoro.android.twinkle.databinding.GoodsManageBinding;
import com.ixvoro.android.twinkle.databinding.GoodsSearchBinding;
import com.ixvoro.android.twinkle.databinding.HomeBinding;
import com.ixvoro.android.twinkle.databinding.InBoundBinding;
import com.ixvoro.android.twinkle.databinding.InBoundDetailBinding;
import com.ixvoro.android.twinkle.databinding.InBoundEditBinding;
import com.ixvoro.android.twinkle.databinding.InBoundListBinding;
import com.ixvoro.android.twinkle.databinding.InBoundListItemBinding;
import com.ixvoro.android.twinkle.databinding.InBoundWaitBinding;
import com.ixvoro.android.twinkle.databinding.InBoundWaitListItemBinding;
import com.ixvoro.android.twinkle.databinding.LoginBinding;
import com.ixvoro.android.twinkle.databinding.MainBinding;
import com.ixvoro.android.twinkle.databinding.MyBinding;
import com.ixvoro.android.twinkle.databinding.MyBtDeviceBinding;
import com.ixvoro.android.twinkle.databinding.OutBoundBinding;
import com.ixvoro.android.twinkle.databinding.OutBoundListBinding;
import com.ixvoro.android.twinkle.databinding.OutBoundListItemBinding;
import com.ixvoro.android.twinkle.databinding.OutBoundSelectBinding;
import com.ixvoro.android.twinkle.databinding.OutBoundSelectItemBinding;
import com.ixvoro.android.twinkle.databinding.PhoneModifyBinding;
import com.ixvoro.android.twinkle.databinding.PickUpBillBinding;
import com.ixvoro.android.twinkle.databinding.PopupCopyBinding;
import com.ixvoro.android.twinkle.databinding.ScanListItemInBoundBinding;
import com.ixvoro.android.twinkle.databinding.ScanListItemOutBoundBinding;
import com.ixvoro.android.twinkle.databinding.SgPurchaseBinding;
import com.ixvoro.android.twinkle.databinding.SingleChoiceDialogBinding;
import com.ixvoro.android.twinkle.databinding.SingleChoiceDialogItemBinding;
import com.ixvoro.android.twinkle.databinding.SplashBinding;
import com.ixvoro.android.twinkle.databinding.StatisticListItemBinding;
import com.ixvoro.android.twinkle.databinding.StatisticsBinding;
import com.ixvoro.android.twinkle.databinding.StatisticsDetailBinding;
import com.ixvoro.android.twinkle.databinding.StatisticsDetailListItemBinding;
import com.ixvoro.android.twinkle.databinding.ToolbarBinding;
import com.ixvoro.android.twinkle.databinding.UpdateBinding;
import com.ixvoro.android.twinkle.databinding.UpdateDialogBinding;
import com.ixvoro.android.twinkle.databinding.UpdateExplainBinding;
import com.ixvoro.android.twinkle.databinding.UpdateExplainListItemBinding;
import com.ixvoro.android.twinkle.databinding.UserInfoBinding;
import com.ixvoro.android.twinkle.databinding.ViewAddBillBinding;
import com.ixvoro.android.twinkle.databinding.ViewAddReceiverBinding;
import com.ixvoro.android.twinkle.databinding.ViewInBoundSelectBinding;
import com.ixvoro.android.twinkle.databinding.ViewNotShowBinding;

/**
 * Maps each binding layout of the app to its binding class, as DataBindingUtil asks.
 */
class DataBinderMapper {
    static final int TARGET_MIN_SDK = 16;

    /**
     * Dispatches on the layout id to the binding class for that layout and binds the given view
     * with the given component. An id with no case, including 0 from a failed tag lookup, falls
     * through to null, so callers must check the result before using it.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        switch (layoutId) {
            // Cases follow layout-name order, as the cases in getLayoutId do, so each entry can be
            // checked against its twin there when a layout is added, renamed or removed.
            case R.layout.about:
                return AboutBinding.bind(view, bindingComponent);
            case R.layout.bar_chart_horizonal:
                return BarChartHorizonalBinding.bind(view, bindingComponent);
            case R.layout.bscan:
                return BscanBinding.bind(view, bindingComponent);
            case R.layout.bt_eof_dialog:
                return BtEofDialogBinding.bind(view, bindingComponent);
            case R.layout.bt_eof_dialog_item:
                return BtEofDialogItemBinding.bind(view, bindingComponent);
            case R.layout.crash_page:
                return CrashPageBinding.bind(view, bindingComponent);
            // empty_view and empty_view_sad are distinct layouts. The second binds through
            // EmptySadViewBinding, whose word order differs from the layout name, so searching for
            // the class by layout name will not find it.
            case R.layout.empty_view:
                return EmptyViewBinding.bind(view, bindingComponent);
            case R.layout.empty_view_sad:
                return EmptySadViewBinding.bind(view, bindingComponent);
            case R.layout.error_view:
                return ErrorViewBinding.bind(view, bindingComponent);
            case R.layout.footer_show_all:
                return FooterShowAllBinding.bind(view, bindingComponent);
            case R.layout.footer_view:
                return FooterViewBinding.bind(view, bindingComponent);
            case R.layout.goods_detail:
                return GoodsDetailBinding.bind(view, bindingComponent);
            case R.layout.goods_detail_edit:
                return GoodsDetailEditBinding.bind(view, bindingComponent);
            case R.layout.goods_list_item:
                return GoodsListItemBinding.bind(view, bindingComponent);
            case R.layout.goods_manage:
                return GoodsManageBinding.bind(view, bindingComponent);
            case R.layout.goods_search:
                return GoodsSearchBinding.bind(view, bindingComponent);
            // Switch case labels must be compile-time constants, so every R.layout field used here
            // has to be a final int; an id that is not constant at compile time could not appear
            // in this switch.
            case R.layout.home:
                return HomeBinding.bind(view, bindingComponent);
            case R.layout.in_bound:
                return InBoundBinding.bind(view, bindingComponent);
            case R.layout.in_bound_detail:
                return InBoundDetailBinding.bind(view, bindingComponent);
            case R.layout.in_bound_edit:
                return InBoundEditBinding.bind(view, bindingComponent);
            case R.layout.in_bound_list:
                return InBoundListBinding.bind(view, bindingComponent);
            case R.layout.in_bound_list_item:
                return InBoundListItemBinding.bind(view, bindingComponent);
            case R.layout.in_bound_wait:
                return InBoundWaitBinding.bind(view, bindingComponent);
            case R.layout.in_bound_wait_list_item:
                return InBoundWaitListItemBinding.bind(view, bindingComponent);
            case R.layout.login:
                return LoginBinding.bind(view, bindingComponent);
            case R.layout.main:
                return MainBinding.bind(view, bindingComponent);
            case R.layout.my:
                return MyBinding.bind(view, bindingComponent);
            case R.layout.my_bt_device:
                return MyBtDeviceBinding.bind(view, bindingComponent);
            case R.layout.out_bound:
                return OutBoundBinding.bind(view, bindingComponent);
            case R.layout.out_bound_list:
                return OutBoundListBinding.bind(view, bindingComponent);
            case R.layout.out_bound_list_item:
                return OutBoundListItemBinding.bind(view, bindingComponent);
            case R.layout.phone_modify:
                return PhoneModifyBinding.bind(view, bindingComponent);
            case R.layout.popup_copy:
                return PopupCopyBinding.bind(view, bindingComponent);
            // The in-bound and out-bound scan item layouts are separate entries with separate
            // binding classes, and each must be listed in both switches.
            case R.layout.scan_list_item_in_bound:
                return ScanListItemInBoundBinding.bind(view, bindingComponent);
            case R.layout.scan_list_item_out_bound:
                return ScanListItemOutBoundBinding.bind(view, bindingComponent);
            case R.layout.sg_purchase:
                return SgPurchaseBinding.bind(view, bindingComponent);
            case R.layout.single_choice_dialog:
                return SingleChoiceDialogBinding.bind(view, bindingComponent);
            case R.layout.single_choice_dialog_item:
                return SingleChoiceDialogItemBinding.bind(view, bindingComponent);
            case R.layout.splash:
                return SplashBinding.bind(view, bindingComponent);
            case R.layout.statistic_list_item:
                return StatisticListItemBinding.bind(view, bindingComponent);
            case R.layout.statistics:
                return StatisticsBinding.bind(view, bindingComponent);
            case R.layout.statistics_detail:
                return StatisticsDetailBinding.bind(view, bindingComponent);
            case R.layout.statistics_detail_list_item:
                return StatisticsDetailListItemBinding.bind(view, bindingComponent);
            case R.layout.toolbar:
                return ToolbarBinding.bind(view, bindingComponent);
            case R.layout.update:
                return UpdateBinding.bind(view, bindingComponent);
            case R.layout.update_dialog:
                return UpdateDialogBinding.bind(view, bindingComponent);
            case R.layout.update_explain:
                return UpdateExplainBinding.bind(view, bindingComponent);
            case R.layout.update_explain_list_item:
                return UpdateExplainListItemBinding.bind(view, bindingComponent);
            case R.layout.user_info:
                return UserInfoBinding.bind(view, bindingComponent);
            // Layouts with a view_ prefix mostly keep it in the class name, as ViewAddBillBinding
            // does here, but the last three cases below drop it.
            case R.layout.view_add_bill:
                return ViewAddBillBinding.bind(view, bindingComponent);
            case R.layout.view_add_receiver:
                return ViewAddReceiverBinding.bind(view, bindingComponent);
            case R.layout.view_in_bound_select:
                return ViewInBoundSelectBinding.bind(view, bindingComponent);
            case R.layout.view_not_show:
                return ViewNotShowBinding.bind(view, bindingComponent);
            // view_out_bound_select binds through OutBoundSelectBinding and its item layout
            // through OutBoundSelectItemBinding. Renaming either a layout or a class means
            // updating this pairing by hand.
            case R.layout.view_out_bound_select:
                return OutBoundSelectBinding.bind(view, bindingComponent);
            case R.layout.view_out_bound_select_item:
                return OutBoundSelectItemBinding.bind(view, bindingComponent);
            // view_pick_up_bill likewise maps to PickUpBillBinding, without the View prefix.
            case R.layout.view_pick_up_bill:
                return PickUpBillBinding.bind(view, bindingComponent);
        }
        // Reached for any id that has no case, and no exception is thrown.
        return null;
    }

    /**
     * No layout here is bound from several root views: whatever views or id are passed, the result
     * is always null.
     */
    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    /**
     * Maps a root view tag back to its layout id and returns 0 when nothing matches. 0 is not a
     * valid resource id, so it serves as the miss value.
     */
    int getLayoutId(String tag) {
        // This check must come before the switch, because a switch on a null String throws
        // NullPointerException instead of falling through.
        if (tag == null) {
            return 0;
        }
        // Matching is exact and case-sensitive, and every listed tag ends in _0. For example,
        // "layout/home_0" returns R.layout.home, while "layout/home" or "layout/Home_0" falls
        // through to 0.
        switch (tag) {
            case "layout/about_0":
                return R.layout.about;
            case "layout/bar_chart_horizonal_0":
                return R.layout.bar_chart_horizonal;
            case "layout/bscan_0":
                return R.layout.bscan;
            case "layout/bt_eof_dialog_0":
                return R.layout.bt_eof_dialog;
            case "layout/bt_eof_dialog_item_0":
                return R.layout.bt_eof_dialog_item;
            case "layout/crash_page_0":
                return R.layout.crash_page;
            case "layout/empty_view_0":
                return R.layout.empty_view;
            case "layout/empty_view_sad_0":
                return R.layout.empty_view_sad;
            case "layout/error_view_0":
                return R.layout.error_view;
            case "layout/footer_show_all_0":
                return R.layout.footer_show_all;
            case "layout/footer_view_0":
                return R.layout.footer_view;
            case "layout/goods_detail_0":
                return R.layout.goods_detail;
            case "layout/goods_detail_edit_0":
                return R.layout.goods_detail_edit;
            case "layout/goods_list_item_0":
                return R.layout.goods_list_item;
            case "layout/goods_manage_0":
                return R.layout.goods_manage;
            case "layout/goods_search_0":
                return R.layout.goods_search;
            case "layout/home_0":
                return R.layout.home;
            case "layout/in_bound_0":
                return R.layout.in_bound;
            case "layout/in_bound_detail_0":
                return R.layout.in_bound_detail;
            case "layout/in_bound_edit_0":
                return R.layout.in_bound_edit;
            case "layout/in_bound_list_0":
                return R.layout.in_bound_list;
            case "layout/in_bound_list_item_0":
                return R.layout.in_bound_list_item;
            case "layout/in_bound_wait_0":
                return R.layout.in_bound_wait;
            case "layout/in_bound_wait_list_item_0":
                return R.layout.in_bound_wait_list_item;
            case "layout/login_0":
                return R.layout.login;
            case "layout/main_0":
                return R.layout.main;
            case "layout/my_0":
                return R.layout.my;
            case "layout/my_bt_device_0":
                return R.layout.my_bt_device;
            case "layout/out_bound_0":
                return R.layout.out_bound;
            case "layout/out_bound_list_0":
                return R.layout.out_bound_list;
            case "layout/out_bound_list_item_0":
                return R.layout.out_bound_list_item;
            case "layout/phone_modify_0":
                return R.layout.phone_modify;
            case "layout/popup_copy_0":
                return R.layout.popup_copy;
            case "layout/scan_list_item_in_bound_0":
                return R.layout.scan_list_item_in_bound;
            case "layout/scan_list_item_out_bound_0":
                return R.layout.scan_list_item_out_bound;
            case "layout/sg_purchase_0":
                return R.layout.sg_purchase;
            case "layout/single_choice_dialog_0":
                return R.layout.single_choice_dialog;
            case "layout/single_choice_dialog_item_0":
                return R.layout.single_choice_dialog_item;
            case "layout/splash_0":
                return R.layout.splash;
            case "layout/statistic_list_item_0":
                return R.layout.statistic_list_item;
            case "layout/statistics_0":
                return R.layout.statistics;
            case "layout/statistics_detail_0":
                return R.layout.statistics_detail;
            case "layout/statistics_detail_list_item_0":
                return R.layout.statistics_detail_list_item;
            case "layout/toolbar_0":
                return R.layout.toolbar;
            case "layout/update_0":
                return R.layout.update;
            case "layout/update_dialog_0":
                return R.layout.update_dialog;
            case "layout/update_explain_0":
                return R.layout.update_explain;
            case "layout/update_explain_list_item_0":
                return R.layout.update_explain_list_item;
            case "layout/user_info_0":
                return R.layout.user_info;
            case "layout/view_add_bill_0":
                return R.layout.view_add_bill;
            case "layout/view_add_receiver_0":
                return R.layout.view_add_receiver;
            case "layout/view_in_bound_select_0":
                return R.layout.view_in_bound_select;
            case "layout/view_not_show_0":
                return R.layout.view_not_show;
            // The tag keeps the layout's full name, view_out_bound_select, even though its binding
            // class drops the View prefix.
            case "layout/view_out_bound_select_0":
                return R.layout.view_out_bound_select;
            case "layout/view_out_bound_select_item_0":
                return R.layout.view_out_bound_select_item;
            case "layout/view_pick_up_bill_0":
                return R.layout.view_pick_up_bill;
        }
        // Any tag not listed ends here with 0, an id for which getDataBinder has no case.
        return 0;
    }

    /**
     * Only id 0 has a name, "_all"; every other id returns null, so this mapper knows no other
     * property names.
     */
    String convertBrIdToString(int id) {
        return id == 0 ? "_all" : null;
    }
}
