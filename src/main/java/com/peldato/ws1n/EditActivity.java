/*
 * Builds the device management screen as one RecyclerView whose rows are five expandable groups
 * (host name, control password, management password, QR share, device information), a divider and
 * a restore-factory row. Tapping a group inserts its sub view right below it, and tapping again
 * removes it. The five sub views are inflated once in onCreate and reused, so their field contents
 * survive collapsing. Confirm buttons route through onAttemptConfirm, which either pushes a new
 * alias through the device SDK with a timed retry, or writes a password or restore command and
 * waits for the matching CTD listener callback. Successful alias and password changes are saved
 * through UserDeviceInfoDao.
 */
package com.peldato.ws1n;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldato.customalertdialog.CustomAlertDialog;
import com.peldato.swipeitem.DividerItemDecoration;
import com.peldato.swipeitem.OnSwipeItemTouchListener;
import com.peldato.ws1n.baseactivity.Activity4Device;
import com.peldato.ws1n.databases.gen.DaoMaster;
import com.peldato.ws1n.databases.gen.UserDeviceInfoDao;
import com.peldato.ws1n.protocol.ctd.commands.CmdCtrlPassword;
import com.peldato.ws1n.protocol.ctd.commands.CmdRestoreFactory;
import com.peldato.ws1n.protocol.ctd.commands.CmdSetPassword;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

/**
 * <p/>
 * 设备管理：配置设备
 * 包含一下内容：
 * 1.设置主机名
 * 2.设置控制密码
 * 3.设置管理密码
 * 4.扫一扫分享设备
 * 5.设备信息
 * 6.恢复出厂
 */
