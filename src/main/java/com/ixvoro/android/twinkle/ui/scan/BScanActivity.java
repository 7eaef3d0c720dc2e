/*
 * Runs a parcel scanning screen that takes bill codes from the camera decoder or from a Bluetooth
 * serial scanner. Depending on the intent's type extra, it collects inbound goods, checks goods
 * out one scan at a time, or hands a single code back to the caller. Every code goes through
 * onBillScanned, which drops input while scanLocked is set and otherwise asks the presenter for
 * receiver details (type 0) or for a pickup (type 1). The presenter answers through the show*
 * callbacks, which build a Goods for addGoods, and onScanFinished unlocks and resumes decoding
 * after 800 ms. scanLocked and dialogShowing are shared by the lifecycle, dialogs, Bluetooth
 * listener and presenter callbacks, so each path that sets the lock must clear it through one of
 * these exits. The binding must be set through setBinding before initData, onResume or any method
 * that touches the views.
 */
package com.ixvoro.android.twinkle.ui.scan;

import android.Manifest;
import android.databinding.ViewDataBinding;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;

import com.ixvoro.android.bscan.core.scan.ResultCallback;
import com.ixvoro.android.number.AppHelper;
import com.ixvoro.android.route.BestRoute;
import com.ixvoro.android.twinkle.R;
import com.ixvoro.android.twinkle.constant.LogisticsCodes;
import com.ixvoro.android.twinkle.databinding.BscanBinding;
import com.ixvoro.android.twinkle.databinding.EmptyViewBinding;
import com.ixvoro.android.twinkle.databinding.ScanListItemInBoundBinding;
import com.ixvoro.android.twinkle.databinding.ScanListItemOutBoundBinding;
import com.ixvoro.android.twinkle.databinding.ViewAddBillBinding;
import com.ixvoro.android.twinkle.databinding.ViewAddReceiverBinding;
import com.ixvoro.android.twinkle.base.config.SpConfig;
import com.ixvoro.android.twinkle.base.diagnostics.AnalyticsTracker;
import com.ixvoro.android.twinkle.base.diagnostics.BsLogReporter;
import com.ixvoro.android.twinkle.base.diagnostics.ImageUploader;
import com.ixvoro.android.twinkle.base.diagnostics.Logger;
import com.ixvoro.android.twinkle.base.util.CommonUtil;
import com.ixvoro.android.twinkle.base.util.DensityUtils;
import com.ixvoro.android.twinkle.base.util.LoadingDialog;
import com.ixvoro.android.twinkle.base.util.PermissionUtil;
import com.ixvoro.android.twinkle.base.util.SessionManager;
import com.ixvoro.android.twinkle.base.util.SoundUtil;
import com.ixvoro.android.twinkle.base.util.StringUtils;
import com.ixvoro.android.twinkle.base.util.ToastUtils;
import com.ixvoro.android.twinkle.base.util.ValidateUtil;
import com.ixvoro.android.twinkle.base.greendao.entity.Goods;
import com.ixvoro.android.twinkle.base.model.OCRLog;
import com.ixvoro.android.twinkle.model.request.BillReceiverReqModel;
import com.ixvoro.android.twinkle.model.request.ScanSelectPickupReqModel;
import com.ixvoro.android.twinkle.model.response.BillReceiverResModel;
import com.ixvoro.android.twinkle.model.response.ScanPickupResModel;
import com.ixvoro.android.twinkle.model.response.ScanSelectPickupResModel;
import com.ixvoro.android.twinkle.ui.ActivityView;
import com.ixvoro.android.twinkle.ui.base.MvpPresenter;
import com.ixvoro.android.twinkle.ui.bluetooth.BluetoothSppTool;
import com.ixvoro.android.twinkle.ui.bluetooth.SppListener;
import com.ixvoro.android.twinkle.widget.AddBillDialog;
import com.ixvoro.android.twinkle.widget.AddReceiverDialog;
import com.ixvoro.android.twinkle.widget.OutBoundSelectDialog;
import com.ixvoro.android.twinkle.widget.recycler.BindingAdapter;
import com.ixvoro.android.twinkle.widget.recycler.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;

/**
 * Serves both as the view the presenter reports to, through ScanContract.ScanViewContract, and as
 * the host page described to ActivityView through its title, layout, binding, presenter and setup
 * callbacks.
 */
public class BScanActivity extends AppCompatActivity implements ActivityView, ScanContract.ScanViewContract {
    /**
     * When true, a valid scan is returned to the caller under the result extra and the activity
     * finishes, with nothing added to a list; onCreate sets it for type 2.
     */
    protected boolean returnResult = false;
    /**
     * Gates the bill code rule check, which is applied only when expressCompany equals one
     * particular courier name; nothing in this class changes it.
     */
    protected boolean needRuleCheck = true;
    /**
     * Read from SpConfig for inbound scans and flipped by the receiver action; when true, a bill
     * with no receiver phone opens the receiver dialog before it is added.
     */
    protected boolean recordWhileScan = true;//是否收件时添加收件信息
    /**
     * Set only when initData restores a saved draft; finishAndReturn then routes to the inbound
     * list page instead of setting a result.
     */
    protected boolean fromInBound = false;
    /**
     * Taken from the type extra: 0 collects inbound goods, 1 checks goods out per scan, 2 only
     * returns the code. It also indexes scanTitles, so it must stay within 0 to 2.
     */
    private int scanType;
    /**
     * Static, so it is shared across instances; getPageTitle writes it, and logging and analytics
     * calls read it as the page label.
     */
    public static String pageName;
    private static final String[] scanTitles = {"快件扫描", "扫单出库", "快件扫描"};

    private BscanBinding binding;

    /**
     * Created in initView; every network step (receiver query, pickup, selected pickup, save) goes
     * through it and comes back through the show* methods.
     */
    private ScanContract.ScanPresenterContract presenter;
    /**
     * Re-fetched from BluetoothSppTool.getInstance on every resume; when it is null,
     * connectBluetooth does nothing.
     */
    private BluetoothSppTool bluetoothTool;
    /**
     * Last status seen by the listener, compared with the next status event to fill statusChanged.
     */
    private BluetoothSppTool.Status lastConnectionStatus;
    /**
     * Three states: null before any status event or after the receiver dialog resets the camera,
     * true when the connection status moved to a new value, false after onResume finds a connected
     * device. onResume uses it to decide whether to override the camera state.
     */
    private Boolean statusChanged;

    /**
     * Main gate for onBillScanned: while it is true every code is dropped. It is set while a
     * query, pickup, dialog or save is pending, and cleared by onScanFinished, the failure and
     * cancel paths, or onResume.
     */
    protected boolean scanLocked;
    /**
     * Null for type 2, because createAdapter builds one only for types 0 and 1; its items list is
     * newest first because addGoods inserts at index 0.
     */
    protected BindingAdapter goodsAdapter;
    /**
     * These items stay null until onCreateOptionsMenu runs, so the methods that may run earlier
     * check for null before touching them.
     */
    private MenuItem receiverMenuItem;
    private MenuItem lightMenuItem;
    private MenuItem editMenuItem;
    private MenuItem cameraMenuItem;

