/*
 * Builds the expandable settings list for an alarm host screen, where each Group is a header row
 * and, when checked, its Child rows follow it in one flat RecyclerView position space. The
 * constructor picks which groups exist from the device type and the deviceHas bits. Group click
 * listeners and child buttons write Cmd requests through the owning SetFragment, always naming
 * this adapter as the reply listener. Replies arrive in the onCTD callbacks, which update the
 * Group or Child data and notify only the affected position, located by indexOf. The isSet flags
 * and isSwitchesTip entries are raised just before a user-driven write, so the matching reply also
 * shows a success toast.
 */
package com.peldato.ws1n.centresetting;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldato.numberpicker.NumberPicker;
import com.peldato.swipeitem.SwipeViewHolder;
import com.peldato.ws1n.CentreActivity;
import com.peldato.ws1n.R;
import com.peldato.ws1n.SetFragment;
import com.peldato.ws1n.ZoneManageActivity;
import com.peldato.ws1n.centresetting.ctd.ChildDelay;
import com.peldato.ws1n.centresetting.ctd.ChildDevice;
import com.peldato.ws1n.centresetting.ctd.ChildInt;
import com.peldato.ws1n.centresetting.ctd.ChildList;
import com.peldato.ws1n.centresetting.ctd.ChildNetwork;
import com.peldato.ws1n.centresetting.ctd.ChildNumber;
import com.peldato.ws1n.centresetting.ctd.ChildSwitches;
import com.peldato.ws1n.centresetting.ctd.GroupRemote;
import com.peldato.ws1n.centresetting.ctd.GroupSingle;
import com.peldato.ws1n.centresetting.ctd.GroupSwitch;
import com.peldato.ws1n.centresetting.ctd.GroupSwitches;
import com.peldato.ws1n.centresetting.ctd.GroupZone;
import com.peldato.ws1n.protocol.CtdCode;
import com.peldato.ws1n.protocol.ctd.commands.CmdAddZoneWithName;
import com.peldato.ws1n.protocol.ctd.commands.CmdAlarmVoice;
import com.peldato.ws1n.protocol.ctd.commands.CmdArmSMSPrompt;
import com.peldato.ws1n.protocol.ctd.commands.CmdCentrePhone;
import com.peldato.ws1n.protocol.ctd.commands.CmdDelayArmTime;
import com.peldato.ws1n.protocol.ctd.commands.CmdDoorPromptSwitch;
import com.peldato.ws1n.protocol.ctd.commands.CmdEnterRemoteControlCoding;
import com.peldato.ws1n.protocol.ctd.commands.CmdGetAllRemoteControlName;
import com.peldato.ws1n.protocol.ctd.commands.CmdGetAllZoneName;
import com.peldato.ws1n.protocol.ctd.commands.CmdGetRemoteControlName;
import com.peldato.ws1n.protocol.ctd.commands.CmdGetZoneName;
import com.peldato.ws1n.protocol.ctd.commands.CmdGsmPhone;
import com.peldato.ws1n.protocol.ctd.commands.CmdLowPowerPrompt;
import com.peldato.ws1n.protocol.ctd.commands.CmdPowerDownSMSPrompt;
import com.peldato.ws1n.protocol.ctd.commands.CmdQueryAccessoryOther;
import com.peldato.ws1n.protocol.ctd.commands.CmdRemoteSiren;
import com.peldato.ws1n.protocol.ctd.commands.CmdRemoveRemoteControl;
import com.peldato.ws1n.protocol.ctd.commands.CmdRemoveZone;
import com.peldato.ws1n.protocol.ctd.commands.CmdRingCount;
import com.peldato.ws1n.protocol.ctd.commands.CmdSetRemoteControlName;
import com.peldato.ws1n.protocol.ctd.commands.CmdSilentMode;
import com.peldato.ws1n.protocol.ctd.commands.CmdTamperSMSPrompt;
import com.peldato.ws1n.protocol.ctd.commands.CmdTelPhone;
import com.peldato.ws1n.protocol.ctd.commands.CmdTransmitCode;
import com.peldato.ws1n.protocol.ctd.commands.CmdUserId;
import com.peldato.ws1n.utils.CTDDeviceMode;
import com.peldato.ws1n.utils.CTDDeviceType;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Acts both as the RecyclerView adapter and as the reply listener for every command it sends. Each
 * write passes this instance to setOnCTDDataListener, so the device's answer comes back to the
 * matching onCTD method here.
 */
