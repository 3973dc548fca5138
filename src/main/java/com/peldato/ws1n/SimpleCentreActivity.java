/*
 * Runs the control screen for one connected alarm host. The list holds four fixed host-state
 * buttons followed by the appliances that the device reports. onResume and swipe-to-refresh send
 * CmdGetAllHomeApp, and its reply rebuilds mHomeAppInfos, which the adapter reads at positions
 * offset by DataHolder.END_POINT. Tapping a host button sends CmdHostState and highlights that
 * button until onCurrentMode reports the real mode or a 2-second timer clears it. Door-open
 * replies come in pages and build up in newAccessoryNums, and updateName then fetches any missing
 * zone and accessory names before opening DoorWithPictureActivity with the built labels.
 */
package com.peldato.ws1n;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldato.ws1n.baseactivity.Activity4Device;
import com.peldato.ws1n.databases.HomeAppInfo;
import com.peldato.ws1n.protocol.ctd.commands.CmdControlHomeApp;
import com.peldato.ws1n.protocol.ctd.commands.CmdGetAccessoryName;
import com.peldato.ws1n.protocol.ctd.commands.CmdGetAllHomeApp;
import com.peldato.ws1n.protocol.ctd.commands.CmdGetZoneName;
import com.peldato.ws1n.protocol.ctd.commands.CmdHostState;
import com.peldato.ws1n.protocol.ctd.commands.CmdQueryDoorOpened;
import com.peldato.ws1n.protocol.ctd.commands.CmdQueryPermission;
import com.peldato.ws1n.utils.CTDDeviceMode;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Listens for replies from five command types. Every reply handler updates state that the adapter
 * or updateName reads, so they all share this activity's fields.
 */