public class EditActivity extends Activity4Device implements CmdCtrlPassword.OnCTDDataListener,
        CmdSetPassword.OnCTDDataListener, CmdRestoreFactory.OnCTDDataListener {

    /**
     * View-type codes for adapter rows, each a distinct multiple of type_group from 1 to 8. A
     * row's DataHolder type doubles as its RecyclerView view type, so onCreateViewHolder can
     * switch on these constants.
     */
    private final int type_group = 1;
    private final int type_restore = type_group * 2;
    private final int type_divide = type_group * 3;
    private final int type_host_name = type_group * 4;
    private final int type_ctrl_password = type_group * 5;
    private final int type_set_password = type_group * 6;
    private final int type_qr_code = type_group * 7;
    private final int type_device_info = type_group * 8;

    private MAdapter mAdapter;

    /**
     * Sub views are inflated with the list as layout parent but not attached. onCreateViewHolder
     * wraps these same instances each time a group is expanded, so typed text is kept between
     * expansions.
     */
    private ViewGroup mHostNameView;
    private ViewGroup mCtrlPasswordView;
    private ViewGroup mSetPasswordView;
    private ViewGroup mQRCodeView;
    private ViewGroup mDeviceInformationView;

    /*主机名*/
    private EditText hostNameText;
    /*控制密码*/
    private EditText ctrlPasswordText;
    /*管理密码*/
    private EditText setOldPasswordText;
    private EditText setNewPasswordText;
    /*设备类型*/
    private TextView deviceType;
    /*固件版本号*/
    private TextView deviceVersion;
    private TextView macAddress;

    /**
     * Alias last submitted. The retry loop resends it, and didSetCustomInfo compares the device's
     * reported alias against it.
     */
    private String mHostName;

    /**
     * Opened at the end of onCreate and used only by the success callbacks that run afterwards.
     */
    private UserDeviceInfoDao userDeviceInfoDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        initTopBar(getString(R.string.device_manage));
        RecyclerView recyclerView = findViewById(android.R.id.list);

        LayoutInflater layoutInflater = LayoutInflater.from(this);
        mHostNameView = (ViewGroup) layoutInflater.inflate(R.layout.activity_edit_host_name, recyclerView, false);
        mCtrlPasswordView = (ViewGroup) layoutInflater.inflate(R.layout.activity_edit_ctrl_password, recyclerView, false);
        mSetPasswordView = (ViewGroup) layoutInflater.inflate(R.layout.activity_edit_set_password, recyclerView, false);
        mQRCodeView = (ViewGroup) layoutInflater.inflate(R.layout.activity_edit_qr_code, recyclerView, false);
        mDeviceInformationView = (ViewGroup) layoutInflater.inflate(R.layout.activity_edit_info, recyclerView, false);

        mAdapter = new MAdapter();
        recyclerView.setAdapter(mAdapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL_LIST));
        recyclerView.addOnItemTouchListener(new OnSwipeItemTouchListener(recyclerView));

        // initSubView reads the sub views inflated above and fills them from getDeviceInfo(), so
        // it must run after the inflation.
        initSubView();

        // Session on the local devices.db database, used to persist alias and password changes.
        userDeviceInfoDao = new DaoMaster(new DaoMaster.DevOpenHelper(this, "devices.db").getWritableDb()).newSession().getUserDeviceInfoDao();
    }

    /**
     * Finds the controls inside each pre-inflated sub view, prefills the alias, QR image and
     * device details, and binds each confirm button to onAttemptConfirm with its field. The
     * management password button passes the new-password field, which is the field
     * onAttemptConfirm matches on.
     */
    private void initSubView() {
        hostNameText = mHostNameView.findViewById(R.id.name);
        Log.e("ffffffffffffffff", (getDeviceInfo() != null) + " f");
        hostNameText.setText(getDeviceInfo().getAlias());
        setConfirmEditText(hostNameText);
        mHostNameView.findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAttemptConfirm(hostNameText);
            }
        });

        ctrlPasswordText = mCtrlPasswordView.findViewById(R.id.password);
        setConfirmEditText(ctrlPasswordText);
        mCtrlPasswordView.findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAttemptConfirm(ctrlPasswordText);
            }
        });

        setOldPasswordText = mSetPasswordView.findViewById(R.id.old_password);
        setNewPasswordText = mSetPasswordView.findViewById(R.id.new_password);
        setConfirmEditText(setNewPasswordText);
        mSetPasswordView.findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAttemptConfirm(setNewPasswordText);
            }
        });

        ImageView qrCode = mQRCodeView.findViewById(R.id.image);
        // The QR code encodes the MAC string; a null MAC gives a null bitmap.
        qrCode.setImageBitmap(getBarCode(getDeviceInfo().getMac()));

        deviceType = mDeviceInformationView.findViewById(R.id.device_type);
        deviceVersion = mDeviceInformationView.findViewById(R.id.device_version);
        macAddress = mDeviceInformationView.findViewById(R.id.mac_address);

        // Zero-pads the type to three digits, e.g. 7 becomes "007"; Locale.ROOT keeps the digits
        // ASCII.
        deviceType.setText(String.format(Locale.ROOT, "%03d", getDeviceInfo().getDeviceType()));
        deviceVersion.setText(getDeviceInfo().getDeviceVersion());
        macAddress.setText(getDeviceInfo().getMac());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onAttemptConfirm(TextView view) {
        super.onAttemptConfirm(view);
        // The alias is sent straight away with no length check. repeatSetName then keeps resending
        // it every two seconds while the wait dialog stays up.
        if (view == hostNameText) {
            mHostName = view.getText().toString();
            getDeviceInfo().getDevice().setCustomInfo(null, mHostName);
            showProgressDialog(getString(R.string.wait));
            repeatSetName();
        } else if (view == ctrlPasswordText) {
            // Sends the stored password together with the new six-character control password;
            // onCTDReceiveCtrlPassword closes the wait dialog.
            if (isValid(ctrlPasswordText)) {
                write(new CmdCtrlPassword(getPassword(), ctrlPasswordText.getText().toString()).setOnCTDDataListener(this));
                showProgressDialog(getString(R.string.wait));
            }
        } else if (view == setNewPasswordText) {
            // The non-short-circuit & runs both checks, so both fields show their errors at once
            // when both are bad.
            if (isValid(setNewPasswordText)
                    & isValid(setOldPasswordText)) {
                // The typed old password must equal the stored one before any command is written;
                // otherwise only a toast is shown.
                if (getPassword().equals(setOldPasswordText.getText().toString())) {
                    write(new CmdSetPassword(getPassword(), setNewPasswordText.getText().toString()).setOnCTDDataListener(this));
                    showProgressDialog(getString(R.string.wait));
                } else {
                    showErrorToast(R.string.old_password_error);
                }
            }
        }
    }

    /**
     * Accepts any text of exactly six characters, clearing an earlier error first. Empty text gets
     * the required-field error, and any other length gets the invalid-code message formatted with
     * 6, so "12345" fails. The failing field takes focus.
     */
    private boolean isValid(TextView view) {
        // Reset errors.
        view.setError(null);
        String s = view.getText().toString();

        // Check for a valid 6-character code.
        if (TextUtils.isEmpty(s)) {
            view.setError(getString(R.string.error_field_required));
            view.requestFocus();
            return false;
        } else if (s.length() != 6) {
            view.setError(String.format(getString(R.string.error_invalid_code), 6));
            view.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Reschedules itself every 2000 ms, and each run resends the alias only while the progress
     * dialog is still shown. The loop therefore ends once didSetCustomInfo cancels the dialog
     * after a matching alias arrives.
     */
    private void repeatSetName() {
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isShowProgressDialog()) {
                    getDeviceInfo().getDevice().setCustomInfo(null, mHostName);
                    repeatSetName();
                }
            }
        }, 2000L);
    }

    @Override
    public void onCTDReceiveCtrlPassword(String message) {
        cancelProgressDialog();
        showCorrectToast(R.string.modify_success);
    }

    @Override
    public void onCTDReceiveSetPassword(String newPassword) {
        // Stores the confirmed new password on the device info and writes it to the database
        // before closing the wait dialog.
        getDeviceInfo().setPassword(newPassword);
        userDeviceInfoDao.update(getDeviceInfo());
        cancelProgressDialog();
        showCorrectToast(R.string.modify_success);
    }

    @Override
    public void onCTDReceiveRestoreFactory() {
        cancelProgressDialog();
        showCorrectToast(R.string.modify_success);
    }

    @Override
    protected void didSetCustomInfo(GizWifiErrorCode result, GizWifiDevice device) {
        super.didSetCustomInfo(result, device);
        Log.e("fffff", "didSetCustomInfo " + result + " " + device.getAlias());
        // Only a successful result whose alias equals mHostName finishes the rename. A success
        // reporting another alias triggers one more send, and non-success results leave the timed
        // retry running.
        if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
            if (mHostName.equals(device.getAlias())) {
                getDeviceInfo().setAlias(mHostName);
                userDeviceInfoDao.update(getDeviceInfo());
                cancelProgressDialog();
                showCorrectToast(R.string.modify_success);
            } else {
                getDeviceInfo().getDevice().setCustomInfo(null, mHostName);
            }
        }
    }

    /**
     * 生成二维码方法
     */
    private Bitmap getBarCode(String content) {
        // Null content yields a null bitmap, so the image view gets none.
        if (content == null) {
            return null;
        }
        // Requested edge length in pixels from the qr_size dimension; with zero margin the code
        // fills the whole square.
        int w = (int) getResources().getDimension(R.dimen.qr_size);
        try {
            Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8"); // 设置字符转码格式
            hints.put(EncodeHintType.MARGIN, 0);

            BitMatrix matrix = new MultiFormatWriter().encode(content,
                    BarcodeFormat.QR_CODE, w, w, hints);
            // Width and height are read back from the matrix rather than assumed from w.
            int width = matrix.getWidth(); // 获取二维码的宽
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];

            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Row-major fill: with width 200, module (x=3, y=2) lands at index 2*200+3 =
                    // 403.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }

            // RGB_565 has no alpha channel, which a black-and-white image does not use.
            Bitmap bm = Bitmap.createBitmap(width, height,
                    Bitmap.Config.RGB_565);
            bm.setPixels(pixels, 0, width, 0, 0, width, height);

            return bm;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        // Reached only after an encoding failure.
        return null;

    }

    /**
     * Holds the row model as an ordered list of DataHolder entries. Expanding and collapsing edit
     * this list and notify the change at the same index.
     */
    private class MAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<DataHolder> mList = new ArrayList<>();

        /**
         * Initial rows are the five collapsed groups, then the divider and the restore row; a
         * sub-view row exists only while its group is checked.
         */
        public MAdapter() {
            mList.add(new GroupDataHolder(R.drawable.im_1, R.string.set_host_name));
            mList.add(new GroupDataHolder(R.drawable.im_2, R.string.set_control_password));
            mList.add(new GroupDataHolder(R.drawable.im_3, R.string.set_setting_password));
            mList.add(new GroupDataHolder(R.drawable.im_4, R.string.device_share));
            mList.add(new GroupDataHolder(R.drawable.im_5, R.string.device_infomation));
            mList.add(new SimpleDataHolder(type_divide));
            mList.add(new SimpleDataHolder(type_restore));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;
            // Group, divider and restore rows inflate fresh layouts, while each sub-view type
            // wraps its single shared view.
            switch (viewType) {
                case type_group:
                    viewHolder = new GroupHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_edit_group, parent, false));
                    break;
                case type_divide:
                    viewHolder = new SimpleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.device_list_item_divide, parent, false));
                    break;
                case type_restore:
                    viewHolder = new SimpleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_edit_restore, parent, false));
                    break;
                case type_host_name:
                    viewHolder = new SimpleHolder(mHostNameView);
                    break;
                case type_ctrl_password:
                    viewHolder = new SimpleHolder(mCtrlPasswordView);
                    break;
                case type_set_password:
                    viewHolder = new SimpleHolder(mSetPasswordView);
                    break;
                case type_qr_code:
                    viewHolder = new SimpleHolder(mQRCodeView);
                    break;
                case type_device_info:
                    viewHolder = new SimpleHolder(mDeviceInformationView);
                    break;
            }
            // A sub view collapsed a moment ago may still be animating out of the list; ending
            // that animation releases it before it is wrapped again.
            if (viewHolder != null && viewHolder.itemView.getParent() != null) {
                ((RecyclerView) parent).getItemAnimator().endAnimations();
            }
            return viewHolder;
        }

        @Override
        public int getItemViewType(int position) {
            // Returns the DataHolder type, which onCreateViewHolder switches on.
            return mList.get(position).getType();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Only group and restore rows need binding; sub-view rows were fully set up in
            // initSubView.
            switch (mList.get(position).getType()) {
                case type_group:
                    final GroupDataHolder groupDataHolder = (GroupDataHolder) mList.get(position);
                    final GroupHolder groupHolder = (GroupHolder) holder;
                    groupHolder.imageView.setImageResource(groupDataHolder.getDrawableId());
                    groupHolder.textView.setText(groupDataHolder.getNameId());
                    // The indicator shows the checked state when expanded and an empty state when
                    // collapsed.
                    groupHolder.indicator.setImageState(new int[]{groupDataHolder.isChecked() ? android.R.attr.state_checked : 0}, false);
                    groupHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reads the live adapter position because inserts and removals shift
                            // rows after this listener was bound: expanding the group at 0 puts
                            // its sub view at 1 and moves the next group from 1 to 2.
                            int position = groupHolder.getAdapterPosition();
                            GroupDataHolder groupDataHolder = (GroupDataHolder) mList.get(position);
                            groupDataHolder.setChecked(!groupDataHolder.isChecked());
                            groupHolder.indicator.setImageState(new int[]{groupDataHolder.isChecked() ? android.R.attr.state_checked : 0}, false);
                            // For the five group names -1 cannot occur, so this only guards an
                            // unmapped name.
                            int type = getType(groupDataHolder.getNameId());
                            if (type == -1) return;
                            // Expanding inserts the sub view below the group; collapsing removes it
                            if (groupDataHolder.isChecked()) {
                                mList.add(position + 1, new SimpleDataHolder(type));
                                notifyItemInserted(position + 1);
                            } else {
                                // Removes each consecutive row of this sub type below the group;
                                // an expand inserts one, so normally one row goes.
                                while (mList.get(position + 1).getType() == type) {
                                    mList.remove(position + 1);
                                    notifyItemRemoved(position + 1);
                                }
                            }

                        }
                    });
                    break;
                case type_restore:
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Asks for confirmation first. Only the positive button writes the
                            // restore command with the stored password, and
                            // onCTDReceiveRestoreFactory closes the wait dialog.
                            new CustomAlertDialog(EditActivity.this).
                                    setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            write(new CmdRestoreFactory(getPassword()).setOnCTDDataListener(EditActivity.this));
                                            showProgressDialog(getString(R.string.wait));
                                        }
                                    }).setMessage(R.string.restore_tip).show();
                        }
                    });
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

    }

    /**
     * Maps a group's name resource to the view type of its sub view; unknown names give -1.
     */
    private int getType(int nameId) {
        switch (nameId) {
            case R.string.set_host_name:
                return type_host_name;
            case R.string.set_control_password:
                return type_ctrl_password;
            case R.string.set_setting_password:
                return type_set_password;
            case R.string.device_share:
                return type_qr_code;
            case R.string.device_infomation:
                return type_device_info;
        }
        return -1;
    }

    /**
     * Row model: each row reports the view type it is drawn with.
     */
    private interface DataHolder {
        int getType();
    }

    class GroupHolder extends RecyclerView.ViewHolder {
        ImageView indicator;
        ImageView imageView;
        TextView textView;

        public GroupHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
            textView = itemView.findViewById(R.id.text);
            indicator = itemView.findViewById(R.id.indicator);
        }
    }

    class SimpleHolder extends RecyclerView.ViewHolder {
        public SimpleHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Group row model; isChecked marks whether its sub view is currently inserted and starts
     * false.
     */
    private class GroupDataHolder implements DataHolder {
        private int drawableId;
        private int nameId;
        private boolean isChecked;

        public GroupDataHolder(int imageId, int nameId) {
            this.drawableId = imageId;
            this.nameId = nameId;
        }

        @Override
        public int getType() {
            return type_group;
        }

        public int getDrawableId() {
            return drawableId;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
        }

        public int getNameId() {
            return nameId;
        }
    }

    /**
     * Row model carrying just a type: the divider, the restore row or one of the five sub views.
     */
    private class SimpleDataHolder implements DataHolder {
        private int type;

        public SimpleDataHolder(int type) {
            this.type = type;
        }


        @Override
        public int getType() {
            return type;
        }
    }
}