public class SetExpandableAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements CmdDelayArmTime.OnCTDDataListener,
        CmdGetAllZoneName.OnCTDDataListener, CmdRemoveZone.OnCTDDataListener,
        CmdTransmitCode.OnCTDDataListener, CmdQueryAccessoryOther.OnCTDDataListener,
        CmdSetRemoteControlName.OnCTDDataListener, CmdAddZoneWithName.OnCTDDataListener,
        CmdGetZoneName.OnCTDDataListener, CmdGetRemoteControlName.OnCTDDataListener,
        CmdEnterRemoteControlCoding.OnCTDDataListener, CmdGetAllRemoteControlName.OnCTDDataListener,
        CmdRemoveRemoteControl.OnCTDDataListener, CmdTelPhone.OnCTDDataListener,
        CmdCentrePhone.OnCTDDataListener, CmdUserId.OnCTDDataListener,
        CmdRingCount.OnCTDDataListener, CmdGsmPhone.OnCTDDataListener,
        CmdLowPowerPrompt.OnCTDDataListener, CmdRemoteSiren.OnCTDDataListener,
        CmdTamperSMSPrompt.OnCTDDataListener, CmdAlarmVoice.OnCTDDataListener,
        CmdArmSMSPrompt.OnCTDDataListener, CmdPowerDownSMSPrompt.OnCTDDataListener,
        CmdDoorPromptSwitch.OnCTDDataListener, CmdSilentMode.OnCTDDataListener {
    /**
     * View-type codes. Each Group or Child stores one of these through setType, getItemViewType
     * returns it, and onCreateViewHolder chooses a layout and holder from it. type_group and
     * type_switch share GroupHolder, and type_delay_set_wm uses 12 so it stays distinct from the
     * other codes.
     */
    private final int type_group = 1;
    private final int type_switch = 2;
    private final int type_delay_set = 3;
    private final int type_device = 4;
    private final int type_delay_set_wm = 12;
    private final int type_add = 5;
    private final int type_unattributed = 6;
    private final int type_number_gsm = 7;
    private final int type_number_pstn = 8;
    private final int type_centre_num = 9;
    private final int type_switches = 10;
    private final int type_ring_count = 11;

    /**
     * Names of the option switches in the order the switch children are built. Reply handlers find
     * a switch by its child index, so in every array here index 0 is alarm voice and index 1 is
     * low power prompt. switchNames2 adds silent mode at index 6, and switchNames3 holds only
     * alarm voice.
     */
    private final static int[] switchNames = {R.string.alarm_voice, R.string.low_power_prompt,
            R.string.tamper_sms_prompt, R.string.remote_siren, R.string.arm_sms_prompt,
            R.string.power_down_sms_prompt};
    private final static int[] switchNames2 = {R.string.alarm_voice, R.string.low_power_prompt,
            R.string.tamper_sms_prompt, R.string.remote_siren, R.string.arm_sms_prompt,
            R.string.power_down_sms_prompt, R.string.silent_mode};
    private final static int[] switchNames3 = {R.string.alarm_voice};
    /**
     * One pending-toast flag per switch index, sized from the longest name array so that index 6
     * (silent mode) exists. A switch click raises its flag, and the matching onCTD handler clears
     * it and shows the success toast, so replies to plain queries stay silent.
     */
    private boolean[] isSwitchesTip;
    /**
     * The same pending-toast pattern for single settings: the flag is set when the user writes a
     * value and is cleared and toasted by the reply handler. A reply that arrives with the flag
     * down came from a query, such as a group click or page selection, and only refreshes the row.
     */
    private boolean isSetCentrePhone;
    private boolean isSetUserId;
    private boolean isSetTelPhone;
    private boolean isSetGsmPhone;
    private boolean isSetRingCount;
    private boolean isSetDoorPrompt;
    private boolean isSetSirenResponse;
    private boolean isSetSiren;

    /**
     * Groups in display order, fixed once the constructor finishes; every position lookup walks
     * this array.
     */
    private Group mList[];
    private SetFragment mFragment;
    private int deviceType;
    /**
     * Each group and child built by the init methods is kept here, so onBindViewHolder and the
     * reply handlers can match rows by identity. A group that is not built for this device stays
     * null.
     */
    private GroupSingle groupDelay;
    private ChildDelay childDelay;
    private GroupRemote groupRemote;
    private ChildList childAddRemote;
    private GroupZone groupZone;
    private ChildList childAddZone;
    private ChildList childNewAccessory;
    private GroupSingle groupRingCount;
    private ChildInt childRingCount;
    private GroupSwitches groupSwitches;
    private GroupSingle groupNumber;
    private ChildNumber childNumber;
    /**
     * View ids of the phone-number slots in the number layout; slot i here is number i+1 on the
     * device. Both arrays stay null unless initNumber matched the device type, and gsmIds is set
     * only for the GSM layout.
     */
    private int telIds[];
    private int gsmIds[];
    /**
     * Number holders kept across onCreateViewHolder calls, so that the single number child reuses
     * one inflated view.
     */
    private NumberHolder viewNumberPstn;
    private NumberHolder viewNumberGsm;
    private GroupSingle groupCentreNum;
    private ChildNetwork childCentreNum;
    private GroupSwitch groupDoorPrompt;
    private GroupSwitch groupSirenResponse;
    private GroupSwitch groupSiren;
    /**
     * Last delay values reported by the device. They are used when a write must resend all three
     * delays but changes only one, as the siren response switch and the two-picker delay confirm
     * do. The starting values 3, 40 and 60 are sent if the user acts before the first delay reply.
     */
    private int _alarmTime = 3;
    private int _armDelay = 40;
    private int _alarmDelay = 60;
    private boolean isSetDelayArmTime;

    /**
     * Builds the group list in a fixed order: delay, remote and zone first, then the optional
     * groups gated by deviceHas bits, then the siren, the type-gated siren response and the door
     * prompt. Because positions are computed from this order, a group added here shifts every row
     * after it.
     */
    public SetExpandableAdapter(SetFragment f, final int type, int deviceHas) {
        mFragment = f;
        deviceType = type;
        List<Group> groups = new ArrayList<>();

        groups.add(initDelay(type));

        Log.e("wm2q", "SetExpandableAdapter: " + type);
        groups.add(initRemote(type));
        groups.add(initZone(type));
        // Each optional group appears only when every bit of its mode constant is present in
        // deviceHas, not just some of them.
        if ((deviceHas & CTDDeviceMode.NUMBER_FUN) == CTDDeviceMode.NUMBER_FUN) {
            groups.add(initNumber(type));
        }
        if ((deviceHas & CTDDeviceMode.CENTRE_FUN) == CTDDeviceMode.CENTRE_FUN) {
            groups.add(initCentreNum());
        }
        // The lowest bit of deviceHas adds the switches group, and the same bit below fills it
        // with children.
        if ((deviceHas & 1) == 1) {
            groups.add(initSwitches(type));
        }
        if ((deviceHas & CTDDeviceMode.RING_FUN) == CTDDeviceMode.RING_FUN) {
            groups.add(initRingCount());
        }

        groups.add(initSiren());

        // Only these device types get the siren response group. For the others
        // groupSirenResponse stays null, which onCTDReceiveDelayArmTime checks for.
        switch (type) {
            case CTDDeviceType.WM2GR:
            case CTDDeviceType.WM2FX:
            case CTDDeviceType.WM2BX:
            case CTDDeviceType.WM2B:
            case CTDDeviceType.WM3GR:
            case CTDDeviceType.WM3FX:
                groups.add(initSirenResponse());
                break;
            default:
                break;
        }
        if ((deviceHas & CTDDeviceMode.DOOR_OPEN_PROMPT) == CTDDeviceMode.DOOR_OPEN_PROMPT) {
            groups.add(initDoorPrompt());
        }
        // mList must be assigned before the switch children are added, because setList receives
        // indexOf(groupSwitches), and indexOf walks mList.
        mList = groups.toArray(new Group[0]);

        if ((deviceHas & 1) == 1) {
            List<Child> inners = new ArrayList<>();
            // The set of switch children depends on the type. WP1 gets only alarm voice, the FX
            // types and WM2Q get all seven including silent mode, and every other type gets the
            // six in switchNames.
            switch (type) {
                case CTDDeviceType.WP1:
                    for (int name : switchNames3) {
                        ChildSwitches childSwitches = new ChildSwitches(name);
                        childSwitches.setType(type_switches);
                        inners.add(childSwitches);
                        Log.e("4ddd", "SetExpandableAdapter: " + childSwitches);
                    }
                    groupSwitches.setList(this, indexOf(groupSwitches), inners);
                    Log.e("4ddd", "SetExpandableAdapter: " + inners);
                    break;
                case CTDDeviceType.WM2FX:
                case CTDDeviceType.WM3FX:
                case CTDDeviceType.WM2Q:
                    for (int name : switchNames2) {
                        ChildSwitches childSwitches = new ChildSwitches(name);
                        childSwitches.setType(type_switches);
                        inners.add(childSwitches);
                    }
                    groupSwitches.setList(this, indexOf(groupSwitches), inners);
                    break;
                default:
                    for (int name : switchNames) {
                        ChildSwitches childSwitches = new ChildSwitches(name);
                        childSwitches.setType(type_switches);
                        inners.add(childSwitches);
                    }
                    groupSwitches.setList(this, indexOf(groupSwitches), inners);
                    break;
            }
        }

        // Each time the page is selected, the adapter re-reads the siren state, the door prompt
        // for some types, and the delay times. The replies land in onCTDReceiveTransmitCode,
        // onCTDReceiveDoorPromptSwitch and onCTDReceiveDelayArmTime.
        mFragment.setOnPageSelectedListener(new SetFragment.OnPageSelectedListener() {
            @Override
            public void onPageSelected(SetFragment f) {
                // Built with the password only, unlike the write in initSiren, which adds 1 or 0
                // from the switch.
                f.write(new CmdTransmitCode(f.getPassword()).setOnCTDDataListener(SetExpandableAdapter.this));
                switch (deviceType) {
                    case CTDDeviceType.WS1N1:
                    case CTDDeviceType.WM2FX:
                    case CTDDeviceType.WM3FX:
                    case CTDDeviceType.WM2Q:
                        // Only where the flags built the door prompt group that shows the reply.
                        if (groupDoorPrompt != null)
                            f.write(new CmdDoorPromptSwitch(mFragment.getPassword()).setOnCTDDataListener(SetExpandableAdapter.this));
                        break;
                    default:
                        break;
                }
                f.write(new CmdDelayArmTime(mFragment.getPassword()).setOnCTDDataListener(SetExpandableAdapter.this));
            }
        });
    }

    /**
     * Chooses the number layout by device type. The listed WM types and WM2Q get six telephone
     * slots and three GSM slots in the GSM layout, and WP1 gets five telephone slots in the PSTN
     * layout. Other types leave both id arrays null and set no type on the child here.
     */
    private Group initNumber(final int type) {
        childNumber = new ChildNumber();
        switch (type) {
            case CTDDeviceType.WM2GR:
            case CTDDeviceType.WM2FX:
            case CTDDeviceType.WM2BX:
            case CTDDeviceType.WM2B:
            case CTDDeviceType.WM3GR:
            case CTDDeviceType.WM3FX:
            case CTDDeviceType.WM2Q:
                telIds = new int[]{R.id.tel_phone_0, R.id.tel_phone_1,
                        R.id.tel_phone_2, R.id.tel_phone_3,
                        R.id.tel_phone_4, R.id.tel_phone_5};
                gsmIds = new int[]{R.id.gsm_phone_0, R.id.gsm_phone_1, R.id.gsm_phone_2};
                childNumber.setType(type_number_gsm);
                break;
            case CTDDeviceType.WP1:
                telIds = new int[]{R.id.tel_phone_0, R.id.tel_phone_1,
                        R.id.tel_phone_2, R.id.tel_phone_3,
                        R.id.tel_phone_4};
                childNumber.setType(type_number_pstn);
                break;
            default:
                break;
        }
        groupNumber = new GroupSingle(R.drawable.tele, R.string.phone_number_setting, childNumber);
        groupNumber.setType(type_group);
        groupNumber.setOnClickListener(new DataHolder.OnClickListener() {
            @Override
            public void onClick(RecyclerView.Adapter adapter, int position) {
                // Expanding the group reloads both number lists from the device; GSM numbers only
                // where the layout has GSM slots.
                if (gsmIds != null)
                    mFragment.write(new CmdGsmPhone(mFragment.getPassword()).setOnCTDDataListener(SetExpandableAdapter.this));
                mFragment.write(new CmdTelPhone(mFragment.getPassword()).setOnCTDDataListener(SetExpandableAdapter.this));
            }
        });
        return groupNumber;
    }

    /**
     * A click on the centre group requests both the centre phone and the user id. Their replies
     * fill childCentreNum through onCTDReceiveCentrePhone and onCTDReceiveUserId.
     */
    private Group initCentreNum() {
        childCentreNum = new ChildNetwork();
        childCentreNum.setType(type_centre_num);
        groupCentreNum = new GroupSingle(R.drawable.ppo, R.string.centre_net_setting, childCentreNum);
        groupCentreNum.setType(type_group);
        groupCentreNum.setOnClickListener(new DataHolder.OnClickListener() {
            @Override
            public void onClick(RecyclerView.Adapter adapter, int position) {
                mFragment.write(new CmdCentrePhone(mFragment.getPassword()).setOnCTDDataListener(SetExpandableAdapter.this));
                mFragment.write(new CmdUserId(mFragment.getPassword()).setOnCTDDataListener(SetExpandableAdapter.this));
            }
        });
        return groupCentreNum;
    }

    /**
     * Creates the switches group empty, since its children are added later in the constructor. It
     * sets the header click to request the current state of each switch the type has: WP1 only
     * alarm voice, the FX types and WM2Q all seven, and other types the six without silent mode.
     * Each reply lands in the onCTD handler for that switch.
     */
    private Group initSwitches(final int type) {
        isSwitchesTip = new boolean[switchNames2.length];
        groupSwitches = new GroupSwitches();
        groupSwitches.setType(type_group);
        switch (type) {
            case CTDDeviceType.WP1:
                groupSwitches.setOnClickListener(new DataHolder.OnClickListener() {
                    @Override
                    public void onClick(RecyclerView.Adapter adapter, int position) {
                        mFragment.write(new CmdAlarmVoice(
                                mFragment.getPassword()).setOnCTDDataListener(SetExpandableAdapter.this));
                        Log.e("44444", "receive");
                    }
                });
                break;
            case CTDDeviceType.WM2FX:
            case CTDDeviceType.WM3FX:
            case CTDDeviceType.WM2Q:
                groupSwitches.setOnClickListener(new DataHolder.OnClickListener() {
                    @Override
                    public void onClick(RecyclerView.Adapter adapter, int position) {
                        mFragment.write(new CmdLowPowerPrompt(
                                mFragment.getPassword()).setOnCTDDataListener(SetExpandableAdapter.this));
                        mFragment.write(new CmdRemoteSiren(
                                mFragment.getPassword()).setOnCTDDataListener(SetExpandableAdapter.this));
                        mFragment.write(new CmdTamperSMSPrompt(
                                mFragment.getPassword()).setOnCTDDataListener(SetExpandableAdapter.this));
                        mFragment.write(new CmdAlarmVoice(
                                mFragment.getPassword()).setOnCTDDataListener(SetExpandableAdapter.this));
                        mFragment.write(new CmdArmSMSPrompt(
                                mFragment.getPassword()).setOnCTDDataListener(SetExpandableAdapter.this));
                        mFragment.write(new CmdPowerDownSMSPrompt(
                                mFragment.getPassword()).setOnCTDDataListener(SetExpandableAdapter.this));
                        mFragment.write(new CmdSilentMode(mFragment.getPassword()).setOnCTDDataListener(SetExpandableAdapter.this));
                    }
                });
                break;
            default:
                groupSwitches.setOnClickListener(new DataHolder.OnClickListener() {
                    @Override
                    public void onClick(RecyclerView.Adapter adapter, int position) {
                        mFragment.write(new CmdLowPowerPrompt(
                                mFragment.getPassword()).setOnCTDDataListener(SetExpandableAdapter.this));
                        mFragment.write(new CmdRemoteSiren(
                                mFragment.getPassword()).setOnCTDDataListener(SetExpandableAdapter.this));
                        mFragment.write(new CmdTamperSMSPrompt(
                                mFragment.getPassword()).setOnCTDDataListener(SetExpandableAdapter.this));
                        mFragment.write(new CmdAlarmVoice(
                                mFragment.getPassword()).setOnCTDDataListener(SetExpandableAdapter.this));
                        mFragment.write(new CmdArmSMSPrompt(
                                mFragment.getPassword()).setOnCTDDataListener(SetExpandableAdapter.this));
                        mFragment.write(new CmdPowerDownSMSPrompt(
                                mFragment.getPassword()).setOnCTDDataListener(SetExpandableAdapter.this));
                    }
                });
                break;
        }
        return groupSwitches;
    }

    /**
     * Ring count group with one picker child. Its click requests the current count, which
     * onCTDReceiveRingCount stores and shows.
     */
    private Group initRingCount() {
        childRingCount = new ChildInt();
        childRingCount.setType(type_ring_count);
        groupRingCount = new GroupSingle(R.drawable.bell_gsm, R.string.ring_count, childRingCount);
        groupRingCount.setType(type_group);
        groupRingCount.setOnClickListener(new DataHolder.OnClickListener() {
            @Override
            public void onClick(RecyclerView.Adapter adapter, int position) {
                mFragment.write(new CmdRingCount(mFragment.getPassword()).setOnCTDDataListener(SetExpandableAdapter.this));
            }
        });
        return groupRingCount;
    }

    /**
     * Delay group holding one ChildDelay. The listed WM types get the two-picker layout
     * (type_delay_set_wm), and every other type, WM2Q included, gets the three-picker layout. The
     * click listener writes nothing, so delay values come only from the page-selected query and
     * from replies to writes.
     */
    private Group initDelay(final int type) {
        childDelay = new ChildDelay(type);
        switch (type) {
            case CTDDeviceType.WM2GR:
            case CTDDeviceType.WM2FX:
            case CTDDeviceType.WM2BX:
            case CTDDeviceType.WM2B:
            case CTDDeviceType.WM3GR:
            case CTDDeviceType.WM3FX:
                childDelay.setType(type_delay_set_wm);
                break;
            default:
                childDelay.setType(type_delay_set);
                break;
        }
        groupDelay = new GroupSingle(R.drawable.image_1, R.string.delay_setting, childDelay);
        groupDelay.setType(type_group);
        groupDelay.setOnClickListener(new DataHolder.OnClickListener() {
            @Override
            public void onClick(RecyclerView.Adapter adapter, int position) {
            }
        });
        return groupDelay;
    }

    /**
     * The listed WM types get a remote group with no add row. Other types get an add row that
     * starts remote coding only while the host reports the disarm mode, and otherwise shows a
     * toast asking to disarm. The group click requests all remote names in every case, and
     * onCTDReceiveGetAllRemoteControlName turns them into child rows.
     */
    private Group initRemote(final int type) {
        switch (type) {
            case CTDDeviceType.WM2GR:
            case CTDDeviceType.WM2FX:
            case CTDDeviceType.WM2BX:
            case CTDDeviceType.WM2B:
            case CTDDeviceType.WM3GR:
            case CTDDeviceType.WM3FX:
            case CTDDeviceType.WM2Q:
                groupRemote = new GroupRemote();
                break;
            default:
                childAddRemote = new ChildList(false);
                childAddRemote.setOnClickListener(new DataHolder.OnClickListener() {
                    @Override
                    public void onClick(RecyclerView.Adapter adapter, int position) {
                        if (((CentreActivity) mFragment.getActivity())
                                .getDeviceInfo().getMode() == CTDDeviceMode.CTD_MODE_DISARM) {
                            mFragment.write(new CmdEnterRemoteControlCoding(
                                    mFragment.getPassword()).setOnCTDDataListener(SetExpandableAdapter.this));
                        } else {
                            ((CentreActivity) mFragment.getActivity()).showErrorToast(R.string.need_disarm);
                        }
                    }
                });
                childAddRemote.setType(type_add);
                groupRemote = new GroupRemote(childAddRemote);
                break;
        }
        groupRemote.setType(type_group);
        groupRemote.setOnClickListener(new DataHolder.OnClickListener() {
            @Override
            public void onClick(RecyclerView.Adapter adapter, int position) {
                mFragment.write(new CmdGetAllRemoteControlName(
                        mFragment.getPassword()).setOnCTDDataListener(SetExpandableAdapter.this));
            }
        });
        return groupRemote;
    }

    /**
     * Zone rows differ by type: most types get a new-accessory row and an add row, the listed WM
     * types get neither, and WM2Q gets only the add row. The default label comes first, but Java
     * matches the listed case labels wherever default appears, so it runs only for types not
     * listed.
     */
    private Group initZone(final int type) {
        switch (type) {
            default:
                childAddZone = new ChildList(false);
                childAddZone.setOnClickListener(new DataHolder.OnClickListener() {
                    @Override
                    public void onClick(RecyclerView.Adapter adapter, int position) {
                        // The add dialog needs the zone list, which the group click requests;
                        // while getChildList returns null, the click does nothing. getFreeZoneNum
                        // supplies the zone number offered in the dialog.
                        if (groupZone.getChildList() != null) {
                            mFragment.showInputTextDialog(CtdCode.AddZoneWithName,
                                    groupZone.getFreeZoneNum(),
                                    SetExpandableAdapter.this, null);
                        }
                    }
                });
                childAddZone.setType(type_add);
                childNewAccessory = new ChildList(false);
                childNewAccessory.setOnClickListener(new DataHolder.OnClickListener() {
                    @Override
                    public void onClick(RecyclerView.Adapter adapter, int position) {
                        // When the zone group holds more than two children, the unattributed
                        // accessory screen opens. Otherwise the user is told to add a zone first,
                        // and the add dialog opens straight away.
                        if (groupZone.size() > 2) {
                            mFragment.startActivity(null, CentreActivity.toUnattributed);
                        } else if (groupZone.getChildList() != null) {
                            ((CentreActivity) mFragment.getActivity()).showErrorToast(R.string.need_add_zone);
                            mFragment.showInputTextDialog(CtdCode.AddZoneWithName,
                                    groupZone.getFreeZoneNum(),
                                    SetExpandableAdapter.this, null);
                        }
                    }
                });
                childNewAccessory.setType(type_unattributed);
                groupZone = new GroupZone(childNewAccessory, childAddZone);
                break;
            case CTDDeviceType.WM2GR:
            case CTDDeviceType.WM2FX:
            case CTDDeviceType.WM2BX:
            case CTDDeviceType.WM2B:
            case CTDDeviceType.WM3GR:
            case CTDDeviceType.WM3FX:
                groupZone = new GroupZone();
                break;
            case CTDDeviceType.WM2Q:
                childAddZone = new ChildList(false);
                childAddZone.setOnClickListener(new DataHolder.OnClickListener() {
                    @Override
                    public void onClick(RecyclerView.Adapter adapter, int position) {
                        if (groupZone.getChildList() != null) {
                            mFragment.showInputTextDialog(CtdCode.AddZoneWithName,
                                    groupZone.getFreeZoneNum(),
                                    SetExpandableAdapter.this, null);
                        }
                    }
                });
                childAddZone.setType(type_add);
                groupZone = new GroupZone(childAddZone);
                break;
        }
        groupZone.setType(type_group);
        // The zone group click requests all zone names. Only types not listed also ask about other
        // accessories, and that reply shows or hides the new-accessory row in
        // onCTDReceiveQueryAccessoryOther.
        groupZone.setOnClickListener(new DataHolder.OnClickListener() {
            @Override
            public void onClick(RecyclerView.Adapter adapter, int position) {
                mFragment.write(new CmdGetAllZoneName(
                        mFragment.getPassword()).setOnCTDDataListener(SetExpandableAdapter.this));
                switch (type) {
                    case CTDDeviceType.WM2GR:
                    case CTDDeviceType.WM2FX:
                    case CTDDeviceType.WM2BX:
                    case CTDDeviceType.WM2B:
                    case CTDDeviceType.WM3GR:
                    case CTDDeviceType.WM3FX:
                    case CTDDeviceType.WM2Q:
                        break;
                    default:
                        mFragment.write(new CmdQueryAccessoryOther(
                                mFragment.getPassword()).setOnCTDDataListener(SetExpandableAdapter.this));
                        break;
                }
            }
        });
        return groupZone;
    }

    /**
     * Wireless siren switch. The click writes 1 when the group reads as checked and 0 otherwise,
     * and raises isSetSiren so the reply toasts. The shown state changes only in
     * onCTDReceiveTransmitCode.
     */
    private Group initSiren() {
        groupSiren = new GroupSwitch(R.drawable.image_5, R.string.wireless_siren);
        groupSiren.setType(type_switch);
        groupSiren.setOnClickListener(new DataHolder.OnClickListener() {
            @Override
            public void onClick(RecyclerView.Adapter adapter, int position) {
                mFragment.write(new CmdTransmitCode(
                        mFragment.getPassword(), groupSiren.isChecked() ? 1 : 0).setOnCTDDataListener(SetExpandableAdapter.this));
                isSetSiren = true;
            }
        });
        return groupSiren;
    }

    /**
     * The siren response switch has no command of its own. It rewrites all three delay values,
     * with the alarm time set to 0 when off or to the cached _alarmTime when on.
     */
    private Group initSirenResponse() {
        groupSirenResponse = new GroupSwitch(R.drawable.image_5, R.string.siren_response);
        groupSirenResponse.setType(type_switch);
        groupSirenResponse.setOnClickListener(new DataHolder.OnClickListener() {
            @Override
            public void onClick(RecyclerView.Adapter adapter, int position) {
                // A cached alarm time of 0 means the switch was off, so turning it on falls back
                // to 3. Example: the device reported 40, 60, 0; the user turns the switch on and
                // the write sends 40, 60, 3.
                if (_alarmTime == 0 && groupSirenResponse.isChecked())
                    _alarmTime = 3;
                mFragment.write(new CmdDelayArmTime(mFragment.getPassword(), _armDelay, _alarmDelay
                        , groupSirenResponse.isChecked() ? _alarmTime : 0).setOnCTDDataListener(SetExpandableAdapter.this));
                // Both flags are raised because this write is answered through
                // onCTDReceiveDelayArmTime, which checks each of them.
                isSetDelayArmTime = true;
                isSetSirenResponse = true;
            }
        });
        return groupSirenResponse;
    }

    /**
     * Door open prompt switch. The click writes 1 or 0 from the checked state and raises
     * isSetDoorPrompt. The row shows the new state when onCTDReceiveDoorPromptSwitch or
     * setDoorState reports it.
     */
    private Group initDoorPrompt() {
        groupDoorPrompt = new GroupSwitch(R.drawable.image_6, R.string.door_open_prompt);
        groupDoorPrompt.setType(type_switch);
        groupDoorPrompt.setOnClickListener(new DataHolder.OnClickListener() {
            @Override
            public void onClick(RecyclerView.Adapter adapter, int position) {
                mFragment.write(new CmdDoorPromptSwitch(
                        mFragment.getPassword(), groupDoorPrompt.isChecked() ? 1 : 0).setOnCTDDataListener(SetExpandableAdapter.this));
                isSetDoorPrompt = true;
            }
        });
        return groupDoorPrompt;
    }


    // ViewHolder' type is dataHolder' type
    @Override
    public int getItemViewType(int position) {
        // Rows with equal stored types share recycled holders, so a holder must be fully rebound
        // for whichever data holder it receives.
        return getDataHolder(position).getType();
    }

    /**
     * @param position ViewHolder' position
     * @return dataHolder with this position
     */
    private DataHolder getDataHolder(int position) {
        // Walks the groups, each taking one header position plus its child count when checked.
        // Example: group A is checked with 2 children and group B is collapsed. Position 2 is A's
        // child at index 1, while position 3 passes A's 3 rows, becomes 0 and returns B's header.
        for (Group group : mList) {
            int count = group.isChecked() ? group.size() : 0;
            if (position > count) {
                position -= count + 1;
                continue;
            }
            if (position == 0) {
                return group;
            } else {
                return group.getChild(position - 1);
            }
        }
        // Positions past the last row throw instead of returning null.
        throw new IndexOutOfBoundsException("getDataHolder 边界超限");
    }

    /**
     * @param obj instance of Group or Child, get it' position in list
     * @return -1 while there is not this obj
     */
    private int indexOf(DataHolder obj) {
        // Counts the rows before the object's group the same way getDataHolder does, then, for a
        // child, adds 1 plus the child's index. Example: A is checked with 2 children and B is
        // checked, so B's first child is at 3 + 0 + 1 = 4. A child of a collapsed group has no row
        // and gives -1.
        int index = 0;
        Group o;
        if (obj instanceof Child) {
            o = ((Child) obj).getGroup();
            if (!o.isChecked())
                return -1;
        } else {
            o = (Group) obj;
        }
        for (Group group : mList) {
            if (group == o)
                break;
            index += group.isChecked() ? group.size() : 0;
            index += 1;
        }
        // For a Group, obj and o are the same object, so the header position is the answer.
        if (obj == o)
            return index;
        int childIndex = o.indexOf((Child) obj);
        if (childIndex != -1)
            return index + childIndex + 1;
        return -1;
    }

    /**
     * @param obj mention it{use notifyItemChanged(position) by indexOf(obj)}
     */
    private void notifyItemChanged(DataHolder obj) {
        // Rows that are not shown, such as children of collapsed groups, get no notification;
        // their data is read when the row is next bound.
        int index = indexOf(obj);
        if (index != -1)
            notifyItemChanged(index);
    }

    /**
     * Inflates one layout per view type; an unknown type gets null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            default:
                return null;
            case type_group:
            case type_switch: {
                View view = LayoutInflater.from(parent.getContext()).inflate(
                        viewType == type_group ? R.layout.fragment_set_group : (R.layout.fragment_set_switch), parent, false);
                return new GroupHolder(view);
            }
            case type_delay_set: {
                View view = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.fragment_set_delay, parent, false);
                return new DelayHolder(view);
            }
            case type_delay_set_wm: {
                View view = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.fragment_set_delay_wm, parent, false);
                return new DelayHolderWm(view);
            }
            case type_device: {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                View view1 = inflater.inflate(R.layout.fragment_set_device, parent, false);
                View view2 = inflater.inflate(R.layout.fragment_set_device_swipe_content, parent, false);
                // Device rows are swipeable. SwipeHelper is given the row layout and a second
                // swipe content layout, and DeviceHolder then finds the name, delete and rename
                // views from its itemView.
                return new DeviceHolder(new SwipeViewHolder.SwipeHelper(view1, true, new View[]{view2}));
            }
            case type_add:
                return new SimpleHolder(LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.fragment_set_add, parent, false));
            // The unattributed row reuses the device layout with a fixed label and no swipe.
            case type_unattributed: {
                View view = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.fragment_set_device, parent, false);
                ((TextView) view.findViewById(R.id.text)).setText(R.string.unattributed_accessories);
                return new SimpleHolder(view);
            }
            case type_number_gsm: {
                // The GSM number holder is built once per adapter and returned on later calls for
                // this type, since there is only one number child, unless its row is still in the
                // list. Only the slots listed in telIds and gsmIds are made visible.
                if (viewNumberGsm == null || viewNumberGsm.itemView.getParent() != null) {
                    View view = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.fragment_set_phone_num_gsm, parent, false);
                    for (int id : telIds) {
                        view.findViewById(id).setVisibility(View.VISIBLE);
                        ((ImageView) view.findViewById(id).findViewById(R.id.image))
                                .setImageResource(R.drawable.telephone_2);
                    }
                    for (int id : gsmIds) {
                        view.findViewById(id).setVisibility(View.VISIBLE);
                        ((ImageView) view.findViewById(id).findViewById(R.id.image))
                                .setImageResource(R.drawable.phone_3);
                    }
                    viewNumberGsm = new NumberHolder(view, type_number_gsm);
                }
                return viewNumberGsm;
            }
            case type_number_pstn: {
                if (viewNumberPstn == null || viewNumberPstn.itemView.getParent() != null) {
                    View view = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.fragment_set_phone_num_pstn, parent, false);
                    for (int id : telIds) {
                        ((ImageView) view.findViewById(id).findViewById(R.id.image))
                                .setImageResource(R.drawable.telephone_2);
                    }
                    viewNumberPstn = new NumberHolder(view, type_number_pstn);
                }
                return viewNumberPstn;
            }
            case type_centre_num: {
                View view = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.fragment_set_single_edit, parent, false);
                ((ImageView) view.findViewById(R.id.user_id)
                        .findViewById(R.id.image)).setImageResource(R.drawable.telephone);
                TextView editText = view.findViewById(R.id.user_id).findViewById(R.id.text);
                editText.setHint(R.string.input_user_id);
                // User ids are limited to 4 characters, the same length the user id button
                // requires before it sends.
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
                ((ImageView) view.findViewById(R.id.center_num).findViewById(R.id.image)).
                        setImageResource(R.drawable.center);
                return new NetworkHolder(view);
            }
            case type_switches: {
                View view = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.fragment_set_switchs, parent, false);
                return new SwitchesHolder(view);
            }
            case type_ring_count: {
                View view = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.fragment_set_ring_count, parent, false);
                return new PickerHolder(view);
            }
        }
    }

    /**
     * Partial refresh for the number row. When exactly one payload is an int[][], only the listed
     * slots are updated, pos[0] for telephone and pos[1] for GSM, without rebinding listeners.
     * Example: a reply for telephone 3 sends {{2}, null}, which rewrites slot 2 only. Any other
     * payload case falls back to the full bind.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (holder instanceof NumberHolder && payloads != null && payloads.size() == 1) {
            NumberHolder holder2 = (NumberHolder) holder;
            Object what = payloads.get(0);
            if (what instanceof int[][]) {
                int[][] pos = (int[][]) what;
                if (pos[0] != null && pos[0].length > 0) {
                    TextView[] textView = holder2.getTelText();
                    ImageView[] imageView = holder2.getTelButtons();
                    for (int position1 : pos[0]) {
                        // Numbers beyond the layout's slots are not shown.
                        if (position1 >= textView.length) continue;
                        String tel = childNumber.getTel(position1);
                        textView[position1].setText(tel);
                        // A slot that holds a number locks its text and shows the checked icon, so
                        // its button clears the number; an empty slot stays editable.
                        final boolean isValid = !TextUtils.isEmpty(tel);
                        textView[position1].setEnabled(!isValid);
                        imageView[position1].setImageState(new int[]{isValid ? android.R.attr.state_checked : 0}, true);
                    }
                }
                if (pos[1] != null && pos[1].length > 0) {
                    TextView[] textView = holder2.getGsmText();
                    ImageView[] imageView = holder2.getGsmButtons();
                    for (int position1 : pos[1]) {
                        if (position1 >= textView.length) continue;
                        String gsm = childNumber.getGsm(position1);
                        textView[position1].setText(gsm);
                        final boolean isValid = !TextUtils.isEmpty(gsm);
                        textView[position1].setEnabled(!isValid);
                        imageView[position1].setImageState(new int[]{isValid ? android.R.attr.state_checked : 0}, true);
                    }
                }
            }
        } else {
            // The base payload version calls the two-argument onBindViewHolder below.
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Recycled swipe rows are reset first, so a row left swiped open does not show its actions
        // over new data.
        if (holder instanceof SwipeViewHolder)
            ((SwipeViewHolder) holder).reset();
        // Binding dispatches on which group owns the row, compared by identity with the fields
        // built in the init methods. A row that matches no branch keeps whatever its layout
        // already shows.
        DataHolder dataHolder = getDataHolder(position);
        Group group;
        Child child;
        if (dataHolder instanceof Group) {
            group = (Group) dataHolder;
            child = null;
        } else {
            child = (Child) dataHolder;
            group = child.getGroup();
        }
        if (child == null && holder instanceof GroupHolder) {
            final GroupHolder holder2 = ((GroupHolder) holder);
            holder2.imageView.setImageResource(group.getDrawableId());
            holder2.textView.setText(group.getNameId());
            // The indicator shows the group's checked flag, the same flag getDataHolder and
            // getItemCount read to decide whether its children are listed.
            holder2.indicator.setImageState(new int[]{group.isChecked() ? android.R.attr.state_checked : 0}, false);
            final Group finalGroup = group;
            holder2.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click goes to Group.click with this adapter and the holder rather than
                    // straight to the group's listener.
                    finalGroup.click(SetExpandableAdapter.this, holder);
                }
            });
        } else if (group == groupRingCount) {
            if (child == childRingCount && holder instanceof PickerHolder) {
                final PickerHolder holder2 = ((PickerHolder) holder);
                // The ring count picker allows 1 to 10 and shows two digits, so 7 appears as 07.
                holder2.picker.setMinValue(1);
                holder2.picker.setMaxValue(10);
                holder2.picker.setFormatter(new NumberPicker.Formatter() {
                    @Override
                    public String format(int i) {
                        return String.format(Locale.ROOT, "%02d", i);
                    }
                });
                holder2.picker.setValue(childRingCount.getAnInt());
                holder2.confirmBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The chosen count is only sent here. The child is updated when
                        // onCTDReceiveRingCount arrives, and that reply rebinds the row.
                        mFragment.write(new CmdRingCount(mFragment.getPassword(), holder2.picker.getValue()).setOnCTDDataListener(SetExpandableAdapter.this));
                        isSetRingCount = true;
                    }
                });
            }
        } else if (group == groupCentreNum) {
            if (child == childCentreNum && holder instanceof NetworkHolder) {
                final NetworkHolder holder2 = ((NetworkHolder) holder);
                // A stored centre number disables the text field, and the button then sends an
                // empty string to clear it. With nothing stored, the typed text is sent, and an
                // empty field shows a required-field error instead.
                holder2.centreNumText.setText(childCentreNum.getCentreNum());
                boolean isValid = !TextUtils.isEmpty(childCentreNum.getCentreNum());
                holder2.centreNumText.setEnabled(!isValid);
                holder2.centreNumBtn.setImageState(new int[]{isValid ? android.R.attr.state_checked : 0}, true);
                holder2.centreNumBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean isValid = !TextUtils.isEmpty(childCentreNum.getCentreNum());
                        String enter = holder2.centreNumText.getText().toString();
                        if (isValid || !TextUtils.isEmpty(enter)) {
                            // Slot 1 is the only centre number this screen handles;
                            // onCTDReceiveCentrePhone ignores other slots.
                            mFragment.write(new CmdCentrePhone(mFragment.getPassword(), 1, (isValid ? "" : enter)).setOnCTDDataListener(SetExpandableAdapter.this));
                            isSetCentrePhone = true;
                        } else
                            holder2.centreNumText.setError(mFragment.getString(R.string.error_field_required));
                    }
                });
                holder2.userIdText.setText(childCentreNum.getUserId());
                isValid = !TextUtils.isEmpty(childCentreNum.getUserId());
                holder2.userIdText.setEnabled(!isValid);
                holder2.userIdBtn.setImageState(new int[]{isValid ? android.R.attr.state_checked : 0}, true);
                holder2.userIdBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean isValid = !TextUtils.isEmpty(childCentreNum.getUserId());
                        String enter = holder2.userIdText.getText().toString();
                        if (isValid || !TextUtils.isEmpty(enter)) {
                            // A new user id must be exactly 4 characters, but clearing a stored id
                            // skips that check. Example: typing 123 shows the invalid code error
                            // with 4 as its argument, and nothing is sent.
                            if (isValid || enter.length() == 4) {
                                mFragment.write(new CmdUserId(mFragment.getPassword(), (isValid ? "" : enter)).setOnCTDDataListener(SetExpandableAdapter.this));
                                isSetUserId = true;
                            } else
                                holder2.userIdText.setError(mFragment.getString(R.string.error_invalid_code, 4));
                        } else
                            holder2.userIdText.setError(mFragment.getString(R.string.error_field_required));
                    }
                });
            }
        } else if (group == groupNumber) {
            if (child == childNumber && holder instanceof NumberHolder) {
                final NumberHolder holder2 = ((NumberHolder) holder);
                // Full bind of the number row. Each slot shows its stored number and gets a button
                // that sends slot finalI + 1, since the device counts slots from 1. Example: the
                // third telephone slot (i = 2) writes CmdTelPhone with 3, and the reply for 3
                // lands back in slot 2.
                TextView[] textView = holder2.getTelText();
                ImageView[] imageView = holder2.getTelButtons();
                if (textView != null) {
                    for (int i = 0; i < textView.length; i++) {
                        String tel = childNumber.getTel(i);
                        final TextView textView1 = textView[i];
                        textView1.setText(tel);
                        boolean isValid = !TextUtils.isEmpty(tel);
                        textView1.setEnabled(!isValid);
                        imageView[i].setImageState(new int[]{isValid ? android.R.attr.state_checked : 0}, true);
                        final int finalI = i;
                        imageView[i].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                boolean isValid = !TextUtils.isEmpty(childNumber.getTel(finalI));
                                String enter = textView1.getText().toString();
                                if (isValid || !TextUtils.isEmpty(enter)) {
                                    mFragment.write(new CmdTelPhone(mFragment.getPassword(), finalI + 1, isValid ? "" : enter).setOnCTDDataListener(SetExpandableAdapter.this));
                                    isSetTelPhone = true;
                                } else
                                    textView1.setError(mFragment.getString(R.string.error_field_required));
                            }
                        });
                    }
                }
                textView = holder2.getGsmText();
                imageView = holder2.getGsmButtons();
                // The PSTN holder builds no GSM arrays, so this block runs only for the GSM
                // layout.
                if (textView != null) {
                    for (int i = 0; i < textView.length; i++) {
                        String gsm = childNumber.getGsm(i);
                        final TextView textView1 = textView[i];
                        textView1.setText(gsm);
                        boolean isValid = !TextUtils.isEmpty(gsm);
                        textView1.setEnabled(!isValid);
                        imageView[i].setImageState(new int[]{isValid ? android.R.attr.state_checked : 0}, true);
                        final int finalI = i;
                        imageView[i].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                boolean isValid = !TextUtils.isEmpty(childNumber.getGsm(finalI));
                                String enter = textView1.getText().toString();
                                if (isValid || !TextUtils.isEmpty(enter)) {
                                    mFragment.write(new CmdGsmPhone(mFragment.getPassword(), finalI + 1, isValid ? "" : enter).setOnCTDDataListener(SetExpandableAdapter.this));
                                    isSetGsmPhone = true;
                                } else
                                    textView1.setError(mFragment.getString(R.string.error_field_required));
                            }
                        });
                    }
                }
            }
        } else if (group == groupDelay) {
            // Three-picker layout: picker i shows delay value i, with bounds taken from
            // childDelay. Confirm sends pickers 1 and 2 as the first two delay arguments and
            // picker 0 as the third. This matches onCTDReceiveDelayArmTime, which stores the third
            // reply value as value 0.
            if (child == childDelay && holder instanceof DelayHolder) {
                final DelayHolder holder2 = ((DelayHolder) holder);
                for (int i = 0; i < holder2.pickers.length; i++) {
                    NumberPicker picker = holder2.pickers[i];
                    picker.setMaxValue(childDelay.getMaxValue(i));
                    picker.setMinValue(childDelay.getMinValue(i));
                    picker.setFormatter(new NumberPicker.Formatter() {
                        @Override
                        public String format(int i) {
                            return String.format(Locale.ROOT, "%02d", i);
                        }
                    });
                    picker.setValue(childDelay.getValue(i));
                }
                holder2.confirmBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mFragment.write(new CmdDelayArmTime(mFragment.getPassword(), holder2.pickers[1].getValue(),
                                holder2.pickers[2].getValue(), holder2.pickers[0].getValue()).setOnCTDDataListener(SetExpandableAdapter.this));
                        isSetDelayArmTime = true;

                    }
                });
                // Restore sends childDelay's default values in the same argument order as confirm;
                // the pickers change only when the reply rebinds the row.
                holder2.restoreBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mFragment.write(new CmdDelayArmTime(mFragment.getPassword(), childDelay.getDefaultValue(1),
                                childDelay.getDefaultValue(2), childDelay.getDefaultValue(0)).setOnCTDDataListener(SetExpandableAdapter.this));
                        isSetDelayArmTime = true;

                    }
                });
            } else if (child == childDelay && holder instanceof DelayHolderWm) {
                final DelayHolderWm holder2 = ((DelayHolderWm) holder);
                // the two pickers show values 1 and 2 of the delay child
                for (int i = 0; i < holder2.pickers.length; i++) {
                    NumberPicker picker = holder2.pickers[i];
                    picker.setMaxValue(childDelay.getMaxValue(i + 1));
                    picker.setMinValue(childDelay.getMinValue(i + 1));
                    picker.setFormatter(new NumberPicker.Formatter() {
                        @Override
                        public String format(int i) {
                            return String.format(Locale.ROOT, "%02d", i);
                        }
                    });
                    picker.setValue(childDelay.getValue(i + 1));
                }
                holder2.confirmBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This layout has no alarm time picker, so the cached _alarmTime is sent
                        // as the third value and the siren response setting is kept.
                        mFragment.write(new CmdDelayArmTime(mFragment.getPassword(), holder2.pickers[0].getValue(),
                                holder2.pickers[1].getValue(), _alarmTime).setOnCTDDataListener(SetExpandableAdapter.this));
                        isSetDelayArmTime = true;
                    }
                });
                holder2.restoreBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mFragment.write(new CmdDelayArmTime(mFragment.getPassword(), childDelay.getDefaultValue(1),
                                childDelay.getDefaultValue(2), childDelay.getDefaultValue(0)).setOnCTDDataListener(SetExpandableAdapter.this));
                        isSetDelayArmTime = true;
                    }
                });
            }
        } else if (group == groupSwitches) {
            // Tapping a switch sends the opposite of its current state without changing the child.
            // The child flips only when the device's reply reaches the handler for that switch
            // name.
            if (groupSwitches.indexOf(child) != -1 && holder instanceof SwitchesHolder && child instanceof ChildSwitches) {
                final SwitchesHolder holder2 = ((SwitchesHolder) holder);
                final ChildSwitches childSwitches = ((ChildSwitches) child);
                holder2.nameView.setText(childSwitches.getNameId());
                holder2.indicator.setImageState(new int[]{childSwitches.isChecked() ? android.R.attr.state_checked : 0}, true);
                holder2.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean temp = !childSwitches.isChecked();
                        // The switch is identified by its name resource. Each case raises the
                        // isSwitchesTip entry at the index the reply handler reads, from 0 for
                        // alarm voice up to 6 for silent mode.
                        switch (childSwitches.getNameId()) {
                            case R.string.alarm_voice:
                                mFragment.write(new CmdAlarmVoice(mFragment.getPassword(), temp).setOnCTDDataListener(SetExpandableAdapter.this));
                                Log.e("44444", "send: " + temp);
                                isSwitchesTip[0] = true;
                                break;
                            case R.string.low_power_prompt:
                                mFragment.write(new CmdLowPowerPrompt(mFragment.getPassword(), temp).setOnCTDDataListener(SetExpandableAdapter.this));
                                isSwitchesTip[1] = true;
                                break;
                            case R.string.tamper_sms_prompt:
                                mFragment.write(new CmdTamperSMSPrompt(mFragment.getPassword(), temp).setOnCTDDataListener(SetExpandableAdapter.this));
                                isSwitchesTip[2] = true;
                                break;
                            case R.string.remote_siren:
                                mFragment.write(new CmdRemoteSiren(mFragment.getPassword(), temp).setOnCTDDataListener(SetExpandableAdapter.this));
                                isSwitchesTip[3] = true;
                                break;
                            case R.string.arm_sms_prompt:
                                mFragment.write(new CmdArmSMSPrompt(mFragment.getPassword(), temp).setOnCTDDataListener(SetExpandableAdapter.this));
                                isSwitchesTip[4] = true;
                                break;
                            case R.string.power_down_sms_prompt:
                                mFragment.write(new CmdPowerDownSMSPrompt(mFragment.getPassword(), temp).setOnCTDDataListener(SetExpandableAdapter.this));
                                isSwitchesTip[5] = true;
                                break;
                            case R.string.silent_mode:
                                mFragment.write(new CmdSilentMode(mFragment.getPassword(), temp).setOnCTDDataListener(SetExpandableAdapter.this));
                                isSwitchesTip[6] = true;
                                break;
                        }
                    }
                });
            }
        } else if (group == groupRemote) {
            // The add row's text is set on every bind because the remote and zone add rows share
            // the same layout.
            if (child == childAddRemote) {
                ((TextView) holder.itemView.findViewById(R.id.text)).setText(R.string.add_remote_control);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        childAddRemote.click(SetExpandableAdapter.this, holder);
                    }
                });
            } else if (groupRemote.indexOf(child) != -1 && holder instanceof DeviceHolder && child instanceof ChildDevice) {
                final DeviceHolder holder2 = ((DeviceHolder) holder);
                final ChildDevice childDevice = ((ChildDevice) child);
                holder2.nameView.setText(childDevice.getDisplayName(mFragment.getString(R.string.remote_control)));
                holder2.delBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row is removed only when onCTDReceiveRemoveRemoteControl reports
                        // this number back.
                        mFragment.write(new CmdRemoveRemoteControl(mFragment.getPassword(), childDevice.getNum()).setOnCTDDataListener(SetExpandableAdapter.this));
                    }
                });
                holder2.renameBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Renaming opens the fragment's text dialog with the remote's number and
                        // current name. After the device confirms,
                        // onCTDReceiveSetRemoteControlName fetches the stored name.
                        mFragment.showInputTextDialog(CtdCode.SetRemoteControlName, childDevice.getNum(), SetExpandableAdapter.this, childDevice.getName());
                    }
                });
                // Clears any row click left by an earlier bind of this recycled holder, since
                // remote rows have no row click, unlike zone rows.
                holder2.itemView.setOnClickListener(null);
            }
        } else if (group == groupZone) {
            if (child == childAddZone) {
                ((TextView) holder.itemView.findViewById(R.id.text)).setText(R.string.add_zone);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        childAddZone.click(SetExpandableAdapter.this, holder);
                    }
                });
            } else if (groupZone.isHasNewAccessory() && child == childNewAccessory) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        childNewAccessory.click(SetExpandableAdapter.this, holder);
                    }
                });
            } else if (groupZone.indexOf(child) != -1 && holder instanceof DeviceHolder && child instanceof ChildDevice) {
                final DeviceHolder holder2 = ((DeviceHolder) holder);
                final ChildDevice childDevice = ((ChildDevice) child);
                holder2.nameView.setText(childDevice.getDisplayName(mFragment.getString(R.string.zone)));
                holder2.delBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mFragment.write(new CmdRemoveZone(mFragment.getPassword(), childDevice.getNum()).setOnCTDDataListener(SetExpandableAdapter.this));
                    }
                });
                holder2.renameBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Zone rename reuses the add-zone-with-name code with the existing zone
                        // number. Its reply goes through onCTDReceiveAddZoneWithName, which finds
                        // the zone already listed and only reloads its name.
                        mFragment.showInputTextDialog(CtdCode.AddZoneWithName, childDevice.getNum(), SetExpandableAdapter.this, childDevice.getName());
                    }
                });
                holder2.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the zone screen, passing the displayed name and the zone number.
                        Intent intent = new Intent();
                        intent.putExtra(ZoneManageActivity.ZoneNameKey, childDevice.getDisplayName(mFragment.getString(R.string.zone)));
                        intent.putExtra(ZoneManageActivity.ZoneNumKey, childDevice.getNum());
                        mFragment.startActivity(intent, CentreActivity.toZoneManage);
                    }
                });
            }
        }
    }

    /**
     * Replaces the picker's private mSelectionDivider drawable through reflection with the primary
     * colour, then redraws. A null picker returns at once, and any exception, such as a picker
     * class without that field, is printed and otherwise ignored.
     */
    public static void setDividerColor(NumberPicker picker) {

        if (picker == null) {

            return;

        }

        try {

            Field selectionDivider = picker.getClass().

                    getDeclaredField("mSelectionDivider");

            selectionDivider.setAccessible(true);

            selectionDivider.set(picker, new ColorDrawable(picker.getResources().

                    getColor(R.color.colorPrimary)));

            picker.invalidate();

        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    @Override
    public int getItemCount() {
        // Each group counts one header row plus its children when checked. Example: five groups
        // with one checked group of 3 children give 5 + 3 = 8 rows.
        int count = 0;
        for (Group group : mList) {
            count += group.isChecked() ? group.size() : 0;
            count += 1;
        }
        return count;
    }

    @Override
    public void onCTDReceiveRemoveZone(int zoneNum) {
        ChildDevice c;
        // Only a zone still in the list is removed, so a reply for an unknown zone changes
        // nothing.
        if ((c = groupZone.findChild(zoneNum)) != null) {
            groupZone.remove(this, indexOf(groupZone), c);
        }
    }

    @Override
    public void onCTDReceiveTransmitCode(boolean isOpen) {
        // The siren switch takes the device's value on every reply, but the toast appears only
        // when isSetSiren shows the user changed it.
        groupSiren.setChecked(isOpen);
        notifyItemChanged(groupSiren);
        if (isSetSiren) {
            isSetSiren = false;
            ((CentreActivity) mFragment.getActivity()).showCorrectToast(R.string.modify_success);
        }
    }

    @Override
    public void onCTDReceiveQueryAccessoryOther(byte[] other) {
        // ORs all bytes together, so any nonzero byte marks a new accessory. Example: {0, 0, 4}
        // gives 4 and shows the row, while an empty array gives 0 and hides it.
        int unAssigned = 0;
        for (byte each : other) {
            unAssigned |= each;
        }
        boolean isHasNewAccessory = unAssigned != 0;
        groupZone.setHasNewAccessory(this, indexOf(groupZone), isHasNewAccessory);
    }

    @Override
    public void onCTDReceiveSetRemoteControlName(int remoteControlNum) {
        // Fetches the name again after a rename so the row shows what the device stored; the
        // answer goes to onCTDReceiveGetRemoteControlName.
        mFragment.write(new CmdGetRemoteControlName(mFragment.getPassword(), remoteControlNum).setOnCTDDataListener(this));
    }

    @Override
    public void onCTDReceiveAddZoneWithName(int zoneNum) {
        // Zone number 0 carries no zone to add and is ignored. A zone already listed is not added
        // twice, but its name is reloaded either way through onCTDReceiveGetZoneName.
        if (zoneNum == 0)
            return;
        if (groupZone.findChild(zoneNum) == null) {
            ChildDevice childDevice = new ChildDevice();
            childDevice.setType(type_device);
            childDevice.setNum(zoneNum);
            groupZone.add(this, indexOf(groupZone), childDevice);
        }
        mFragment.write(new CmdGetZoneName(mFragment.getPassword(), zoneNum).setOnCTDDataListener(this));
    }

    @Override
    public void onCTDReceiveGetZoneName(int zoneNum, String zoneName) {
        // Zone 0 is labelled as unattributed accessories instead of using the device's name. The
        // name is stored only if the zone list holds a child with that number.
        if (zoneNum == 0)
            zoneName = mFragment.getString(R.string.unattributed_accessories);
        ChildDevice childDevice = groupZone.findChild(zoneNum);
        if (childDevice != null) {
            childDevice.setName(zoneName);
            notifyItemChanged(childDevice);
        }
    }

    @Override
    public void onCTDReceiveGetRemoteControlName(int remoteControlNum, String remoteControlName) {
        ChildDevice childDevice = groupRemote.findChild(remoteControlNum);
        if (childDevice != null) {
            childDevice.setName(remoteControlName);
            notifyItemChanged(childDevice);
        }
    }

    @Override
    public void onCTDReceiveEnterRemoteControlCoding(int remoteControlNum) {
        // A remote number of 0 adds nothing, and a remote already in the list is kept rather
        // than added twice.
        if (remoteControlNum == 0 || groupRemote.findChild(remoteControlNum) != null)
            return;
        ChildDevice childDevice = new ChildDevice();
        childDevice.setType(type_device);
        childDevice.setNum(remoteControlNum);
        groupRemote.add(this, indexOf(groupRemote), childDevice);
    }

    @Override
    public void onCTDReceiveGetAllRemoteControlName(int[] remoteControlNumArr, String[] remoteControlNameArr) {
        // Builds one row per name, pairing names and numbers by index, and replaces the whole
        // remote list. The loop bound is the name array, so the number array must be at least as
        // long.
        List<Child> childList = new ArrayList<>();
        for (int i = 0; i < remoteControlNameArr.length; i++) {
            ChildDevice childDevice = new ChildDevice();
            childDevice.setNum(remoteControlNumArr[i]);
            childDevice.setName(remoteControlNameArr[i]);
            childDevice.setType(type_device);
            childList.add(childDevice);
        }
        groupRemote.setList(this, indexOf(groupRemote), childList);
    }

    @Override
    public void onCTDReceiveRemoveRemoteControl(int remoteControlNum) {
        // Only a remote still in the list is removed; a reply for an unknown number changes
        // nothing.
        ChildDevice childDevice = groupRemote.findChild(remoteControlNum);
        if (childDevice != null) {
            groupRemote.remove(this, indexOf(groupRemote), childDevice);
        }
    }

    @Override
    public void onCTDReceiveTelPhone(int n, String telPhone) {
        // The device counts slots from 1 and childNumber from 0, so a reply for slot 1 fills index
        // 0. Only that slot is repainted through the payload path, and only while the number row
        // is shown.
        childNumber.setTel(n - 1, telPhone);
        int index;
        if ((index = indexOf(childNumber)) != -1)
            notifyItemChanged(index, new int[][]{{n - 1}, null});
        if (isSetTelPhone) {
            isSetTelPhone = false;
            ((CentreActivity) mFragment.getActivity()).showCorrectToast(R.string.modify_success);
        }
    }

    @Override
    public void onCTDReceiveQueryTelPhone(String[] telNums) {
        childNumber.setTels(telNums);
        int index;
        if ((index = indexOf(childNumber)) != -1) {
            // Every index of the reply is listed, so the payload path repaints each telephone slot
            // the layout has. Example: six numbers give positions 0 to 5, and a five-slot layout
            // skips 5.
            int[] positions = new int[telNums.length];
            for (int i = 0; i < telNums.length; i++)
                positions[i] = i;
            notifyItemChanged(index, new int[][]{positions, null});
        }
    }

    @Override
    public void onCTDReceiveCentrePhone(int n, String centreNum) {
        // Only slot 1 is shown on this screen.
        if (n != 1)
            return;
        childCentreNum.setCentreNum(centreNum);
        notifyItemChanged(childCentreNum);
        if (isSetCentrePhone) {
            isSetCentrePhone = false;
            ((CentreActivity) mFragment.getActivity()).showCorrectToast(R.string.modify_success);
        }
    }

    @Override
    public void onCTDReceiveQueryCentrePhone(String[] centreNums) {
        // A query reply is handled as a slot 1 reply carrying its first entry, which also toasts
        // if a change was pending; null or empty replies change nothing.
        if (centreNums == null || centreNums.length <= 0)
            return;
        onCTDReceiveCentrePhone(1, centreNums[0]);
    }

    @Override
    public void onCTDReceiveUserId(String userId) {
        // The user id is stored even while the centre group is collapsed; notifyItemChanged then
        // finds no row and the value shows on the next bind.
        childCentreNum.setUserId(userId);
        notifyItemChanged(childCentreNum);
        if (isSetUserId) {
            isSetUserId = false;
            ((CentreActivity) mFragment.getActivity()).showCorrectToast(R.string.modify_success);
        }
    }

    @Override
    public void onCTDReceiveRingCount(int count) {
        childRingCount.setAnInt(count);
        notifyItemChanged(childRingCount);
        if (isSetRingCount) {
            isSetRingCount = false;
            ((CentreActivity) mFragment.getActivity()).showCorrectToast(R.string.modify_success);
        }
    }

    @Override
    public void onCTDReceiveGsmPhone(int n, String gsmPhone) {
        // Same 1-based to 0-based slot shift as telephone numbers, with the slot passed in the GSM
        // half of the payload.
        childNumber.setGsm(n - 1, gsmPhone);
        int index;
        if ((index = indexOf(childNumber)) != -1)
            notifyItemChanged(index, new int[][]{null, {n - 1}});
        if (isSetGsmPhone) {
            isSetGsmPhone = false;
            ((CentreActivity) mFragment.getActivity()).showCorrectToast(R.string.modify_success);
        }

    }

    @Override
    public void onCTDReceiveQueryGsmPhone(String[] gsmNums) {
        childNumber.setGsms(gsmNums);
        int index;
        if ((index = indexOf(childNumber)) != -1) {
            // Lists every GSM index so the payload path repaints all GSM slots the layout has.
            int[] positions = new int[gsmNums.length];
            for (int i = 0; i < gsmNums.length; i++)
                positions[i] = i;
            notifyItemChanged(index, new int[][]{null, positions});
        }
    }

    @Override
    public void onCTDLowPowerPrompt(boolean isOpen) {
        // The low power switch is looked up at position 1, its index in both switchNames and
        // switchNames2; a null child ends the handler.
        ChildSwitches childSwitches = (ChildSwitches) groupSwitches.getChild(1);
        if (childSwitches == null)
            return;
        childSwitches.setChecked(isOpen);
        notifyItemChanged(childSwitches);
        if (isSwitchesTip[1]) {
            isSwitchesTip[1] = false;
            ((CentreActivity) mFragment.getActivity()).showCorrectToast(R.string.modify_success);
        }
    }

    @Override
    public void onCTDRemoteSiren(boolean isOpen) {
        ChildSwitches childSwitches = (ChildSwitches) groupSwitches.getChild(3);
        if (childSwitches == null)
            return;
        childSwitches.setChecked(isOpen);
        notifyItemChanged(childSwitches);
        if (isSwitchesTip[3]) {
            isSwitchesTip[3] = false;
            ((CentreActivity) mFragment.getActivity()).showCorrectToast(R.string.modify_success);
        }
    }

    @Override
    public void onCTDTamperSMSPrompt(boolean isOpen) {
        ChildSwitches childSwitches = (ChildSwitches) groupSwitches.getChild(2);
        if (childSwitches == null)
            return;
        childSwitches.setChecked(isOpen);
        notifyItemChanged(childSwitches);
        if (isSwitchesTip[2]) {
            isSwitchesTip[2] = false;
            ((CentreActivity) mFragment.getActivity()).showCorrectToast(R.string.modify_success);
        }
    }

    @Override
    public void onCTDAlarmVoice(boolean isOpen) {
        // Alarm voice sits at index 0 in every name array, so WP1's single switch is found here
        // too.
        ChildSwitches childSwitches = (ChildSwitches) groupSwitches.getChild(0);
        if (childSwitches == null)
            return;
        childSwitches.setChecked(isOpen);
        notifyItemChanged(childSwitches);
        if (isSwitchesTip[0]) {
            isSwitchesTip[0] = false;
            ((CentreActivity) mFragment.getActivity()).showCorrectToast(R.string.modify_success);
        }
        Log.e("4ddd", "onCTDAlarmVoice: " + isOpen);
    }

    @Override
    public void onCTDArmSMSPrompt(boolean isOpen) {
        ChildSwitches childSwitches = (ChildSwitches) groupSwitches.getChild(4);
        if (childSwitches == null)
            return;
        childSwitches.setChecked(isOpen);
        notifyItemChanged(childSwitches);
        if (isSwitchesTip[4]) {
            isSwitchesTip[4] = false;
            ((CentreActivity) mFragment.getActivity()).showCorrectToast(R.string.modify_success);
        }
    }

    @Override
    public void onCTDPowerDownSMSPrompt(boolean isOpen) {
        ChildSwitches childSwitches = (ChildSwitches) groupSwitches.getChild(5);
        if (childSwitches == null)
            return;
        childSwitches.setChecked(isOpen);
        notifyItemChanged(childSwitches);
        if (isSwitchesTip[5]) {
            isSwitchesTip[5] = false;
            ((CentreActivity) mFragment.getActivity()).showCorrectToast(R.string.modify_success);
        }
    }

    @Override
    public void onCTDSilentMode(boolean isOpen) {
        // Silent mode sits at index 6, which only the switchNames2 list fills.
        ChildSwitches childSwitches = (ChildSwitches) groupSwitches.getChild(6);
        if (childSwitches == null)
            return;
        childSwitches.setChecked(isOpen);
        notifyItemChanged(childSwitches);
        if (isSwitchesTip[6]) {
            isSwitchesTip[6] = false;
            ((CentreActivity) mFragment.getActivity()).showCorrectToast(R.string.modify_success);
        }
    }

    @Override
    public void onCTDReceiveDoorPromptSwitch(boolean isOpen) {
        // Updates the door prompt switch from the device; the page-selected listener sends this
        // request only when the group exists.
        groupDoorPrompt.setChecked(isOpen);
        notifyItemChanged(groupDoorPrompt);
        if (isSetDoorPrompt) {
            isSetDoorPrompt = false;
            ((CentreActivity) mFragment.getActivity()).showCorrectToast(R.string.modify_success);
        }
    }

    /**
     * Lets code outside the adapter push a door prompt state. It updates the row and the pending
     * toast the same way the device reply does.
     */
    public void setDoorState(boolean isOpen) {
        // Hosts whose flags build no door prompt group have nothing to show it in.
        if (groupDoorPrompt == null) return;
        groupDoorPrompt.setChecked(isOpen);
        notifyItemChanged(groupDoorPrompt);
        if (isSetDoorPrompt) {
            isSetDoorPrompt = false;
            ((CentreActivity) mFragment.getActivity()).showCorrectToast(R.string.modify_success);
        }
    }

    /**
     * Reloads the remote list from the device; the reply replaces all remote rows.
     */
    public void setScanState() {
        mFragment.write(new CmdGetAllRemoteControlName(mFragment.getPassword()).setOnCTDDataListener(this));
    }

    @Override
    public void onCTDReceiveDelayArmTime(int alarmAfter, int exitTime, int alarmTime) {
        // The delay child stores alarmTime as value 0, alarmAfter as value 1 and exitTime as value
        // 2, the order the delay pickers read.
        if (childDelay == null)
            return;
        childDelay.setValue0(alarmTime);
        childDelay.setValue1(alarmAfter);
        childDelay.setValue2(exitTime);
        notifyItemChanged(childDelay);
        if (isSetDelayArmTime) {
            isSetDelayArmTime = false;
            ((CentreActivity) mFragment.getActivity()).showCorrectToast(R.string.modify_success);
        }
        // The cached values feed later siren response writes and two-picker delay writes; they are
        // updated only on types that build the siren response group.
        if (groupSirenResponse == null)
            return;
        _alarmTime = alarmTime;
        _armDelay = alarmAfter;
        _alarmDelay = exitTime;
        // An alarm time of 0 turns the siren response switch off, and any positive time turns it
        // on; a negative value leaves the switch unchanged. Example: a reply of (40, 60, 5) checks
        // the switch and caches 5 for the next write that turns it on.
        if (alarmTime == 0) {
            groupSirenResponse.setChecked(false);
            notifyItemChanged(groupSirenResponse);
            if (isSetSirenResponse) {
                isSetSirenResponse = false;
                ((CentreActivity) mFragment.getActivity()).showCorrectToast(R.string.modify_success);
            }
        } else if (alarmTime > 0) {
            groupSirenResponse.setChecked(true);
            notifyItemChanged(groupSirenResponse);
            if (isSetSirenResponse) {
                isSetSirenResponse = false;
                ((CentreActivity) mFragment.getActivity()).showCorrectToast(R.string.modify_success);
            }
        }
    }

    @Override
    public void onCTDReceiveGetAllZoneName(int[] zoneNumArr, String[] zoneNameArr) {
        // Replaces all zone rows with the device's list, pairing numbers and names by index and
        // bounded by the name array.
        List<Child> childList = new ArrayList<>();
        for (int i = 0; i < zoneNameArr.length; i++) {
            ChildDevice childDevice = new ChildDevice();
            childDevice.setNum(zoneNumArr[i]);
            childDevice.setName(zoneNameArr[i]);
            childDevice.setType(type_device);
            childList.add(childDevice);
        }
        groupZone.setList(this, indexOf(groupZone), childList);
    }

    // type_add
    private class SimpleHolder extends RecyclerView.ViewHolder {
        /**
         * Holds only the inflated view, for add rows and the unattributed row whose content is set
         * at create or bind time.
         */
        SimpleHolder(View itemView) {
            super(itemView);
        }
    }

    // type_device
    private class DeviceHolder extends SwipeViewHolder {
        /**
         * Name text plus the delete and rename views of a swipeable device row; their listeners
         * are set in onBindViewHolder.
         */
        TextView nameView;
        View delBtn;
        View renameBtn;

        DeviceHolder(SwipeHelper swipeHelper) {
            super(swipeHelper);
            nameView = itemView.findViewById(R.id.text);
            delBtn = itemView.findViewById(R.id.del_view);
            renameBtn = itemView.findViewById(R.id.rename_view);
        }
    }

    // type_switches switch_alarm, ...
    private class SwitchesHolder extends RecyclerView.ViewHolder {
        /**
         * Name and on/off indicator of one switch row; the indicator's checked state mirrors the
         * ChildSwitches value.
         */
        TextView nameView;
        ImageView indicator;

        SwitchesHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.text);
            indicator = itemView.findViewById(R.id.indicator);
        }
    }

    // type_centre_num
    private class NetworkHolder extends RecyclerView.ViewHolder {
        /**
         * Each half of the network row is an included layout with its own text and confirm button,
         * looked up under user_id and center_num.
         */
        TextView userIdText;
        ImageView userIdBtn;
        TextView centreNumText;
        ImageView centreNumBtn;

        NetworkHolder(View itemView) {
            super(itemView);
            userIdText = itemView.findViewById(R.id.user_id).findViewById(R.id.text);
            userIdBtn = itemView.findViewById(R.id.user_id).findViewById(R.id.confirm_btn);
            centreNumText = itemView.findViewById(R.id.center_num).findViewById(R.id.text);
            centreNumBtn = itemView.findViewById(R.id.center_num).findViewById(R.id.confirm_btn);
        }
    }

    private class StringHolder extends RecyclerView.ViewHolder {
        /**
         * Text and confirm button of one single-entry row.
         */
        TextView textView;
        ImageView button;

        StringHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text);
            button = itemView.findViewById(R.id.confirm_btn);
        }
    }

    // type_number_gsm, type_number_pstn
    private class NumberHolder extends RecyclerView.ViewHolder {
        /**
         * Arrays parallel to telIds and gsmIds, where index i is slot i and device number i+1. The
         * GSM arrays stay null for the PSTN type.
         */
        private TextView telText[];
        private ImageView telButtons[];
        private TextView gsmText[];
        private ImageView gsmButtons[];

        TextView[] getGsmText() {
            return gsmText;
        }

        TextView[] getTelText() {
            return telText;
        }

        ImageView[] getGsmButtons() {
            return gsmButtons;
        }

        ImageView[] getTelButtons() {
            return telButtons;
        }

        NumberHolder(View itemView, int type) {
            super(itemView);
            // Reads telIds and gsmIds from the adapter, so initNumber must set them before this
            // row is created.
            telText = new TextView[telIds.length];
            telButtons = new ImageView[telIds.length];
            for (int i = 0; i < telIds.length; i++) {
                View view = itemView.findViewById(telIds[i]);
                telText[i] = view.findViewById(R.id.text);
                telButtons[i] = view.findViewById(R.id.confirm_btn);
            }
            if (type == type_number_gsm) {
                gsmText = new TextView[gsmIds.length];
                gsmButtons = new ImageView[gsmIds.length];
                for (int i = 0; i < gsmIds.length; i++) {
                    View view = itemView.findViewById(gsmIds[i]);
                    gsmText[i] = view.findViewById(R.id.text);
                    gsmButtons[i] = view.findViewById(R.id.confirm_btn);
                }
            }
        }
    }

    // type_delay_set_wm
    private class DelayHolderWm extends RecyclerView.ViewHolder {
        NumberPicker[] pickers;
        Button confirmBtn;
        Button restoreBtn;

        DelayHolderWm(View itemView) {
            super(itemView);
            // Only two pickers, showing values 1 and 2 of the delay child; value 0 comes from the
            // _alarmTime cache instead.
            pickers = new NumberPicker[2];
            pickers[0] = itemView.findViewById(R.id.picker_1);
            pickers[1] = itemView.findViewById(R.id.picker_2);
            confirmBtn = itemView.findViewById(R.id.confirm);
            restoreBtn = itemView.findViewById(R.id.restore);
        }
    }

    // type_delay_set
    private class DelayHolder extends RecyclerView.ViewHolder {
        NumberPicker[] pickers;
        Button confirmBtn;
        Button restoreBtn;

        DelayHolder(View itemView) {
            super(itemView);
            // Picker i shows delay value i: picker 0 is the alarm time, and pickers 1 and 2 are
            // the two other delays.
            pickers = new NumberPicker[3];
            pickers[0] = itemView.findViewById(R.id.picker_0);
            pickers[1] = itemView.findViewById(R.id.picker_1);
            pickers[2] = itemView.findViewById(R.id.picker_2);
            confirmBtn = itemView.findViewById(R.id.confirm);
            restoreBtn = itemView.findViewById(R.id.restore);
        }
    }

    // type_ring_count
    private class PickerHolder extends RecyclerView.ViewHolder {
        /**
         * Limits and formatting of the picker are set at bind time, not here.
         */
        NumberPicker picker;
        View confirmBtn;

        PickerHolder(View itemView) {
            super(itemView);
            picker = itemView.findViewById(R.id.picker);
            confirmBtn = itemView.findViewById(R.id.confirm_btn);
        }
    }

    // type_group
    private class GroupHolder extends RecyclerView.ViewHolder {
        /**
         * Shared by list group headers and switch group headers; only the inflated layout differs.
         */
        ImageView imageView;
        TextView textView;
        ImageView indicator;

        GroupHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
            textView = itemView.findViewById(R.id.text);
            indicator = itemView.findViewById(R.id.indicator);
        }
    }
}
