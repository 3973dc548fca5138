/*
 * Runs the main screen for one central device: a three-tab pager for control, settings and
 * records, a mode label, and QR-code pairing of remotes and detectors. onCreate writes queries for
 * the remote count, the zone names and the zone count. Their replies come back through the
 * listener callbacks and, while no scan is pending, are stored as baselines. A scanned six-digit
 * hex code is classified by isRemote and sent as a remote or zone pairing command, the zone number
 * coming from a dialog for some device types. Setting isUpdateRemote or isUpdateZone makes the
 * next nonzero count reply be compared with its baseline, which picks an "added" or an "already
 * exists" toast.
 */
package com.peldato.ws1n;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.peldato.ws1n.baseactivity.Activity4Device;
import com.peldato.ws1n.centresetting.ctd.ChildDevice;
import com.peldato.ws1n.databases.gen.DaoMaster;
import com.peldato.ws1n.databases.gen.DaoSession;
import com.peldato.ws1n.databases.gen.UserDeviceInfoDao;
import com.peldato.ws1n.protocol.CtdCommand;
import com.peldato.ws1n.protocol.ctd.commands.CmdCodeRemoteControl;
import com.peldato.ws1n.protocol.ctd.commands.CmdCodeZone;
import com.peldato.ws1n.protocol.ctd.commands.CmdDeviceVersion;
import com.peldato.ws1n.protocol.ctd.commands.CmdEnterRemoteControlCoding;
import com.peldato.ws1n.protocol.ctd.commands.CmdGetAllZoneName;
import com.peldato.ws1n.protocol.ctd.commands.CmdQueryPermission;
import com.peldato.ws1n.utils.CTDDeviceMode;
import com.peldato.ws1n.utils.CTDDeviceType;
import com.peldato.ws1n.utils.DoorListenerManager;
import com.peldato.ws1n.utils.ScanListenerManager;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.google.zxing.client.android.Intents;
import com.journeyapps.barcodescanner.CaptureActivity2;
import com.landalia.utils.DefaultRationale;
import com.landalia.utils.PermissionSetting;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.Rationale;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class CentreActivity extends Activity4Device implements CmdDeviceVersion.OnCTDDataListener, CmdCodeRemoteControl.OnCTDDataListener, CmdGetAllZoneName.OnCTDDataListener, CmdCodeZone.OnCTDDataListener {

    /**
     * Extra key under which onCurrentMode broadcasts the mode ordinal with the
     * CtrlFragment.Broadcast action.
     */
    public static final String StateKey = "com.peldato.ws1n_czechHostState";
    /**
     * The request codes 1 to 4 pick the target screen in startActivity(Intent, int) and are passed
     * on as the result request code.
     */
    public static final int toHomeAppLinkage = 4;

    public static final int toAddHomeApp = 3;

    public static final int toUnattributed = 2;
    private Rationale<List<String>> mRationale;
    private PermissionSetting mSetting;
    public static final int toZoneManage = 1;

    /**
     * Request code for the scanner, checked in onActivityResult.
     */
    private static final int toZxing = 666;

    private UserDeviceInfoDao userDeviceInfoDao;
    private RadioGroup mRadioGroup;
    private RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener;
    private ViewPager mViewPager;
    private TextView mMode;
    private LocalBroadcastManager mLocalBroadcastManager;
    /**
     * Remote count from the last reply that arrived with no scan pending; onRemoteNum can also set
     * it for devices other than WS1N.
     */
    private int remotelistSize = 0;
    /**
     * Zone count baseline, set by onCTDReceiveCodeZone when no scan is pending and by onZoneNum.
     */
    private int zoneNumOld = 0;
    /**
     * Set after a remote or zone pairing command is written, so the next nonzero count reply is
     * read as the result of the scan instead of a new baseline.
     */
    private boolean isUpdateRemote = false;
    private boolean isUpdateZone = false;
    /**
     * Number of names in the last zone-name reply; sendCMD uses a value above zero to choose a
     * dialog built from zonelist.
     */
    private int zoneListSize = 0;
    ZoneListCustomAdapter zoneListCustomAdapter;
    /**
     * Stays null until the first zone-name reply, so the dialogs that read it depend on that reply
     * having arrived.
     */
    private List<ChildDevice> zonelist;
    /**
     * Index into whichever list the open dialog shows; each dialog resets it to 0 to match its
     * pre-checked first row.
     */
    private int selectZoneNum = 0;
    private ImageButton ib_qr_code;
    public int flag;
    /**
     * Read once in onCreate; it decides the initial mode text and whether onStart writes the
     * permission query.
     */
    private boolean isOnline;

    /**
     * Leaves at once when there is no device info or no device, so the rest of the screen can call
     * getDeviceInfo() without a null check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_centre);

        if (getDeviceInfo() == null) {
            finish();
            return;
        }
        GizWifiDevice device = getDeviceInfo().getDevice();
        if (device == null) {
            finish();
            return;
        }

        mRationale = new DefaultRationale();
        mSetting = new PermissionSetting(this);

        isOnline = device.getNetStatus() != GizWifiDeviceNetStatus.GizDeviceOffline;

        mViewPager = findViewById(R.id.view_pager);
        mMode = findViewById(R.id.device_mode);
        mRadioGroup = findViewById(R.id.radio_group);
        initTopBar(getDeviceInfo().getDisplayName());
        ib_qr_code = findViewById(R.id.ib_qr_code);
        // Re-sends the three count and name queries before opening the scanner, so the baselines
        // are refreshed just before a scan; while a scan is still pending, those replies count as
        // its result instead.
        ib_qr_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                write(new CmdCodeRemoteControl(getPassword()).setOnCTDDataListener(CentreActivity.this));

                write(new CmdGetAllZoneName(getPassword()).setOnCTDDataListener(CentreActivity.this));

                write(new CmdCodeZone(getPassword()).setOnCTDDataListener(CentreActivity.this));

                requestPermission();
            }
        });
        if (isOnline) {
            mMode.setText(getDeviceInfo().getMode().getStringId());
        } else {
            mMode.setText(R.string.offline);
        }
        // Maps the checked radio button to a page by its index among the group's children, so the
        // buttons must appear in the same order as the pager's fragments.
        mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                mViewPager.setCurrentItem(group.indexOfChild(group.findViewById(checkedId)), false);
            }
        };
        mRadioGroup.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mViewPager = findViewById(R.id.view_pager);
        mViewPager.setAdapter(new MAdapter(getSupportFragmentManager()));
        // Keeps the radio group in step with swipes and tells the fragments when they are shown or
        // hidden.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            int lastPosition = -1;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Removing the listener before check() stops the check from calling setCurrentItem
                // again; it is put back afterwards.
                mRadioGroup.setOnCheckedChangeListener(null);
                mRadioGroup.check(mRadioGroup.getChildAt(position).getId());
                // getItem returns the fragment the pager holds, so the newly selected page gets
                // onHiddenChanged(false) and the previous page gets onHiddenChanged(true).
                mRadioGroup.setOnCheckedChangeListener(mOnCheckedChangeListener);
                ((MAdapter) mViewPager.getAdapter()).getItem(position).onHiddenChanged(false);
                // lastPosition starts at -1, so on the first selection there is no previous page
                // to hide.
                if (lastPosition != -1) {
                    ((MAdapter) mViewPager.getAdapter()).getItem(lastPosition).onHiddenChanged(true);
                }
                lastPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The DAO is kept so that onCTDReceiveDeviceVersion can save the device type and version
        // it receives.
        DaoMaster daoMaster = new DaoMaster((new DaoMaster.DevOpenHelper(this, "devices.db")).getWritableDb());
        DaoSession daoSession = daoMaster.newSession();
        userDeviceInfoDao = daoSession.getUserDeviceInfoDao();

        // A device type of -1 means it is not known yet; the version reply fills it in through
        // onCTDReceiveDeviceVersion.
        if (getDeviceInfo().getDeviceType() == -1) {
            CmdDeviceVersion cmd = new CmdDeviceVersion(getPassword());
            write(cmd.setOnCTDDataListener(this));
        }


        mLocalBroadcastManager=LocalBroadcastManager.getInstance(this);
        // These first replies arrive with both update flags false, so they only record
        // remotelistSize, zonelist and zoneNumOld as baselines.
        CmdCodeRemoteControl cmdcode = new CmdCodeRemoteControl(getPassword());
        write(cmdcode.setOnCTDDataListener(this));

        CmdGetAllZoneName cmdcodezonename = new CmdGetAllZoneName(getPassword());
        write(cmdcodezonename.setOnCTDDataListener(this));

        CmdCodeZone cmdcodezone = new CmdCodeZone(getPassword());
        write(cmdcodezone.setOnCTDDataListener(this));
    }

    /**
     * 检查权限
     */
    private void requestPermission() {
        // Asks for the camera group at runtime and opens the scanner once it is granted; if it is
        // denied permanently, the settings prompt is shown.
        AndPermission
                .with(this)
                .runtime().permission(Permission.Group.CAMERA)
                .rationale(mRationale)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        goZxing();
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(@NonNull List<String> permissions) {
                        // A denial the user can still reverse shows nothing, so the next button
                        // tap asks again.
                        if (AndPermission.hasAlwaysDeniedPermission(CentreActivity.this, permissions)) {
                            mSetting.showSetting(permissions);
                        }
                    }
                })
                .start();
    }

    /**
     * 跳转到二维码界面
     */
    private void goZxing(){
        // The scan result comes back in onActivityResult under the toZxing request code.
        Intent intent=new Intent(this, CaptureActivity2.class);
        startActivityForResult(intent,toZxing);
    }

    /**
     * Accepts only a result of exactly six characters that parses as hex; for example "1A2B3C"
     * gives 0x1A2B3C, or 1715004. A null or non-hex text makes parseInt throw, which is mapped to
     * -1 and shows the invalid-code toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //根据二维码内容做一些事情
        if(requestCode==toZxing&&resultCode==RESULT_OK){
            String code=data.getStringExtra(Intents.Scan.RESULT);
            int cmd;
            try {
                cmd = Integer.parseInt(code,16);
            } catch (NumberFormatException e) {
                cmd = -1;
            }
            if (cmd != -1 && code.length() == 6) {
                sendCMD(cmd, code);
            } else {
                showErrorToast(R.string.scan_code_invalid);
            }
        }
    }

    /**
     * Sends a pairing command built from the scanned text; code is the raw six characters and cmd
     * is their hex value, used only to classify the code.
     */
    private void sendCMD(int cmd, String code) {
        Log.e("ddd", "当前的设备类型：" + getDeviceInfo().getDeviceType());
        // 0 means the code matches neither kind, 1 means a remote and 2 means a detector.
        int remoteOrZone = isRemote(cmd);
        if (remoteOrZone == 0) {
            showErrorToast(R.string.scan_code_not_match);
        } else if (remoteOrZone == 1) {
            //遥控器
            CmdCodeRemoteControl cmdcode = new CmdCodeRemoteControl(getPassword(), code);
            write(cmdcode.setOnCTDDataListener(this));

            // The reply to this command goes to onCTDReceiveCodeRemoteControl, which compares the
            // new count with remotelistSize.
            isUpdateRemote = true;
        } else if (remoteOrZone == 2) {
            //探测器
            int type = getDeviceInfo().getDeviceType();
            // WS1N1 asks for a zone only when zone names are known, WS1N always pairs without a
            // zone, and any other type always asks for one of zones 1 to 10.
            switch (type) {
                case CTDDeviceType.WS1N1:
                    if (zoneListSize > 0){
                        showDeviceZonesDialog(code);
                    }else {
                        CmdCodeZone cmdcodezone = new CmdCodeZone(getPassword(), code);
                        write(cmdcodezone.setOnCTDDataListener(this));
                        isUpdateZone = true;
                    }
                    break;
                case CTDDeviceType.WS1N:
                    Log.e("ddd", "扫到旧版：tDeviceInfo().getDeviceType()");
                    CmdCodeZone cmdcodezone = new CmdCodeZone(getPassword(), code);
                    write(cmdcodezone.setOnCTDDataListener(this));
                    isUpdateZone = true;
                    break;
                default:
                    if (zoneListSize > 0) {
                        showZonesWithDeviceNamesDialog(code);
                    } else {
                        showNumberedZonesDialog(code);
                    }
            }
        }
    }

    /**
     * 获取所有防区名
     *
     * @param num   防区号
     * @param names 防区名
     */
    @Override
    public void onCTDReceiveGetAllZoneName(int[] num, String[] names) {
        // Expects num and names to have the same length; each pair becomes a ChildDevice tagged
        // with the current device type, and the list replaces any earlier one.
        zoneListSize = names.length;
        zonelist = new ArrayList<ChildDevice>();
        for (int i = 0; i < names.length; i++) {
            ChildDevice childDevice = new ChildDevice();
            childDevice.setNum(num[i]);
            childDevice.setName(names[i]);
            childDevice.setType(getDeviceInfo().getDeviceType());
            zonelist.add(childDevice);
        }
    }


    /**
     * 接收遥控器数量
     *
     * @param remoteNum
     */
    @Override
    public void onCTDReceiveCodeRemoteControl(int remoteNum) {
        // isUpdateRemote is set by sendCMD after a remote pairing command has been written.
        if (isUpdateRemote) {
            // A zero count leaves isUpdateRemote set, so a later nonzero reply still decides the
            // toast.
            if (remoteNum == 0) {
                return;
            } else {
                // Compares against remotelistSize, the count from the last reply that arrived
                // with no scan pending.
                if (remoteNum > remotelistSize) {
                    showCorrectToast(R.string.scan_code_add_remote);
                    //刷新编码列表
                    ScanListenerManager.getInstance().sendBroadCast();
                } else {
                    showErrorToast(R.string.scan_code_remote_exist);
                }
                isUpdateRemote = false;
            }
        } else {
            // A reply with no scan pending records the current remote count as the baseline.
            remotelistSize = remoteNum;
        }
    }

    @Override
    public void onCTDReceiveCodeOldRemoteControl() {
    }

    //返回 0 不匹配，1 遥控器，2 探测器
    private int isRemote(int cmd) {
        int re = 0;
        // Checks the low byte first against fixed values, and for any other byte uses the low
        // nibble. For example "12345A" has low byte 0x5A, which is not listed, and nibble 0xA
        // gives 2. "00003C" has low byte 0x3C and nibble 0xC, so neither switch matches and it
        // gives 0.
        switch ((cmd & 0xFF)) {
            case 0x30:
                re = getDeviceInfo().getDeviceType() == CTDDeviceType.WS1N ? 1 : 2;
                break;
            case 0x34:
            case 0x50:
            case 0x5C:
            case 0x74:
                re = 2;
                break;
            case 0xFC:
                re = 2;
                break;
            case 0xC0:
                re = 1;
                break;
            case 0x0C:
            case 0x03:
                re = 1;
                break;
            default:
                // Nibbles 0x0, 0x3, 0xC and 0xF fall to the default and give 0, unless the whole
                // low byte matched above.
                switch ((cmd & 0x0F)) {
                    case 0x01:
                    case 0x02:
                    case 0x08:
                        re = 1;
                        break;
                    case 0x04:
                        //根据设备类型判断
                        re = getDeviceInfo().getDeviceType() == CTDDeviceType.WS1N ? 1 : 2;
                        break;
                    case 0x05:
                    case 0x06:
                    case 0x07:
                    case 0x0A:
                    case 0x0B:
                    case 0x0D:
                    case 0x0E:
                    case 0x09:
                        re = 2;
                        break;
                    default:
                        break;
                }
                break;
        }
        return re;
    }


    /**
     * Lists the zones the device reported (zonelist) and sends the scanned code together with the
     * chosen zone's two-digit number.
     */
    private void showDeviceZonesDialog(final String strCode) {
        // Row 0 is pre-checked below, so confirming without tapping a row pairs with the first
        // zone.
        selectZoneNum = 0;
        final Dialog dialog = new AlertDialog.Builder(this, R.style.alert_dialog2).setView(new EditText(this)).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_select_zone);
        Button confirm_btn = window.findViewById(R.id.confirm_btn);
        Button cancel_btn = window.findViewById(R.id.cancel_btn);
        final ListView lv_zone_list = window.findViewById(R.id.lv_zone_list);

        // The adapter shares zonelist itself, so a zone-name reply that arrives while the dialog
        // is open replaces the field but not the list already shown.
        zoneListCustomAdapter = new ZoneListCustomAdapter(this, zonelist);
        lv_zone_list.setAdapter(zoneListCustomAdapter);
        lv_zone_list.setItemChecked(0, true);
        lv_zone_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                selectZoneNum = i;
                lv_zone_list.setItemChecked(i, true);
                zoneListCustomAdapter.notifyDataSetChanged();
            }
        });

        confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Zone 5, for example, is sent as "05"; the result reply goes to
                // onCTDReceiveCodeZone because isUpdateZone is set.
                String num = addZero(Integer.toString(zonelist.get(selectZoneNum).getNum()));
                Log.e("ddd", "选中的：" + num);

                CmdCodeZone cmdcodezone = new CmdCodeZone(getPassword(), num, strCode);
                write(cmdcodezone.setOnCTDDataListener(CentreActivity.this));
                isUpdateZone = true;
                dialog.cancel();

            }
        });
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
    }


    /**
     * Offers fixed zones 1 to 10 named with the zone string and their number, for types that need
     * a zone but have no reported names.
     */
    private void showNumberedZonesDialog(final String strCode) {

        final List<ChildDevice> numberedZones = new ArrayList<ChildDevice>();
        for (int i = 0; i < 10; i++) {
            ChildDevice childDevice = new ChildDevice();
            childDevice.setNum(i + 1);
            childDevice.setName(getString(R.string.zone) + (i + 1));
            childDevice.setType(getDeviceInfo().getDeviceType());
            numberedZones.add(childDevice);
        }

        selectZoneNum = 0;
        final Dialog dialog = new AlertDialog.Builder(this, R.style.alert_dialog2).setView(new EditText(this)).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_select_zone);
        Button confirm_btn = window.findViewById(R.id.confirm_btn);
        Button cancel_btn = window.findViewById(R.id.cancel_btn);
        final ListView lv_zone_list = window.findViewById(R.id.lv_zone_list);

        zoneListCustomAdapter = new ZoneListCustomAdapter(this, numberedZones);
        lv_zone_list.setAdapter(zoneListCustomAdapter);
        lv_zone_list.setItemChecked(0, true);
        lv_zone_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                selectZoneNum = i;
                lv_zone_list.setItemChecked(i, true);
                zoneListCustomAdapter.notifyDataSetChanged();
            }
        });

        confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String num = addZero(Integer.toString(numberedZones.get(selectZoneNum).getNum()));
                Log.e("ddd", "选中的：" + num);

                CmdCodeZone cmdcodezone = new CmdCodeZone(getPassword(), num, strCode);
                write(cmdcodezone.setOnCTDDataListener(CentreActivity.this));
                isUpdateZone = true;
                dialog.cancel();
            }
        });
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
    }

    /**
     * Builds the same fixed ten zones as showNumberedZonesDialog, but uses the device's own name
     * for any zone number it reported.
     */
    private void showZonesWithDeviceNamesDialog(final String strCode) {

        final List<ChildDevice> numberedZones = new ArrayList<ChildDevice>();
        for (int i = 0; i < 10; i++) {
            ChildDevice childDevice = new ChildDevice();
            childDevice.setNum(i + 1);
            childDevice.setName(getString(R.string.zone) + (i + 1));
            childDevice.setType(getDeviceInfo().getDeviceType());
            numberedZones.add(childDevice);
        }

        if (zonelist.size() < 0) {
            return;
        } else {
            // For each of the ten entries, any zonelist item with the same number overwrites its
            // name; for example a reported zone 3 named "Kitchen" shows as "Kitchen" in row 3.
            // Reported zones numbered outside 1 to 10 do not appear.
            for (int j = 0; j < numberedZones.size(); j++) {
                for (int k = 0; k < zonelist.size(); k++) {
                    Log.e("ddd", "遍历的防区号：" + zonelist.get(k).getName());
                    if (zonelist.get(k).getNum() == numberedZones.get(j).getNum()) {
                        numberedZones.get(j).setName(zonelist.get(k).getName());
                        Log.e("ddd", "找到的相同防区：" + zonelist.get(k).getName());
                    }
                }
            }
        }

        selectZoneNum = 0;
        final Dialog dialog = new AlertDialog.Builder(this, R.style.alert_dialog2).setView(new EditText(this)).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_select_zone);
        Button confirm_btn = window.findViewById(R.id.confirm_btn);
        Button cancel_btn = window.findViewById(R.id.cancel_btn);
        final ListView lv_zone_list = window.findViewById(R.id.lv_zone_list);

        zoneListCustomAdapter = new ZoneListCustomAdapter(this, numberedZones);
        lv_zone_list.setAdapter(zoneListCustomAdapter);
        lv_zone_list.setItemChecked(0, true);
        lv_zone_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                selectZoneNum = i;
                lv_zone_list.setItemChecked(i, true);
                zoneListCustomAdapter.notifyDataSetChanged();
            }
        });

        confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String num = addZero(Integer.toString(numberedZones.get(selectZoneNum).getNum()));
                Log.e("ddd", "选中的：" + num);

                CmdCodeZone cmdcodezone = new CmdCodeZone(getPassword(), num, strCode);
                write(cmdcodezone.setOnCTDDataListener(CentreActivity.this));
                isUpdateZone = true;
                dialog.cancel();
            }
        });
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
    }

    /**
     * Pads one-digit numbers to two digits, so "7" becomes "07" while "10" stays as it is.
     */
    private String addZero(String num) {
        if (num.length() == 1) {
            return "0" + num;
        } else {
            return num;
        }
    }


    /**
     * 接收防区数量
     *
     * @param num
     */
    @Override
    public void onCTDReceiveCodeZone(int num) {
        Log.e("ddd", "onCTDReceiveCodeZone: " + num);
        // Works like the remote reply: a zero count keeps the scan pending, a count above
        // zoneNumOld shows the "sensor added" toast, and any other count shows the "already
        // exists" toast.
        if (isUpdateZone) {
            if (num == 0) {
                return;
            } else {
                Log.e("ddd", "zoneNumOld:" + zoneNumOld);
                Log.e("ddd", "zoneNum:" + num);
                if (num > zoneNumOld) {
                    showCorrectToast(R.string.scan_code_add_sensor);
                } else {
                    showErrorToast(R.string.scan_code_sensor_exist);
                }
                isUpdateZone = false;
            }
        } else {
            this.zoneNumOld = num;
        }
    }

    /**
     * params[0] is read as decimal text, so case 0x55 matches the text "85"; params[1] becomes the
     * new remote baseline except on WS1N devices.
     */
    @Override
    protected void onRemoteNum(byte[][] params) {
        if (params == null || params.length < 2) return;
        // Text that is not a decimal number makes parseInt throw here, since nothing catches it.
        int cmd = Integer.parseInt(new String(params[0]));
        switch (cmd) {
            case 0x55:
                if (getDeviceInfo().getDeviceType() != CTDDeviceType.WS1N) {
                    remotelistSize = Integer.parseInt(new String(params[1]));
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onZoneNum(byte[][] params) {
        if (params == null || params.length < 2) return;
        // Case 0x56 matches the decimal text "86"; params[1] becomes the zone baseline used by
        // onCTDReceiveCodeZone.
        int cmd = Integer.parseInt(new String(params[0]));
        switch (cmd) {
            case 0x56:
                zoneNumOld = Integer.parseInt(new String(params[1]));
                break;
            default:
                break;
        }
    }


    /**
     * The permission query is written only when the device was online at onCreate, while the
     * bound-device refresh runs every time the screen starts.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (isOnline) {
            write(new CmdQueryPermission(getPassword(), getSn()));
        }
        GizWifiSDK.sharedInstance().getBoundDevices(getUid(), getToken());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * hardware is parsed as a decimal device type; the type and the software version are saved to
     * the database so that later screens skip the version query.
     */
    @Override
    public void onCTDReceiveDeviceVersion(String hardware, String software) {
        getDeviceInfo().setDeviceType(Integer.parseInt(hardware));
        getDeviceInfo().setDeviceVersion(software);
        userDeviceInfoDao.update(getDeviceInfo());
        Log.e("ddd", "设备类型:" + software);
    }


    @Override
    protected void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int sn) {
        // While the device configuration is running, the mode is shown as unknown instead of
        // passing the data to the base handling.
        if (result == GizWifiErrorCode.GIZ_SDK_DEVICE_CONFIG_IS_RUNNING) {
            onCurrentMode(CTDDeviceMode.CTD_MODE_UNKNOWN);
        } else {
            super.didReceiveData(result, device, dataMap, sn);
        }
    }

    @Override
    protected void onCurrentMode(CTDDeviceMode n) {
        super.onCurrentMode(n);
        mMode.setText(n.getStringId());

        // Listeners for the CtrlFragment.Broadcast action get the new mode as its ordinal under
        // StateKey.
        Intent intent = new Intent(CtrlFragment.Broadcast);
        intent.putExtra(CentreActivity.StateKey, n.ordinal());
        //将携带的数据通过广播发送出去
        mLocalBroadcastManager.sendBroadcast(intent);
    }

    @Override
    protected void onSuccess(int command) {
        super.onSuccess(command);
        // Only command 50 closes the progress dialog here; other successes leave it to the base
        // class.
        if (command == 50) {
            cancelProgressDialog();
        }
    }

    @Override
    protected void onDoorState(byte[][] params) {
        if (params == null || params.length < 2) return;
        // Case 0x51 matches the decimal text "81"; any nonzero value in params[1] is broadcast as
        // true.
        int cmd = Integer.parseInt(new String(params[0]));
        switch (cmd) {
            case 0x51:
                DoorListenerManager.getInstance().sendBroadCast(Integer.parseInt(new String(params[1])) != 0);
                break;
            default:
                break;
        }
    }

    @Override
    public void write(final CtdCommand command) {
        super.write(command);
        // Entering remote coding shows a progress dialog; if the command is still in the command
        // cache 30000 ms later, it is removed by its order and the dialog is closed.
        if (command instanceof CmdEnterRemoteControlCoding) {
            showProgressDialog(getString(R.string.remote_control_coding));
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getCommandCache().indexOfValue(command) >= 0) {
                        getCommandCache().remove(command.getOrder());
                        cancelProgressDialog();
                    }
                }
            }, 30000);
        }
    }

    /**
     * 关闭设备监听后打开对应页面
     */
    public void startActivity(Intent intent, int requestCode) {
        // A null intent is replaced with an empty one, and an unknown request code leaves the
        // intent's target unchanged. The device listener is closed before the screen is opened for
        // a result.
        if (intent == null) {
            intent = new Intent();
        }
        switch (requestCode) {
            case toZoneManage:
                intent.setClass(this, ZoneManageActivity.class);
                break;
            case toUnattributed:
                intent.setClass(this, UnattributedActivity.class);
                break;
            case toAddHomeApp:
                intent.setClass(this, AddHomeAppActivity.class);
                break;
            case toHomeAppLinkage:
                intent.setClass(this, HomeAppLinkageActivity.class);
                break;
            default:
                break;
        }
        closeDeviceListener();
        startActivityForResult(intent, requestCode);
    }

    /**
     * Pager adapter over three fixed fragments; instantiateItem stores the instance the pager
     * really holds into list.
     */
    private class MAdapter extends FragmentPagerAdapter {

        public MAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Fixed fragment instances, each replaced by the one the pager actually holds, such as a
         * fragment restored after the screen is recreated. getItem always returns that object for
         * a position, so the onHiddenChanged calls reach the fragments actually on screen.
         */
        private Fragment[] list = {
                new CtrlFragment(),
                new SetFragment(),
                new RecordFragment()
        };

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return list[position] = (Fragment) super.instantiateItem(container, position);
        }

        @Override
        public Fragment getItem(int position) {
            return list[position];
        }

        @Override
        public int getCount() {
            return list.length;
        }

        /**
         * Because nothing is destroyed, all three fragments stay with the pager and the instances
         * kept in list stay valid.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            //防止delete fragment
        }
    }

}
