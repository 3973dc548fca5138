/*
 * Configures one zone of an alarm device and the accessories enrolled in it. onCreate reads mode
 * flags from the device info and picks one of two layouts: pickers plus arm, home arm and disarm
 * toggles, or attribute radio buttons plus home arm and siren toggles. onResume sends a zone
 * query, and the reply callbacks fill the controls and the accessory list. User actions write
 * commands whose replies come back through the listener methods, which update the cached flags and
 * views and show a success toast when a change was pending. Until the first reply, each control
 * sends a query instead of a change.
 */
package com.peldato.ws1n;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldato.numberpicker.NumberPicker;
import com.peldato.swipeitem.DividerItemDecoration;
import com.peldato.swipeitem.OnSwipeItemTouchListener;
import com.peldato.swipeitem.SwipeViewHolder;
import com.peldato.ws1n.baseactivity.Activity4Device;
import com.peldato.ws1n.protocol.CtdCode;
import com.peldato.ws1n.protocol.CtdCommand;
import com.peldato.ws1n.protocol.CtdProtocol;
import com.peldato.ws1n.protocol.GizProtocol;
import com.peldato.ws1n.protocol.ctd.commands.CmdEnterAccessoryCoding;
import com.peldato.ws1n.protocol.ctd.commands.CmdGetAccessoryName;
import com.peldato.ws1n.protocol.ctd.commands.CmdQueryAccessoryInZone;
import com.peldato.ws1n.protocol.ctd.commands.CmdRemoveAccessory;
import com.peldato.ws1n.protocol.ctd.commands.CmdSetAccessoryName;
import com.peldato.ws1n.protocol.ctd.commands.CmdZoneAttr;
import com.peldato.ws1n.protocol.ctd.commands.CmdZoneAvailable;
import com.peldato.ws1n.utils.CTDDeviceMode;
import com.peldato.ws1n.utils.CTDDeviceType;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.hiflying.commons.utils.ByteTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Implements every command's reply listener, so each command written here with
 * setOnCTDDataListener(this) reports its result back to one of the onCTDReceive methods below.
 */
