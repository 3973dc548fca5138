/*
 * Lists the signed-in user's Wi-Fi devices in sectioned rows and runs the multi-step flow that
 * opens one of them for control or editing. Tapping a row sets mTargetDevice and calls
 * changeState, which steps through Binding, Inputting, Subscribing, Verifying and DeviceType. Each
 * step pushes a Publisher of Runnables into flowableProcessor, whose switchOnNext subscriber in
 * resumeFlowable runs only the newest step, resets on an error item and navigates once the
 * processor completes. Wi-Fi SDK callbacks (didDiscovered, didSetSubscribe, didReceiveData) and
 * the CTD command listeners either move the flow forward or push that error. MAdapter rebuilds its
 * sections from the SDK device list, at most once per half second and only while mState is Idle;
 * the drawer menu, QR binding, logout through a second processor and download notifications share
 * the activity.
 */
package com.peldato.ws1n;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.peldato.customalertdialog.CustomAlertDialog;
import com.peldato.swipeitem.DividerItemDecoration;
import com.peldato.swipeitem.OnSwipeItemTouchListener;
import com.peldato.swipeitem.SwipeViewHolder;
import com.peldato.ws1n.DeviceManager.DeviceAccess;
import com.peldato.ws1n.DeviceManager.PermissionCache;
import com.peldato.ws1n.DeviceManager.SubscribeCache;
import com.peldato.ws1n.DeviceManager.UnbindCache;
import com.peldato.ws1n.baseactivity.Activity0Base;
import com.peldato.ws1n.baseactivity.Activity3Init;
import com.peldato.ws1n.baseactivity.Activity4Device;
import com.peldato.ws1n.databases.UserDeviceInfo;
import com.peldato.ws1n.jpush.JPushReceiver;
import com.peldato.ws1n.protocol.CtdCode;
import com.peldato.ws1n.protocol.CtdProtocol;
import com.peldato.ws1n.protocol.GizProtocol;
import com.peldato.ws1n.protocol.ctd.commands.CmdDeviceVersion;
import com.peldato.ws1n.protocol.ctd.commands.CmdError;
import com.peldato.ws1n.protocol.ctd.commands.CmdQueryPermission;
import com.peldato.ws1n.rxjava.ActivityEvent;
import com.peldato.ws1n.rxjava.RepeatObservable;
import com.peldato.ws1n.utils.CTDDeviceMode;
import com.peldato.ws1n.utils.LicenseUtils;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.google.zxing.client.android.Intents;
import com.hiflying.commons.utils.ByteTool;
import com.journeyapps.barcodescanner.CaptureActivity;
import com.landalia.P2PListener;
import com.landalia.SettingListener;
import com.landalia.activity.YooseeMainActivity;
import com.landalia.global.MyApp;
import com.landalia.utils.DefaultRationale;
import com.landalia.utils.PermissionSetting;
import com.landalia.utils.Utils;
import com.p2p.core.P2PHandler;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.Rationale;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.processors.BehaviorProcessor;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.ResourceSubscriber;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.reactivestreams.Publisher;