public class SimpleCentreActivity extends Activity4Device
        implements CmdControlHomeApp.OnCTDDataListener, CmdGetAllHomeApp.OnCTDDataListener,
        CmdQueryDoorOpened.OnCTDDataListener, CmdGetAccessoryName.OnCTDDataListener,
        CmdGetZoneName.OnCTDDataListener {
    private RecyclerView mRecyclerView;
    private TextView mMode;
    private SwipeRefreshLayout mRefreshLayout;
    public static final String StateKey = "HostState";
    /**
     * Delay in milliseconds before an optimistic host-button highlight is cleared if no mode
     * report arrives.
     */
    private static final int delayTime = 2000;
    /**
     * Appliances in the order the device reported them, so index k is shown at adapter position k
     * + DataHolder.END_POINT.
     */
    private List<HomeAppInfo> mHomeAppInfos = new ArrayList<>();
    private boolean isOnline;
    private Handler mHandler;
    private boolean hasDoorPrompt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_centre_simple);
        // Created before the device checks because onStop and onCurrentMode call mHandler even
        // when the screen closes early.
        mHandler = new Handler();
        if (getDeviceInfo() == null) {
            finish();
            return;
        }
        GizWifiDevice device = getDeviceInfo().getDevice();
        if (device == null) {
            finish();
            return;
        }
        // Any net status other than offline counts as online, so the mode text and the permission
        // query in onStart both depend on this value.
        isOnline = device.getNetStatus() != GizWifiDeviceNetStatus.GizDeviceOffline;
        mMode = findViewById(R.id.device_mode);

        initTopBar(getDeviceInfo().getDisplayName());


        if (isOnline) {
            mMode.setText(getDeviceInfo().getMode().getStringId());
        } else {
            mMode.setText(R.string.offline);
        }


        // The feature flags depend on the device type and firmware version together.
        int flag = CTDDeviceMode.getFlag(getDeviceInfo().getDeviceType(), getDeviceInfo().getDeviceVersion());

        // bit 0x10: device supports the open-door prompt
        hasDoorPrompt = (flag & CTDDeviceMode.DOOR_OPEN_PROMPT) != 0;


        mRecyclerView = findViewById(android.R.id.list);
        mRefreshLayout = findViewById(R.id.refresh_layout);

        MAdapter mAdapter = new MAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Sends the same request as onResume, and onCTDReceiveGetAllHomeApp turns the
                // spinner off when the reply arrives.
                write(new CmdGetAllHomeApp(getPassword()).setOnCTDDataListener(SimpleCentreActivity.this));
            }
        });
        // Builds a first-page door query with this activity as listener and hands it to
        // addAllFinalCmd.
        CmdQueryDoorOpened cmdQueryDoorOpened = new CmdQueryDoorOpened(getPassword(), 1);
        cmdQueryDoorOpened.setOnCTDDataListener(this);
        addAllFinalCmd(cmdQueryDoorOpened);
    }


    @Override
    protected void onStart() {
        super.onStart();
        if (isOnline) {
            // Sends the permission query only while the device is online. The bound-device refresh
            // below is sent either way.
            write(new CmdQueryPermission(getPassword(), getSn()));
        }
        GizWifiSDK.sharedInstance().getBoundDevices(getUid(), getToken());
        Log.e("fffb", "onStart");

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Drops the pending 2-second highlight reset so it does not run while the screen is
        // stopped.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int sn) {
        // When the SDK reports that configuration is still running, the screen shows the unknown
        // mode instead of passing the result to the base handler.
        if (result == GizWifiErrorCode.GIZ_SDK_DEVICE_CONFIG_IS_RUNNING) {
            onCurrentMode(CTDDeviceMode.CTD_MODE_UNKNOWN);
        } else {
            super.didReceiveData(result, device, dataMap, sn);
        }
    }

    @Override
    protected void onCurrentMode(CTDDeviceMode mode) {
        super.onCurrentMode(mode);
        mMode.setText(mode.getStringId());
        ((MAdapter) mRecyclerView.getAdapter()).setMode(mode.ordinal());
        // A mode report settles the highlight, so the timed reset from a button tap is cancelled.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        // Reloads the appliance list each time the screen comes back to the front.
        write(new CmdGetAllHomeApp(getPassword()).setOnCTDDataListener(this));
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Turns the spinner off, because a refresh started before the pause might otherwise stay
        // spinning after the screen returns.
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
        super.onPause();
    }

    @Override
    public void onCTDReceiveGetAllHomeApp(int[] types, int[] nums, boolean[] states, String[] names) {
        // Replaces the whole list on each reply. nums, states and names are indexed in step with
        // types and must be at least as long as it.
        mHomeAppInfos.clear();
        for (int i = 0; i < types.length; i++) {
            HomeAppInfo homeAppInfo = new HomeAppInfo();
            homeAppInfo.setType(types[i]);
            homeAppInfo.setNum(nums[i]);
            homeAppInfo.setChecked(states[i]);
            homeAppInfo.setName(names[i]);
            mHomeAppInfos.add(homeAppInfo);
        }
        mRecyclerView.getAdapter().notifyDataSetChanged();
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
    }


    /**
     * Finds an appliance by its type and number pair and returns the first match, or null when the
     * list no longer holds it.
     */
    private HomeAppInfo findHomeAppInfo(int type, int num) {
        for (HomeAppInfo homeAppInfo : mHomeAppInfos) {
            if (homeAppInfo.getType() == type && homeAppInfo.getNum() == num) {
                return homeAppInfo;
            }
        }
        return null;
    }


    @Override
    public void onCTDReceiveControlHomeApp(final int type, final int num, final boolean state) {
        HomeAppInfo homeAppInfo = findHomeAppInfo(type, num);
        // A reply for an appliance that is not in the list, for example after a reload, is
        // ignored.
        if (homeAppInfo != null) {
            int position = mHomeAppInfos.indexOf(homeAppInfo);
            homeAppInfo.setChecked(state);
            // Shifts by the four fixed buttons: an appliance at list index 2 sits at adapter
            // position 6.
            mRecyclerView.getAdapter().notifyItemChanged(position + DataHolder.END_POINT);
        }
    }


    @Override
    public void onCTDReceiveQueryDoorOpened(final int pageNum, int[][] accessoryNums) {
        // Pages must arrive in order. A full page holds 5 entries, so the expected page is
        // size/5 + 1; for example, 10 collected entries expect page 3. Any other page restarts
        // the query from the expected page, and this reply is dropped.
        if (newAccessoryNums.size() / 5 != pageNum - 1) {
            write(new CmdQueryDoorOpened(getPassword(), newAccessoryNums.size() / 5 + 1).setOnCTDDataListener(this));
            return;
        }

        // Holds the accessory number of the last collected entry, or -1 when nothing has been
        // collected yet.
        int lastNum = -1;

        if (newAccessoryNums.size() != 0) {
            lastNum = newAccessoryNums.get(newAccessoryNums.size() - 1)[1];
        }

        for (int[] accessoryNum : accessoryNums) {
            // If an accessory number on this page matches the last one collected, the page
            // overlaps what is already stored. The whole scan then restarts from page 1 with an
            // empty list.
            if (lastNum == accessoryNum[1]) {
                write(new CmdQueryDoorOpened(getPassword(), 1).setOnCTDDataListener(this));
                newAccessoryNums.clear();
                return;
            }
            newAccessoryNums.add(accessoryNum);
        }

        // Collection stops after page 6 or on a page with fewer than 5 entries.
        boolean end = pageNum == 6 || accessoryNums.length < 5;

        if (end) {
            // A scan that finds no entries opens no screen.
            if (newAccessoryNums.size() == 0) {
                return;
            }
            // Takes a snapshot for updateName, which may run many times as name replies arrive.
            // The collection list is cleared so the next scan starts empty.
            lastAccessoryNums = newAccessoryNums.toArray(new int[0][]);
            updateName();
            newAccessoryNums.clear();
        } else {
            // Asks for the next page 30 ms later, and the reply comes back into this method.
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    write(new CmdQueryDoorOpened(getPassword(), pageNum + 1).setOnCTDDataListener(SimpleCentreActivity.this));
                }
            }, 30);
        }
    }

    /**
     * Stores [zone number, accessory number] pairs across pages. Its size divided by 5 gives the
     * number of full pages already stored.
     */
    private List<int[]> newAccessoryNums = new ArrayList<>();

    /**
     * Caches zone names by zone number, filled by onCTDReceiveGetZoneName.
     */
    private Map<Integer, String> mZoneNames = new ArrayMap<>();
    /**
     * Caches accessory names by accessory number. Both caches are cleared once labels are built,
     * so every door report fetches its names again.
     */
    private Map<Integer, String> mAccessoryNames = new ArrayMap<>();
    private int[][] lastAccessoryNums;

    /**
     * Each entry is [zone number, accessory number]. Labels are built only once every zone and
     * accessory name is cached. A missing one is requested, the zone's first, and the method
     * returns; each name reply calls this again until all are present.
     */
    private void updateName() {
        // Builds labels in the same order as lastAccessoryNums.
        List<String> current = new ArrayList<>();
        for (int[] lastAccessoryNum : lastAccessoryNums) {
            boolean updated = true;
            if (!mZoneNames.containsKey(lastAccessoryNum[0])) {
                updated = false;
                write(new CmdGetZoneName(getPassword(), lastAccessoryNum[0]).setOnCTDDataListener(this));
            } else if (!mAccessoryNames.containsKey(lastAccessoryNum[1])) {
                updated = false;
                write(new CmdGetAccessoryName(getPassword(), lastAccessoryNum[1]).setOnCTDDataListener(this));
            }
            if (!updated) {
                return;
            }
            // An empty name falls back to a generic label plus the number, for example the zone
            // string followed by 3 for zone 3.
            String zoneName = mZoneNames.get(lastAccessoryNum[0]);
            String accessoryName = mAccessoryNames.get(lastAccessoryNum[1]);
            current.add(new StringBuilder()
                    .append(TextUtils.isEmpty(zoneName) ? getString(R.string.zone) + lastAccessoryNum[0] : zoneName)
                    .append(" ")
                    .append(TextUtils.isEmpty(accessoryName) ? getString(R.string.accessory) + lastAccessoryNum[1] : accessoryName)
                    .toString());
        }
        // The caches are cleared only after every label is built, because an early return above
        // must keep the names already fetched.
        mZoneNames.clear();
        mAccessoryNames.clear();
        Intent intent = new Intent(this, DoorWithPictureActivity.class);
        // Uses the new-task and clear-top flags so a repeated door report reuses an open
        // DoorWithPictureActivity instead of stacking another one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(DoorWithPictureActivity.ITEM, current.toArray(new String[0]));
        startActivity(intent);
    }

    @Override
    public void onCTDReceiveGetZoneName(int zoneNum, String zoneName) {
        // Zone 0 always gets the fixed "unattributed accessories" label, whatever name the device
        // sends.
        mZoneNames.put(zoneNum, zoneNum == 0 ? getString(R.string.unattributed_accessories) : zoneName);
        updateName();
    }

    @Override
    public void onCTDReceiveGetAccessoryName(int accessoryNum, String accessoryName) {
        // Stores the name and runs updateName again, which either requests the next missing name
        // or opens the door screen.
        mAccessoryNames.put(accessoryNum, accessoryName);
        updateName();
    }

    /**
     * Holds the icon, label, checked flag and optional number for one of the fixed host-state
     * buttons.
     */
    private class DataHolder {
        private int drawableId;
        private String name;

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
        }

        private boolean isChecked;


        /**
         * The number of fixed host buttons, which is also the offset from adapter positions to
         * mHomeAppInfos indexes.
         */
        public static final int END_POINT = 4;

        /**
         * Looks up the label text from a string resource id.
         */
        public DataHolder(int drawableId, int resId) {
            this.drawableId = drawableId;
            name = getString(resId);
        }


        /**
         * Uses the string-label constructor, then records a number.
         */
        public DataHolder(int drawableId, String resId, int num) {
            this(drawableId, resId);
            this.num = num;


        }

        /**
         * Takes the label text as given. The resId parameter is already a string here.
         */
        public DataHolder(int drawableId, String resId) {
            this.drawableId = drawableId;
            name = resId;


        }

        public int getNum() {
            return num;
        }

        private int num;


        public int getDrawableId() {
            return drawableId;
        }


        public String getName() {
            return name;
        }


    }

    /**
     * Holds the icon button and label of one list row, used for both host buttons and appliances.
     */
    private class MViewHolder extends RecyclerView.ViewHolder {
        ImageView imageButton;
        TextView textView;

        public MViewHolder(View itemView) {
            super(itemView);
            imageButton = itemView.findViewById(R.id.image_btn);
            textView = itemView.findViewById(R.id.text);
        }


    }


    private class MAdapter extends RecyclerView.Adapter<MViewHolder> {
        private List<DataHolder> mList = new ArrayList<>();


        /**
         * The order matters: index i sends host state i + 1, so arm is 1, disarm 2, home arm 3 and
         * SOS 4.
         */
        public MAdapter() {
            mList.add(new DataHolder(R.drawable.big_arm, R.string.arm));
            mList.add(new DataHolder(R.drawable.big_disarm,
                    R.string.disarm));
            mList.add(new DataHolder(R.drawable.big_home,
                    R.string.home_arm));
            mList.add(new DataHolder(R.drawable.big_sos, R.string.sos));

        }


        /**
         * The XOR is true only where a button's checked flag differs from the target, so only
         * those buttons flip. With mode 2, index 1 ends checked and the rest unchecked, and a mode
         * outside 1 to 4 leaves all unchecked.
         */
        public void setMode(int mode) {
            for (int i = 0; i < DataHolder.END_POINT; i++) {
                if (((i + 1) == mode) ^ mList.get(i).isChecked()) {
                    mList.get(i).setChecked(!mList.get(i).isChecked());
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


            return new MViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_ctrl_item, parent, false));
        }

        @Override
        public void onBindViewHolder(final MViewHolder holder, int position) {

            // Positions below END_POINT are host buttons, and the rest map to mHomeAppInfos at
            // position - END_POINT.
            if (position < DataHolder.END_POINT) {
                DataHolder dataHolder = mList.get(position);
                holder.imageButton.setImageResource(dataHolder
                        .getDrawableId());
                holder.textView.setText(dataHolder.getName());
                holder.imageButton
                        .setImageState(new int[]{dataHolder.isChecked() ? android.R.attr.state_checked
                                : 0}, true);
                // The tag lets the click handler reach the object currently bound to this view.
                holder.imageButton.setTag(dataHolder);
                holder.imageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the holder's position at click time, and that position chooses the
                        // host state sent.
                        int adapterPosition = holder.getAdapterPosition();

                        write(new CmdHostState(getPassword(), adapterPosition + 1));
                        // state 1 is arm
                        if (adapterPosition + 1 == 1) {
                            // Only devices with the door-prompt feature check for open doors when
                            // arming.
                            if (hasDoorPrompt) {
                                CmdQueryDoorOpened cmdQueryDoorOpened = new CmdQueryDoorOpened(getPassword(), 1);
                                cmdQueryDoorOpened.setOnCTDDataListener(SimpleCentreActivity.this);
                                write(cmdQueryDoorOpened);
                            }
                        }
                        // Clears every highlight first so that only the tapped button ends up
                        // checked.
                        for (int i = 0; i < DataHolder.END_POINT; i++) {
                            if (mList.get(i).isChecked()) {
                                mList.get(i).setChecked(false);
                                notifyItemChanged(i);
                            }
                        }

                        // Clears the optimistic highlight after delayTime unless onCurrentMode or
                        // onStop cancels it first.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                for (int i = 0; i < DataHolder.END_POINT; i++) {
                                    if (mList.get(i).isChecked()) {
                                        mList.get(i).setChecked(false);
                                        notifyItemChanged(i);
                                    }
                                }
                            }
                        }, delayTime);


                        DataHolder tag = (DataHolder) v
                                .getTag();
                        // Marks the tapped button checked and updates its image right away,
                        // without waiting for a rebind.
                        tag.setChecked(true);

                        ((ImageView) v)
                                .setImageState(
                                        new int[]{android.R.attr.state_checked}
                                        , true);

                    }
                });

            } else {
                // Appliance rows show an icon by type, the reported name and the on/off state.
                HomeAppInfo homeAppInfo = mHomeAppInfos.get(position - DataHolder.END_POINT);
                holder.imageButton.setImageResource(getDrawableId(homeAppInfo.getType()));
                holder.textView.setText(homeAppInfo.getName());
                holder.imageButton.setImageState(new int[]{homeAppInfo.isChecked() ? android.R.attr.state_checked
                        : 0}, true);

                holder.imageButton.setTag(homeAppInfo);

                holder.imageButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        HomeAppInfo tag = (HomeAppInfo) v
                                .getTag();
                        // Flips the local flag first, and the command then asks for that new
                        // state. onCTDReceiveControlHomeApp later applies the state the device
                        // reports back.
                        tag.setChecked(!tag.isChecked());

                        CmdControlHomeApp cmdControlHomeApp = new CmdControlHomeApp(getPassword(), tag.getType(), tag.getNum(), tag.isChecked());
                        cmdControlHomeApp.setOnCTDDataListener(SimpleCentreActivity.this);

                        write(cmdControlHomeApp);
                        ((ImageView) v)
                                .setImageState(
                                        new int[]{tag.isChecked() ? android.R.attr.state_checked
                                                : 0}, true);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Four fixed buttons plus one row per appliance. With three appliances the count is 7.
            return mList.size() + mHomeAppInfos.size();
        }
    }


    /**
     * Maps an appliance type to its icon. Unlisted types, and type 2, use the air-conditioner
     * icon.
     */
    private int getDrawableId(int type) {
        switch (type) {
            case 1:
                return R.drawable.big_plug;
            case 2:
                return R.drawable.big_air_con;
            case 3:
                return R.drawable.big_light;
            case 4:
                return R.drawable.big_television;
            default:
                return R.drawable.big_air_con;

        }
    }

}