    /**
     * Mirrors the last setCameraOff call; the camera menu item's icon and title are derived from
     * it.
     */
    private boolean cameraOff;
    /**
     * Custom code of the oldest item in the list, or the starting code from the intent; -1 means
     * numbering is off. confirmDelete restores nextCustomCode to it when the only item is removed.
     */
    private int lastCustomCode;
    /**
     * Number that addGoods will give the next item, or -1 when items get no custom code; it wraps
     * from 1000000 back to 1.
     */
    private int nextCustomCode;
    /**
     * Courier name and shelf for the inbound session, taken from the newest draft item or from the
     * intent extras.
     */
    private String expressCompany;
    private String shelfNumber;
    /**
     * Consecutive connection failures since the last successful link.
     */
    private int retryCount;

    /**
     * Limits the enable-Bluetooth request to one per activity instance, so retries after a failure
     * do not reopen it.
     */
    private boolean bluetoothEnableRequested;
    /**
     * True while a dialog or an outbound pickup owns scanLocked; onPause and onResume then leave
     * the lock alone, and scanner lines only play an alert instead of being processed.
     */
    private boolean dialogShowing;
    /**
     * Set by addGoods when an item is added with no receiver phone; onScanFinished reads and
     * clears it to choose a voice prompt over the beep.
     */
    private boolean receiverPending;
    /**
     * OCR entries gathered from receiver dialogs, created on first use and reported in onDestroy.
     */
    private List<OCRLog> ocrLogs;
    /**
     * Once set, onResume overrides the camera state only when the Bluetooth status has changed.
     */
    private boolean cameraToggled;//是否手动修改过相机状态
    /**
     * Bounds of the scan session; their difference in milliseconds is reported along with the item
     * count.
     */
    private long startTime;
    private long endTime;

    /**
     * Posts on the root view, so the runnable runs on the main thread; it silently does nothing
     * when the root view or the runnable is null.
     */
    protected void postDelayed(Runnable runnable, long delayMillis) {
        if (binding.getRoot() != null && runnable != null) {
            binding.getRoot().postDelayed(runnable, delayMillis);
        }
    }