public class DeviceListActivity extends Activity3Init implements ActionBarDrawerToggle.DelegateProvider,
        View.OnClickListener, CmdQueryPermission.OnCTDQueryPermissionListener, CmdDeviceVersion.OnCTDDataListener {
    private static String TAG = "Test:";
    /**
     * Request codes for startActivityForResult; onActivityResult acts only on toZxing, so the
     * others just tag which screen was launched.
     */
    private static final int toCentre = 1;
    private static final int toEdit = 2;
    private static final int toZxing = 3;
    private static final int toLanguage = 4;
    private static final int toCamera = 5;
    private static final int toGuide = 6;
    private static final int toAbout = 7;
    private static final int toFeedback = 8;
    private static final int toPushAlarm = 9;

    /**
     * Armed by the first back press and cleared by a posted runnable 2 s later; a second press
     * while it is true sends the task to the background instead of showing the exit toast.
     */
    private boolean isExit = false;
    /**
     * When true, the next achieveRefresh subscribes every online bound device that has a stored
     * password; achieveRefresh resets it to false, refresh() sets it, and onNewIntent and
     * deleteDevice clear it so their refresh does not resubscribe.
     */
    private boolean refreshPassword = true;

    private DeviceAccess mDeviceAccess;
    private UnbindCache mUnbindCache;//解绑缓存
    private SubscribeCache mSubscribeCache;//订阅缓存
    private PermissionCache mPermissionCache;//权限设备

    private ImageButton mBackButton;
    private ImageButton mAddButton;

    private Toast mBackToast;
    private SwipeRefreshLayout mRefreshLayout;//下拉刷新
    private DrawerLayout mDrawerLayout;//抽屉
    private MAdapter mAdapter;

    /**
     * PINs keyed by the GizWifiDevice object, written when a password is entered or taken from
     * storage during Inputting, moved into the stored record by onCTDReceiveQueryPermission and
     * removed when the device reports that PIN as wrong.
     */
    private Map<GizWifiDevice, String> mPasswordCache;
    /**
     * Current step of the open-device flow; anything other than Idle makes achieveRefresh skip
     * rebuilding the lists and makes onStart skip its automatic refresh.
     */
    private DeviceListActivity.State mState;
    private Rationale<List<String>> mRationale;//权限说明
    private PermissionSetting mSetting;
    /**
     * Lets didDiscovered look for a push device id in the intent just once after onCreate or
     * onNewIntent.
     */
    private boolean isFirstTime;

    /**
     * Device the flow is acting on; changeState returns at once while it is null, and entering
     * Idle resets its list state to 0 and clears it.
     */
    private UserDeviceInfo mTargetDevice;//目标设备

    /**
     * Password dialog of the Inputting step; onRestart dismisses it if still showing.
     */
    private Dialog mDialog;

    /**
     * Outer stream of the current flow: switchOnNext cancels the previous inner publisher whenever
     * a new one is pushed, an inner error ends the flow through onError, and completing the
     * processor after an empty inner triggers navigation in onComplete.
     */
    private FlowableProcessor<Publisher<Runnable>> flowableProcessor;//设置有参数的流处理器

    public Context mContext;//上下文对象

    /**
     * Logs the user out when a LOGIN_ELSEWHERE broadcast arrives; registered in onCreate and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("LOGIN_ELSEWHERE".equals(intent.getAction())) {
                Utils.exitLogin(DeviceListActivity.this);// 异地登录

            }
        }
    };

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    //安装包下载进度、下载完成、下载失败的消息
    Handler handler = new Handler() {
        // Time of the last progress notification; it starts at 0, so the first progress message is
        // shown, and afterwards for example a last update at 10.0 s drops messages at 10.4 s and
        // 10.9 s and shows one at 11.1 s.
        long last_time;

        @Override
        public void handleMessage(Message msg) {
            // arg1 carries the progress value used by the progress and failure branches.
            int progress = msg.arg1;
            switch (msg.what) {
                case 17:
                    // Throttles notification updates to at most one per second regardless of how
                    // often progress messages arrive.
                    if (System.currentTimeMillis() - last_time > 1000) {
                        MyApp.showDownNotification(17, progress);
                        last_time = System.currentTimeMillis();
                    }
                    break;
                case 18: {
                    MyApp.hideDownNotification();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The installer is looked up at this fixed path on external storage; if it is
                    // absent the handler returns after hiding the notification, with no install
                    // prompt.
                    File file = new File(Environment.getExternalStorageDirectory() + "/m2g/apk/m2g.apk");
                    if (!file.exists()) {
                        return;
                    }
                    // A file Uri with the package-archive MIME type makes ACTION_VIEW open the
                    // system package installer.
                    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                    mContext.startActivity(intent);
                    break;
                }
                case 19:
                    MyApp.showDownNotification(19, progress);
                    com.landalia.utils.T.showShort(mContext, R.string.down_fault);
                    break;
                default:
                    break;
            }
        }
    };
    private CmdDeviceVersion cmdDeviceVersion;

    /**
     * Pushing an empty inner publisher before completing lets switchOnNext finish, because it
     * completes only when both the outer processor and its latest inner are done; that completion
     * runs the navigation in resumeFlowable.
     */
    private void completeFlowable() {
        flowableProcessor.onNext(Flowable.<Runnable>empty());
        flowableProcessor.onComplete();
    }

    /**
     * Handles the reply to the DeviceType step's version query: outside DeviceType the reply is
     * ignored, otherwise hv is parsed as an int, stored with sv, persisted through mDeviceAccess
     * and the flow completes.
     */
    @Override
    public void onCTDReceiveDeviceVersion(String hv, String sv) {
        // The hardware field is the device type, as CentreActivity reads it too.
        if (mState == State.DeviceType) {
            Log.e(TAG,"返回设备类型："+hv);
            mTargetDevice.setDeviceType(Integer.parseInt(hv));
            mTargetDevice.setDeviceVersion(sv);
            mDeviceAccess.updateDevice(mTargetDevice);
            completeFlowable();
        }
    }

    /**
     * Steps of the open-device flow, listed in the order changeState accepts them; Idle means no
     * flow is running.
     */
    private enum State {
        Idle,
        Binding,
        Inputting,
        Subscribing,
        Verifying,
        DeviceType,
    }

    /**
     * Registers the logout receiver and initialises the P2P layer before the base onCreate, then
     * builds the views, caches and drawer, resumes push if stopped, asks for storage and location
     * permissions and starts the main service.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //App内容
        MyApp.app = getApplication();
        IntentFilter filter = new IntentFilter();
        filter.addAction("LOGIN_ELSEWHERE");// 异地登录
        registerReceiver(receiver, filter);

        // P2PHandler is set up with fresh P2P and setting listeners each time this activity is
        // created.
        P2PHandler.getInstance().p2pInit(this, new P2PListener(),
                new SettingListener());

        super.onCreate(savedInstanceState);//保存状态
        setContentView(R.layout.activity_device_list);
        mContext = this;

        mRationale = new DefaultRationale();
        mSetting = new PermissionSetting(this);
        //寻找控件
        mBackButton = findViewById(R.id.back_btn);
        mAddButton = findViewById(R.id.add_btn);
        mRefreshLayout = findViewById(R.id.refresh_layout);
        RecyclerView listView = findViewById(android.R.id.list);

        TextView titleView = findViewById(R.id.title_view);
        titleView.setText(getString(R.string.device_list));

        // Creating the adapter also subscribes its throttled refresh stream, so refreshList works
        // from here on.
        mAdapter = new MAdapter();
        listView.setAdapter(mAdapter);
        listView.addOnItemTouchListener(new OnSwipeItemTouchListener(listView));
        listView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL_LIST));

        // The flow starts idle so the first list refresh and tap are accepted.
        mState = State.Idle;

        mRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light);

        // A pull-to-refresh goes through refresh(), which keeps polling bound devices while the
        // spinner is shown.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        // With Wi-Fi off it warns, asks the system to enable Wi-Fi and still requests location;
        // the SSID check after the grant decides whether the SoftAP setup screen opens.
        mAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WifiManager wifiManager = (WifiManager) getApplicationContext()
                        .getSystemService(Context.WIFI_SERVICE);
                if (!wifiManager.isWifiEnabled()) {
                    showErrorToast(R.string.phone_is_not_connect_wifi);
                    wifiManager.setWifiEnabled(true);
                    requestWifiPermission();
                } else {
                    requestWifiPermission();
                }
            }
        });

        // Local store of the user's bound devices, scoped to the current uid.
        mDeviceAccess = new DeviceAccess(this, getUid());

        // Unbind results only close the progress dialog when no flow is running, so an unbind
        // started by a failed flow does not close a dialog that a later step is showing.
        mUnbindCache = new UnbindCache(getUid(), getToken());
        mUnbindCache.setOnResult(new UnbindCache.OnResult() {
            @Override
            public void onError(Throwable throwable) {
                if (mState == State.Idle) {
                    cancelProgressDialog();
                }
            }

            @Override
            public void onComplete() {
                if (mState == State.Idle) {
                    cancelProgressDialog();
                }
            }
        });

        mSubscribeCache = new SubscribeCache(getServer(), this);
        mPermissionCache = new PermissionCache(this);//权限设备

        // After a background subscription succeeds, a permission query is run for that device
        // unless it is the flow target, whose query belongs to the Verifying step.
        mSubscribeCache.setOnResult(new SubscribeCache.OnResult() {
            @Override
            public void onComplete(UserDeviceInfo userDeviceInfo) {
                if (mTargetDevice == null || !mTargetDevice.equals(userDeviceInfo)) {
                    mPermissionCache.run(userDeviceInfo);
                }
            }

            @Override
            public void onError(UserDeviceInfo userDeviceInfo, Throwable throwable) {
            }
        });

        // Starts empty on each creation; PINs are put here during a flow.
        mPasswordCache = new HashMap<>();
        initDrawLayout();

        // Push may have been stopped by logout; resuming it and resetting the alias with sequence
        // 0 restarts delivery for this session.
        if (JPushInterface.isPushStopped(getApplicationContext())) {
            JPushInterface.resumePush(getApplicationContext());
            JPushInterface.setAlias(getApplicationContext(), 0, null);
        }

        // Remembered so onRestart can notice a camera login change and redraw the camera row.
        isCameraLogin = YooseeMainActivity.verifyLogin(this);
        // Makes the first successful device discovery check the launch intent for a push device
        // id.
        isFirstTime = true;
        tv_version = findViewById(R.id.tv_version);
        // Shows the versionName from the package manager prefixed with "v".
        tv_version.setText("v" + getVersionName(this));

        requestPermissionStorage();
        requestPermissionLocation();
        connect();
    }

    private TextView tv_version;

    /**
     * Starts the main service by action; setting the package keeps the intent resolved inside this
     * app.
     */
    private void connect() {
        Intent intent = new Intent("com.peldato.yoosee.service.MAINSERVICE");//启动主服务
        intent.setPackage(getPackageName());//设置这个应用的包名
        startService(intent);
    }

    /**
     * Storage permission is requested at start-up; granting does nothing further, and a permanent
     * denial opens the app's permission settings page.
     */
    private void requestPermissionStorage() {
        //权限申请
        AndPermission.with(this).runtime().permission(Permission.Group.STORAGE)
                .rationale(mRationale)
                .onGranted(new com.yanzhenjie.permission.Action<List<String>>() {
                    @Override
                    public void onAction(List<String> list) {
                    }
                }).onDenied(new com.yanzhenjie.permission.Action<List<String>>() {
            @Override
            public void onAction(@NonNull List<String> list) {
                // 用户选择不再询问后弹出权限设置页面。
                if (AndPermission.hasAlwaysDeniedPermission(DeviceListActivity.this, list))
                    mSetting.showSetting(list);
            }
        }).start();
    }

    /**
     * Stores the new intent so didDiscovered reads its push device id, forces one refresh if none
     * is running, and rearms isFirstTime.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        if (!mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(true);
            refresh();
        }
        // Runs after refresh() set refreshPassword to true, so the list rebuild triggered by this
        // intent does not resubscribe every device.
        refreshPassword = false;
        isFirstTime = true;
    }

    /**
     * Polls getBoundDevices through RepeatObservable while the refresh spinner is shown, bound
     * until the activity pauses; the result arrives in didDiscovered, which also stops the
     * spinner.
     */
    private void refresh() {
        refreshPassword = true;
        RepeatObservable.create(new Runnable() {
            @Override
            public void run() {
                GizWifiSDK.sharedInstance().getBoundDevices(getUid(), getToken());
            }
        })
                .compose(bindUntilEvent(ActivityEvent.PAUSE))
                .subscribe(new ResourceSubscriber<Runnable>() {
                    @Override
                    public void onNext(Runnable runnable) {
                        // The spinner is the stop signal: once didDiscovered, onComplete, onError
                        // or a back press clears it, the next emission disposes this subscription
                        // instead of querying again.
                        if (mRefreshLayout.isRefreshing()) {
                            Log.e("gogo", "run");
                            runnable.run();
                        } else {
                            Log.e("gogo", "cancel");
                            dispose();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        Log.e("gogo", "onError");
                        // Only a timeout re-initialises the app; other errors are swallowed here.
                        if (t instanceof TimeoutException) {
                            initApp();
                        }
                    }

                    @Override
                    public void onComplete() {
                        Log.e("gogo", "onComplete");
                        DeviceListActivity.this.onComplete();
                    }
                });
    }

    /**
     * After the base handling, stops the refresh spinner if it is still running.
     */
    @Override
    protected void onComplete() {
        super.onComplete();
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Same spinner cleanup as onComplete, for the error path.
     */
    @Override
    protected void onError(Throwable throwable) {
        super.onError(throwable);
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected void onProgressDismiss() {
        super.onProgressDismiss();
        Log.e(TAG, "onProgressDismiss:" + mState);
    }

    /**
     * Aborts a running flow by pushing an error inner and completing; with no subscriber the
     * processor is left untouched.
     */
    private void forceStop() {
        if (flowableProcessor != null && flowableProcessor.hasSubscribers()) {
            flowableProcessor.onNext(Flowable.<Runnable>error(new Exception()));
            flowableProcessor.onComplete();
        }
    }

    /**
     * Creates a fresh BehaviorProcessor for each flow and subscribes to it through switchOnNext,
     * bound until onStop and observed on the main thread, so each step's Runnables run on the UI
     * thread.
     */
    private void resumeFlowable() {

        Log.e(TAG, "case Binding:初始化：resumeFlowable()");
        //行为处理器
       flowableProcessor = BehaviorProcessor.create();
       Flowable.switchOnNext(flowableProcessor)
                .compose(bindUntilEvent(ActivityEvent.STOP))
                .observeOn(AndroidSchedulers.mainThread())  //观察：主线程
                .subscribe(new ResourceSubscriber<Runnable>() {
                    @Override
                    public void onNext(Runnable callable) {
                        callable.run();
                    }

                    @Override
                    public void onError(Throwable t) {
                        if (t instanceof TimeoutException) {
                            Log.e(TAG, "进入失败: 初始化SDK");
                            showErrorToast(R.string.time_out);
                        }
                        // A target with list state 4 gets its device unbound 1 s later on a new
                        // background thread and the state reset directly, without changeState, so
                        // its list state stays 4 and the progress dialog is left for the unbind
                        // callback to close.
                        if (mTargetDevice != null && mTargetDevice.getDeviceListState() == 4) {
                            final GizWifiDevice device = mTargetDevice.getDevice();
                            Schedulers.newThread().scheduleDirect(new Runnable() {//newThread 每次调度都会创建一个新的后台线程
                                @Override
                                public void run() {
                                    Log.e(TAG, "resumeFlowable: 绑定设备失败，尝试解绑设备");
                                    mUnbindCache.unbindDevice(device);
                                }
                            }, 1, TimeUnit.SECONDS);

                            // The password dialog already closed the progress dialog during
                            // Inputting, so one is shown again while the unbind is pending.
                            if (mState == State.Inputting) {
                                showProgressDialog(getString(R.string.wait));
                            }

                            mState = State.Idle;
                            mTargetDevice = null;
                        } else {
                            // Any other failure resets through changeState(Idle), which closes
                            // progress, resets the list state to 0 and clears the target.
                            Log.e("Test", "eeeeeeee1");
                            changeState(State.Idle);
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Navigation waits 500 ms on the main thread; list state 2 (set by the
                        // edit buttons) opens EditActivity, anything else opens CentreActivity for
                        // admins or SimpleCentreActivity otherwise, and the state then returns to
                        // Idle.
                        AndroidSchedulers.mainThread().createWorker()
                                .schedule(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.e(TAG, "resumeFlowable: 绑定设备 执行..");
                                        // Device listeners registered here are closed before
                                        // handing the device to the next screen through
                                        // Activity4Device.setDeviceInfo.
                                        closeDeviceListener();
                                        Log.e(TAG, "resumeFlowable: 关闭之前监听");
                                        Activity4Device.setDeviceInfo(mTargetDevice);
                                        if (mTargetDevice.getDeviceListState() != 2) {
                                            Log.e(TAG, "resumeFlowable: 处理跳转到设备控制界面");
                                            Intent intent = new Intent(DeviceListActivity.this,
                                                    mTargetDevice.isAdmin() ? CentreActivity.class : SimpleCentreActivity.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivityForResult(intent, toCentre);
                                        } else {
                                            Log.e(TAG, "resumeFlowable: 处理跳转到设备编辑界面");
                                            Intent intent = new Intent(DeviceListActivity.this,
                                                    EditActivity.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivityForResult(intent, toEdit);
                                        }
                                        Log.e("Test", "eeeeeeee2");
                                        changeState(State.Idle);
                                    }
                                }, 500, TimeUnit.MILLISECONDS);
                    }
                });
    }

    // 按 Binding -> Inputting -> Subscribing -> Verifying -> DeviceType 的顺序推进状态
    private void changeState(DeviceListActivity.State state) {
        // Every step reads mTargetDevice, so nothing happens without a target.
        if (mTargetDevice == null) {
            Log.e(TAG,"mTargetDevice==null");
            return;
        }
        Log.e(TAG,"进入changeState()的State:"+state);
        // Each step is accepted only from its predecessor, and Idle has no case so it is accepted
        // from any state; for example calling Verifying while in Inputting returns without
        // changing anything.
        switch (state) {
            case DeviceType:
                if (mState != State.Verifying) {
                    return;
                }
                break;
            case Verifying:
                if (mState != State.Subscribing) {
                    return;
                }
                break;
            case Subscribing:
                if (mState != State.Inputting) {
                    return;
                }
                break;
            case Inputting:
                if (mState != State.Binding) {
                    return;
                }
                break;
            case Binding:
                if (mState != State.Idle) {
                    return;
                }
                break;
        }
        mState = state;
        Log.e(TAG,"赋值后 changeState()的State:"+state);

        //在这个case之前一定会赋值
        switch (mState) {
            // Binding shows progress and creates the step processor; a target that already has a
            // device object moves straight to Inputting.
            case Binding:
                showProgressDialog(getString(R.string.wait));
                Log.e(TAG,"case Binding:");
                resumeFlowable();
                if (mTargetDevice.getDevice() != null) {
                    Log.e(TAG,"case Binding:跳转到changeState(State.Inputting);");
                    changeState(State.Inputting);
                    break;
                }
                // 没有设备对象时等待下一次设备列表：didDiscovered 在 Binding 状态下接着处理
                GizWifiSDK.sharedInstance().getBoundDevices(getUid(), getToken());
                break;
            // Resets everything the flow set: closes progress, puts the list state back to 0 and
            // drops the target.
            case Idle:
                Log.e(TAG,"case Idle:恢复到所有步骤初始化...");
                cancelProgressDialog();
                mTargetDevice.setDeviceListState(0);
                mTargetDevice = null;
                break;
            // A stored password is copied into mPasswordCache and the step is skipped; otherwise
            // list state 3 is set and the dialog-showing publisher is pushed.
            case Inputting:
                Log.e(TAG,"State:"+state+"===case Inputting:密码处理..");
                if (mTargetDevice.isHasPassword()) {
                    mPasswordCache.put(mTargetDevice.getDevice(), mTargetDevice.getPassword());
                    Log.e(TAG,"State:"+state+"===case Inputting:密码验证完成，进入设备订阅..");
                    changeState(State.Subscribing);
                    break;
                }
                cancelProgressDialog();
                mTargetDevice.setDeviceListState(3);
                // This publisher never emits or completes, so the flow waits here until
                // checkPassword moves on to Subscribing or the dialog's dismiss listener pushes an
                // error.
                flowableProcessor.onNext(Flowable.create(new FlowableOnSubscribe<Runnable>() {
            @Override
            public void subscribe(FlowableEmitter<Runnable> emitter) throws Exception {
                Log.e(TAG, "case Inputting:弹出输入密码框");
                showInputPasswordDialog();
            }
        }, BackpressureStrategy.BUFFER));
                        break;
            // Offline devices cannot be subscribed, so the step is skipped; otherwise a repeating
            // runnable requests the subscription and didSetSubscribe moves on to Verifying on
            // success.
            case Subscribing:
                showProgressDialog(getString(R.string.wait));//显示进度刻度

                Log.e(TAG,"case Subscribing:State:"+state);
                if (mTargetDevice.getDevice().getNetStatus() == GizWifiDeviceNetStatus.GizDeviceOffline) {
                    Log.e(TAG,"State:"+state+"===case Subscribing:判断设备离线，重新改变为:changeState(State.Verifying);");
                    changeState(State.Verifying);
                    break;
                }
                flowableProcessor.onNext(RepeatObservable.create(new Runnable() {
                    @Override
                    public void run() {
                        Log.e(TAG,"case Subscribing: run() 当前设备"+mTargetDevice.getDevice().getMacAddress()+"网络状态:"+mTargetDevice.getDevice().getNetStatus());
                        // An Unavailable device object may be stale: the SDK's current list is
                        // scanned for an entry with the same MAC that is not Unavailable, and that
                        // object replaces the target's device and is subscribed.
                        if (mTargetDevice.getDevice().getNetStatus() == GizWifiDeviceNetStatus.GizDeviceUnavailable) {
                            Log.e(TAG,"case Subscribing:检查到设备:GizDeviceUnavailable"+mTargetDevice.getDevice().getMacAddress());
                            List<GizWifiDevice> deviceList = GizWifiSDK.sharedInstance().getDeviceList();
                            for (GizWifiDevice wifiDevice:deviceList) {
                                if (mTargetDevice.getDevice().getMacAddress().equals(wifiDevice.getMacAddress())){
                                    Log.e(TAG,"case Subscribing:新更换的设备的网络状态："+wifiDevice.getNetStatus());
                                    if(wifiDevice.getNetStatus() != GizWifiDeviceNetStatus.GizDeviceUnavailable){//如果获取到的不是不可用的设备
                                        mTargetDevice.setDevice(wifiDevice);//等于获取的设备
                                        mTargetDevice.getDevice().setSubscribe(LicenseUtils.getProductSecret(getServer()), true);
                                    }
                                }
                            }
                        }
                        if (mTargetDevice.getDevice().getNetStatus() == GizWifiDeviceNetStatus.GizDeviceControlled ||
                                mTargetDevice.getDevice().getNetStatus() == GizWifiDeviceNetStatus.GizDeviceOnline) {
                            // A subscription is requested only for Controlled or Online devices
                            // that have a PIN cached under the current device object.
                            if (mPasswordCache.containsKey(mTargetDevice.getDevice())) {
                                Log.e(TAG,"go_changeState：Verifying：");
                                mTargetDevice.getDevice().setSubscribe(LicenseUtils.getProductSecret(getServer()), true);
                            }
                        }
                    }
                }));
                break;

            // Offline devices and devices with a known password skip the permission query;
            // otherwise the query is pushed 500 ms delayed and its answer arrives through
            // didReceiveData.
            case Verifying:
                Log.e(TAG,"State:"+state);
                if (mTargetDevice.getDevice().getNetStatus() == GizWifiDeviceNetStatus.GizDeviceOffline) {
                    Log.e(TAG,"case Verifying:设备离线，go_changeState(State.DeviceType);");
                    changeState(State.DeviceType);
                    break;
                }
                Log.e(TAG,"State:"+state+"===case Verifying:验证权限：");
                if (mTargetDevice.isHasPassword()) {
                    changeState(State.DeviceType);
                    break;
                }
                // The reply reaches onCTDReceiveQueryPermission, which moves on to DeviceType, or
                // the CTD error branch of didReceiveData, which aborts the flow when the PIN is
                // wrong.
                flowableProcessor.onNext(mPermissionCache.queryPermission(mTargetDevice.getDevice(),
                        mTargetDevice, mPasswordCache.get(mTargetDevice.getDevice())).delay(500, TimeUnit.MILLISECONDS));
                break;
            case DeviceType:
                // Type -1 or a null version means the device has not reported them yet; when both
                // are known the flow completes straight away.
                if ((mTargetDevice.getDeviceType() != -1) && (mTargetDevice.getDeviceVersion() != null)) {
                    Log.e(TAG,"State:"+state+"===case DeviceType:completeFlowable()");
                    completeFlowable();
                    break;
                }
                flowableProcessor.onNext(RepeatObservable.create(new Runnable() {
                    @Override
                    public void run() {
                        Log.e(TAG,"case DeviceType:发送 查询 设备类型");
                        // Kept in a field so didReceiveData can pass the device's version reply to
                        // the command that sent the query, which calls back
                        // onCTDReceiveDeviceVersion.
                        cmdDeviceVersion = new CmdDeviceVersion(mTargetDevice.getPassword());
                        mTargetDevice.getDevice().write(cmdDeviceVersion.setOnCTDDataListener
                                (DeviceListActivity.this).getSendMap(), 88);
                    }
                }));
                break;
        }
    }
    //删除 设备
    private void deleteDevice(UserDeviceInfo info) {
        mPermissionCache.clear();
        mSubscribeCache.clear();
        info.setHasPassword(false);
        refreshPassword = false;
        mDeviceAccess.removeBoundDevice(info);//移除绑定设备
        mUnbindCache.unbindDevice(info.getDevice());
        showProgressDialog(getString(R.string.wait));//显示进度刻度
    }

    /**
     * Rebuilds the list through the throttled refresh stream each time the screen returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.e(TAG,"onResume刷新请求  onRefresh");
        Log.e(TAG, "refreshList5555");
        mAdapter.refreshList();

    }

    /**
     * One second after start, a refresh is started only if no flow is running, so a flow in
     * progress keeps its list untouched.
     */
    @Override
    protected void onStart() {
        super.onStart();
        getHandler().postDelayed(new Runnable() {//延迟发送
            @Override
            public void run() {
                if (mState == State.Idle) {
                    mRefreshLayout.setRefreshing(true);
                    refresh();
                }
            }
        }, 1000);
    }


    /**
     * The drawer is closed without animation before the result is handled so the list is visible
     * when the result screen closes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        int lockMode = mDrawerLayout.getDrawerLockMode(GravityCompat.START);

        if (mDrawerLayout.isDrawerVisible(GravityCompat.START) &&
                (lockMode != DrawerLayout.LOCK_MODE_LOCKED_OPEN)) {

            mDrawerLayout.closeDrawer(GravityCompat.START, false);

        }
        switch (requestCode) {
            case toZxing:
                if (resultCode == RESULT_OK) {
                    String did = data.getStringExtra(Intents.Scan.RESULT);
                    // The scanned text must be exactly 12 hexadecimal characters after trimming
                    // and uppercasing; "a1b2c3d4e5f6" passes, "A1B2C3" or a null result shows the
                    // invalid-code toast.
                    if (did == null || !did.trim().toUpperCase().matches("^[0-9A-F]{12}$")) {
                        showErrorToast(R.string.error_invalid_qr_code);
                    } else {
                        // The progress dialog stays up until didBindDevice cancels it.
                        showProgressDialog(getString(R.string.wait));
                        GizWifiSDK.sharedInstance().bindRemoteDevice(getUid(), getToken(), did,
                                LicenseUtils.getProductKey(getServer()), LicenseUtils.getProductSecret(getServer()), false);
                    }
                }
                break;
        }
    }

    /**
     * Back closes an open, unlocked drawer first, then stops a running refresh spinner, and
     * otherwise needs two presses within 2 s to move the task to the background.
     */
    @Override
    public void onBackPressed() {
        int lockMode = mDrawerLayout.getDrawerLockMode(GravityCompat.START);

        if (mDrawerLayout.isDrawerVisible(GravityCompat.START) &&
                (lockMode != DrawerLayout.LOCK_MODE_LOCKED_OPEN)) {

            mDrawerLayout.closeDrawer(GravityCompat.START);

        } else if (mRefreshLayout.isRefreshing()) {

            mRefreshLayout.setRefreshing(false);

        } else {
            if (!isExit) {
                isExit = true;
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mBackToast != null) {
                            mBackToast.cancel();
                        }
                        isExit = false;
                    }
                }, 2000);
                if (mBackToast == null) {
                    mBackToast = Toast.makeText(this, R.string.tip_exit, Toast.LENGTH_LONG);
                }
                mBackToast.show();
            } else {
                if (mBackToast != null) {
                    mBackToast.cancel();
                }
                moveTaskToBack(false);//回到后台
            }
        }
    }

    @Override
    public void onCTDReceiveQueryPermission(int result, int type, GizWifiDevice gizWifiDevice) {
        // successPermission returns the record only for a query it has pending; any other reply is
        // ignored.
        UserDeviceInfo info = mPermissionCache.successPermission(result, gizWifiDevice);
        if (info == null) {
            return;
        }
        Log.e(TAG,"返回密码权限："+type+"_"+gizWifiDevice.getMacAddress());
        if (mPasswordCache.containsKey(gizWifiDevice)) {//包含密码缓存
            // The PIN that passed the query leaves the cache and becomes the record's stored
            // password.
            info.setPassword(mPasswordCache.remove(gizWifiDevice));//取出并删除密码缓存
        }
        info.setHasPassword(true);
        // Type 1 marks a non-admin and type 2 an admin; any other type leaves the admin flag as it
        // was.
        if (type == 1) {
            info.setAdmin(false);
        } else if (type == 2) {
            info.setAdmin(true);
        }
        mDeviceAccess.addBoundDevice(info);
        // The flow target in Verifying moves on to DeviceType; a reply for a background query only
        // refreshes the list.
        if (mState == State.Verifying && gizWifiDevice.getDid().equals(mTargetDevice.getDid())) {
            changeState(State.DeviceType);
        } else {
            Log.e(TAG, "refreshList11111");
            mAdapter.refreshList();
        }
    }

    /**
     * Builds the PIN dialog on a transparent background; a valid PIN submitted by the keyboard or
     * the confirm button advances the flow, while dismissing it any other way during Inputting
     * aborts the flow.
     */
    private void showInputPasswordDialog() {
        mDialog = new Dialog(this, R.style.transDialog);//对话框
        mDialog.setContentView(R.layout.dialog_input_password);
        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);//透明颜色

        final EditText editText = mDialog.findViewById(R.id.password);//密码
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (EditorInfo.IME_ACTION_DONE == i) { //当正常动作完成，不管action是什么，都会显示一个"完成"的按钮
                    if (checkPassword(textView)) {
                        mDialog.dismiss();
                    }
                } else if (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    // The Enter key's down event is consumed and only its up event submits, so one
                    // key press checks the PIN once.
                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        return true;
                    } else if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                        if (checkPassword(textView)) {
                            mDialog.dismiss();
                        }
                    }
                }
                return false;
            }
        });
        mDialog.findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkPassword(editText)) {
                    // The dismiss listener is removed before dismissing so an accepted PIN is not
                    // treated as a cancel.
                    mDialog.setOnDismissListener(null);
                    mDialog.dismiss();
                }
            }
        });

        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                Log.e("ggggggg", "i1");
                // A keyboard submit keeps the listener, but checkPassword has already moved the
                // state to Subscribing, so only a dismiss while still Inputting counts as a
                // cancel.
                if (mState == State.Inputting) {
                    Log.e("ggggggg", "i2");
                    Log.e("tnt", "输入密码后执行");
                    flowableProcessor.onNext(Flowable.<Runnable>error(new Exception()));
                    flowableProcessor.onComplete();
                }
            }
        });


        mDialog.show();
        // The keyboard is requested 200 ms after show so the dialog window exists and the field
        // can take input.
        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 200, TimeUnit.MILLISECONDS);
    }

    /**
     * Accepts only a PIN of exactly 6 characters: "" gets the required-field error, "12345" gets
     * the length error formatted with 6, and "123456" is cached for the target device and moves
     * the flow to Subscribing; returns whether it was accepted.
     */
    private boolean checkPassword(TextView textView) {
        textView.setError(null);
        String pin = textView.getText().toString();

        boolean cancel = false;
        View focusView = null;

        if (TextUtils.isEmpty(pin)) {
            textView.setError(getString(R.string.error_field_required));
            focusView = textView;
            cancel = true;
        } else if (pin.length() != 6) {
            textView.setError(String.format(getString(R.string.error_invalid_code),
                    6));
            focusView = textView;
            cancel = true;
        }

        if (cancel) {
            focusView.requestFocus();
        } else {
            Log.e("Test", "" + mTargetDevice.getDevice());
            mPasswordCache.put(mTargetDevice.getDevice(), pin);
            changeState(State.Subscribing);

        }

        return !cancel;
    }

    /**
     * On success it stores the device list, re-registers listeners on the new device objects,
     * finishes a Binding that was waiting for a device object, refreshes the list and handles a
     * push device id once; whatever the result, the refresh spinner is stopped.
     */
    @Override
    protected void didDiscovered(GizWifiErrorCode result, List<GizWifiDevice> deviceList) {
        super.didDiscovered(result, deviceList);
        switch (result) {
            case GIZ_SDK_SUCCESS:
                if (deviceList != null) {
                    mDeviceAccess.update(deviceList);
                    // Listeners on the previous objects are closed before every device in the new
                    // list gets one.
                    closeDeviceListener();
                    for (GizWifiDevice device : deviceList) {
                        addDeviceListener(device);
                    }

                    // During Binding the target is looked up by MAC; an offline device aborts the
                    // flow with a toast, otherwise its list state is carried onto the stored
                    // record, which becomes the target, and the flow moves to Inputting.
                    if (mState == State.Binding) {
                        UserDeviceInfo info = mDeviceAccess.getDeviceByMac(mTargetDevice.getMac());
                        if ((info != null) && (info.getDevice() != null)) {
                            if (info.getDevice().getNetStatus() == GizWifiDeviceNetStatus.GizDeviceOffline) {//当设备网络状态处于离线
                                flowableProcessor.onNext(Flowable.<Runnable>error(new Exception()));
                                flowableProcessor.onComplete();
                                showErrorToast(R.string.error_is_offline);
                                break;
                            }
                            if (mTargetDevice != null) {
                                info.setDeviceListState(mTargetDevice.getDeviceListState());
                            }
                            mTargetDevice = info;
                            changeState(State.Inputting);
                            // This break leaves the switch, so a Binding match skips the list
                            // refresh and the push-id check.
                            break;
                        }
                    }
                }
                Log.e(TAG, "refreshList3333");
                mAdapter.refreshList();

                // A device id from a push intent opens that device directly, stopping any running
                // flow first so Binding is accepted from Idle.
                if (isFirstTime) {
                    isFirstTime = false;
                    String did = getIntent().getStringExtra(JPushReceiver.DidKey);
                    if (!TextUtils.isEmpty(did)) {//如果收到的设备ID字符串不为空
                        UserDeviceInfo info = mDeviceAccess.getDeviceByDid(did);
                        if (info != null) {
                            if (mState != State.Idle) {
                                forceStop();
                            }
                            mTargetDevice = info;
                            changeState(State.Binding);
                        }
                    }
                }
                break;
            // An unauthenticated client re-initialises the app.
            case GIZ_SDK_CLIENT_NOT_AUTHEN:
                initApp();
                break;
            default:
                break;
        }

        // Posted to the handler so the spinner is stopped on the main thread after this callback.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Only successful results are handled: an online or controlled flow target in Subscribing
     * moves to Verifying and is recorded as subscribed, Unavailable shows a network toast, and
     * Offline shows a toast and aborts the flow if it was the target.
     */
    @Override
    protected void didSetSubscribe(GizWifiErrorCode result, GizWifiDevice device, boolean isSubscribed) {
        Log.e(TAG,"监听设备回调：didSetSubscribe（）的result:"+result);
        Log.e(TAG,"监听设备回调：设备状态："+device.getNetStatus());
        if (GizWifiErrorCode.GIZ_SDK_SUCCESS == result) {
            switch (device.getNetStatus()) {
                case GizDeviceOnline:
                case GizDeviceControlled:
                    if (mState == State.Subscribing &&
                            mTargetDevice != null &&
                            device.getDid().equals(mTargetDevice.getDid())) {
                        changeState(State.Verifying);//改变状态  验证
                        mSubscribeCache.successSubscribe(mTargetDevice.getDevice());
                    }
                    break;
                case GizDeviceUnavailable://设备失效
                    showErrorToast(R.string.network_is_unreachable);//网络不可达
                    break;
                case GizDeviceOffline://设备离线
                    if (mState == State.Subscribing &&
                            mTargetDevice != null &&
                            device.getDid().equals(mTargetDevice.getDid())) {
                        flowableProcessor.onNext(Flowable.<Runnable>error(new Exception()));
                        flowableProcessor.onComplete();
                    }
                    showErrorToast(R.string.error_is_offline);
                    break;
            }
        }
        // Base handling runs after this class's checks.
        super.didSetSubscribe(result, device, isSubscribed);
    }

    /**
     * Answers a QR bind request: the progress dialog is closed and a success or failure toast
     * shown.
     */
    @Override
    protected void didBindDevice(GizWifiErrorCode result, String did) {
        cancelProgressDialog();
        if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
            showToast(R.string.connect_success);
            Log.e("fffff","didBindDevice "+result+" "+did);
            Log.e(TAG,"didBindDevice "+result+" "+did+"添加成功");
        } else {
            showToast(R.string.failed_try_again);
        }
        super.didBindDevice(result, did);
    }

    /**
     * Routes CTD packets carried in the SDK data map by command: permission replies, version
     * replies and error reports; afterwards the device's mode is refreshed for stored devices that
     * have a password.
     */
    @Override
    protected void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int sn) {
        super.didReceiveData(result, device, dataMap, sn);

        if (device == null) {
            return;
        }
        // Data refused because the device is not subscribed triggers a subscription for any known
        // record of it, and nothing else is processed.
        if(result == GizWifiErrorCode.GIZ_SDK_DEVICE_NOT_SUBSCRIBED){
            Log.e(TAG," didReceiveData()回调判断 设备未订阅xx "+device.getMacAddress());
            UserDeviceInfo info = mDeviceAccess.getTotalDevice(device) ;
            if(null != info ){
                mSubscribeCache.run(info);// 执行订阅
            }
            return;
        }

        if (!dataMap.isEmpty()) {
            GizProtocol gizProtocol = new GizProtocol(dataMap);
            if (!gizProtocol.isEmpty()) {
                Log.e(TAG,"数据返回 didReceiveData state "+device.getMacAddress());
                // The CTD frame is carried as the custom data bytes inside the SDK data map.
                byte[] ctdOriginData = gizProtocol.getDefineData();
                Log.e(TAG,"返回的byte:"+ByteTool.bytes2HexString(ctdOriginData));

                final CtdProtocol ctdProtocol = new CtdProtocol(ctdOriginData);
                if (ctdProtocol.getOrder() == CtdCode.QueryPermission) {
                    Log.e(TAG,"验证密码数据返回 "+device.getMacAddress());
                    CmdQueryPermission.receiveAndCheck(ctdProtocol.getData(), device, DeviceListActivity.this);
                } else if (ctdProtocol.getOrder() == CtdCode.DeviceVersion) {
                    Log.e(TAG,"版本号数据返回 "+device.getMacAddress());
                    // Version replies are ignored until a DeviceType step has created the command.
                    if (cmdDeviceVersion != null) {
                        cmdDeviceVersion.receiveAndCheck(ctdProtocol.getData());
                    }
                } else if (ctdProtocol.getOrder() == CtdCode.Error) {
                    CmdError errorCmd = new CmdError();
                    errorCmd.setOnCTDDataListener(new CmdError.OnCTDDataListener() {
                        @Override
                        public void onCTDReceiveError(int errorcode, String errorpassword) {

                            // Only error code 0 is handled; it carries the password that was
                            // tried.
                            if (errorcode == 0) {
                                UserDeviceInfo info = mDeviceAccess.getDevice(device);
                                if (info == null) {
                                    // For a device not yet stored, the flow is aborted only if the
                                    // reported password is the cached PIN of the device the flow
                                    // is verifying.
                                    if (mPasswordCache.containsKey(device) &&
                                            mPasswordCache.get(device).equals(errorpassword) &&
                                            mState == State.Verifying &&
                                            device.getDid().equals(mTargetDevice.getDid())) {
                                        flowableProcessor.onNext(Flowable.<Runnable>error(new Exception()));
                                        flowableProcessor.onComplete();
                                        mPasswordCache.remove(device);
                                        showErrorToast(R.string.password_error);
                                    }
                                } else {
                                    // For a stored device whose saved password matches the one
                                    // reported, the record is marked as without password and its
                                    // permission query is failed.
                                    if (info.getPassword().equals(errorpassword)) {
                                        info.setHasPassword(false);
                                    }
                                    mPermissionCache.failurePermission(device);
                                    // The cached PIN is dropped only if it is the reported one,
                                    // and the flow is aborted only when this device is the target
                                    // being verified.
                                    if (mPasswordCache.containsKey(device) &&
                                            mPasswordCache.get(device).equals(errorpassword)) {
                                        mPasswordCache.remove(device);
                                        if (mState == State.Verifying &&
                                                device.getDid().equals(mTargetDevice.getDid())) {
                                            showErrorToast(R.string.password_error);
                                            flowableProcessor.onNext(Flowable.<Runnable>error(new Exception()));
                                            flowableProcessor.onComplete();
                                        }
                                    }
                                }
                            }
                        }
                    });
                    errorCmd.receiveAndCheck(ctdProtocol.getData());
                }
                UserDeviceInfo info = mDeviceAccess.getDevice(device);
                if (info != null && info.isHasPassword()) {
                    // The SDK system state indexes CTDDeviceMode.values() to get the displayed
                    // mode.
                    info.setMode(CTDDeviceMode.values()[gizProtocol.getSysState()]);
                    Log.e(TAG, "refreshList11111");
                    mAdapter.refreshList();
                }
            }
        }
    }

    @Override
    protected void didUnbindDevice(GizWifiErrorCode result, String did) {
        Log.e("tnt","解除设备回调：didUnbindDevice（）的result:"+result);
        super.didUnbindDevice(result, did);
        // On success the unbind cache is cleared for the id, bound devices are requested again and
        // the list is refreshed.
        if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
            mUnbindCache.successUnbind(did);
            GizWifiSDK.sharedInstance().getBoundDevices(getUid(), getToken());
            mAdapter.refreshList();
        }
    }

    @Override
    protected void didUpdateNetStatus(GizWifiDevice device, GizWifiDeviceNetStatus netStatus) {
        super.didUpdateNetStatus(device, netStatus);

        // Only the flow target matters here; matching is by MAC because the device object may have
        // been replaced.
        if (mTargetDevice != null &&
                TextUtils.equals(device.getMacAddress(), mTargetDevice.getDevice().getMacAddress())) {
            if (netStatus == GizWifiDeviceNetStatus.GizDeviceOffline) {
                showToast(R.string.offline);
            }
            mAdapter.refreshList();
        }
    }

    /**
     * Outer stream of the logout sequence, used the same way as flowableProcessor;
     * didChannelIDUnBind completes it.
     */
    private FlowableProcessor<Publisher<Runnable>> logoutProcessor;

    @Override
    public void didChannelIDUnBind(GizWifiErrorCode result) {
        super.didChannelIDUnBind(result);
        // A successful channel unbind completes logout only while someone is subscribed; the
        // processor is then dropped.
        if ((logoutProcessor != null) && logoutProcessor.hasSubscribers() && result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
            logoutProcessor.onNext(Flowable.<Runnable>empty());
            logoutProcessor.onComplete();
            logoutProcessor = null;
        }
    }

    /**
     * Wires the drawer buttons to onClick, sets the scrim colour and attaches the toggle and a
     * listener that fades and rotates the add button with the drawer.
     */
    private void initDrawLayout() {
        mBackButton.setOnClickListener(this);

        findViewById(R.id.language_btn).setOnClickListener(this);
        findViewById(R.id.push_alarm_btn).setOnClickListener(this);
        findViewById(R.id.feedback_btn).setOnClickListener(this);
        findViewById(R.id.about_btn).setOnClickListener(this);
        findViewById(R.id.guide_btn).setOnClickListener(this);
        findViewById(R.id.accept_btn).setOnClickListener(this);
        findViewById(R.id.logout_btn).setOnClickListener(this);

        mDrawerLayout = findViewById(R.id.drawer);
        // 抽屉的阴影颜色
        int color = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ?
                getColor(R.color.drawerScrimColor) :
                getResources().getColor(R.color.drawerScrimColor);
        mDrawerLayout.setScrimColor(color);
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, 0, 0);
        drawerToggle.syncState();
        mDrawerLayout.addDrawerListener(drawerToggle);
        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // The add button fades and turns with the slide; at offset 0.5 it is half
                // transparent and rotated 45 degrees.
                mAddButton.setAlpha(1.0f - slideOffset);
                mAddButton.setRotation(slideOffset * 90);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                mAddButton.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                mAddButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                // Makes the add button visible again whenever the drawer starts settling, whether
                // it ends open or closed.
                if (newState == DrawerLayout.STATE_SETTLING) {
                    mAddButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Gives the drawer toggle a delegate that draws its arrow icon into the back button instead of
     * an action bar, enlarged 1.4 times in arrow and gap and 1.2 times in bar size.
     */
    @Nullable
    @Override
    public ActionBarDrawerToggle.Delegate getDrawerToggleDelegate() {
        return new ActionBarDrawerToggle.Delegate() {
            @Override
            public void setActionBarUpIndicator(Drawable drawable, @StringRes int i) {
                if (drawable instanceof DrawerArrowDrawable) {
                    DrawerArrowDrawable drawerArrowDrawable = (DrawerArrowDrawable) drawable;
                    int color = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ?
                            getColor(R.color.colorPrimary) :
                            getResources().getColor(R.color.colorPrimary);
                    drawerArrowDrawable.setColor(color);
                    final float factor = 1.4f;
                    drawerArrowDrawable.setArrowHeadLength(drawerArrowDrawable.getArrowHeadLength() * factor);
                    drawerArrowDrawable.setArrowShaftLength(drawerArrowDrawable.getArrowShaftLength() * factor);
                    drawerArrowDrawable.setBarThickness(drawerArrowDrawable.getBarThickness() * 1.2f);
                    drawerArrowDrawable.setBarLength(drawerArrowDrawable.getBarLength() * 1.2f);
                    drawerArrowDrawable.setGapSize(drawerArrowDrawable.getGapSize() * factor);
                }
                mBackButton.setImageDrawable(drawable);
            }

            @Override
            public void setActionBarDescription(@StringRes int i) {

            }

            @Override
            public Drawable getThemeUpIndicator() {
                return mBackButton.getDrawable();
            }

            @Override
            public Context getActionBarThemedContext() {
                return DeviceListActivity.this;
            }

            @Override
            public boolean isNavigationVisible() {
                return true;
            }
        };
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                // The back button closes an open drawer unless it is locked open, or opens it
                // unless it is locked closed.
                int lockMode = mDrawerLayout.getDrawerLockMode(GravityCompat.START);

                if (mDrawerLayout.isDrawerVisible(GravityCompat.START) &&
                        (lockMode != DrawerLayout.LOCK_MODE_LOCKED_OPEN)) {

                    mDrawerLayout.closeDrawer(GravityCompat.START);

                } else if (lockMode != DrawerLayout.LOCK_MODE_LOCKED_CLOSED) {

                    mDrawerLayout.openDrawer(GravityCompat.START);

                }
                break;
            case R.id.language_btn:
                startActivityForResult(new Intent(this, LanguageActivity.class), toLanguage);
                break;

            case R.id.about_btn:
                startActivityForResult(new Intent(this, AboutActivity.class), toAbout);
                break;
            case R.id.guide_btn:
                startActivityForResult(new Intent(this, GuideActivity.class), toGuide);
                break;
            case R.id.feedback_btn:
                startActivityForResult(new Intent(this, FeedbackActivity.class), toFeedback);
                break;
            case R.id.push_alarm_btn:
                startActivityForResult(new Intent(this, PushAlarmActivity.class), toPushAlarm);
                break;
            case R.id.accept_btn:
                requestPermission();
                break;
            case R.id.logout_btn:
                // Logout runs only after the user confirms in the dialog.
                new CustomAlertDialog(this)
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                logout();
                            }
                        })
                        .setMessage(R.string.logout_tip)
                        .show();
                break;
        }
    }

    /**
     * Camera permission is needed before the QR scanner opens; a permanent denial opens the
     * permission settings page.
     */
    private void requestPermission() {
        AndPermission.with(this).runtime().permission(Permission.Group.CAMERA)
                .rationale(mRationale)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> list) {
                        goZxing();
                    }
                }).onDenied(new Action<List<String>>() {
            @Override
            public void onAction(@NonNull List<String> list) {
                // 用户选择不再询问后弹出权限设置页面。
                if (AndPermission.hasAlwaysDeniedPermission(DeviceListActivity.this, list))
                    mSetting.showSetting(list);
            }
        }).start();

    }

    /**
     * Location permission is requested before adding a device; once granted, the SoftAP setup
     * screen opens only when getWifiSSID returns a non-null SSID.
     */
    private void requestWifiPermission() {
        AndPermission.with(this).runtime().permission(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                .rationale(mRationale)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> list) {
                        if (getWifiSSID() == null) {
                            showErrorToast(R.string.phone_is_not_connect_wifi);
                        } else {
                            startActivity(new Intent(DeviceListActivity.this, SmartLinkSoftApActivity.class));
                        }
                    }
                }).onDenied(new Action<List<String>>() {
            @Override
            public void onAction(@NonNull List<String> list) {
                // 用户选择不再询问后弹出权限设置页面。
                if (AndPermission.hasAlwaysDeniedPermission(DeviceListActivity.this, list))
                    mSetting.showSetting(list);
            }
        }).start();

    }



    private void goZxing() {
        startActivityForResult(new Intent(DeviceListActivity.this, CaptureActivity.class), toZxing);
    }

    /**
     * Shows progress and subscribes a new processor through switchOnNext; its completion clears
     * token and uid, saves them, stops push, opens the login screen and finishes this activity.
     */
    private void logout() {
        showProgressDialog(getString(R.string.wait));
        logoutProcessor = BehaviorProcessor.create();
        Flowable.switchOnNext(logoutProcessor)
                .compose(DeviceListActivity.this.<Runnable>bindUntilEvent(ActivityEvent.STOP))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResourceSubscriber<Runnable>() {
                    @Override
                    public void onNext(Runnable runnable) {
                        runnable.run();
                    }

                    @Override
                    public void onError(Throwable t) {
                        // A timeout is handled like success, so logout still finishes.
                        if (t instanceof TimeoutException) {
                            showErrorToast(R.string.time_out);
                            cancelProgressDialog();
                            Log.e("logout", "1");
                            onComplete();
                        }
                    }

                    @Override
                    public void onComplete() {
                        Log.e("logout", "3");
                        setToken(null);
                        setUid(null);
                        saveTokenAndUid();
                        cancelProgressDialog();
                        JPushInterface.stopPush(getApplicationContext());
                        startActivity(new Intent(DeviceListActivity.this, LoginActivity.class));
                        DeviceListActivity.this.finish();
                    }
                });
        // The first inner publisher reads the push ID; when it is non-empty it pushes a second
        // publisher that requests the channel unbind, and switchOnNext switches to it.
        logoutProcessor.onNext(RepeatObservable.create(new Runnable()
        {
            @Override
            public void run()
            {
                final String id = getPushID();
                //有推送ID时才解绑推送通道
                if (!TextUtils.isEmpty(id))
                {
                    logoutProcessor.onNext(RepeatObservable.create(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            GizWifiSDK.sharedInstance().channelIDUnBind(getToken(), id);
                        }
                    }));
                }
            }
        }));
    }

    /**
     * Pending permission queries and subscriptions are dropped when the screen is no longer
     * visible.
     */
    @Override
    protected void onStop() {
        super.onStop();
        mPermissionCache.clear();
        mSubscribeCache.clear();
    }

    private boolean isCameraLogin;

    @Override
    protected void onRestart() {
        super.onRestart();
        // XOR is true only when the camera login state changed; the flag is flipped and the last
        // row, which is the camera row, is redrawn.
        if (isCameraLogin ^ YooseeMainActivity.verifyLogin(this)) {
            isCameraLogin ^= true;
            mAdapter.notifyItemChanged(mAdapter.getItemCount() - 1);
        }
        // Dismissing runs the dialog's dismiss listener.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * Holder for the divider row, which has no data to bind.
     */
    private class EmptyViewHolder extends RecyclerView.ViewHolder {

        EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for rows that show only an icon and a name: unbound devices and the camera entry.
     */
    private class NameViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView nameText;

        NameViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            nameText = itemView.findViewById(R.id.device_name);
        }
    }

    //设备查看控制器
    private class DeviceViewHolder extends SwipeViewHolder {
        ImageView imageView;
        TextView nameText;
        TextView modeText;
        View delBtn;
        View editBtn;

        DeviceViewHolder(SwipeHelper helper) {
            super(helper);

            imageView = itemView.findViewById(R.id.imageView);
            nameText = itemView.findViewById(R.id.device_name);
            modeText = itemView.findViewById(R.id.device_mode);
            delBtn = itemView.findViewById(R.id.del_view);
            editBtn = itemView.findViewById(R.id.edit_view);
        }
    }

    /**
     * Shows the device sections in order online, offline, no password, unbound, one divider row,
     * then the camera entry; mLists and mTypes are parallel arrays, and a null list entry stands
     * for the single divider row.
     */
    private class MAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final int type_online = 0;
        private final int type_offline = 1;
        private final int type_unbound = 2;
        private final int type_no_password = 3;
        private final int type_camera = 4;

        private List<UserDeviceInfo> mOnlineDevices;
        private List<UserDeviceInfo> mOfflineDevices;
        private List<UserDeviceInfo> mUnboundDevices;
        private List<UserDeviceInfo> mNoPasswordDevices;

        private List<String> mCameras;
        private List[] mLists;
        private int[] mTypes;

        public MAdapter() {

            mOnlineDevices = new ArrayList<>();
            mOfflineDevices = new ArrayList<>();
            mUnboundDevices = new ArrayList<>();
            mNoPasswordDevices = new ArrayList<>();
            mCameras = new ArrayList<>();

            // The camera section is last, so its one row always has position getItemCount() - 1.
            mLists = new List[]{mOnlineDevices, mOfflineDevices, mNoPasswordDevices, mUnboundDevices, null, mCameras};
            mTypes = new int[]{type_online, type_offline, type_no_password, type_unbound, -1, type_camera};

            mCameras.add(getString(R.string.camera));

            // Captures the emitter in onRefresh so refreshList can push events; sample keeps at
            // most one event per 500 ms window, so several refreshList calls close together cause
            // one achieveRefresh, delivered on the main thread until onDestroy.
            Flowable.create(new FlowableOnSubscribe<Object>() {
                @Override
                public void subscribe(final FlowableEmitter<Object> e) throws Exception {
                    onRefresh = new io.reactivex.functions.Action() {
                        @Override
                        public void run() {
                            Log.e(TAG, " gogo refresh2");
                            e.onNext(new Object());
                        }
                    };
                }
            }, BackpressureStrategy.BUFFER)
                    .sample(500, TimeUnit.MILLISECONDS)
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResourceSubscriber<Object>()
                    {
                        @Override
                        public void onNext(Object o)
                        {
                            List<GizWifiDevice> gizWifiDeviceList = GizWifiSDK.sharedInstance().getDeviceList();
                            // Without an SDK device list the sections are left as they are.
                            if (gizWifiDeviceList == null) {
                                return;
                            }
                            Log.e(TAG,"onRefresh ：onNext 获取列表 length = "+gizWifiDeviceList.size());
                            achieveRefresh(gizWifiDeviceList);
                        }
                        @Override
                        public void onError(Throwable t) {
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            RecyclerView.ViewHolder holder;

            // Online and offline rows get the swipe content with delete and edit, no-password rows
            // get a delete-only swipe content, unbound and camera rows are plain, and type -1
            // falls to the divider layout.
            switch (viewType) {
                case type_online: {
                    View childView = inflater.inflate(R.layout.device_list_item_online, parent, false);
                    View contentView = inflater.inflate(R.layout.activity_device_list_swipe_content, parent, false);
                    holder = new DeviceViewHolder(new SwipeViewHolder.SwipeHelper(childView, true, contentView));
                }
                break;
                case type_offline: {
                    View childView = inflater.inflate(R.layout.device_list_item_offline, parent, false);
                    TextView modeText = childView.findViewById(R.id.device_mode);
                    modeText.setText(R.string.offline);

                    View contentView = inflater.inflate(R.layout.activity_device_list_swipe_content, parent, false);
                    holder = new DeviceViewHolder(new SwipeViewHolder.SwipeHelper(childView, true, contentView));
                }
                break;
                case type_unbound: {
                    View childView = inflater.inflate(R.layout.device_list_item_offline, parent, false);
                    TextView modeText = childView.findViewById(R.id.device_mode);
                    modeText.setText(R.string.unbound);

                    holder = new NameViewHolder(childView);
                }
                break;
                case type_no_password: {
                    View childView = inflater.inflate(R.layout.device_list_item_offline, parent, false);
                    TextView modeText = childView.findViewById(R.id.device_mode);
                    modeText.setText(R.string.unbound);

                    View contentView = inflater.inflate(R.layout.left_swipe_del, parent, false);
                    holder = new DeviceViewHolder(new SwipeViewHolder.SwipeHelper(childView, true, contentView));
                }
                break;
                case type_camera: {
                    View childView = inflater.inflate(R.layout.device_list_item_camera, parent, false);
                    holder = new NameViewHolder(childView);
                }
                break;
                default: {
                    View childView = inflater.inflate(R.layout.device_list_item_divide, parent, false);
                    holder = new EmptyViewHolder(childView);
                }
                break;
            }

            return holder;
        }

        @Override
        public int getItemViewType(int position) {
            // Positions outside every section also give -1, which onCreateViewHolder inflates as a
            // divider.
            int[] index = indexOf(position);
            if (index == null) {
                return -1;
            }
            return index[0];
        }

        /**
         * Returns the view type and position within its section; with 2 online, 1 offline, 0
         * no-password, 1 unbound and 1 camera, index 3 maps to unbound 0, index 4 to the divider,
         * index 5 to camera 0, and index 6 gives null.
         */
        private int[] indexOf(int idx) {
            int offset = 0;
            int[] result = new int[2];
            for (int i = 0; i < mLists.length; i++) {//如果空，则代表间距
                if (mLists[i] == null) {//如果这个集合为空，offset要自增；并判断idx是否比offset小
                    if (idx < (++offset)) {
                        result[0] = -1; //类型
                        result[1] = 0;//索引位置
                        return result;
                    }
                } else if (idx < mLists[i].size() + offset) { //如果idx落在这个集合的范围内，返回类型和集合内的位置
                    result[0] = mTypes[i];
                    result[1] = idx - offset;

                    return result;
                } else {
                    offset += mLists[i].size();
                }
            }
            return null;
        }

        /**
         * Binds one section row; the instanceof checks skip binding when the holder class does not
         * match the type.
         */
        private void onBindViewHolder(RecyclerView.ViewHolder holder, final int type, int position) {
            Log.e(TAG, "设备网络类型：" + type);
            switch (type) {
                case type_online: {//在线设备
                    if (holder instanceof DeviceViewHolder) {
                        final DeviceViewHolder deviceHolder = (DeviceViewHolder) holder;
                        final UserDeviceInfo onlineInfo = mOnlineDevices.get(position);

                        deviceHolder.imageView.setImageResource(onlineInfo.getDisplayDrawable(true));
                        deviceHolder.nameText.setText(onlineInfo.getDisplayName());
                        deviceHolder.modeText.setText(onlineInfo.getMode().getStringId());

                        deviceHolder.delBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new CustomAlertDialog(v.getContext())
                                        .setPositiveButton(R.string.confirm,    //确认按钮
                                                new DialogInterface.OnClickListener() {//自定义提示对话框
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                        deleteDevice(onlineInfo);//删除设备
                                                    }
                                                })
                                        .setMessage(R.string.remove_device_tip)//删除设备提示
                                        .show();
                            }
                        });

                        deviceHolder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tapping opens the device: list state 1 selects the control
                                // screen at the end of the flow.
                                mTargetDevice = onlineInfo;
                                Log.e(TAG,"type_online点击时，设备网络状态:"+mTargetDevice.getDevice().getNetStatus());
                                mTargetDevice.setDeviceListState(1);
                                changeState(State.Binding);//改变状态
                            }
                        });

                        deviceHolder.editBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Editing needs admin rights; list state 2 makes the finished flow
                                // open EditActivity.
                                if (onlineInfo.isAdmin()) {
                                    mTargetDevice = onlineInfo;
                                    mTargetDevice.setDeviceListState(2);
                                    changeState(State.Binding);
                                } else {
                                    showErrorToast(R.string.insufficient_permissions_to_enter);
                                }
                            }
                        });
                    }
                }
                break;
                case type_offline: {
                    if (holder instanceof DeviceViewHolder) {
                    final DeviceViewHolder deviceHolder = (DeviceViewHolder) holder;
                    final UserDeviceInfo offlineInfo = mOfflineDevices.get(position);

                    deviceHolder.imageView.setImageResource(offlineInfo.getDisplayDrawable(false));
                    deviceHolder.nameText.setText(offlineInfo.getDisplayName());

                    deviceHolder.delBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new CustomAlertDialog(DeviceListActivity.this)
                                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            deleteDevice(offlineInfo);
                                        }
                                    })
                                    .setMessage(R.string.remove_device_tip)
                                    .show();
                        }
                    });

                    deviceHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mTargetDevice = offlineInfo;
                            Log.e(TAG,"type_offline点击时，设备网络状态:"+mTargetDevice.getDevice().getNetStatus());
                            mTargetDevice.setDeviceListState(1);
                            changeState(State.Binding);
                        }
                    });

                    deviceHolder.editBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (offlineInfo.isAdmin()) {
                                mTargetDevice = offlineInfo;
                                mTargetDevice.setDeviceListState(2);
                                changeState(State.Binding);
                            } else {
                                showErrorToast(R.string.insufficient_permissions_to_enter);
                            }
                        }
                    });
                }
                }
                break;
                case type_unbound: {
                    if (holder instanceof NameViewHolder) {
                        final NameViewHolder nameHolder = (NameViewHolder) holder;
                        final UserDeviceInfo unboundInfo = mUnboundDevices.get(position);
                        nameHolder.imageView.setImageResource(unboundInfo.getDisplayDrawable(false));
                        nameHolder.nameText.setText(unboundInfo.getDisplayName());

                        nameHolder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Unbound rows start Binding without changing the list state.
                                mTargetDevice = unboundInfo;
                                Log.e(TAG,"type_unbound点击时，设备网络状态:"+mTargetDevice.getDevice().getNetStatus());
                                changeState(State.Binding);
                            }
                        });
                    }
                }
                break;
                case type_no_password://此处是需要密码权限的
                    if(holder instanceof DeviceViewHolder){
                        final DeviceViewHolder idx = (DeviceViewHolder) holder;
                        final UserDeviceInfo noPasswordInfo = mNoPasswordDevices.get(position);
                        idx.imageView.setImageResource(noPasswordInfo.getDisplayDrawable(false));
                        idx.nameText.setText(noPasswordInfo.getDisplayName());
                        idx.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Tapping starts the flow for a device without a known password,
                                // which will ask for the PIN in Inputting.
                                mTargetDevice =  noPasswordInfo;
                                Log.e(TAG,"type_no_password点击时，设备网络状态:"+mTargetDevice.getDevice().getNetStatus());
                                changeState(State.Binding);
                            }
                        });
                        idx.delBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                new CustomAlertDialog(DeviceListActivity.this)
                                        .setPositiveButton(R.string.confirm,
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                        deleteDevice(noPasswordInfo);
                                                    }
                                                }).
                                        setMessage(R.string.remove_device_tip).show();
                            }
                        });
                    }
                    break;
                case type_camera: {
                    if (holder instanceof NameViewHolder) {
                        NameViewHolder nameHolder = (NameViewHolder) holder;
                        nameHolder.nameText.setText(mCameras.get(position));
                        nameHolder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(DeviceListActivity.this, YooseeMainActivity.class);
                                intent.putExtra(Activity0Base.LanguageKey, Activity0Base.getAppLanguage());
                                intent.putExtra(Activity0Base.CountryKey, Activity0Base.getAppCountry());
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivityForResult(intent, toCamera);
                            }
                        });
                        ((ImageView) nameHolder.itemView.findViewById(R.id.imageView))
                                .setImageState(new int[]{(isCameraLogin) ? android.R.attr.state_checked : 0}, false);
                    }
                }
                break;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Null index means the position is outside the sections, so nothing is bound.
            int[] index = indexOf(position);

            if ((index == null) || (holder == null)) {
                return;
            }

            // Resetting closes a swipe left open before the holder was recycled.
            if (holder instanceof SwipeViewHolder) {//滑动查看视图持有者
                ((SwipeViewHolder) holder).reset();//重置
            }
            onBindViewHolder(holder, index[0], index[1]);
        }

        /**
         * Sums the section sizes and counts 1 for each null entry; with 2, 1, 0, 1 devices and the
         * camera the total is 6.
         */
        @Override
        public int getItemCount() {
            int length = 0;

            for (List list : mLists) {
                if (list == null) {
                    ++length;
                } else {
                    length += list.size();
                }
            }

            return length;
        }

        private io.reactivex.functions.Action onRefresh;

        /**
         * Rebuilds the four device sections from the SDK list only while no flow runs, so rows do
         * not change under an open flow.
         */
        private synchronized void achieveRefresh(List<GizWifiDevice> allDevice) {
            if (mState != State.Idle) {
                return;
            }
            mOnlineDevices.clear();
            mOfflineDevices.clear();
            mNoPasswordDevices.clear();
            mUnboundDevices.clear();

            for (GizWifiDevice device : allDevice) {
                UserDeviceInfo info;
                if ((info = mDeviceAccess.getDevice(device)) != null) {
                    Log.e("gogo","1test2");
                    // Stored records are refreshed with the live device object and its alias.
                    info.wrap(device);
                    info.setAlias(device.getAlias());
                    if (refreshPassword) {
                        switch (device.getNetStatus()) {
                            case GizDeviceOnline:
                                if (mState == State.Idle && !TextUtils.isEmpty(info.getPassword())) {
                                  mSubscribeCache.run(info);
                                }
                                break;

                            default:
                                break;
                        }
                    }

                    // Devices with a known password go online or offline by net status, with any
                    // status but Offline counted as online; the rest go to the no-password
                    // section.
                    if (info.isHasPassword()) {
                        if (device.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceOffline) {
                            mOfflineDevices.add(info);
                        } else {
                            mOnlineDevices.add(info);
                        }
                    } else {
                        mNoPasswordDevices.add(info);
                    }
                } else {
                    // Devices not in the bound store use a temporary record or a new wrapper;
                    // SDK-bound ones with list state other than 4 are shown under no password with
                    // an empty password, and the rest as unbound.
                    if ((info = mDeviceAccess.getTempDevice(device)) == null) {
                        info = UserDeviceInfo.wrapInstant(device, getUid());
                    }
                    if (device.isBind() && info.getDeviceListState() != 4) {
                        if (mState == State.Idle) {
                            info.setPassword("");
                            info.setAlias(device.getAlias());
                            mNoPasswordDevices.add(info);
                        }
                    } else {
                        mUnboundDevices.add(info);
                    }
                }
            }
            // Only the first rebuild after refresh() starts subscriptions.
            refreshPassword = false;
            notifyDataSetChanged();
        }

        /**
         * Feeds the sampled stream; before the constructor subscribes onRefresh is null and
         * nothing happens, and errors are only printed.
         */
        private void refreshList() {
            if (onRefresh != null) {
                try {
                    onRefresh.run();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Location permission is requested at start-up; granting does nothing further, and a permanent
     * denial opens the permission settings page.
     */
    private void requestPermissionLocation() {
        AndPermission.with(this).runtime().permission(Permission.Group.LOCATION)
                .rationale(mRationale)
                .onGranted(new com.yanzhenjie.permission.Action<List<String>>() {
                    @Override
                    public void onAction(List<String> list) {
                    }
                }).onDenied(new com.yanzhenjie.permission.Action<List<String>>() {
            @Override
            public void onAction(@NonNull List<String> list) {
                // 用户选择不再询问后弹出权限设置页面。
                if (AndPermission.hasAlwaysDeniedPermission(DeviceListActivity.this, list))
                    mSetting.showSetting(list);
            }
        }).start();
    }

    public static String getVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    /**
     * Reads this app's PackageInfo with GET_CONFIGURATIONS; any exception is printed and null is
     * returned.
     */
    private static PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
            return pi;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pi;
    }
}
