/*
 * Shows the device settings as a swipe list through SetExpandableAdapter, built from the device
 * type and its feature flags. It registers with the shared door and scan listener managers,
 * forwarding their events to the adapter, and unregisters in onDestroy. It opens the rename dialog
 * used by the adapter. That dialog turns the entered text into an add-zone or
 * rename-remote-control command, and the adapter listens for the reply.
 */
package com.peldato.ws1n;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.peldato.swipeitem.DividerItemDecoration;
import com.peldato.swipeitem.OnSwipeItemTouchListener;
import com.peldato.ws1n.centresetting.SetExpandableAdapter;
import com.peldato.ws1n.protocol.CtdCode;
import com.peldato.ws1n.protocol.CtdCommand;
import com.peldato.ws1n.protocol.ctd.commands.CmdAddZoneWithName;
import com.peldato.ws1n.protocol.ctd.commands.CmdSetRemoteControlName;
import com.peldato.ws1n.utils.CTDDeviceMode;
import com.peldato.ws1n.utils.DoorListener;
import com.peldato.ws1n.utils.DoorListenerManager;
import com.peldato.ws1n.utils.ScanListener;
import com.peldato.ws1n.utils.ScanListenerManager;

public class SetFragment extends Fragment implements DoorListener, ScanListener {
    private RecyclerView mRecyclerView;
    /**
     * Intent action that the receiver is registered for while the fragment is started.
     */
    public static String Broadcast = "SetFragment";
    private OnPageSelectedListener onPageSelectedListener;
    /**
     * Created in onViewCreated. The door and scan callbacks assume it exists, and they are
     * registered right after it is created.
     */
    SetExpandableAdapter setExpandableAdapter;

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.hasExtra("com.peldato.ws1n_czechHostState");
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_set, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        mRecyclerView = view.findViewById(android.R.id.list);
        int deviceType = ((CentreActivity) getActivity()).getDeviceInfo().getDeviceType();
        String deviceVersion = ((CentreActivity) getActivity()).getDeviceInfo().getDeviceVersion();
        // The flag bits from the device type and version decide which settings the adapter offers.
        int flag = CTDDeviceMode.getFlag(deviceType, deviceVersion);
        setExpandableAdapter = new SetExpandableAdapter(this,((CentreActivity) getActivity()).getDeviceInfo().getDeviceType(),flag);
        mRecyclerView.setAdapter(setExpandableAdapter);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(view.getContext(), DividerItemDecoration.VERTICAL_LIST));
        mRecyclerView.addOnItemTouchListener(new OnSwipeItemTouchListener(mRecyclerView));
        // Listeners are registered here but removed in onDestroy, so they stay registered after
        // the view is gone while the fragment lives.
        DoorListenerManager.getInstance().registerListener(this);
        ScanListenerManager.getInstance().registerListener(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DoorListenerManager.getInstance().unRegisterListener(this);
        ScanListenerManager.getInstance().unRegisterListener(this);
    }

    @Override
    public void onStart() {
        // Registered in onStart and unregistered in onStop, so the receiver is active only while
        // the fragment is started.
        getActivity().registerReceiver(mBroadcastReceiver, new IntentFilter(Broadcast));
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        getActivity().unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Sends through the host activity, which must be a CentreActivity.
     */
    public void write(CtdCommand command) {
        ((CentreActivity) getActivity()).write(command);
    }

    public String getPassword() {
        return ((CentreActivity) getActivity()).getPassword();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Nothing is reported when no listener has been set.
        if (!hidden && onPageSelectedListener != null) {
            onPageSelectedListener.onPageSelected(this);
        }
    }

    @Override
    public void notifyDoorState(boolean state) {
        setExpandableAdapter.setDoorState(state);
    }

    @Override
    public void notifyScanState() {
        setExpandableAdapter.setScanState();
    }

    /**
     * Holds one listener; a new call replaces the previous one.
     */
    public void setOnPageSelectedListener(OnPageSelectedListener onPageSelectedListener) {
        this.onPageSelectedListener = onPageSelectedListener;
    }

    public interface OnPageSelectedListener {
        void onPageSelected(SetFragment setFragment);
    }

    /**
     * Posted to the activity's handler, so it can be called from any thread that reaches the
     * adapter. For adding a zone, a negative num means no free slot, and a toast is shown instead
     * of the dialog. Otherwise the dialog is pre-filled with content. The Done action, an Enter
     * key-up, or the confirm button each send the name and close the dialog.
     */
    public void showInputTextDialog(final int cmd, final int num, final SetExpandableAdapter setExpandableAdapter,final String content) {
        ((CentreActivity) getActivity()).getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (cmd != CtdCode.AddZoneWithName || num >= 0) {
                    final Dialog dialog = new Dialog(getActivity(), R.style.transDialog);
                    dialog.setContentView(R.layout.dialog_input_text);
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    final EditText editText = dialog.findViewById(R.id.text);
                    editText.setHint(R.string.input_new_name);
                    editText.setText(content);
                    editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            if (EditorInfo.IME_ACTION_DONE == actionId) {
                                attemptWrite(cmd, num, setExpandableAdapter, v.getText().toString());
                                dialog.dismiss();
                            } else if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                    // Consuming Enter key-down keeps the field from handling it;
                                    // the name is sent on key-up.
                                    return true;
                                } else if (event.getAction() == KeyEvent.ACTION_UP) {
                                    attemptWrite(cmd, num, setExpandableAdapter, v.getText().toString());
                                    dialog.dismiss();
                                }
                            }
                            return false;
                        }
                    });
                    dialog.findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            attemptWrite(cmd, num, setExpandableAdapter, editText.getText().toString());
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                    ((CentreActivity) getActivity()).getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                        }
                    }, 200);
                } else {
                    ((CentreActivity) getActivity()).showErrorToast(R.string.zone_is_full);
                }
            }
        });
    }

    /**
     * A null name is sent as an empty string. Only AddZoneWithName and SetRemoteControlName build
     * a command, and the reply goes to the given adapter. Any other cmd sends nothing.
     */
    private void attemptWrite(int cmd, int num, SetExpandableAdapter setExpandableAdapter, String name) {
        if (name == null) name = "";
        CtdCommand ctdCommand = null;
        switch (cmd) {
            case CtdCode.AddZoneWithName:
                ctdCommand = new CmdAddZoneWithName(getPassword(), num, name).setOnCTDDataListener(setExpandableAdapter);
                break;
            case CtdCode.SetRemoteControlName:
                Log.e("ddd", "attemptWrite：" + cmd);
                ctdCommand = new CmdSetRemoteControlName(getPassword(), num, name).setOnCTDDataListener(setExpandableAdapter);
                break;
        }
        if (ctdCommand != null) write(ctdCommand);
    }

    /**
     * Delegates to the host CentreActivity's two-argument startActivity.
     */
    public void startActivity(Intent intent,int requestCode){
        ((CentreActivity)getActivity()).startActivity(intent,requestCode);
    }
}