    /**
     * Decoder results feed the same path as scanner lines, so camera codes are subject to the same
     * lock and checks.
     */
    private ResultCallback scanCallback = (result, barcode) -> {
        // 识别成功后的回调
        onBillScanned(result.getText());
        return false;
    };
    /**
     * 蓝牙返回结果监听
     */
    private SppListener bluetoothListener = new SppListener() {
        // Hops to the UI thread because it changes views. statusChanged is computed before
        // lastConnectionStatus is updated, so it compares against the previous event; a repeat of
        // the same status gives false.
        @Override
        public void onStatusChanged(BluetoothSppTool.Status status) {
            runOnUiThread(() -> {
                statusChanged = (lastConnectionStatus != null && lastConnectionStatus != status);
                switch (status) {
                    case NONE:
                        binding.tvBluetooth.setText("来扫连接失败");
                        // A failed link brings the camera back, so scanning can go on without the
                        // scanner.
                        setCameraOff(false);
                        updateCameraItem(cameraMenuItem, false);
                        // The first and second failures retry and the third stops. Example: NONE,
                        // NONE, NONE gives counts 1, 2, 3 and two reconnect attempts.
                        retryCount++;
                        lastConnectionStatus = status;
                        if (retryCount < 3) {
                            connectBluetooth();
                        }
                        break;
                    case CONNECTING:
                        binding.tvBluetooth.setText("正在连接来扫");
                        lastConnectionStatus = status;
                        break;
                    case CONNECTED:
                        binding.tvBluetooth.setText("已连接来扫");
                        // Once the scanner is linked, the camera surface is removed and input
                        // comes from onLineReceived.
                        setCameraOff(true);
                        updateCameraItem(cameraMenuItem, false);
                        // A success resets the count, so a later drop gets its full retries again.
                        retryCount = 0;
                        lastConnectionStatus = status;
                        break;
                }
            });
        }

        @Override
        public void onMessage(String message) {
            runOnUiThread(() -> ToastUtils.showShort(message));
        }


        @Override
        public void onDataReceived(String[] data) {
        }

        @Override
        public void onLineReceived(String line) {
            // A line arriving while a dialog holds the lock only sounds an alert; otherwise it
            // goes to onBillScanned, which still drops it if scanLocked is set.
            runOnUiThread(() -> {
                if (scanLocked && dialogShowing) {
                    SoundUtil.playAlert(BScanActivity.this);
                } else {
                    onBillScanned(line);
                }
            });
        }

        @Override
        public void onDevicesChanged(List<BluetoothDevice> devices) {
        }
    };
    /**
     * Runs after the delay set by resumeScanDelayed. It rechecks scanLocked when it fires, so a
     * lock taken during the delay keeps decoding paused and the tip text in place.
     */
    protected Runnable resetScanRunnable = new Runnable() {
        @Override
        public void run() {
            if (binding != null && !scanLocked) {
                binding.tvCaptureTip.setText(null);
                binding.cameraView.resumeDecoding();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.info(pageName, System.currentTimeMillis() + " Create");
        // scanType and returnResult are set before super.onCreate, so they are already in place
        // for any setup callback reached from it.
        scanType = getIntent().getIntExtra("type", 0);
        if (scanType == 2) {
            returnResult = true;
        }
        super.onCreate(savedInstanceState);
        // Start of the timing reported by onBackPressed and submitGoods.
        startTime = System.currentTimeMillis();
    }

    @Override
    public String getPageTitle() {
        // scanType must be 0, 1 or 2 here, or the array lookup throws.
        pageName = scanTitles[scanType];
        return pageName;
    }

    @Override
    public int getLayoutId() {
        return R.layout.bscan;
    }

    @Override
    public MvpPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void setBinding(ViewDataBinding binding) {
        // Later view code reads the fields of BscanBinding, so the binding passed in must be of
        // that type.
        this.binding = (BscanBinding) binding;
    }

    @Override
    public void initView() {
        // The presenter exists only from here on, so nothing may call into it before initView.
        presenter = new ScanPresenter(this);
    }

    @Override
    protected void onDestroy() {
        // Pending OCR entries are reported before the views are torn down.
        BsLogReporter.reportOcrLogs(ocrLogs);
        // Detaches the decoder callback and the Bluetooth listener, so neither can call into this
        // activity after it is destroyed.
        binding.cameraView.setCallback(null);
        if (bluetoothTool != null) {
            bluetoothTool.setListener(null);
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the page locks scanning unless a dialog already owns the lock; that dialog's own
        // close path then decides when to unlock.
        if (!dialogShowing) {
            scanLocked = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.info(pageName, System.currentTimeMillis() + " Resume");
        // Mirrors onPause: the lock is released only if no dialog is holding it.
        if (!dialogShowing) {
            scanLocked = false;
        }
        bluetoothTool = BluetoothSppTool.getInstance();
        // With no tool or no connected device, the status text is cleared. The camera is turned
        // back on when a status event has been seen and either the user never toggled it or the
        // status changed. A connection is then attempted.
        if (bluetoothTool == null || bluetoothTool.getConnectedDevice() == null) {
            binding.tvBluetooth.setText(null);

            if (statusChanged != null && (!cameraToggled || statusChanged)) {
                setCameraOff(false);
            }
            connectBluetooth();
        } else {
            // A device is already connected, so the camera is switched off unless the user toggled
            // it and no status change has occurred since. Boolean.TRUE.equals keeps a null
            // statusChanged from being unboxed.
            binding.tvBluetooth.setText("已连接来扫");
            if (!cameraToggled || Boolean.TRUE.equals(statusChanged)) {
                setCameraOff(true);
            }
            bluetoothTool.setListener(bluetoothListener);

            // Marks the connected state as seen, so a later manual camera toggle is kept on the
            // next resume.
            statusChanged = false;
        }
        // May run before the menu exists; updateCameraItem accepts a null item.
        updateCameraItem(cameraMenuItem, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code used by connectBluetooth when it asks the user to enable Bluetooth; a
            // refusal only shows a toast, and no retry follows.
            case 8002:
                if (resultCode != RESULT_OK) {
                    ToastUtils.showShort("蓝牙未开启,无法连接扫描枪");
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (int i = 0; i < permissions.length; i++) {
            // Only the camera entry matters. Granting it attaches the preview surface now, since
            // initData attached it only when the permission was already held.
            if (permissions[i].equals(Manifest.permission.CAMERA)) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    binding.cameraView.ensureSurface();
                } else {
                    ToastUtils.showShort("已拒绝授权相机功能,无法扫描单号");
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_scan, menu);
        receiverMenuItem = menu.findItem(R.id.menu_action_receiver);
        editMenuItem = menu.findItem(R.id.menu_action_edit);
        lightMenuItem = menu.findItem(R.id.menu_action_light);
        cameraMenuItem = menu.findItem(R.id.menu_action_camera);
        // Only inbound scans get the receiver toggle.
        if (scanType == 0) {
            setupReceiverAction();//入库模式需要在扫描页面进行录入收件人
        }
        //出库扫描页面隐藏更多操作按钮
        if (scanType == 1 || scanType == 2) {
            // Types 1 and 2 hide the receiver toggle and manual entry, so codes can be typed in
            // only during inbound scanning.
            receiverMenuItem.setVisible(false);
            //编辑按钮隐藏
            editMenuItem.setVisible(false);
        }
        // The torch always starts reported as off.
        lightMenuItem.setTitle("闪光灯(关)");

        updateCameraItem(cameraMenuItem, false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.menu_action_camera:
                // A manual toggle is remembered, so onResume stops forcing the camera on or off
                // unless the Bluetooth status changes.
                cameraToggled = true;
                setCameraOff(!cameraOff);
                updateCameraItem(item, true);
                // Toggling the camera resets the torch item to off.
                if (lightMenuItem != null) {
                    lightMenuItem.setIcon(R.drawable.capture_light_off);
                    lightMenuItem.setTitle("闪光灯(关)");
                }
                break;
            case R.id.menu_action_bluetooth:
                BestRoute.build("/bluetooth/BTDeviceListActivity").navigate();
                break;
            case R.id.menu_action_light:
                if (cameraOff) {
                    ToastUtils.showShort("请先打开摄像头");
                } else {
                    toggleTorch(item, true);
                }
                break;
            case R.id.menu_action_edit:
                // Manual entry locks and pauses scanning before the dialog opens; the dialog's
                // dismiss listener releases both.
                if (!CommonUtil.isFastClick()) {
                    AnalyticsTracker.logButtonClick(pageName, "手动补录单号");
                    scanLocked = true;
                    pauseScanner();
                    showEditDialog();
                }
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        switch (keyCode) {
            // Volume keys drive the torch directly: down turns it off and up turns it on.
            // Returning true consumes the key, so these presses do not change the stream volume.
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (cameraOff) {
                    ToastUtils.showShort("请先打开摄像头");
                } else {
                    setTorch("off");
                    if (lightMenuItem != null) {
                        lightMenuItem.setIcon(R.drawable.menu_light_off);
                        lightMenuItem.setTitle("闪光灯(关)");
                    }
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (cameraOff) {
                    ToastUtils.showShort("请先打开摄像头");
                } else {
                    setTorch("torch");
                    if (lightMenuItem != null) {
                        lightMenuItem.setIcon(R.drawable.menu_light_on);
                        lightMenuItem.setTitle("闪光灯(开)");
                    }
                }
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        // In return mode nothing was collected, so the page just closes.
        if (returnResult) {
            finish();
        } else {
            //判断是否有在扫描的数据,询问是否退出
            if (scanType == 0 && goodsAdapter != null && goodsAdapter.items.size() > 0) {
                // An inbound session with listed items asks first: save runs submitGoods, the exit
                // choice clears the saved draft and closes, and the third choice stays on the
                // page.
                new AlertDialog.Builder(this)
                        .setMessage("您正在连续扫描模式中，是否确认退出？")
                        .setCancelable(false)
                        .setPositiveButton("保存退出", (dialog, which) -> submitGoods())
                        .setNeutralButton("直接退出", (dialog, which) -> {
                            SpConfig.getInstance().clearScanDraft();
                            finish();
                        }).setNegativeButton("不退出", null).show();
            } else {
                // Outbound items were each added only after a successful pickup answer, so leaving
                // reports the count and elapsed milliseconds and signals the goods and home pages
                // to refresh.
                if (goodsAdapter.items.size() > 0) {
                    endTime = System.currentTimeMillis();
                    String timeDiff = String.valueOf(endTime - startTime);
                    BsLogReporter.reportScan(pageName, goodsAdapter.items.size(), timeDiff);
                    EventBus.getDefault().post("refreshGoodsManage");
                    SpConfig.getInstance().setRefreshHome(true);
                }
                finish();
            }
        }
    }

    @Override
    public void initData() {
        // The OK button gets its listener only after 1500 ms, so taps in that first window do
        // nothing; after that, a fast-click guard filters repeats. Inbound submits the list, and
        // other types go through onBackPressed.
        new Handler().postDelayed(() -> binding.btnOk.setOnClickListener(v -> {//防抖   防止连续点击下一步
            if (!CommonUtil.isFastClick()) {
                if (scanType == 0) {
                    submitGoods();
                } else {
                    onBackPressed();
                }
            }
        }), 1500);
        // Keeps the screen on for the whole scanning session.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // From Lollipop on, translucent bars are cleared, the layout extends under the navigation
        // bar, and both bars are painted the same semi-transparent black; older versions get that
        // colour on the content root instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.setStatusBarColor(Color.parseColor("#cc000000"));
            window.setNavigationBarColor(Color.parseColor("#cc000000"));
        } else {
            ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
            contentView.getChildAt(0).setBackgroundColor(Color.parseColor("#cc000000"));
        }


        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.setAdapter(createAdapter());
        binding.recyclerView.addItemDecoration(new DividerItemDecoration(DensityUtils.dp2px(this, 8)));

        // Callbacks
        binding.cameraView.setCallback(scanCallback);
        // The arguments are worked out in dp: 12, title bar height plus 12, screen width minus 24,
        // and 150. Example: a 360 dp wide screen with a 56 dp title bar gives 12, 68, 336, 150.
        binding.cameraView.setCaptureArea(12, DensityUtils.pxToDp(this, CommonUtil.getTitleBarHeight(this)) + 12, DensityUtils.pxToDp(this, CommonUtil.getScreenWidth(this)) - 24, 150);
        binding.cameraView.setNeedPicture(false);
        binding.cameraView.setEnableFocusArea(true);

        // Sets up camera
        if (PermissionUtil.hasPermissions(this, new String[]{Manifest.permission.CAMERA})) {
            // The surface is attached at once only if the permission is already held; otherwise
            // onRequestPermissionsResult attaches it after a grant.
            binding.cameraView.ensureSurface();
        }

        AppHelper.setDebugEnabled(true);

        // Requested whatever the check above returned.
        PermissionUtil.requestPermissions(this, 0, Manifest.permission.CAMERA);

        // Inbound setup: a saved draft takes priority over the intent extras.
        if (scanType == 0) {
            recordWhileScan = SpConfig.getInstance().isAddReceiver();
            List<Goods> list = SpConfig.getInstance().getScanDraft();
            if (list != null && !list.isEmpty()) {
                fromInBound = true;
                goodsAdapter.setData(false, list);
                // The draft is stored newest first, so the first item supplies courier and shelf
                // and its code plus one becomes the next number, while the last item's code is the
                // starting number. Example: codes 12, 11, 10 give nextCustomCode 13 and
                // lastCustomCode 10; an empty code gives -1.
                expressCompany = list.get(0).expressCompanyName;
                shelfNumber = list.get(0).shelfNumber;
                nextCustomCode = TextUtils.isEmpty(list.get(0).customCode) ? -1 : Integer.parseInt(list.get(0).customCode) + 1;
                lastCustomCode = TextUtils.isEmpty(list.get(list.size() - 1).customCode) ? -1 : Integer.parseInt(list.get(list.size() - 1).customCode);
            } else {
                expressCompany = getIntent().getStringExtra("express");
                // A missing shelf becomes an empty string, and a missing code extra gives -1,
                // which turns numbering off.
                shelfNumber = getIntent().getStringExtra("shelf") == null ? "" : getIntent().getStringExtra("shelf");
                lastCustomCode = nextCustomCode = getIntent().getIntExtra("code", -1);
            }
            binding.tvShelf.setText("货架号：" + (TextUtils.isEmpty(shelfNumber) ? "未选择" : shelfNumber));
            binding.ivExpLogo.setImageResource(LogisticsCodes.getCourierIcon(SpConfig.getInstance().getExpressCode(expressCompany)));
        }
        // Types 1 and 2 have no session shelf or courier, so those views are hidden.
        if (scanType == 1 || scanType == 2) {
            binding.tvShelf.setVisibility(View.GONE);
            binding.ivExpLogo.setVisibility(View.GONE);
        }
        updateCountText();
    }

    @Override
    public io.reactivex.disposables.CompositeDisposable getDisposables() {
        return null;
    }

    /**
     * 根据业务类型创建列表adapter
     *
     * @return 列表adapter
     */
    protected BindingAdapter createAdapter() {
        //创建数据适配器
        if (goodsAdapter == null) {
            // Built once and cached in goodsAdapter; only types 0 and 1 get an adapter, so type 2
            // returns null.
            if (scanType == 0) {
                goodsAdapter = new BindingAdapter(R.layout.scan_list_item_in_bound) {
                    @Override
                    public void onBindItem(ViewDataBinding binding, int position) {
                        bindInBoundItem((ScanListItemInBoundBinding) binding, position);
                    }

                    public void bindInBoundItem(ScanListItemInBoundBinding binding, final int position) {
                        // Items without a receiver phone show a hint instead of the receiver row,
                        // marking goods that still need details.
                        Goods goods = (Goods) getItem(position);
                        binding.tvBillCode.setText(goods.billCode);
                        binding.tvBillCode.setSelected(true);
                        binding.tvCustomCode.setText(goods.customCode);
                        if (TextUtils.isEmpty(goods.receiverPhone)) {
                            binding.llReceiver.setVisibility(View.GONE);
                            binding.tvNoReceiverHint.setVisibility(View.VISIBLE);
                        } else {
                            binding.llReceiver.setVisibility(View.VISIBLE);
                            binding.tvNoReceiverHint.setVisibility(View.GONE);
                            binding.tvReceiverName.setSelected(true);
                            binding.tvReceiverName.setText("收件人:" + (TextUtils.isEmpty(goods.receiverName) ? "" : goods.receiverName));
                            binding.tvReceiverPhone.setText("手机号:" + goods.receiverPhone);
                        }
                        // Each bind installs a delete listener for this row's position; the
                        // fast-click guard keeps a double tap from opening the confirmation twice.
                        binding.ivDelete.setOnClickListener(v -> {//防抖 防止双击重复删除
                            if (!CommonUtil.isFastClick()) {
                                confirmDelete(goods, position);
                            }
                        });
                    }

                    @Override
                    public void onBindEmpty(EmptyViewBinding binding) {
                        binding.emptyView.setTextColor(Color.WHITE);
                    }
                };

            }
            if (scanType == 1) {
                goodsAdapter = new BindingAdapter(R.layout.scan_list_item_out_bound) {
                    @Override
                    public void onBindItem(ViewDataBinding binding, int position) {
                        bindOutBoundItem((ScanListItemOutBoundBinding) binding, position);
                    }

                    public void bindOutBoundItem(ScanListItemOutBoundBinding binding, final int position) {
                        Goods goods = (Goods) getItem(position);
                        // Outbound rows show their own courier, taken from each pickup answer
                        // rather than from the session.
                        binding.ivExpLogo.setImageResource(LogisticsCodes.getCourierIcon(SpConfig.getInstance().getExpressCode(goods.expressCompanyName)));
                        binding.tvExpress.setText(goods.expressCompanyName);
                        binding.tvBillCode.setSelected(true);
                        binding.tvBillCode.setText(goods.billCode);
                        binding.tvReceiverName.setSelected(true);
                        binding.tvReceiverName.setText("收件人:" + (TextUtils.isEmpty(goods.receiverName) ? "" : goods.receiverName));
                        binding.tvReceiverPhone.setText("手机号:" + goods.receiverPhone);
                    }

                    @Override
                    public void onBindEmpty(EmptyViewBinding binding) {
                        binding.emptyView.setTextColor(Color.WHITE);
                    }
                };
            }
        }
        return goodsAdapter;

    }

    /**
     * 手动补录
     */
    private void showEditDialog() {
        AddBillDialog addBillDialog = new AddBillDialog(this, new AddBillDialog.AddBillListener() {
            // The header shows the session courier, the shelf, and the custom code this entry will
            // receive, or a blank code when numbering is off.
            @Override
            public void onPrepare(ViewDataBinding bind) {
                ((ViewAddBillBinding) bind).tvExpress.setText("快递公司：" + expressCompany);
                ((ViewAddBillBinding) bind).tvShelf.setText("货架：" + shelfNumber);
                ((ViewAddBillBinding) bind).tvCustomCode.setText("编号：" + (nextCustomCode == -1 ? "" : nextCustomCode));
            }

            @Override
            public void onConfirm(ViewDataBinding bind, AddBillDialog service) {
                String billCode = ((ViewAddBillBinding) bind).etBillCode.getText().toString();
                // Checks run in order: empty input, the courier rule, then a duplicate in the
                // list; any failure keeps the dialog open.
                if (TextUtils.isEmpty(billCode)) {
                    ToastUtils.showShort("请输入单号");
                } else if (TextUtils.equals("百世快递", expressCompany) && needRuleCheck && !isValidBill(billCode)) {
                    SoundUtil.vibrate(BScanActivity.this);
                    ToastUtils.showShort("输入单号不符合规则");
                } else if (isDuplicateBill(billCode)) {
                    ToastUtils.showShort("单号重复");
                    SoundUtil.vibrate(BScanActivity.this);
                } else {
                    // The lock set when the dialog opened is dropped first, or onBillScanned would
                    // ignore the entry.
                    scanLocked = false;
                    onBillScanned(billCode);
                    // A query or pickup started above holds the lock until its answer, so closing
                    // the dialog must not release it.
                    if (scanLocked) {
                        service.setOnDismissListener(null);
                    }
                    service.dismiss();
                }
            }
        });
        // Closing the dialog otherwise unlocks and resumes scanning after the usual delay.
        addBillDialog.withDismissListener(dialog -> {
            scanLocked = false;
            resumeScanDelayed();
        }).show();
        // Marks the dialog as owner of the lock, so onPause and onResume leave scanLocked alone.
        dialogShowing = true;
    }

    /**
     * 补录收件人
     */
    private void showReceiverDialog(Goods goods) {
        AddReceiverDialog addReceiverDialog = new AddReceiverDialog(this, new AddReceiverDialog.AddReceiverListener() {
            // The phone field is prefilled from the goods, which is empty on both paths that open
            // this dialog.
            @Override
            public void onBind(ViewDataBinding binding) {
                ((ViewAddReceiverBinding) binding).tvBillInfo.setText(goods.expressCompanyName + " - 单号：" + goods.billCode);
                ((ViewAddReceiverBinding) binding).etReceiverPhone.setText(goods.receiverPhone);
            }

            @Override
            public void onSubmit(ViewDataBinding bind, OCRLog ocr, AddReceiverDialog dialog) {
                // The phone is required and must pass ValidateUtil; the name may be left empty.
                if (TextUtils.isEmpty(((ViewAddReceiverBinding) bind).etReceiverPhone.getText())) {
                    ToastUtils.showShort("收件人手机号不可为空");
                } else if (!ValidateUtil.isValidNumber(((ViewAddReceiverBinding) bind).etReceiverPhone.getText().toString())) {
                    ToastUtils.showShort("手机号码不符合规则");
                } else {
                    goods.receiverName = ((ViewAddReceiverBinding) bind).etReceiverName.getText().toString();
                    goods.receiverPhone = ((ViewAddReceiverBinding) bind).etReceiverPhone.getText().toString();
                    // addGoods numbers the item, saves the draft and ends the scan through
                    // onScanFinished, which unlocks and clears dialogShowing.
                    addGoods(goods);
                    // An OCR entry is tagged with the bill, courier and time and kept for
                    // onDestroy; its image, when present, is uploaded right away.
                    if (ocr != null) {
                        ocr.billCode = goods.billCode;
                        ocr.companyName = goods.expressCompanyName;
                        ocr.createTime = DateTime.now().getMillis();
                        if (ocrLogs == null) {
                            ocrLogs = new ArrayList<>();
                        }
                        ocrLogs.add(ocr);
                        //如果有照片则上传
                        if (ocr.ocrImage != null) {
                            ImageUploader.uploadOcrImage(ocr);
                        }
                    }
                    dialog.dismiss();
                }
            }

            @Override
            public void onClose(ViewDataBinding bind, OCRLog ocr, AddReceiverDialog dialog) {
                // Closing without a receiver needs a second confirmation. On yes, the goods are
                // still added with an empty phone, which sets receiverPending, and the OCR entry
                // is kept but no image is uploaded.
                new AlertDialog.Builder(BScanActivity.this).setTitle("提示")
                        .setMessage("收件人信息尚未录入，确定取消？")
                        .setPositiveButton("确定", (dialogInterface, which) -> {
                            if (!CommonUtil.isFastClick()) {
                                addGoods(goods);
                                if (ocr != null) {
                                    ocr.billCode = goods.billCode;
                                    ocr.companyName = goods.expressCompanyName;
                                    ocr.createTime = DateTime.now().getMillis();
                                    if (ocrLogs == null) {
                                        ocrLogs = new ArrayList<>();
                                    }
                                    ocrLogs.add(ocr);
                                }
                                dialog.dismiss();
                            }
                        }).setNegativeButton("取消", null).show();

            }

            // Restores the camera only when the scanner is not connected, and clears statusChanged
            // so that the next onResume's no-device branch leaves the camera alone; the torch item
            // goes back to off.
            @Override
            public void onReset() {
                //恢复摄像头
                if (bluetoothTool.getStatus() != BluetoothSppTool.Status.CONNECTED) {
                    statusChanged = null;
                    binding.cameraView.ensureSurface();
                }
                //恢复闪光灯
                lightMenuItem.setIcon(R.drawable.capture_light_off);
                lightMenuItem.setTitle("闪光灯(关)");
            }
        });
        addReceiverDialog.show();
        dialogShowing = true;
    }

    /**
     * 扫码之后的处理
     *
     * @param result 单号
     */
    protected void onBillScanned(String result) {
        // Gate order: the lock first, then a non-empty code made only of ASCII letters and digits;
        // anything else is ignored silently. Example: AB12 passes, while AB-12 and AB 12 are
        // dropped.
        if (!scanLocked) {
            if (!TextUtils.isEmpty(result) && result.matches("^[a-z0-9A-Z]+$")) {
                // Return mode hands the code back under the result extra and closes.
                if (returnResult) {//返回单号
                    setResult(RESULT_OK, new Intent().putExtra("result", result));
                    finish();
                } else {
                    if (scanType == 0) {//入库扫描页面
                        //单号规则验证
                        if (TextUtils.equals("百世快递", expressCompany) && needRuleCheck && !isValidBill(result)) {
                            // A rule failure vibrates and shows a tip without taking the lock or
                            // pausing, so later codes are still accepted.
                            SoundUtil.vibrate(this);
                            binding.tvCaptureTip.setText("扫描单号不符合规则");
                            return;
                        }

                        // 单号是否已存在
                        if (isDuplicateBill(result)) {
                            // A duplicate pauses decoding and resumes it after 800 ms without
                            // taking the lock, so the same code is not handled again during that
                            // window.
                            binding.tvCaptureTip.setText("单号重复");
                            //相机暂停拍摄
                            pauseScanner();
                            SoundUtil.vibrate(this);
                            resumeScanDelayed();
                            return;
                        }
                    }
                    binding.tvCaptureTip.setText(null);
                    // Locked before the request, so no other code slips in until the presenter
                    // answers.
                    scanLocked = true;
                    // Inbound asks for receiver details, using the courier code mapped from the
                    // session's courier name; the answer comes in showBillReceiver or
                    // showManualReceiver.
                    if (scanType == 0) {
                        BillReceiverReqModel req = new BillReceiverReqModel();
                        req.billCode = result;
                        req.expressCompanyCode = SpConfig.getInstance().getExpressCode(expressCompany);
                        presenter.queryBillReceiver(req);
                    } else {//出库
                        //相机暂停拍摄
                        pauseScanner();
                        // dialogShowing is held for the whole pickup, so scanner lines during the
                        // wait only play an alert; onScanFinished, showPickupFailed or the
                        // selection dialog's cancel releases the lock.
                        dialogShowing = true;
                        presenter.pickupGoods(result);
                    }
                }
            }
        }
    }

    /**
     * Overridable rule check for bill codes, used only for the one courier the callers test for.
     */
    protected boolean isValidBill(String result) {
        return ValidateUtil.isBillCodeValid(result);
    }

    /**
     * Compares bill codes only, whatever the courier, and skips null entries; addGoods uses a
     * stricter bill-and-courier match.
     */
    private boolean isDuplicateBill(String result) {
        for (Goods goods : (List<Goods>) goodsAdapter.getItems()) {
            if (goods != null && TextUtils.equals(goods.billCode, result)) {
                return true;
            }
        }
        return false;
    }

    private void setupReceiverAction() {
        // Runs only when the menu item already has an action view, which it swaps for an inflated
        // icon that shows and toggles recordWhileScan.
        if (receiverMenuItem.getActionView() != null) {
            // The current mode is logged once when the menu is built.
            if (recordWhileScan) {
                AnalyticsTracker.logCustomIntEvent(pageName, "边扫边录", 1);
            } else {
                AnalyticsTracker.logCustomIntEvent(pageName, "扫完再录", 1);
            }
            final ImageView receiverIcon = (ImageView) getLayoutInflater().inflate(R.layout.view_scan_receiver, null);
            receiverIcon.setImageResource(recordWhileScan ? R.drawable.icon_edit_with_scan_red_border : R.drawable.icon_edit_after_scan);
            receiverMenuItem.setActionView(receiverIcon);

            receiverIcon.setOnClickListener(v -> {
                // Each tap flips the mode, persists it in SpConfig and logs the new mode.
                recordWhileScan = !recordWhileScan;
                SpConfig.getInstance().setAddReceiver(recordWhileScan);
                if (recordWhileScan) {
                    AnalyticsTracker.logCustomIntEvent(pageName, "边扫边录", 1);
                } else {
                    AnalyticsTracker.logCustomIntEvent(pageName, "扫完再录", 1);
                }
                // Both scales go 1 to 0 to 1 over 1000 ms with a bounce interpolator. From the
                // halfway fraction on, the icon and description switch to the new mode, so the
                // change lands while the icon is flattened.
                ObjectAnimator animator1 = ObjectAnimator.ofFloat(v, "scaleX", 1, 0, 1);
                ObjectAnimator animator2 = ObjectAnimator.ofFloat(v, "scaleY", 1, 0, 1);
                animator1.addUpdateListener((animation) -> {
                    if (animation.getAnimatedFraction() >= 0.5) {
                        receiverIcon.setImageResource(recordWhileScan ? R.drawable.icon_edit_with_scan_red_border : R.drawable.icon_edit_after_scan);
                        receiverIcon.setContentDescription(recordWhileScan ? "边扫边录" : "扫完再录");
                        receiverMenuItem.setActionView(receiverIcon);
                    }
                });

                AnimatorSet set = new AnimatorSet();
                set.setInterpolator(new BounceInterpolator());
                set.setDuration(1000);
                set.playTogether(animator1, animator2);
                set.start();

                ToastUtils.showLong(recordWhileScan ? "边扫边录收件人信息" : "扫描完成后再录入收件人信息");
            });
        }

    }

    /**
     * Writes the flash mode only when it differs from the current one. Any exception from the
     * camera is ignored, so the caller's menu update happens anyway.
     */
    private void setTorch(String mode) {
        try {
            if (binding.cameraView.getCamera() != null) {
                Camera.Parameters parameters = binding.cameraView.getCamera().getParameters();
                if (!TextUtils.equals(mode, parameters.getFlashMode())) {
                    parameters.setFlashMode(mode);
                    binding.cameraView.getCamera().setParameters(parameters);
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Flips only between off and torch; any other flash mode is written back unchanged and the
     * menu item keeps its state. The toast reads the resulting mode, so it reports the torch as on
     * for any mode except off.
     */
    private void toggleTorch(MenuItem item, boolean alert) {
        try {
            if (item != null && binding.cameraView.getCamera() != null) {
                Camera.Parameters parameters = binding.cameraView.getCamera().getParameters();
                if ("off".equals(parameters.getFlashMode())) {
                    parameters.setFlashMode("torch");
                    item.setIcon(R.drawable.menu_light_on);
                    item.setTitle("闪光灯(开)");
                } else if ("torch".equals(parameters.getFlashMode())) {
                    parameters.setFlashMode("off");
                    item.setIcon(R.drawable.menu_light_off);
                    item.setTitle("闪光灯(关)");
                }
                binding.cameraView.getCamera().setParameters(parameters);
                if (alert) {
                    ToastUtils.showShort("off".equals(parameters.getFlashMode()) ? "关闭闪光灯" : "打开闪光灯");
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Always clears the capture tip, even when the menu item does not exist yet.
     */
    private void updateCameraItem(MenuItem item, boolean alert) {
        binding.tvCaptureTip.setText(null);
        if (item != null) {
            item.setIcon(cameraOff ? R.drawable.capture_camera_off : R.drawable.capture_camera_on);
            item.setTitle(cameraOff ? "摄像头(关)" : "摄像头(开)");

            if (alert) {
                ToastUtils.showShort(!cameraOff ? "打开摄像头" : "关闭摄像头");
            }
        }
    }

    /**
     * Fixed 800 ms pause before decoding resumes; most unlock paths in this class go through it.
     */
    protected void resumeScanDelayed() {
        postDelayed(resetScanRunnable, 800);
    }

    /**
     * Pauses decoding and skips the call when the binding or camera view is missing; pairs with
     * resumeScanDelayed.
     */
    protected void pauseScanner() {
        if (binding != null && binding.cameraView != null) {
            binding.cameraView.pauseDecoding();
        }
    }

    /**
     * True closes the camera and hides llCapture, and false opens it. The torch and volume-key
     * handlers rely on this and refuse to act while it is true.
     */
    protected void setCameraOff(boolean cameraOff) {
        this.cameraOff = cameraOff;

        binding.llCapture.setVisibility(cameraOff ? View.GONE : View.VISIBLE);
        if (cameraOff) {
            binding.cameraView.removeSurfaceIfAttached();
        } else {
            binding.cameraView.ensureSurface();
        }
    }


    protected void onScanFinished() {
        // The voice prompt replaces the beep only when all of these hold: inbound, a connected
        // scanner, receiver entry deferred until after scanning, and the last item added with no
        // phone.
        if (scanType == 0 && bluetoothTool != null && bluetoothTool.getConnectedDevice() != null
                && !recordWhileScan && receiverPending) {
            SoundUtil.playVoiceNoPhone(this);
        } else {
            SoundUtil.playBeep(this);
        }
        // Cleared after each use, so it reflects only the latest addition.
        receiverPending = false;
        // Return mode submits at once. Otherwise the count is refreshed and scanning is unlocked,
        // and dialogShowing is cleared as the end of whatever dialog or pickup led here.
        if (returnResult) {
            submitGoods();
        } else {
            updateCountText();
            scanLocked = false;
            dialogShowing = false;
            resumeScanDelayed();
        }
    }

    /**
     * 点击下一步/返回,准备跳转到下一页时,以list数据为参数
     */
    protected void submitGoods() {
        // An empty list skips the save and finishes. Otherwise the session is timed, scanning is
        // locked and paused, and the presenter's answer arrives in showSaveResult or showError.
        if (!goodsAdapter.items.isEmpty()) {
            endTime = System.currentTimeMillis();
            String timeDiff = String.valueOf(endTime - startTime);
            BsLogReporter.reportScan(pageName, goodsAdapter.items.size(), timeDiff);
            scanLocked = true;
            pauseScanner();
            presenter.saveGoods((List) goodsAdapter.items);
        } else {
            finishAndReturn();
        }

    }

    protected void finishAndReturn() {
        // A restored draft leads to the inbound list page; otherwise the caller gets RESULT_OK.
        // The draft is cleared in both cases before closing.
        if (fromInBound) {
            BestRoute.build("/inbound/InBoundListActivity").navigate();
        } else {
            setResult(RESULT_OK);
        }
        SpConfig.getInstance().clearScanDraft();
        finish();
    }

    /**
     * 更新扫描数量提示
     */
    protected void updateCountText() {
        if (goodsAdapter != null) {
            // Shows the count in bold through HTML, labelled as scanned for inbound and as checked
            // out for outbound. With no adapter (type 2), the courier logo and the count are
            // hidden.
            int itemCount = goodsAdapter.items.size();
            if (scanType == 0) {
                binding.tvCount.setText(StringUtils.fromHtml(String.format("已扫描数量：<b>%s</b>", itemCount)));
            } else if (scanType == 1) {
                binding.tvCount.setText(StringUtils.fromHtml(String.format("已出库数量：<b>%s</b>", itemCount)));
            }
        } else {
            binding.ivExpLogo.setVisibility(View.GONE);
            binding.tvCount.setVisibility(View.GONE);
        }


    }

    /**
     * 确认删除单号
     */
    protected void confirmDelete(Goods item, final int itemIndex) {
        // Locks and pauses while the confirmation is open; the confirm, cancel and back-out paths
        // each unlock and resume.
        scanLocked = true;
        pauseScanner();
        new AlertDialog.Builder(this).setTitle("删除数据")
                .setMessage("是否需要删除单号：" + item.billCode + "?")
                .setPositiveButton("确定", (dialog, which) -> {
                    if (!CommonUtil.isFastClick()) {

                        // Deleting the newest item gives its number back. Example: start 5 with
                        // items 7, 6, 5 leaves next at 8; deleting 7 sets next to 6 + 1 = 7.
                        // Deleting the only remaining item sets next to lastCustomCode, and
                        // deleting older items leaves the numbering alone.
                        if (itemIndex == 0 && nextCustomCode != -1) {
                            if (goodsAdapter.items.size() == 1) {
                                nextCustomCode = lastCustomCode;
                            } else {
                                nextCustomCode = Integer.parseInt(((Goods) goodsAdapter.getItem(1)).customCode) + 1;
                            }
                        }
                        // The size check guards against a position that no longer exists in the
                        // list.
                        if (goodsAdapter.items.size() > itemIndex) {
                            goodsAdapter.items.remove(itemIndex);
                            goodsAdapter.notifyDataSetChanged();
                        }
                        // Inbound keeps the saved draft in step with the list, clearing it when
                        // the list empties.
                        if (scanType == 0) {
                            if (goodsAdapter.items.isEmpty()) {
                                SpConfig.getInstance().clearScanDraft();
                            } else {
                                SpConfig.getInstance().saveScanDraft((List) goodsAdapter.items);
                            }
                        }
                        updateCountText();
                        scanLocked = false;
                        resumeScanDelayed();
                    }
                }).setNegativeButton("取消", (dialog, which) -> {
            scanLocked = false;
            resumeScanDelayed();
        }).setOnCancelListener(dialog -> {
            scanLocked = false;
            resumeScanDelayed();
        }).show();
    }

    /**
     * 校验完后添加至列表
     */
    private void addGoods(Goods item) {
        // An item with the same bill and courier is already listed: return without adding,
        // numbering or calling onScanFinished.
        if (!CommonUtil.isEmpty(goodsAdapter.items)) {
            for (Object object : goodsAdapter.items) {
                Goods goods = (Goods) object;
                if (TextUtils.equals(goods.billCode, item.billCode)
                        && TextUtils.equals(goods.expressCompanyName, item.expressCompanyName)) {
                    return;
                }
            }
        }

        if (TextUtils.isEmpty(item.receiverPhone)) {
            receiverPending = true;
        }

        // The shelf is stamped from the session, or left empty when none was chosen.
        if (!TextUtils.isEmpty(shelfNumber)) {
            item.shelfNumber = shelfNumber;
        } else {
            item.shelfNumber = "";
        }

        // Numbers run upward and wrap from 1000000 to 1. Example: next 999999 gives this item
        // 999999 and leaves next at 1000000, so the following item is numbered 1 and next becomes
        // 2.
        if (nextCustomCode != -1) {
            if (nextCustomCode >= 1000000) {
                nextCustomCode = 1;
            }
            item.customCode = String.valueOf(nextCustomCode);
            nextCustomCode++;
        } else {
            item.customCode = "";
        }
        // Inserted at the top, so the list stays newest first; inbound also saves the draft after
        // each addition.
        goodsAdapter.items.add(0, item);
        if (scanType == 0) {
            SpConfig.getInstance().saveScanDraft((List) goodsAdapter.items);
        }
        goodsAdapter.notifyDataSetChanged();
        // onScanFinished plays the sound and unlocks scanning, ending the flow started in
        // onBillScanned.
        onScanFinished();
    }

    private void connectBluetooth() {
        // Does nothing without a tool or a well-formed saved address. The listener is attached
        // before connecting so that status events reach this activity.
        String address = SpConfig.getInstance().getBluetoothMacAddress();
        if (bluetoothTool != null && BluetoothAdapter.checkBluetoothAddress(address)) {
            bluetoothTool.setListener(bluetoothListener);
            final BluetoothAdapter bluetoothAdapter = bluetoothTool.getAdapter();
            if (bluetoothAdapter == null) {
                ToastUtils.showShort("蓝牙不可用");
                return;
            }
            // With Bluetooth on, it connects straight to the saved address; otherwise it asks the
            // user once to enable it and does not connect afterwards.
            if (bluetoothAdapter.isEnabled()) {
                BluetoothDevice remoteDevice = bluetoothAdapter.getRemoteDevice(address);
                bluetoothTool.connect(remoteDevice);
            } else if (!bluetoothEnableRequested) {
                bluetoothEnableRequested = true;
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, 8002);
            }
        }
    }

    @Override
    public Context getContext() {
        // Gives the presenter this activity as its context.
        return this;
    }

    @Override
    public void showBillReceiver(BillReceiverResModel model) {
        Goods goods = new Goods();
        // Builds the Goods from the query answer, adding the site code when a site is in session;
        // a null name or phone becomes an empty string.
        if (SessionManager.getInstance().getSiteInfo() != null) {
            goods.siteCode = SessionManager.getInstance().getSiteInfo().serviceSiteCode;
        }
        goods.billCode = model.billCode;
        goods.expressCompanyName = SpConfig.getInstance().getExpressName(model.expressCompanyCode);
        goods.receiverName = model.receiverName == null ? "" : model.receiverName;
        goods.receiverPhone = model.receiverPhone == null ? "" : model.receiverPhone;
        // When receiver entry during scanning is on and no phone is known, the lock stays,
        // decoding pauses and the receiver dialog completes the item; otherwise the item is added
        // at once.
        if (recordWhileScan && TextUtils.isEmpty(goods.receiverPhone)) {
            scanLocked = true;
            pauseScanner();
            showReceiverDialog(goods);
        } else {
            addGoods(goods);
        }
    }

    @Override
    public void showManualReceiver(String billCode, String expressCompanyCode) {
        // Like showBillReceiver but with no receiver data, so the phone is empty and the dialog
        // always opens while recordWhileScan is true.
        Goods goods = new Goods();
        if (SessionManager.getInstance().getSiteInfo() != null) {
            goods.siteCode = SessionManager.getInstance().getSiteInfo().serviceSiteCode;
        }
        goods.billCode = billCode;
        goods.expressCompanyName = SpConfig.getInstance().getExpressName(expressCompanyCode);
        goods.receiverName = "";
        goods.receiverPhone = "";

        if (recordWhileScan && TextUtils.isEmpty(goods.receiverPhone)) {
            scanLocked = true;
            pauseScanner();
            showReceiverDialog(goods);
        } else {
            addGoods(goods);
        }
    }

    @Override
    public void showPickupResult(ScanPickupResModel model) {
        // Code 1 means a single match: the first goods entry is added and announced. Code 3 offers
        // the candidates; confirming sends a selected pickup whose answer arrives in
        // showSelectPickupResult, and cancelling unlocks. Only these two codes are acted on here.
        if (model.resultCode == 1) {
            Goods goods = new Goods();
            goods.billCode = model.goodsList.get(0).billCode;
            goods.expressCompanyName = SpConfig.getInstance().getExpressName(model.goodsList.get(0).expressCompanyCode);
            goods.receiverName = model.goodsList.get(0).receiverName == null ? "" : model.goodsList.get(0).receiverName;
            goods.receiverPhone = model.goodsList.get(0).receiverPhone;
            addGoods(goods);
            ToastUtils.showShort("出库成功");
            SoundUtil.playVoiceSuccess(this);
        } else if (model.resultCode == 3) {
            new OutBoundSelectDialog(this)
                    .setGoodsList(model.trans2GoodsList())
                    .setListener(new OutBoundSelectDialog.SelectListener() {
                        @Override
                        public void onConfirm(Goods goods) {
                            presenter.confirmPickup(new ScanSelectPickupReqModel(goods));
                        }

                        @Override
                        public void onCancel() {
                            scanLocked = false;
                            resumeScanDelayed();
                        }
                    }).show();
        }
    }

    @Override
    public void showSelectPickupResult(ScanSelectPickupResModel model) {
        // Only code 1 adds the selected goods; the receiver phone is taken as sent, while a null
        // name defaults to empty.
        if (model.resultCode == 1) {
            Goods goods = new Goods();
            goods.billCode = model.billCode;
            goods.expressCompanyName = SpConfig.getInstance().getExpressName(model.expressCompanyCode);
            goods.receiverName = model.receiverName == null ? "" : model.receiverName;
            goods.receiverPhone = model.receiverPhone;
            addGoods(goods);
            ToastUtils.showShort("出库成功");
            SoundUtil.playVoiceSuccess(this);
        }

    }

    @Override
    public void showPickupFailed(String billCode, String message) {
        // A failure vibrates and shows the server message; dismissing the dialog ends the pickup
        // by unlocking and clearing dialogShowing.
        SoundUtil.vibrate(BScanActivity.this);
        new AlertDialog.Builder(this).setTitle("出库结果")
                .setMessage("单号【" + billCode + "】出库失败\n" + message)
                .setPositiveButton("知道了", null)
                .setOnDismissListener(dialog -> {
                    scanLocked = false;
                    dialogShowing = false;
                    resumeScanDelayed();
                }).show();
    }

    @Override
    public void showSaveResult(int successCount, int repeatCount) {
        LoadingDialog.dismiss();
        // The list is cleared on any save answer. Example: successCount 5 and repeatCount 2
        // produce a message that 5 bills were added and 2 already exist.
        goodsAdapter.items.clear();
        goodsAdapter.notifyDataSetChanged();
        StringBuilder result = new StringBuilder();
        result.append("成功添加" + successCount + "条单号");
        // Without repeats the page closes at once. With repeats it waits for acknowledgement, and
        // cancelling that dialog keeps the page open with the emptied list and resumes scanning.
        if (repeatCount == 0) {
            ToastUtils.showShort(result.toString());
            finishAndReturn();
        } else {
            result.append("，" + repeatCount + "条单号已存在");
            new AlertDialog.Builder(this).setMessage(result)
                    .setPositiveButton("知道了", (dialog, which) -> finishAndReturn())
                    .setOnCancelListener(dialog -> {
                        scanLocked = false;
                        resumeScanDelayed();
                    }).show();
        }
    }

    @Override
    public void showError(String message) {
        // The list is kept on error so the user can save again, and scanning is unlocked before
        // the message is shown.
        LoadingDialog.dismiss();
        scanLocked = false;
        resumeScanDelayed();
        new AlertDialog.Builder(this).setMessage("保存单号出现异常：" + message)
                .setPositiveButton("知道了", null).show();
    }
}
