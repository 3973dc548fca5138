/*
 * Shows a settings list whose buttons send SMS commands to the phone number passed in the
 * activity's extras, each command built from an order string, the control password and the chosen
 * value. onViewCreated reads those extras and the stored switch flags, then builds MAdapter.
 * MAdapter flattens seven groups and their children into RecyclerView rows and wires each button
 * to SMSSender.attemptSendSMS, along with an Intent naming the order and its values.
 * SharedPreferences in this class are written only by mSendReceive, after a sent-result broadcast
 * reports RESULT_OK, and it then pushes the stored values back into the adapter. The receiver is
 * registered only between onStart and onStop, so results arriving outside that window change
 * nothing here.
 */
package com.peldato.ws1n.ws1nSMSSender;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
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
import com.peldato.swipeitem.DividerItemDecoration;
import com.peldato.swipeitem.OnSwipeItemTouchListener;
import com.peldato.swipeitem.SwipeViewHolder;
import com.peldato.ws1n.R;
import com.peldato.ws1n.centresetting.Child;
import com.peldato.ws1n.centresetting.DataHolder;
import com.peldato.ws1n.centresetting.Group;
import com.peldato.ws1n.centresetting.ctd.ChildDelay;
import com.peldato.ws1n.centresetting.ctd.ChildNetwork;
import com.peldato.ws1n.centresetting.ctd.ChildNumber;
import com.peldato.ws1n.centresetting.ctd.ChildSwitches;
import com.peldato.ws1n.centresetting.ctd.GroupSingle;
import com.peldato.ws1n.centresetting.ctd.GroupSwitch;
import com.peldato.ws1n.centresetting.ctd.GroupSwitches;
import com.peldato.ws1n.centresetting.ctd.GroupZone;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SettingFragment extends Fragment {

    /**
     * The list is filled by MAdapter; decoration and the swipe touch listener are added in
     * onViewCreated.
     */
    private RecyclerView mRecycleView;
    private MAdapter mAdapter;
    /**
     * Opened in onAttach, before any view callback, because onViewCreated and the MAdapter
     * constructor read from it at once. It holds the last confirmed value of every setting, and
     * header clicks reload the child rows from it.
     */
    private SharedPreferences mSP;
    /**
     * Both come from the activity extras and feed every command: mPhone is the SMS destination and
     * mPassword is the first format argument of each order string.
     */
    private String mPassword;
    private String mPhone;
    private Bundle mBundle;
    private SMSSender mSMSSender;
    /**
     * Eight flags in the same order as MAdapter.switchNames, so index i holds the state of the
     * switch named switchNames[i]. onViewCreated loads them from preferences and the adapter
     * constructor reads them once; after that only mSendReceive writes them, together with the
     * preference each one mirrors.
     */
    private final boolean[] SwitchState = new boolean[8];


    @Override
    public void onAttach(Context context) {
        // The cast ties this fragment to CentreSMSActivity; any other host throws
        // ClassCastException here. The file is private to the app (MODE_PRIVATE) and is the same
        // one mSendReceive writes to.
        mSP = ((CentreSMSActivity)getActivity()).getSharedPreferences(Utils.SP_FILE_NAME, Context.MODE_PRIVATE);
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_set, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecycleView = view.findViewById(android.R.id.list);
        // The activity must have been started with extras; getExtras() returns null otherwise, and
        // the getString on the next line would throw NullPointerException.
        mBundle = ((CentreSMSActivity) getActivity()).getIntent().getExtras();
        mPhone = mBundle.getString(Utils.INTENT_USER_PHONE);
        mPassword = mBundle.getString(Utils.INTENT_USER_CTRL_PASSWORD);
        // Defaults apply only when a key was never stored: every switch starts on except the
        // remote siren at index 3. The order of these reads must match switchNames, because the
        // constructor copies SwitchState[i] into the child named switchNames[i].
        SwitchState[0] = mSP.getBoolean(Utils.INTENT_LOW_POWER_PROMPT, true);
        SwitchState[1] = mSP.getBoolean(Utils.INTENT_ALARM_VOICE, true);
        SwitchState[2] = mSP.getBoolean(Utils.INTENT_TAMPER_SMS_PROMPT, true);
        SwitchState[3] = mSP.getBoolean(Utils.INTENT_REMOTE_SIREN_SMS, false);
        SwitchState[4] = mSP.getBoolean(Utils.INTENT_ARM_PROMPT_SMS, true);
        SwitchState[5] = mSP.getBoolean(Utils.INTENT_POWER_DOWN_SMS_PROMPT, true);
        SwitchState[6] = mSP.getBoolean(Utils.INTENT_SMS_REPLY, true);
        SwitchState[7] = mSP.getBoolean(Utils.INTENT_SILENT_MODE, true);
        // The sender and adapter are created only after SwitchState is filled, because the
        // MAdapter constructor reads those flags along with the stored siren and door prompt
        // values.
        mSMSSender = new SMSSender((CentreSMSActivity) getActivity());
        mAdapter = new MAdapter(this);
        mRecycleView.setAdapter(mAdapter);
        mRecycleView.addItemDecoration(new DividerItemDecoration(view.getContext(), LinearLayoutManager.VERTICAL));
        // Swipe gestures are handled by OnSwipeItemTouchListener; onBindViewHolder calls reset()
        // on any holder that is a SwipeViewHolder before reusing it.
        mRecycleView.addOnItemTouchListener(new OnSwipeItemTouchListener(mRecycleView));
    }

    @Override
    public void onStart() {
        super.onStart();
        // mSendReceive reads INTENT_RECEIVER_ACTION and the data extras from the broadcasts it
        // gets on this action. This registration pairs with the unregister in onStop, so the
        // receiver is live only while the fragment is started.
        getActivity().registerReceiver(mSendReceive, new IntentFilter(SmsSendUtils.ACTION_SMS_SENT));
    }

    @Override
    public void onStop() {
        super.onStop();
        // Must stay paired with the register in onStart: unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        getActivity().unregisterReceiver(mSendReceive);
    }

    //数据和显示分离实现
    private class MAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


        /**
         * View type codes that getItemViewType returns through each DataHolder's getType().
         * onCreateViewHolder switches on them, so they must stay distinct. type_group and
         * type_switch both create a GroupHolder but inflate different layouts.
         */
        private final int type_group = 1;
        private final int type_delay_set = 2;
        private final int type_number_gsm = 3;
        private final int type_centre_num = 4;
        private final int type_switch = 5;
        private final int type_switches = 6;
        /**
         * View ids of the six fixed-line rows and the three GSM rows in
         * fragment_set_phone_num_gsm. initNumber assigns them during construction, before any
         * NumberHolder reads them, and their lengths set the sizes of NumberHolder's arrays and
         * the number of slots bound.
         */
        private int[] telIds;
        private int[] gsmIds;
        /**
         * The eight switch children in row order. Position i in this array also selects
         * SwitchState[i], and mSendReceive maps each switch's order string back to that same slot.
         */
        private final int[] switchNames = new int[]{
                R.string.low_power_prompt, R.string.alarm_voice, R.string.tamper_sms_prompt,
                R.string.remote_siren, R.string.arm_sms_prompt, R.string.power_down_sms_prompt,
                R.string.sms_reply, R.string.silent_mode};
        private SettingFragment mFragment;
        /**
         * Groups in display order: delay, zone, phone numbers, centre number, switches, siren,
         * door prompt. getItemCount, getDataHolder and indexOf all derive row positions from this
         * array, so reordering it moves rows without any other change.
         */
        private Group[] mList;
        private GroupZone groupZone;
        private GroupSingle groupNumber;
        private GroupSingle groupDelay;
        private GroupSingle groupCentreNum;
        private GroupSwitches groupSwitches;
        private GroupSwitch groupSiren;
        private GroupSwitch groupDoorPrompt;

        private ChildDelay childDelay;
        private ChildNumber childNumber;
        private ChildNetwork childCentreNum;
        /**
         * The one NumberHolder for the phone-number child. onCreateViewHolder creates it on first
         * request and returns the same instance on every later request for that type.
         */
        private NumberHolder viewNumberGsm;

        /**
         * The groups are built first because the init methods assign groupSwitches, groupSiren and
         * the other fields used further down, and mList must exist before indexOf can place
         * groupSwitches. The constructor then creates one ChildSwitches per switchNames entry with
         * its stored state, attaches them, and loads the siren and door prompt states.
         */
        public MAdapter(SettingFragment fragment) {
            mFragment = fragment;
            List<Group> array = new ArrayList<>();
            // 11 goes to the ChildDelay constructor; the pickers later take their bounds from
            // childDelay.getMaxValue(i) and getMinValue(i).
            array.add(initDelay(11));
            array.add(initZone());
            array.add(initNumber());
            array.add(initCenterNum());
            array.add(initSwitches());
            array.add(initSiren());
            array.add(initDoorPrompt());
            mList = array.toArray(new Group[0]);

            List<Child> list = new ArrayList<>();
            for (int name : switchNames) {
                ChildSwitches switches = new ChildSwitches(name);
                switches.setType(type_switches);
                list.add(switches);
                // Maps each name id back to its SwitchState slot. Because switchNames lists the
                // ids in the same order, the name at array position i gets SwitchState[i]; for
                // example, R.string.sms_reply at position 6 takes SwitchState[6]. An id with no
                // case would keep ChildSwitches' initial state.
                switch (switches.getNameId()){
                    case R.string.low_power_prompt:
                        switches.setChecked(SwitchState[0]);
                        break;
                    case R.string.alarm_voice:
                        switches.setChecked(SwitchState[1]);
                        break;
                    case R.string.tamper_sms_prompt:
                        switches.setChecked(SwitchState[2]);
                        break;
                    case R.string.remote_siren:
                        switches.setChecked(SwitchState[3]);
                        break;
                    case R.string.arm_sms_prompt:
                        switches.setChecked(SwitchState[4]);
                        break;
                    case R.string.power_down_sms_prompt:
                        switches.setChecked(SwitchState[5]);
                        break;
                    case R.string.sms_reply:
                        switches.setChecked(SwitchState[6]);
                        break;
                    case R.string.silent_mode:
                        switches.setChecked(SwitchState[7]);
                        break;
                }

            }
            // setList receives this adapter and the current row position of groupSwitches. The
            // position comes from indexOf, which can run here because mList is already filled.
            groupSwitches.setList(this, indexOf(groupSwitches), list);
            // Reads the stored siren and door prompt flags (off when never stored) and notifies
            // their rows.
            upMyItem(groupSiren);
            upMyItem(groupDoorPrompt);
        }

        /**
         * The zone header starts SMSZoneManagerActivity and passes on the same password and phone
         * extras this fragment received; it sends no SMS itself.
         */
        private Group initZone() {
            groupZone = new GroupZone();
            groupZone.setType(type_group);
            groupZone.setOnClickListener(new DataHolder.OnClickListener() {
                @Override
                public void onClick(RecyclerView.Adapter adapter, int p) {
                    Intent intent = new Intent(((CentreSMSActivity) getActivity()), SMSZoneManagerActivity.class);
                    intent.putExtra(Utils.INTENT_USER_CTRL_PASSWORD, mPassword);
                    intent.putExtra(Utils.INTENT_USER_PHONE, mPhone);
                    startActivity(intent);
                }
            });
            return groupZone;
        }

        /**
         * The delay child holds three values. value0 is stored under INTENT_ALARM_TIME, value1
         * under INTENT_ARM_DELAY and value2 under INTENT_ALARM_DELAY, and mSendReceive writes them
         * back under the same keys after a confirm or restore send succeeds.
         */
        private Group initDelay(int maxValue) {
            childDelay = new ChildDelay(maxValue);
            childDelay.setType(type_delay_set);
            groupDelay = new GroupSingle(R.drawable.image_1, R.string.delay_setting, childDelay);
            groupDelay.setType(type_group);
            groupDelay.setOnClickListener(new DataHolder.OnClickListener() {
                @Override
                public void onClick(RecyclerView.Adapter adapter, int p) {

                    // Each header click reloads the delay values from preferences. Unset values are
                    // ChildDelay's defaults, the ones that restore sends.
                    childDelay.setValue0(mSP.getInt(Utils.INTENT_ALARM_TIME, childDelay.getDefaultValue(0)));
                    childDelay.setValue1(mSP.getInt(Utils.INTENT_ARM_DELAY, childDelay.getDefaultValue(1)));
                    childDelay.setValue2(mSP.getInt(Utils.INTENT_ALARM_DELAY, childDelay.getDefaultValue(2)));
                    childDelay.getValue0();
                    childDelay.getValue1();
                    childDelay.getValue2();
                }
            });
            return groupDelay;
        }

        /**
         * Each header click refills childNumber from preferences: six fixed-line slots
         * (TEL_PHONE1..6) and three GSM slots (GSM_PHONE1..3), with "" for any slot never stored.
         * The bind code treats an empty slot as unlocked and editable.
         */
        private Group initNumber() {
            childNumber = new ChildNumber();
            // Slot order matters: the row at telIds[i] shows childNumber.getTel(i), sends slot i+1
            // in its SMS, and is stored by the receiver under TEL_PHONE(i+1).
            telIds = new int[]{R.id.tel_phone_0, R.id.tel_phone_1, R.id.tel_phone_2,
                    R.id.tel_phone_3, R.id.tel_phone_4, R.id.tel_phone_5};
            gsmIds = new int[]{R.id.gsm_phone_0, R.id.gsm_phone_1, R.id.gsm_phone_2};
            childNumber.setType(type_number_gsm);
            groupNumber = new GroupSingle(R.drawable.tele, R.string.phone_number_setting, childNumber);
            groupNumber.setType(type_group);
            groupNumber.setOnClickListener(new DataHolder.OnClickListener() {
                @Override
                public void onClick(RecyclerView.Adapter adapter, int p) {
                    String[] gsms = new String[]{mSP.getString(Utils.INTENT_GSM_PHONE1, ""), mSP.getString(Utils.INTENT_GSM_PHONE2, ""), mSP.getString(Utils.INTENT_GSM_PHONE3, "")};
                    childNumber.setGsms(gsms);
                    String[] tels = new String[]{
                            mSP.getString(Utils.INTENT_TEL_PHONE1, ""), mSP.getString(Utils.INTENT_TEL_PHONE2, ""),
                            mSP.getString(Utils.INTENT_TEL_PHONE3, ""), mSP.getString(Utils.INTENT_TEL_PHONE4, ""),
                            mSP.getString(Utils.INTENT_TEL_PHONE5, ""), mSP.getString(Utils.INTENT_TEL_PHONE6, "")};
                    childNumber.setTels(tels);
                }
            });
            return groupNumber;
        }

        /**
         * Each header click refills the centre number and user ID from preferences, using "" when
         * unset. onBindViewHolder then shows any non-empty value as locked.
         */
        private Group initCenterNum() {
            childCentreNum = new ChildNetwork();
            childCentreNum.setType(type_centre_num);
            groupCentreNum = new GroupSingle(R.drawable.ppo, R.string.centre_net_setting, childCentreNum);
            groupCentreNum.setType(type_group);
            groupCentreNum.setOnClickListener(new DataHolder.OnClickListener() {
                @Override
                public void onClick(RecyclerView.Adapter adapter, int p) {
                    childCentreNum.setCentreNum(mSP.getString(Utils.INTENT_CENTER_PHONE, ""));
                    childCentreNum.setUserId(mSP.getString(Utils.INTENT_USER_ID, ""));
                }
            });
            return groupCentreNum;
        }

        /**
         * The switch children are attached later in the constructor, once mList exists.
         */
        private Group initSwitches() {
            groupSwitches = new GroupSwitches();
            groupSwitches.setType(type_group);
            groupSwitches.setOnClickListener(new DataHolder.OnClickListener() {
                @Override
                public void onClick(RecyclerView.Adapter adapter, int p) {
                    groupSwitches.getChildList();
                }
            });
            return groupSwitches;
        }

        /**
         * Siren and door prompt are single header rows of type_switch with open and close buttons.
         * Their checked state comes from upMyItem and from button clicks, not from a header
         * listener.
         */
        private Group initSiren() {
            groupSiren = new GroupSwitch(R.drawable.image_5, R.string.wireless_siren);
            groupSiren.setType(type_switch);
            return groupSiren;
        }

        private Group initDoorPrompt() {
            groupDoorPrompt = new GroupSwitch(R.drawable.image_6, R.string.door_open_prompt);
            groupDoorPrompt.setType(type_switch);
            return groupDoorPrompt;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Groups and toggle headers share GroupHolder. Each child type has its own holder, and
            // its layout is chosen by the type that the matching init method set.
            switch (viewType) {
                case type_group:
                case type_switch:
                    return new GroupHolder(LayoutInflater.from(parent.getContext())
                            .inflate(viewType == type_group ? R.layout.fragment_set_group : R.layout.fragment_set_switch2, parent, false));
                case type_delay_set:
                    return new DelayHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_set_delay, parent, false));
                case type_number_gsm:
                    // On first creation, every fixed-line and GSM row in the layout is made
                    // visible and given its icon. Later requests return this same holder without
                    // repeating that setup.
                    if (viewNumberGsm == null) {
                        viewNumberGsm = new NumberHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_set_phone_num_gsm, parent, false), type_number_gsm);
                        for (int id : telIds) {
                            View view = viewNumberGsm.itemView.findViewById(id);
                            view.setVisibility(View.VISIBLE);
                            ((ImageView) view.findViewById(R.id.image)).setImageResource(R.drawable.telephone_2);
                        }
                        for (int id : gsmIds) {
                            View view = viewNumberGsm.itemView.findViewById(id);
                            view.setVisibility(View.VISIBLE);
                            ((ImageView) view.findViewById(R.id.image)).setImageResource(R.drawable.phone_3);
                        }
                    }
                    return viewNumberGsm;
                case type_centre_num:
                    // This layout repeats one row layout under the user_id and center_num
                    // containers, so each sub-row is reached through its container id before its
                    // image and text are looked up.
                    View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_set_single_edit, parent, false);
                    ((ImageView) root.findViewById(R.id.user_id).findViewById(R.id.image)).setImageResource(R.drawable.telephone);
                    TextView userIdEdit = root.findViewById(R.id.user_id).findViewById(R.id.text);
                    userIdEdit.setHint(R.string.input_user_id);
                    // LengthFilter(4) stops typing past four characters. The confirm handler also
                    // requires exactly four, so shorter input is rejected there with
                    // error_invalid_code.
                    InputFilter[] filters = new InputFilter[1];
                    filters[0] = new InputFilter.LengthFilter(4);
                    userIdEdit.setFilters(filters);
                    ((ImageView) root.findViewById(R.id.center_num).findViewById(R.id.image)).setImageResource(R.drawable.center);
                    return new NetworkHolder(root);
                case type_switches:
                    return new SwitchesHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_set_switchs2, parent, false));
                // Every DataHolder must carry one of the six codes above; any other type gets null
                // here.
                default:
                    return null;
            }
        }

        /**
         * Partial rebind for the phone-number holder. A single int[][] payload lists which
         * fixed-line slots (row 0) and which GSM slots (row 1) to refresh from childNumber; for
         * example {{2},{}} refreshes only fixed-line slot 2. The array needs two rows. A single
         * payload that is not int[][] rebinds nothing. Other holders, or payload lists of any
         * other size, go to super, which runs the full bind.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
            if (holder instanceof NumberHolder && payloads != null && payloads.size() == 1) {
                NumberHolder numberHolder = (NumberHolder) holder;
                Object object = payloads.get(0);
                if (object instanceof int[][]) {
                    int[][] indexs = (int[][]) object;
                    if (indexs[0] != null && indexs[0].length > 0) {
                        TextView[] texts = numberHolder.getTelText();
                        ImageView[] btns = numberHolder.getTelButtons();
                        for (int i : indexs[0]) {
                            String num = childNumber.getTel(i);
                            texts[i].setText(num);
                            // Same lock rule as the full bind: a stored number disables editing
                            // and puts the button in state_checked, while an empty slot stays
                            // editable.
                            boolean isLock = !TextUtils.isEmpty(num);
                            texts[i].setEnabled(!isLock);
                            btns[i].setImageState(new int[]{isLock ? android.R.attr.state_checked : 0}, true);
                        }
                    }
                    if (indexs[1] != null && indexs[1].length > 0) {
                        TextView[] texts = numberHolder.getGsmText();
                        ImageView[] btns = numberHolder.getGsmButtons();
                        for (int i : indexs[1]) {
                            String num = childNumber.getGsm(i);
                            texts[i].setText(num);
                            boolean isLock = !TextUtils.isEmpty(num);
                            texts[i].setEnabled(!isLock);
                            btns[i].setImageState(new int[]{isLock ? android.R.attr.state_checked : 0}, true);
                        }
                    }
                }
            } else {
                super.onBindViewHolder(holder, position, payloads);
            }
        }

        @SuppressLint("StringFormatMatches")
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Holders are reused across positions, so any SwipeViewHolder is reset before it shows
            // a new item.
            if (holder instanceof SwipeViewHolder) {
                ((SwipeViewHolder) holder).reset();
            }
            // A Group gets the header binding. A Child gets the binding of the group it belongs
            // to, selected below by comparing that group with the adapter's group fields. Every
            // bind installs fresh listeners that capture the current holder and model object,
            // replacing those left from the holder's previous position.
            DataHolder item = getDataHolder(position);
            Child child = null;
            Group group;
            if (item instanceof Group) {
                group = (Group) item;
            } else {
                child = (Child) item;
                group = child.getGroup();
            }
            if (child == null) {
                // Every Group has type_group or type_switch, and both create a GroupHolder, so
                // this cast holds for header rows.
                final GroupHolder groupHolder = (GroupHolder) holder;
                groupHolder.imageView.setImageResource(group.getDrawableId());
                groupHolder.textView.setText(group.getNameId());
                groupHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click goes to the Group together with this adapter and the holder.
                        // The listeners set in the init methods are the ones registered on each
                        // group.
                        group.click(MAdapter.this, holder);
                    }
                });
                // Both buttons set the group's checked flag before formatting, so the format
                // argument is 1 for open and 0 for close. The flag changes at once, while the
                // stored preference changes only when mSendReceive gets RESULT_OK; the receiver
                // does not reset the flag on failure.
                if (group == groupSiren) {
                    if (child == null && holder instanceof GroupHolder) {
                        groupHolder.bt_open.setImageState(new int[]{groupSiren.isChecked() ? android.R.attr.state_checked : 0}, true);
                        groupHolder.bt_close.setImageState(new int[]{groupSiren.isChecked() ? 0 : android.R.attr.state_checked}, false);
                        groupHolder.bt_open.setOnClickListener(new View.OnClickListener() {
                            // Each listener creates its Intent once and reuses it on every click.
                            // putExtra overwrites the same keys, so each send carries only the
                            // latest values.
                            Intent intent = new Intent();

                            @Override
                            public void onClick(View v) {
                                intent.putExtra(Utils.INTENT_RECEIVER_ACTION, R.string.order_wireless_siren_sms);
                                intent.putExtra(Utils.INTENT_DATA_1, true);
                                groupSiren.setChecked(true);
                                mSMSSender.attemptSendSMS(mPhone, String.format(getString(R.string.order_wireless_siren_sms), mPassword, groupSiren.isChecked() ? 1 : 0), intent);
                            }
                        });
                        groupHolder.bt_close.setOnClickListener(new View.OnClickListener() {
                            Intent intent = new Intent();

                            @Override
                            public void onClick(View v) {
                                intent.putExtra(Utils.INTENT_RECEIVER_ACTION, R.string.order_wireless_siren_sms);
                                groupSiren.setChecked(false);
                                intent.putExtra(Utils.INTENT_DATA_1, false);
                                mSMSSender.attemptSendSMS(mPhone, String.format(getString(R.string.order_wireless_siren_sms), mPassword, groupSiren.isChecked() ? 1 : 0), intent);
                            }
                        });
                    }
                } else if (group == groupDoorPrompt) {
                    // Same pattern as the siren, using order_door_open_prompt_sms. On success, the
                    // receiver stores the value under INTENT_DOOR_OPEN_PROMPT.
                    if (child == null && holder instanceof GroupHolder) {
                        groupHolder.bt_open.setImageState(new int[]{groupDoorPrompt.isChecked() ? android.R.attr.state_checked : 0}, true);
                        groupHolder.bt_close.setImageState(new int[]{groupDoorPrompt.isChecked() ? 0 : android.R.attr.state_checked}, false);
                        groupHolder.bt_open.setOnClickListener(new View.OnClickListener() {
                            Intent intent = new Intent();

                            @Override
                            public void onClick(View v) {
                                intent.putExtra(Utils.INTENT_RECEIVER_ACTION, R.string.order_door_open_prompt_sms);
                                intent.putExtra(Utils.INTENT_DATA_1, true);
                                groupDoorPrompt.setChecked(true);
                                mSMSSender.attemptSendSMS(mPhone, String.format(getString(R.string.order_door_open_prompt_sms), mPassword, groupDoorPrompt.isChecked() ? 1 : 0), intent);
                            }
                        });
                        groupHolder.bt_close.setOnClickListener(new View.OnClickListener() {
                            Intent intent = new Intent();

                            @Override
                            public void onClick(View v) {
                                intent.putExtra(Utils.INTENT_RECEIVER_ACTION, R.string.order_door_open_prompt_sms);
                                groupDoorPrompt.setChecked(false);
                                intent.putExtra(Utils.INTENT_DATA_1, false);
                                mSMSSender.attemptSendSMS(mPhone, String.format(getString(R.string.order_door_open_prompt_sms), mPassword, groupDoorPrompt.isChecked() ? 1 : 0), intent);
                            }
                        });
                    }
                }
            } else {
                if (group == groupCentreNum) {
                    // Only the centre-number child with its NetworkHolder is bound here; the two
                    // sub-rows follow the same lock pattern.
                    if (child == childCentreNum && holder instanceof NetworkHolder) {
                        final NetworkHolder networkHolder = (NetworkHolder) holder;
                        networkHolder.centreNumText.setText(childCentreNum.getCentreNum());
                        // A non-empty stored centre number locks the field: editing is disabled
                        // and the button shows state_checked, so the next press clears the number
                        // instead of setting it.
                        final boolean isCentreNumLocked = !TextUtils.isEmpty(childCentreNum.getCentreNum());
                        networkHolder.centreNumText.setEnabled(!isCentreNumLocked);
                        networkHolder.centreNumBtn.setImageState(new int[]{isCentreNumLocked ? android.R.attr.state_checked : 0}, true);

                        networkHolder.centreNumBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // The lock state is read from childCentreNum at click time, not
                                // captured at bind, so a value confirmed since the last bind
                                // decides what the press does. If the field is unlocked and empty,
                                // only error_field_required is shown and nothing is sent.
                                boolean isLock = !TextUtils.isEmpty(childCentreNum.getCentreNum());
                                String centreNum = networkHolder.centreNumText.getText().toString();
                                if (isLock || !TextUtils.isEmpty(centreNum)) {
                                    // a stored number is cleared by sending an empty one
                                    if (isLock) {
                                        centreNum = "";
                                    }
                                    Intent intent = new Intent();
                                    intent.putExtra(Utils.INTENT_RECEIVER_ACTION, R.string.order_center_phone_sms);
                                    intent.putExtra(Utils.INTENT_DATA_1, centreNum);
                                    // Format arguments are the password, the constant 1, then the
                                    // number, which is "" when clearing. INTENT_DATA_1 carries the
                                    // same string so the receiver can store it and update
                                    // childCentreNum.
                                    mSMSSender.attemptSendSMS(mPhone, String.format(getString(R.string.order_center_phone_sms), mPassword, 1, centreNum), intent);
                                } else {
                                    networkHolder.centreNumText.setError(mFragment.getString(R.string.error_field_required));
                                }
                            }
                        });

                        networkHolder.userIdText.setText(childCentreNum.getUserId());
                        // The user ID follows the same rule: non-empty means locked, and the next
                        // press sends "" to clear it.
                        final boolean isUserIdLocked = !TextUtils.isEmpty(childCentreNum.getUserId());
                        networkHolder.userIdText.setEnabled(!isUserIdLocked);
                        networkHolder.userIdBtn.setImageState(new int[]{isUserIdLocked ? android.R.attr.state_checked : 0}, true);
                        networkHolder.userIdBtn.setOnClickListener(new View.OnClickListener() {
                            @SuppressLint("StringFormatInvalid")
                            @Override
                            public void onClick(View v) {
                                boolean isLock = !TextUtils.isEmpty(childCentreNum.getUserId());
                                String userldId = networkHolder.userIdText.getText().toString();
                                if (isLock || (!TextUtils.isEmpty(userldId))) {
                                    // Worked cases: locked, so "" is sent whatever the field
                                    // holds; unlocked with "123", so error_invalid_code with 4 is
                                    // shown; unlocked with "1234", so "1234" is sent; unlocked and
                                    // empty, so error_field_required is shown.
                                    if (isLock || (userldId.length() == 4)) {
                                        if (isLock) {
                                            userldId = "";
                                        }
                                        Intent intent = new Intent();
                                        intent.putExtra(Utils.INTENT_RECEIVER_ACTION, R.string.order_user_id_sms);
                                        intent.putExtra(Utils.INTENT_DATA_1, userldId);
                                        mSMSSender.attemptSendSMS(mPhone, String.format(getString(R.string.order_user_id_sms), mPassword, userldId), intent);
                                    } else {
                                        networkHolder.userIdText.setError(mFragment.getString(R.string.error_invalid_code, 4));
                                    }
                                } else {
                                    networkHolder.userIdText.setError(mFragment.getString(R.string.error_field_required));
                                }
                            }
                        });
                    }
                } else if (group == groupNumber) {
                    // The phone-number child fills the six fixed-line rows and then the three GSM
                    // rows. Each button listener captures its slot index finalI and its TextView.
                    if (child == childNumber && holder instanceof NumberHolder) {
                        final NumberHolder numberHolder = (NumberHolder) holder;
                        TextView[] texts = numberHolder.getTelText();
                        ImageView[] btns = numberHolder.getTelButtons();
                        if (texts != null) {
                            for (int i = 0; i < texts.length; i++) {
                                final int finalI = i;
                                // An empty slot gives an editable field and an unchecked button; a
                                // stored number gives a disabled field and a checked button.
                                String num = childNumber.getTel(i);
                                final TextView textView = texts[i];
                                textView.setText(num);
                                boolean isLock = !TextUtils.isEmpty(num);
                                textView.setEnabled(!isLock);
                                btns[i].setImageState(new int[]{isLock ? android.R.attr.state_checked : 0}, true);
                                btns[i].setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The lock is read again at click time from childNumber,
                                        // which getUpdateNum updates after a confirmed send.
                                        boolean isLock = !TextUtils.isEmpty(childNumber.getTel(finalI));
                                        String tel = textView.getText().toString();
                                        if (isLock || (!TextUtils.isEmpty(tel))) {
                                            if (isLock) {
                                                tel = "";
                                            }
                                            Intent intent = new Intent();
                                            intent.putExtra(Utils.INTENT_RECEIVER_ACTION, R.string.order_tel_phone_sms);
                                            intent.putExtra(Utils.INTENT_DATA_1, finalI);
                                            intent.putExtra(Utils.INTENT_DATA_2, tel);
                                            // The SMS slot number is 1-based, so finalI 0 sends
                                            // slot 1. INTENT_DATA_1 keeps the 0-based index, which
                                            // the receiver maps to TEL_PHONE1..6 and passes to
                                            // getUpdateNum.
                                            mSMSSender.attemptSendSMS(mPhone, String.format(getString(R.string.order_tel_phone_sms), mPassword, finalI + 1, tel), intent);
                                        }else{
                                            textView.setError(mFragment.getString(R.string.error_field_required));
                                        }
                                    }
                                });
                            }
                        }

                        // GSM rows repeat the fixed-line logic with getGsm and
                        // order_gsm_phone_sms. The receiver stores indexes 0..2 under
                        // GSM_PHONE1..3.
                        texts = numberHolder.getGsmText();
                        btns = numberHolder.getGsmButtons();
                        if (texts != null) {
                            for (int i = 0; i < texts.length; i++) {
                                final int finalI = i;
                                String num = childNumber.getGsm(i);
                                final TextView textView = texts[i];
                                textView.setText(num);
                                boolean isLock = !TextUtils.isEmpty(num);
                                textView.setEnabled(!isLock);
                                btns[i].setImageState(new int[]{isLock ? android.R.attr.state_checked : 0}, true);
                                btns[i].setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        boolean isLock = !TextUtils.isEmpty(childNumber.getGsm(finalI));
                                        String tel = textView.getText().toString();
                                        if (isLock || (!TextUtils.isEmpty(tel))) {
                                            if (isLock) {
                                                tel = "";
                                            }
                                            Intent intent = new Intent();
                                            intent.putExtra(Utils.INTENT_RECEIVER_ACTION, R.string.order_gsm_phone_sms);
                                            intent.putExtra(Utils.INTENT_DATA_1, finalI);
                                            intent.putExtra(Utils.INTENT_DATA_2, tel);
                                            mSMSSender.attemptSendSMS(mPhone, String.format(getString(R.string.order_gsm_phone_sms), mPassword, finalI + 1, tel), intent);
                                        }else{
                                            textView.setError(mFragment.getString(R.string.error_field_required));
                                        }
                                    }
                                });
                            }
                        }
                    }
                } else if (group == groupDelay) {
                    if (child == childDelay && holder instanceof DelayHolder) {
                        final DelayHolder delayHolder = (DelayHolder) holder;
                        // Picker i takes its bounds and current value from childDelay index i.
                        // These are the values the header click last loaded from preferences, or
                        // ChildDelay's defaults when nothing is stored.
                        for (int i = 0; i < delayHolder.pickers.length; i++) {
                            NumberPicker picker = delayHolder.pickers[i];
                            picker.setMaxValue(childDelay.getMaxValue(i));
                            picker.setMinValue(childDelay.getMinValue(i));
                            picker.setFormatter(new NumberPicker.Formatter() {
                                @Override
                                public String format(int value) {
                                    // Locale.ROOT gives ASCII digits on any device locale, and
                                    // %02d pads to two: 5 shows as "05", 11 as "11".
                                    return String.format(Locale.ROOT, "%02d", value);
                                }
                            });
                            picker.setValue(childDelay.getValue(i));
                        }
                        delayHolder.confirmBtn.setOnClickListener(new View.OnClickListener() {
                            @SuppressLint("StringFormatMatches")
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.putExtra(Utils.INTENT_RECEIVER_ACTION, R.string.order_delay_sms_confirm);
                                // The picker values are copied into childDelay before sending. The
                                // SMS takes them in the order arm delay, alarm delay, alarm time
                                // (pickers 1, 2, 0), while DATA_1..3 keep value0..2 for the
                                // receiver. Example: pickers 3, 10, 20 give format arguments
                                // (password, 10, 20, 3).
                                childDelay.setValue0(delayHolder.pickers[0].getValue());
                                childDelay.setValue1(delayHolder.pickers[1].getValue());
                                childDelay.setValue2(delayHolder.pickers[2].getValue());
                                intent.putExtra(Utils.INTENT_DATA_1, childDelay.getValue0());
                                intent.putExtra(Utils.INTENT_DATA_2, childDelay.getValue1());
                                intent.putExtra(Utils.INTENT_DATA_3, childDelay.getValue2());
                                mSMSSender.attemptSendSMS(mPhone, String.format(getString(R.string.order_delay_sms_confirm), mPassword,
                                        delayHolder.pickers[1].getValue(), delayHolder.pickers[2].getValue(), delayHolder.pickers[0].getValue()), intent);
                            }
                        });

                        delayHolder.restoreBtn.setOnClickListener(new View.OnClickListener() {
                            @SuppressLint("StringFormatMatches")
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.putExtra(Utils.INTENT_RECEIVER_ACTION, R.string.order_delay_sms_restore);
                                // Restore resets childDelay to its defaults and sends them in the
                                // same 1, 2, 0 order. The receiver handles this order like confirm
                                // and stores the three values under the same keys.
                                childDelay.setValue0(childDelay.getDefaultValue(0));
                                childDelay.setValue1(childDelay.getDefaultValue(1));
                                childDelay.setValue2(childDelay.getDefaultValue(2));
                                intent.putExtra(Utils.INTENT_DATA_1, childDelay.getValue0());
                                intent.putExtra(Utils.INTENT_DATA_2, childDelay.getValue1());
                                intent.putExtra(Utils.INTENT_DATA_3, childDelay.getValue2());
                                mSMSSender.attemptSendSMS(mPhone, String.format(getString(R.string.order_delay_sms_restore), mPassword,
                                        childDelay.getDefaultValue(1), childDelay.getDefaultValue(2), childDelay.getDefaultValue(0)), intent);
                            }
                        });
                    }
                } else if (group == groupSwitches) {
                    // Binds only when the child belongs to groupSwitches, the holder is a
                    // SwitchesHolder and the item is a ChildSwitches.
                    if (groupSwitches.indexOf(child) != -1) {
                        if (holder instanceof SwitchesHolder && item instanceof ChildSwitches) {
                            if (child != null) {
                                SwitchesHolder switchesHolder = (SwitchesHolder) holder;
                                final ChildSwitches childSwitches = (ChildSwitches) child;
                                switchesHolder.nameView.setText(childSwitches.getNameId());
                                // The open image shows state_checked when the switch is on, and
                                // the close image when it is off.
                                switchesHolder.switches_open.setImageState(new int[]{childSwitches.isChecked() ? android.R.attr.state_checked :
                                        0}, true);
                                switchesHolder.switches_close.setImageState(new int[]{childSwitches.isChecked() ? 0 :
                                        android.R.attr.state_checked}, true);


                                // Open: the name id selects the order string, the child is marked
                                // on before sending, and the SMS gets value 1. For example,
                                // power_down_sms_prompt selects order_prower_down_sms_prompt_sms,
                                // which the receiver maps to SwitchState[5] and
                                // INTENT_POWER_DOWN_SMS_PROMPT.
                                switchesHolder.switches_open.setOnClickListener(new View.OnClickListener() {
                                    int order;
                                    Intent intent = new Intent();

                                    @Override
                                    public void onClick(View v) {
                                        switch (childSwitches.getNameId()) {
                                            case R.string.low_power_prompt:
                                                order = R.string.order_low_power_prompt_sms;
                                                intent.putExtra(Utils.INTENT_RECEIVER_ACTION, order);
                                                childSwitches.setChecked(true);
                                                intent.putExtra(Utils.INTENT_DATA_1, true);
                                                mSMSSender.attemptSendSMS(mPhone, String.format(getString(order), mPassword, 1), intent);
                                                break;
                                            case R.string.alarm_voice:
                                                order = R.string.order_alarm_voice_sms;
                                                intent.putExtra(Utils.INTENT_RECEIVER_ACTION, order);
                                                childSwitches.setChecked(true);
                                                intent.putExtra(Utils.INTENT_DATA_1, true);
                                                mSMSSender.attemptSendSMS(mPhone, String.format(getString(order), mPassword, 1), intent);
                                                break;
                                            case R.string.tamper_sms_prompt:
                                                order = R.string.order_tamper_sms_prompt_sms;
                                                intent.putExtra(Utils.INTENT_RECEIVER_ACTION, order);
                                                childSwitches.setChecked(true);
                                                intent.putExtra(Utils.INTENT_DATA_1, true);
                                                mSMSSender.attemptSendSMS(mPhone, String.format(getString(order), mPassword, 1), intent);
                                                break;
                                            case R.string.remote_siren:
                                                order = R.string.order_remote_siren_sms;
                                                intent.putExtra(Utils.INTENT_RECEIVER_ACTION, order);
                                                childSwitches.setChecked(true);
                                                intent.putExtra(Utils.INTENT_DATA_1, true);
                                                mSMSSender.attemptSendSMS(mPhone, String.format(getString(order), mPassword, 1), intent);
                                                break;
                                            case R.string.arm_sms_prompt:
                                                order = R.string.order_arm_sms_prompt_sms;
                                                intent.putExtra(Utils.INTENT_RECEIVER_ACTION, order);
                                                childSwitches.setChecked(true);
                                                intent.putExtra(Utils.INTENT_DATA_1, true);
                                                mSMSSender.attemptSendSMS(mPhone, String.format(getString(order), mPassword, 1), intent);
                                                break;
                                            case R.string.power_down_sms_prompt:
                                                order = R.string.order_prower_down_sms_prompt_sms;
                                                intent.putExtra(Utils.INTENT_RECEIVER_ACTION, order);
                                                childSwitches.setChecked(true);
                                                intent.putExtra(Utils.INTENT_DATA_1, true);
                                                mSMSSender.attemptSendSMS(mPhone, String.format(getString(order), mPassword, 1), intent);
                                                break;
                                            case R.string.sms_reply:
                                                order = R.string.order_sms_reply_sms;
                                                intent.putExtra(Utils.INTENT_RECEIVER_ACTION, order);
                                                childSwitches.setChecked(true);
                                                intent.putExtra(Utils.INTENT_DATA_1, true);
                                                mSMSSender.attemptSendSMS(mPhone, String.format(getString(order), mPassword, 1), intent);
                                                break;
                                            case R.string.silent_mode:
                                                order = R.string.order_silent_mode_sms;
                                                intent.putExtra(Utils.INTENT_RECEIVER_ACTION, order);
                                                childSwitches.setChecked(true);
                                                intent.putExtra(Utils.INTENT_DATA_1, true);
                                                mSMSSender.attemptSendSMS(mPhone, String.format(getString(order), mPassword, 1), intent);
                                                break;
                                        }
                                    }
                                });
                                // Close: the same name-to-order mapping as open, but the child is
                                // marked off and the SMS and DATA_1 carry 0 and false.
                                switchesHolder.switches_close.setOnClickListener(new View.OnClickListener() {
                                    int order;
                                    Intent intent = new Intent();

                                    @Override
                                    public void onClick(View v) {
                                        switch (childSwitches.getNameId()) {
                                            case R.string.low_power_prompt:
                                                order = R.string.order_low_power_prompt_sms;
                                                intent.putExtra(Utils.INTENT_RECEIVER_ACTION, order);
                                                childSwitches.setChecked(false);
                                                intent.putExtra(Utils.INTENT_DATA_1, false);
                                                mSMSSender.attemptSendSMS(mPhone, String.format(getString(order), mPassword, 0), intent);
                                                break;
                                            case R.string.alarm_voice:
                                                order = R.string.order_alarm_voice_sms;
                                                intent.putExtra(Utils.INTENT_RECEIVER_ACTION, order);
                                                childSwitches.setChecked(false);
                                                intent.putExtra(Utils.INTENT_DATA_1, false);
                                                mSMSSender.attemptSendSMS(mPhone, String.format(getString(order), mPassword, 0), intent);
                                                break;
                                            case R.string.tamper_sms_prompt:
                                                order = R.string.order_tamper_sms_prompt_sms;
                                                intent.putExtra(Utils.INTENT_RECEIVER_ACTION, order);
                                                childSwitches.setChecked(false);
                                                intent.putExtra(Utils.INTENT_DATA_1, false);
                                                mSMSSender.attemptSendSMS(mPhone, String.format(getString(order), mPassword, 0), intent);
                                                break;
                                            case R.string.remote_siren:
                                                order = R.string.order_remote_siren_sms;
                                                intent.putExtra(Utils.INTENT_RECEIVER_ACTION, order);
                                                childSwitches.setChecked(false);
                                                intent.putExtra(Utils.INTENT_DATA_1, false);
                                                mSMSSender.attemptSendSMS(mPhone, String.format(getString(order), mPassword, 0), intent);
                                                break;
                                            case R.string.arm_sms_prompt:
                                                order = R.string.order_arm_sms_prompt_sms;
                                                intent.putExtra(Utils.INTENT_RECEIVER_ACTION, order);
                                                childSwitches.setChecked(false);
                                                intent.putExtra(Utils.INTENT_DATA_1, false);
                                                mSMSSender.attemptSendSMS(mPhone, String.format(getString(order), mPassword, 0), intent);
                                                break;
                                            case R.string.power_down_sms_prompt:
                                                order = R.string.order_prower_down_sms_prompt_sms;
                                                intent.putExtra(Utils.INTENT_RECEIVER_ACTION, order);
                                                childSwitches.setChecked(false);
                                                intent.putExtra(Utils.INTENT_DATA_1, false);
                                                mSMSSender.attemptSendSMS(mPhone, String.format(getString(order), mPassword, 0), intent);
                                                break;
                                            case R.string.sms_reply:
                                                order = R.string.order_sms_reply_sms;
                                                intent.putExtra(Utils.INTENT_RECEIVER_ACTION, order);
                                                childSwitches.setChecked(false);
                                                intent.putExtra(Utils.INTENT_DATA_1, false);
                                                mSMSSender.attemptSendSMS(mPhone, String.format(getString(order), mPassword, 0), intent);
                                                break;
                                            case R.string.silent_mode:
                                                order = R.string.order_silent_mode_sms;
                                                intent.putExtra(Utils.INTENT_RECEIVER_ACTION, order);
                                                childSwitches.setChecked(false);
                                                intent.putExtra(Utils.INTENT_DATA_1, false);
                                                mSMSSender.attemptSendSMS(mPhone, String.format(getString(order), mPassword, 0), intent);
                                                break;
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            }
        }

        /**
         * Each group counts as its header plus size() child rows when isChecked() is true. With
         * all seven groups unchecked the count is 7; if groupDelay is checked and its size() is 1,
         * the count is 8.
         */
        @Override
        public int getItemCount() {
            int cnt = 0;
            for (Group group : mList) {
                int len = 0;
                if (group.isChecked()) {
                    len += group.size();
                }
                ++len;
                cnt += len;
            }
            return cnt;
        }

        /**
         * Only the siren and door prompt groups reload from preferences here, off by default.
         * Whatever group is passed is then notified at its current row, if it has one.
         */
        public void upMyItem(Group group) {
            if (group == groupSiren) {
                boolean siren = mSP.getBoolean(Utils.INTENT_WIRELESS_SIREN, false);
                groupSiren.setChecked(siren);
            }else if(group == groupDoorPrompt) {
                boolean doorPrompt = mSP.getBoolean(Utils.INTENT_DOOR_OPEN_PROMPT, false);
                groupDoorPrompt.setChecked(doorPrompt);
            }
            notifyItemChanged(group);
        }

        @Override
        public int getItemViewType(int position) {
            DataHolder item = getDataHolder(position);
            return item.getType();
        }

        /**
         * Called by mSendReceive after a confirmed send. sign is the order string id and selects
         * which field of childCentreNum takes content; any other sign changes nothing but still
         * notifies the row.
         */
        public void getUpdateUI(int sign, String content) {
            switch (sign) {
                case R.string.order_center_phone_sms:
                    childCentreNum.setCentreNum(content);
                    break;
                case R.string.order_user_id_sms:
                    childCentreNum.setUserId(content);
                    break;
            }
            notifyItemChanged(childCentreNum);
        }

        /**
         * index is the 0-based slot from the Intent, and sign selects the fixed-line or GSM array
         * of childNumber.
         */
        public void getUpdateNum(int sign, int index, String content) {
            switch (sign){
                case R.string.order_tel_phone_sms:
                    childNumber.setTel(index , content);
                    break;
                case R.string.order_gsm_phone_sms:
                    childNumber.setGsm(index , content);
                    break;
            }
            notifyItemChanged(childNumber);
        }


        /**
         * indexOf returns -1 for a child whose group is unchecked, and then no notification is
         * sent, since that child has no row.
         */
        private void notifyItemChanged(DataHolder item) {
            int index = indexOf(item);
            if (index != -1) {
                notifyItemChanged(index);
            }
        }

        /**
         * Walks the groups and subtracts each group's span (header plus visible children) until
         * the position falls inside one; 0 there is the header and n is child n-1. Trace:
         * groupDelay is checked with size 1 and position is 2. For groupDelay, len is 1 and 2 > 1,
         * so position becomes 0. For groupZone, unchecked, len is 0, so 0 returns groupZone.
         * Position 1 returns groupDelay.getChild(0).
         */
        private DataHolder getDataHolder(int position) {
            for (Group group : mList) {
                int len = 0;
                if (group.isChecked()) {
                    len += group.size();
                }
                if (position > len) {
                    ++len;
                    position -= len;
                } else {
                    if (position == 0) {
                        return group;
                    }
                    --position;
                    return group.getChild(position);
                }
            }
            // Reached only for a position at or past getItemCount().
            throw new IndexOutOfBoundsException("getDataHolder 边界超限");
        }

        /**
         * Inverse of getDataHolder: it adds len+1 for each group before the target's group. A
         * group maps to its header row. A child maps to header + 1 + its index in the group, or -1
         * if the group is unchecked or does not contain it. Example: with groupDelay checked,
         * childDelay gives 0 + 0 + 1 = 1, matching getDataHolder(1).
         */
        private int indexOf(DataHolder item) {
            Group group = null;
            if (item instanceof Child) {
                group = ((Child) item).getGroup();
                if (!group.isChecked()) {
                    return -1;
                }
            } else {
                group = (Group) item;
            }
            int index = 0;
            for (Group g : mList) {
                if (g == group) {
                    break;
                }
                int len = 0;
                if (g.isChecked()) {
                    len += g.size();
                }
                index += (len + 1);
            }
            if (item == group) {
                return index;
            } else {
                int i = group.indexOf((Child) item);
                if (i != -1) {
                    return index + i + 1;
                }
                return -1;
            }
        }

        /**
         * bt_open and bt_close are bound only for the siren and door prompt rows, which inflate
         * fragment_set_switch2.
         */
        private class GroupHolder extends RecyclerView.ViewHolder {
            ImageView imageView;
            TextView textView;
            ImageView bt_open;
            ImageView bt_close;

            GroupHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.image);
                textView = itemView.findViewById(R.id.text);
                bt_open = itemView.findViewById(R.id.open);
                bt_close = itemView.findViewById(R.id.close);
            }
        }

        private class DelayHolder extends RecyclerView.ViewHolder {
            NumberPicker[] pickers;
            Button confirmBtn;
            Button restoreBtn;

            DelayHolder(View itemView) {
                super(itemView);
                // Picker order 0, 1, 2 matches childDelay value0..2, that is alarm time, arm delay
                // and alarm delay.
                pickers = new NumberPicker[]{itemView.findViewById(R.id.picker_0),
                        itemView.findViewById(R.id.picker_1),
                        itemView.findViewById(R.id.picker_2),};
                confirmBtn = itemView.findViewById(R.id.confirm);
                restoreBtn = itemView.findViewById(R.id.restore);
            }
        }

        /**
         * Each array index is a slot number: telText[i] and telButtons[i] belong to the row at
         * telIds[i].
         */
        private class NumberHolder extends RecyclerView.ViewHolder {
            private TextView[] telText;
            private ImageView[] telButtons;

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

            /**
             * The GSM arrays stay null unless type is type_number_gsm. onCreateViewHolder always
             * passes that type, and the bind checks these arrays for null before using them.
             */
            private TextView[] gsmText;
            private ImageView[] gsmButtons;

            NumberHolder(View itemView, int type) {
                super(itemView);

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

        private class NetworkHolder extends RecyclerView.ViewHolder {

            TextView userIdText;
            ImageView userIdBtn;
            TextView centreNumText;
            ImageView centreNumBtn;

            /**
             * Both sub-rows share the child ids text and confirm_btn, so each view is found
             * through its container, user_id or center_num.
             */
            NetworkHolder(View itemView) {
                super(itemView);

                userIdText = itemView.findViewById(R.id.user_id).findViewById(R.id.text);
                userIdBtn = itemView.findViewById(R.id.user_id).findViewById(R.id.confirm_btn);
                centreNumText = itemView.findViewById(R.id.center_num).findViewById(R.id.text);
                centreNumBtn = itemView.findViewById(R.id.center_num).findViewById(R.id.confirm_btn);
            }
        }

        private class SwitchesHolder extends RecyclerView.ViewHolder {

            TextView nameView;
            ImageView switches_open;
            ImageView switches_close;


            /**
             * switches_open and switches_close show the state through setImageState and carry the
             * send listeners installed in onBindViewHolder.
             */
            SwitchesHolder(View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.text);
                switches_open = itemView.findViewById(R.id.switches_open);
                switches_close = itemView.findViewById(R.id.switches_close);
            }
        }

    }


    /**
     * Only a RESULT_OK result changes state. INTENT_RECEIVER_ACTION holds the order string id of
     * the send and selects the preference to write; a missing action (-1) matches no case. In
     * every OK case the adapter is then rebound in full and the edits are committed.
     */
    BroadcastReceiver mSendReceive = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getResultCode() == Activity.RESULT_OK) {
                SharedPreferences.Editor editor = mSP.edit();
                switch (intent.getIntExtra(Utils.INTENT_RECEIVER_ACTION, -1)) {
                    case R.string.order_low_power_prompt_sms:
                        // Each switch case sets its SwitchState slot and preference from
                        // INTENT_DATA_1, the flag the open or close button put in. The SMS reply
                        // case alone defaults to true when the extra is absent.
                        SwitchState[0] = intent.getBooleanExtra(Utils.INTENT_DATA_1, false);
                        editor.putBoolean(Utils.INTENT_LOW_POWER_PROMPT, SwitchState[0]);
                        break;
                    case R.string.order_alarm_voice_sms:
                        SwitchState[1] = intent.getBooleanExtra(Utils.INTENT_DATA_1, false);
                        editor.putBoolean(Utils.INTENT_ALARM_VOICE, SwitchState[1]);
                        break;
                    case R.string.order_tamper_sms_prompt_sms:
                        SwitchState[2] = intent.getBooleanExtra(Utils.INTENT_DATA_1, false);
                        editor.putBoolean(Utils.INTENT_TAMPER_SMS_PROMPT, SwitchState[2]);
                        break;
                    case R.string.order_remote_siren_sms:
                        SwitchState[3] = intent.getBooleanExtra(Utils.INTENT_DATA_1, false);
                        editor.putBoolean(Utils.INTENT_REMOTE_SIREN_SMS, SwitchState[3]);
                        break;
                    case R.string.order_arm_sms_prompt_sms:
                        SwitchState[4] = intent.getBooleanExtra(Utils.INTENT_DATA_1, false);
                        editor.putBoolean(Utils.INTENT_ARM_PROMPT_SMS, SwitchState[4]);
                        break;
                    case R.string.order_prower_down_sms_prompt_sms:
                        SwitchState[5] = intent.getBooleanExtra(Utils.INTENT_DATA_1, false);
                        editor.putBoolean(Utils.INTENT_POWER_DOWN_SMS_PROMPT, SwitchState[5]);
                        break;
                    case R.string.order_sms_reply_sms:
                        SwitchState[6] = intent.getBooleanExtra(Utils.INTENT_DATA_1, true);
                        editor.putBoolean(Utils.INTENT_SMS_REPLY, SwitchState[6]);
                        break;
                    case R.string.order_silent_mode_sms:
                        SwitchState[7] = intent.getBooleanExtra(Utils.INTENT_DATA_1, false);
                        editor.putBoolean(Utils.INTENT_SILENT_MODE, SwitchState[7]);
                        break;
                    case R.string.order_delay_sms_confirm:
                    case R.string.order_delay_sms_restore:
                        // Confirm and restore carry the same three extras, in value0..2 order; -1
                        // is stored for any extra that is missing.
                        int alarmTime = intent.getIntExtra(Utils.INTENT_DATA_1, -1);
                        int armDelay = intent.getIntExtra(Utils.INTENT_DATA_2, -1);
                        int alarmDelay = intent.getIntExtra(Utils.INTENT_DATA_3, -1);
                        editor.putInt(Utils.INTENT_ALARM_TIME, alarmTime);
                        editor.putInt(Utils.INTENT_ARM_DELAY, armDelay);
                        editor.putInt(Utils.INTENT_ALARM_DELAY, alarmDelay);
                        break;
                    case R.string.order_door_open_prompt_sms:
                        editor.putBoolean(Utils.INTENT_DOOR_OPEN_PROMPT, intent.getBooleanExtra(Utils.INTENT_DATA_1, false));
                        break;
                    case R.string.order_wireless_siren_sms:
                        boolean wirelessSiren = intent.getBooleanExtra(Utils.INTENT_DATA_1, false);
                        editor.putBoolean(Utils.INTENT_WIRELESS_SIREN, wirelessSiren);
                        Log.e("eeee", "onReceive: "+wirelessSiren );
                        break;
                    case R.string.order_center_phone_sms:
                        // Besides storing the number, this updates childCentreNum so the row shows
                        // the new lock state; a stored "" unlocks the field.
                        String centreNum = intent.getStringExtra(Utils.INTENT_DATA_1);
                        editor.putString(Utils.INTENT_CENTER_PHONE, centreNum);
                        mAdapter.getUpdateUI(R.string.order_center_phone_sms, centreNum);
                        break;
                    case R.string.order_user_id_sms:
                        String userId = intent.getStringExtra(Utils.INTENT_DATA_1);
                        editor.putString(Utils.INTENT_USER_ID, userId);
                        mAdapter.getUpdateUI(R.string.order_user_id_sms, userId);
                        break;
                    case R.string.order_gsm_phone_sms:
                        // position is 0-based, and 0..2 map to GSM_PHONE1..3. Any other value
                        // writes no preference but is still passed to getUpdateNum.
                        int position = intent.getIntExtra(Utils.INTENT_DATA_1, -1);
                        String num = intent.getStringExtra(Utils.INTENT_DATA_2);
                        switch (position) {
                            case 0:
                                editor.putString(Utils.INTENT_GSM_PHONE1, num);
                                break;
                            case 1:
                                editor.putString(Utils.INTENT_GSM_PHONE2, num);
                                break;
                            case 2:
                                editor.putString(Utils.INTENT_GSM_PHONE3, num);
                                break;
                        }
                        mAdapter.getUpdateNum(R.string.order_gsm_phone_sms, position, num);
                        break;
                    case R.string.order_tel_phone_sms:
                        // index 0..5 maps to TEL_PHONE1..6, matching the finalI + 1 slot number
                        // sent in the SMS.
                        int index = intent.getIntExtra(Utils.INTENT_DATA_1, -1);
                        String tel = intent.getStringExtra(Utils.INTENT_DATA_2);
                        switch (index) {
                            case 0:
                                editor.putString(Utils.INTENT_TEL_PHONE1, tel);
                                break;
                            case 1:
                                editor.putString(Utils.INTENT_TEL_PHONE2, tel);
                                break;
                            case 2:
                                editor.putString(Utils.INTENT_TEL_PHONE3, tel);
                                break;
                            case 3:
                                editor.putString(Utils.INTENT_TEL_PHONE4, tel);
                                break;
                            case 4:
                                editor.putString(Utils.INTENT_TEL_PHONE5, tel);
                                break;
                            case 5:
                                editor.putString(Utils.INTENT_TEL_PHONE6, tel);
                                break;
                        }
                        mAdapter.getUpdateNum(R.string.order_tel_phone_sms, index, tel);
                        break;
                }
                // Rebinding every row after the targeted updates also refreshes the switch, siren
                // and door rows, whose checked flags the click had already set.
                mAdapter.notifyDataSetChanged();
                // commit() writes synchronously before onReceive returns, so the next header click
                // that reloads from preferences sees the new values.
                editor.commit();
            }
        }
    };

}