public class ZoneManageActivity extends Activity4Device implements CompoundButton.OnCheckedChangeListener,
		CmdEnterAccessoryCoding.OnCTDDataListener, CmdQueryAccessoryInZone.OnCTDDataListener,
		CmdRemoveAccessory.OnCTDDataListener, CmdSetAccessoryName.OnCTDDataListener,
		CmdGetAccessoryName.OnCTDDataListener, CmdZoneAttr.OnCTDDataListener, CmdZoneAvailable.OnCTDDataListener {
	/**
	 * The attribute button now selected. The five buttons are plain CompoundButtons sharing this
	 * activity as listener, so single selection is kept by hand in onCheckedChanged and
	 * setAttributeChecked. It is null until a reply or a user choice sets it, and getAttributeNum
	 * then returns -1.
	 */
	private CompoundButton attributeChecked = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		deviceType = getDeviceInfo().getDeviceType();
		final int mode_flag = CTDDeviceMode.getFlag(deviceType, getDeviceInfo().getDeviceVersion());
		// Bit 1 of the mode flag selects the newer GSM layout. The two tests below then choose the
		// range of the location picker.
		isGsmNewType = (mode_flag & 1) == 1;
		isNewType = (mode_flag & CTDDeviceMode.NEW_DEVICE) == CTDDeviceMode.NEW_DEVICE;
		isNewZone = (mode_flag & CTDDeviceMode.NEW_ZONE_PRI) == CTDDeviceMode.NEW_ZONE_PRI;
		// Only the views of the chosen layout are looked up here; the ImageView and picker fields
		// of the other layout stay null.
		if (isGsmNewType) {
			setContentView(R.layout.activity_zone_manage2);
			mLocationPicker = findViewById(R.id.picker_1);
			mAlarmDurationPicker = findViewById(R.id.picker_2);
			mImageDelayAlarm = findViewById(R.id.delay_alarm_switch);
			mImageArm = findViewById(R.id.arm_switch);
			mImageHomeArm = findViewById(R.id.home_arm_switch);
			mImageDisarm = findViewById(R.id.disarm_switch);
			// Picker values run from 1 to 10 and index ids with value - 1, so value 3 shows
			// setup_location3.
			if (isNewType) {
				mLocationPicker.postInvalidate();
				mLocationPicker.setMinValue(1);
				mLocationPicker.setMaxValue(10);
				mLocationPicker.setFormatter(new NumberPicker.Formatter() {
					int[] ids = new int[]{R.string.setup_location1, R.string.setup_location2, R.string.setup_location3,
							R.string.setup_location4, R.string.setup_location5, R.string.setup_location6,
							R.string.setup_location7, R.string.setup_location8, R.string.setup_location9,
							R.string.setup_location10};

					@Override
					public String format(int value) {
						return getString(ids[value - 1]);
					}
				});
			} else if (isNewZone) {
				mLocationPicker.postInvalidate();
				mLocationPicker.setMinValue(1);
				mLocationPicker.setMaxValue(9);
				mLocationPicker.setFormatter(new NumberPicker.Formatter() {
					int[] ids = new int[]{R.string.setup_location1, R.string.setup_location2, R.string.setup_location3,
							R.string.setup_location4, R.string.setup_location5, R.string.setup_location6,
							R.string.setup_location7, R.string.setup_location8, R.string.setup_location9};

					@Override
					public String format(int value) {
						return getString(ids[value - 1]);
					}
				});
			} else {
				mLocationPicker.postInvalidate();
				mLocationPicker.setMinValue(1);
				mLocationPicker.setMaxValue(8);
				mLocationPicker.setFormatter(new NumberPicker.Formatter() {
					int[] ids = new int[]{R.string.setup_location1, R.string.setup_location2, R.string.setup_location4,
							R.string.setup_location5, R.string.setup_location6,
							R.string.setup_location7, R.string.setup_location8, R.string.setup_location9};

					@Override
					public String format(int value) {
						return getString(ids[value - 1]);
					}
				});
			}
			// A duration of 0 is shown as the "close" string, and 1 to 5 are plain digits.
			// Locale.ROOT keeps the digits ASCII whatever the user's locale.
			mAlarmDurationPicker.setMinValue(0);
			mAlarmDurationPicker.setMaxValue(5);
			mAlarmDurationPicker.setFormatter(new NumberPicker.Formatter() {
				@Override
				public String format(int value) {
					if (value == 0) {
						return getString(R.string.close);
					}
					return String.format(Locale.ROOT, "%d", value);
				}
			});
			// Sends both current picker values together with the delay flag as last reported by
			// the device.
			findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sendAttributes2Attr(mLocationPicker.getValue(), mAlarmDurationPicker.getValue(), isDelayAlarmChecked);
				}
			});
			// Toggling delay alarm resends the location and duration last received from the
			// device, not the picker values, and inverts only the flag. The switch image changes
			// only when the reply arrives.
			findViewById(R.id.delay_alarm).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sendAttributes2Attr(currentLocation, currentAlarmDuration, !isDelayAlarmChecked);
				}
			});
			// The availability command always carries all three flags, so each toggle resends the
			// current pair unchanged and inverts just its own flag.
			findViewById(R.id.arm).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sendAttributes2Avail(!isArmChecked, isHomeArmChecked, isDisarmChecked);
				}
			});
			findViewById(R.id.home_arm).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sendAttributes2Avail(isArmChecked, !isHomeArmChecked, isDisarmChecked);
				}
			});
			findViewById(R.id.disarm).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sendAttributes2Avail(isArmChecked, isHomeArmChecked, !isDisarmChecked);
				}
			});
		} else {
			// All five attribute buttons share this activity as their checked-change listener.
			setContentView(R.layout.activity_zone_manage);
			((CompoundButton) findViewById(R.id.radio_zone_normal)).setOnCheckedChangeListener(this);
			((CompoundButton) findViewById(R.id.radio_zone_delay)).setOnCheckedChangeListener(this);
			((CompoundButton) findViewById(R.id.radio_zone_doorbell)).setOnCheckedChangeListener(this);
			((CompoundButton) findViewById(R.id.radio_zone_close)).setOnCheckedChangeListener(this);
			((CompoundButton) findViewById(R.id.radio_zone_all)).setOnCheckedChangeListener(this);
			mImageHomeArm = findViewById(R.id.home_arm_switch);
			mImageSirenAlarm = findViewById(R.id.siren_alarm_switch);
			// Both toggles resend the currently selected attribute number along with the inverted
			// flag.
			findViewById(R.id.home_arm).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sendAttributes(getAttributeNum(), isSirenAlarmChecked, !isHomeArmChecked);
				}
			});
			findViewById(R.id.siren_alarm).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sendAttributes(getAttributeNum(), !isSirenAlarmChecked, isHomeArmChecked);
				}
			});
		}
		mRecyclerView = findViewById(android.R.id.list);
		// For the GSM new type with the NEW_DEVICE bit, the accessory list is hidden but keeps its
		// space in the layout.
		if (isGsmNewType && isNewType) {
			mRecyclerView.setVisibility(View.INVISIBLE);
		}
		mAdapter = new MAdapter();
		mRecyclerView.setAdapter(mAdapter);
		// The swipe listener lets a row slide to reveal the rename and delete views bound in
		// onBindViewHolder.
		mRecyclerView.addOnItemTouchListener(new OnSwipeItemTouchListener(mRecyclerView));
		mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL_LIST));
		Intent intent = getIntent();
		initTopBar(intent.getStringExtra(ZoneNameKey));
		// -1 when the caller passed no zone number. The value is sent as-is in every command.
		mZoneNum = intent.getIntExtra(ZoneNumKey, -1);
	}

	/**
	 * Only the newly checked button acts. Unchecking the previous one calls back here with false,
	 * and that call is ignored, so each selection sends exactly one command.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			if (attributeChecked != null) {
				attributeChecked.setChecked(false);
			}
			attributeChecked = buttonView;
			sendAttributes(getAttributeNum(), isSirenAlarmChecked, isHomeArmChecked);
		}
	}

	/**
	 * Before the first attribute reply (isRefreshed false), a change would be built from default
	 * state, so a query form of CmdZoneAttr is sent instead. isSetZoneAttr tells the next reply to
	 * show the success toast.
	 */
	private void sendAttributes(int attribute, boolean sirenAlarm, boolean homeArm) {
		if (isRefreshed) {
			write(new CmdZoneAttr(getPassword(), mZoneNum, attribute, sirenAlarm, homeArm).setOnCTDDataListener(ZoneManageActivity.this));
			isSetZoneAttr = true;
		} else {
			write(new CmdZoneAttr(getPassword(), mZoneNum, isGsmNewType).setOnCTDDataListener(ZoneManageActivity.this));
		}
	}

	/**
	 * Same gating as sendAttributes, but it waits on the picker-layout reply flag
	 * isRefreshed2Attr.
	 */
	private void sendAttributes2Attr(int location, int alarmDuration, boolean delayAlarm) {
		if (isRefreshed2Attr) {
			write(new CmdZoneAttr(getPassword(), mZoneNum, location, alarmDuration, delayAlarm).setOnCTDDataListener(ZoneManageActivity.this));
			isSetZoneAttr = true;
		} else {
			write(new CmdZoneAttr(getPassword(), mZoneNum, isGsmNewType).setOnCTDDataListener(ZoneManageActivity.this));
		}
	}

	/**
	 * Same gating for the arm, home arm and disarm triple. A query-form CmdZoneAvailable is sent
	 * until the first availability reply.
	 */
	private void sendAttributes2Avail(boolean arm, boolean homeArm, boolean disarm) {
		if (isRefreshed2Avail) {
			write(new CmdZoneAvailable(getPassword(), mZoneNum, arm, homeArm, disarm).setOnCTDDataListener(ZoneManageActivity.this));
			isSetZoneAvail = true;
		} else {
			write(new CmdZoneAvailable(getPassword(), mZoneNum).setOnCTDDataListener(ZoneManageActivity.this));
		}
	}

	/**
	 * Maps the selected button to the device's attribute code: normal 1, delay 2, all 3, close 4,
	 * doorbell 5.
	 */
	private int getAttributeNum() {
		if (attributeChecked == null) {
			return -1;
		}

		switch (attributeChecked.getId()) {
			case R.id.radio_zone_all:
				return 3;
			case R.id.radio_zone_close:
				return 4;
			case R.id.radio_zone_delay:
				return 2;
			case R.id.radio_zone_doorbell:
				return 5;
			case R.id.radio_zone_normal:
				return 1;
		}

		return -1;

	}

	/**
	 * Reverse of getAttributeNum, used when a reply arrives. An unknown code leaves id at 0 and
	 * the selection unchanged.
	 */
	private void setAttributeChecked(int attribute) {
		int id = 0;
		switch (attribute) {
			case 3:
				id = R.id.radio_zone_all;
				break;
			case 4:
				id = R.id.radio_zone_close;
				break;
			case 2:
				id = R.id.radio_zone_delay;
				break;
			case 5:
				id = R.id.radio_zone_doorbell;
				break;
			case 1:
				id = R.id.radio_zone_normal;
				break;
		}
		if (id != 0) {
			CompoundButton attributeChecked = findViewById(id);
			// The listener is detached while the button is checked, so showing a device-reported
			// value does not send a command back. Unchecking the previous button is harmless
			// because onCheckedChanged ignores false.
			attributeChecked.setOnCheckedChangeListener(null);
			if (ZoneManageActivity.this.attributeChecked != null) {
				ZoneManageActivity.this.attributeChecked.setChecked(false);
			}
			attributeChecked.setChecked(true);
			ZoneManageActivity.this.attributeChecked = attributeChecked;
			attributeChecked.setOnCheckedChangeListener(ZoneManageActivity.this);
		}
	}

	/**
	 * Used by both layouts: it goes into the attribute command in the older layout and into the
	 * availability command in the GSM layout.
	 */
	private boolean isHomeArmChecked;
	private ImageView mImageHomeArm;

	/**
	 * The XOR is false when the requested value equals the current one, so nothing changes.
	 * Otherwise the flag flips and state_checked (or a neutral 0) is pushed into the image's
	 * drawable state so a state-list drawable can switch.
	 */
	private void setHomeArmChecked(boolean homeArmChecked) {
		if (!(homeArmChecked ^ isHomeArmChecked)) {
			return;
		}

		isHomeArmChecked = !isHomeArmChecked;
		mImageHomeArm.setImageState(new int[]{isHomeArmChecked ? android.R.attr.state_checked : 0}, true);
	}

	private boolean isSirenAlarmChecked;
	private ImageView mImageSirenAlarm;

	/**
	 * Same flip-and-redraw pattern as setHomeArmChecked, driving the siren switch of the older
	 * layout.
	 */
	private void setSirenAlarm(boolean siren_alarm) {
		if (!(siren_alarm ^ isSirenAlarmChecked)) {
			return;
		}

		isSirenAlarmChecked = !isSirenAlarmChecked;
		mImageSirenAlarm.setImageState(new int[]{isSirenAlarmChecked ? android.R.attr.state_checked : 0}, true);
	}

	private boolean isDelayAlarmChecked;
	private ImageView mImageDelayAlarm;

	/**
	 * Same pattern for the delay-alarm switch of the GSM layout.
	 */
	private void setDelayAlarmChecked(boolean delayAlarmChecked) {
		if (!(delayAlarmChecked ^ isDelayAlarmChecked)) {
			return;
		}

		isDelayAlarmChecked = !isDelayAlarmChecked;
		mImageDelayAlarm.setImageState(new int[]{isDelayAlarmChecked ? android.R.attr.state_checked : 0}, true);
	}

	private boolean isArmChecked;
	private ImageView mImageArm;

	/**
	 * Same pattern for the arm, home arm and disarm switches, set together from availability
	 * replies.
	 */
	private void setArmChecked(boolean armChecked) {
		if (!(armChecked ^ isArmChecked)) {
			return;
		}

		isArmChecked = !isArmChecked;
		mImageArm.setImageState(new int[]{isArmChecked ? android.R.attr.state_checked : 0}, true);
	}

	private boolean isDisarmChecked;
	private ImageView mImageDisarm;

	private void setDisarmChecked(boolean disarmChecked) {
		if (!(disarmChecked ^ isDisarmChecked)) {
			return;
		}

		isDisarmChecked = !isDisarmChecked;
		mImageDisarm.setImageState(new int[]{isDisarmChecked ? android.R.attr.state_checked : 0}, true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-queries on every resume, so the controls and list reflect the device after returning
		// to this screen. isGsmNewType is passed so the query matches the layout in use.
		write(new CmdQueryAccessoryInZone(getPassword(), mZoneNum, isGsmNewType).setOnCTDDataListener(this));
	}

	private void showInputTextDialog(final int num, final String name) {
		// The dialog is built inside a handler post. The keyboard is requested 200 ms after
		// show(), once the dialog window is up.
		getHandler().post(new Runnable() {
			@Override
			public void run() {
				final Dialog dialog = new Dialog(ZoneManageActivity.this, R.style.transDialog);
				dialog.setContentView(R.layout.dialog_input_text);
				dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				final EditText editText = dialog.findViewById(R.id.text);
				editText.setHint(R.string.input_new_name);
				editText.setText(name);
				editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
						// IME "done" submits. A hardware Enter key is consumed on ACTION_DOWN and
						// submits on ACTION_UP, so one key press renames once.
						if (EditorInfo.IME_ACTION_DONE == actionId) {
							attemptWrite(num, v.getText().toString());
							dialog.dismiss();
						} else if (event != null) {
							if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
								if (event.getAction() == KeyEvent.ACTION_DOWN) {
									return true;
								} else if (event.getAction() == KeyEvent.ACTION_UP) {
									attemptWrite(num, v.getText().toString());
									dialog.dismiss();
								}
							}
						}
						return false;
					}
				});
				dialog.findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						attemptWrite(num, editText.getText().toString());
						dialog.dismiss();
					}
				});
				dialog.show();
				getHandler().postDelayed(new Runnable() {
					@Override
					public void run() {
						InputMethodManager mImm = (InputMethodManager)
								editText.getContext().getSystemService(INPUT_METHOD_SERVICE);
						mImm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
					}
				}, 200);
			}
		});
	}

	/**
	 * The list is not updated here. The set-name reply triggers a read-back through
	 * CmdGetAccessoryName, and only that result changes the row.
	 */
	private void attemptWrite(int num, String name) {
		write(new CmdSetAccessoryName(getPassword(), num, name).setOnCTDDataListener(this));
	}

	/**
	 * Intent extra keys a caller must use to pass the zone name, shown in the top bar, and the
	 * zone number.
	 */
	public static final String ZoneNameKey = "zoneName";
	public static final String ZoneNumKey = "zoneNum";
	private int mZoneNum;

	@Override
	public void onCTDReceiveEnterAccessoryCoding(int cmd_return, int zone_num) {
		// The first argument must equal this zone's number, and a second argument of 0 is ignored.
		// The second argument becomes the new row's accessory number, appended with no name, so it
		// shows the default display name.
		if (cmd_return != mZoneNum || zone_num == 0) {
			return;
		}
		DeviceDataHolder holder = new DeviceDataHolder();
		holder.setNum(zone_num);
		mAdapter.addDevice(holder);
	}

	@Override
	public void onCTDReceiveQueryAccessoryInZone(int zone_num, int attribute_num, boolean gsm_alarm,
												 boolean home_alarm, int[] device_num, String[] name) {
		// The attribute part goes through the same handler as a single attribute reply, so a query
		// also sets isRefreshed. The list is replaced only when names are present; an empty reply
		// keeps the current rows.
		onCTDReceiveZoneAttr(zone_num, attribute_num, gsm_alarm, home_alarm);
		if (name == null || name.length <= 0) {
			return;
		}
		DeviceDataHolder[] holders = new DeviceDataHolder[name.length];
		// Rows pair name[i] with device_num[i] by index.
		for (int i = 0; i < name.length; i++) {
			DeviceDataHolder holder = new DeviceDataHolder();
			holder.setName(name[i]);
			holder.setNum(device_num[i]);
			holders[i] = holder;
		}
		mAdapter.setList(holders);
	}

	@Override
	public void onCTDReceiveQueryAccessoryInZone(int zone_num, int location, int location_alarm_duration,
												 boolean is_location_alarm, boolean arm, boolean arm_home, boolean disarm,
												 int[] device_num, String[] name) {
		// The GSM reply carries both the attribute and the availability parts, so it marks both as
		// refreshed before building the rows.
		onCTDReceiveZoneAttr(zone_num, location, location_alarm_duration, is_location_alarm);
		onCTDReceiveZoneAvailable(zone_num, arm, arm_home, disarm);
		if (name == null || name.length <= 0) {
			return;
		}
		DeviceDataHolder[] holders = new DeviceDataHolder[name.length];
		for (int i = 0; i < name.length; i++) {
			DeviceDataHolder holder = new DeviceDataHolder();
			holder.setName(name[i]);
			holder.setNum(device_num[i]);
			holders[i] = holder;
		}
		mAdapter.setList(holders);
	}

	@Override
	public void onCTDReceiveRemoveAccessory(int num) {
		// The row is removed only when the device confirms the deletion.
		mAdapter.removeDeviceByNum(num);
	}

	@Override
	public void onCTDReceiveSetAccessoryName(int num) {
		// Confirmation of a rename carries only the accessory number, so the name is read back
		// from the device.
		write(new CmdGetAccessoryName(getPassword(), num).setOnCTDDataListener(this));
	}

	@Override
	public void onCTDReceiveGetAccessoryName(int num, String name) {
		mAdapter.setDeviceNameByNum(num, name);
	}

	@Override
	public void onCTDReceiveZoneAttr(int zone_num, int attr, boolean gsm_alarm, boolean home_alarm) {
		// Marks the attribute state as known, so later user actions send real changes instead of
		// queries.
		isRefreshed = true;
		setHomeArmChecked(home_alarm);
		setSirenAlarm(gsm_alarm);
		setAttributeChecked(attr);
		if (isSetZoneAttr) {
			isSetZoneAttr = false;
			showCorrectToast(R.string.modify_success);
		}
	}

	private boolean isGsmNewType;
	private int currentLocation;
	private int currentAlarmDuration;
	private NumberPicker mLocationPicker, mAlarmDurationPicker;

	@Override
	public void onCTDReceiveZoneAttr(int zone_num, int location, int location_duration, boolean is_location_alarm) {
		// Also stores the location and duration that the delay-alarm toggle resends.
		isRefreshed2Attr = true;
		setDelayAlarmChecked(is_location_alarm);
		currentLocation = location;
		currentAlarmDuration = location_duration;
		mLocationPicker.setValue(location);
		mAlarmDurationPicker.setValue(location_duration);
		// Shares isSetZoneAttr with the older layout, so the toast follows a user change, not a
		// plain query.
		if (isSetZoneAttr) {
			isSetZoneAttr = false;
			showCorrectToast(R.string.modify_success);
		}
	}

	@Override
	public void onCTDReceiveZoneAvailable(int zone_num, boolean arm_alarm, boolean arm_home_alarm, boolean disarm_alarm) {
		// Marks availability as known, enabling real changes from the three toggles.
		isRefreshed2Avail = true;
		setArmChecked(arm_alarm);
		setHomeArmChecked(arm_home_alarm);
		setDisarmChecked(disarm_alarm);
		if (isSetZoneAvail) {
			isSetZoneAvail = false;
			showCorrectToast(R.string.modify_success);
		}
	}

	private boolean isRefreshed;
	private boolean isSetZoneAttr;
	private boolean isRefreshed2Attr;
	private boolean isRefreshed2Avail;
	private boolean isSetZoneAvail;
	private int deviceType;
	private boolean isNewType;
	private boolean isNewZone;
	private RecyclerView mRecyclerView;
	private MAdapter mAdapter;

	@Override
	protected void onSuccess(int cmd) {
		super.onSuccess(cmd);
		switch (cmd) {
			// enter accessory coding
			case CtdCode.EnterAccessoryCoding:
				// A successful coding command closes the progress dialog that write opened for it.
				cancelProgressDialog();
				break;
		}
	}

	@Override
	public void write(final CtdCommand ctdCommand) {
		// Every command is passed to the base class; coding commands also get a progress dialog.
		super.write(ctdCommand);
		if (ctdCommand instanceof CmdEnterAccessoryCoding) {
			showProgressDialog(getString(R.string.accessory_coding));
			getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// If the coding command is still cached after 30 s, no success arrived, so it
					// is removed from the cache by its order and the dialog is closed.
					if (getCommandCache().indexOfValue(ctdCommand) >= 0) {
						getCommandCache().remove(ctdCommand.getOrder());
						cancelProgressDialog();
					}
				}
			}, 30000);
		}
	}

	// 数据可以在此获取
	@Override
	protected void didReceiveData(GizWifiErrorCode result, GizWifiDevice device,
								   ConcurrentHashMap<String, Object> dataMap, int sn) {
		super.didReceiveData(result, device, dataMap, sn);
		// Empty maps and payloads are skipped. The rest only unwraps the payload into frames and
		// logs each one as hex.
		if (dataMap.isEmpty()) {
			return;
		}
		GizProtocol protocol = new GizProtocol(dataMap);
		if(protocol.isEmpty()) {
			return;
		}
		Log.e("yyan", "数据返回 device Mac : " + device.getMacAddress());
		byte[] res = protocol.getDefineData();
		CtdProtocol ctdProtocol = new CtdProtocol(res);
		byte[][] data = ctdProtocol.getData();
		Log.e("yyan", "data_len:" + data.length);
		for (int i = 0; i < data.length; i++) {
			Log.e("yyan", "byte[" + i + "]:" + ByteTool.bytes2HexString(data[i]));
		}
	}

	/**
	 * One accessory row: the device-side number and an optional name.
	 */
	private class DeviceDataHolder {
		private String name;
		private int num;

		public void setNum(int num) {
			this.num = num;
		}

		public int getNum() {
			return num;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getDisplayName() {
			// A null or empty name falls back to the "accessory" string followed by the number,
			// for example that string followed by 3 for accessory 3.
			if (TextUtils.isEmpty(name)) {
				return getString(R.string.accessory) + num;
			}
			return name;
		}
	}

	/**
	 * Rows are the accessories in list order, plus for most device types a trailing "add" row at
	 * position mDevices.size().
	 */
	private class MAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		private final int type_add = 0, type_device = 1;
		private List<DeviceDataHolder> mDevices;

		public MAdapter() {
			mDevices = new ArrayList<>();
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View itemView;
			switch (viewType) {
				case type_add: {
					itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_zone_manage_add, parent, false);
					return new SimpleHolder(itemView);
				}
				case type_device: {
					LayoutInflater inflater = LayoutInflater.from(parent.getContext());
					View rootView = inflater.inflate(R.layout.activity_zone_manage_device, parent, false);
					View swipeContent = inflater.inflate(R.layout.fragment_set_device_swipe_content, parent, false);
					// The device row is wrapped in a SwipeHelper together with the swipe content
					// view, so it can slide to expose the rename and delete views.
					return new DeviceHolder(new SwipeViewHolder.SwipeHelper(rootView, true, new View[]{swipeContent}));
				}
				default: {
					return null;
				}
			}
		}

		@Override
		public int getItemViewType(int position) {
			if (position == mDevices.size()) {
				return type_add;
			}
			return type_device;
		}

		@Override
		public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
			// A recycled swipe row is reset, so a reused view does not show up already opened.
			if (holder instanceof SwipeViewHolder) {
				((SwipeViewHolder) holder).reset();
			}
			switch (getItemViewType(position)) {
				case type_add: {
					holder.itemView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Coding a new accessory is only allowed while the device is disarmed;
							// otherwise an error toast is shown.
							if (getDeviceInfo().getMode() == CTDDeviceMode.CTD_MODE_DISARM) {
								write(new CmdEnterAccessoryCoding(getPassword(), mZoneNum)
										.setOnCTDDataListener(ZoneManageActivity.this));
							} else {
								showErrorToast(R.string.need_disarm);
							}
						}
					});
					break;
				}
				case type_device: {
					final DeviceDataHolder dataHolder = mDevices.get(position);
					if (holder instanceof DeviceHolder) {
						DeviceHolder deviceHolder = (DeviceHolder) holder;
						deviceHolder.nameView.setText(dataHolder.getDisplayName());
						deviceHolder.renameBtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The position is read at click time, because rows shift after
								// inserts and removals and the bind-time position can be stale.
								DeviceDataHolder data = mDevices.get(holder.getAdapterPosition());
								showInputTextDialog(data.getNum(), data.getName());
							}
						});
						deviceHolder.delBtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								write(new CmdRemoveAccessory(getPassword(), mDevices.get(holder.getAdapterPosition()).getNum())
										.setOnCTDDataListener(ZoneManageActivity.this));
							}
						});
					}
					break;
				}
			}
		}

		/**
		 * For the listed types no add row is counted, so position mDevices.size() is never bound
		 * and type_add never appears.
		 */
		@Override
		public int getItemCount() {
			// these device types have no "add accessory" item
			switch (deviceType) {
				case CTDDeviceType.WM2GR:
				case CTDDeviceType.WM2FX:
				case CTDDeviceType.WM2BX:
				case CTDDeviceType.WM2B:
				case CTDDeviceType.WM3GR:
				case CTDDeviceType.WM3FX:
				case CTDDeviceType.WM2Q:
					return mDevices.size();
				default:
					return mDevices.size() + 1;
			}
		}

		/**
		 * The new row goes just before the add row, which moves down one position.
		 */
		public void addDevice(DeviceDataHolder holder) {
			mDevices.add(holder);
			int index = mDevices.size() - 1;
			notifyItemInserted(index);
		}

		/**
		 * Replaces all rows and refreshes the whole list.
		 */
		public void setList(DeviceDataHolder[] holders) {
			mDevices.clear();
			Collections.addAll(mDevices, holders);
			this.notifyDataSetChanged();
		}

		public void removeDeviceByNum(int device_num) {
			// Only the first row with a matching number is removed. The break stops the loop right
			// after removal, before the iterator would fail on the changed list. With no match,
			// nothing changes.
			for (DeviceDataHolder dataHolder : mDevices) {
				if (dataHolder.getNum() == device_num) {
					int index = mDevices.indexOf(dataHolder);
					mDevices.remove(dataHolder);
					notifyItemRemoved(index);
					break;
				}
			}
		}

		public void setDeviceNameByNum(int device_num, String name) {
			// Renames the first matching row and redraws only that row. Unknown numbers are
			// ignored.
			for (DeviceDataHolder dataHolder : mDevices) {
				if (dataHolder.getNum() == device_num) {
					dataHolder.setName(name);
					int index = mDevices.indexOf(dataHolder);
					notifyItemChanged(index);
					break;
				}
			}
		}
	}

	/**
	 * Holder for the add row, which needs no extra views.
	 */
	class SimpleHolder extends RecyclerView.ViewHolder {
		public SimpleHolder(View itemView) {
			super(itemView);
		}
	}

	/**
	 * Holds the name, delete and rename views of a swipeable accessory row.
	 */
	class DeviceHolder extends SwipeViewHolder {
		TextView nameView;
		View delBtn, renameBtn;

		public DeviceHolder(SwipeHelper helper) {
			super(helper);
			nameView = itemView.findViewById(R.id.text);
			delBtn = itemView.findViewById(R.id.del_view);
			renameBtn = itemView.findViewById(R.id.rename_view);
		}
	}
}
