/*
 * Shows a control grid of four host-mode buttons (arm, disarm, home arm, SOS), followed by the
 * appliances the device reports, an add tile, and a linkage tile when the device supports linkage.
 * Every command goes out through the hosting CentreActivity. Each reply arrives on one of the
 * listener callbacks, which updates mHomeAppInfos or the name caches and then notifies the
 * adapter. A long press toggles a delete mode in which appliance tiles rotate and show a delete
 * button. Door-open replies are collected page by page, their zone and accessory names are fetched
 * one at a time, and then a door screen opens.
 */
package com.peldato.ws1n;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldato.ws1n.databases.HomeAppInfo;
import com.peldato.ws1n.databases.UserDeviceInfo;
import com.peldato.ws1n.protocol.CtdCommand;
import com.peldato.ws1n.protocol.ctd.commands.CmdControlHomeApp;
import com.peldato.ws1n.protocol.ctd.commands.CmdGetAccessoryName;
import com.peldato.ws1n.protocol.ctd.commands.CmdGetAllHomeApp;
import com.peldato.ws1n.protocol.ctd.commands.CmdGetHomeAppLinkage;
import com.peldato.ws1n.protocol.ctd.commands.CmdGetZoneName;
import com.peldato.ws1n.protocol.ctd.commands.CmdHostState;
import com.peldato.ws1n.protocol.ctd.commands.CmdQueryDoorOpened;
import com.peldato.ws1n.protocol.ctd.commands.CmdRemoveHomeApp;
import com.peldato.ws1n.utils.CTDDeviceMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CtrlFragment extends Fragment
        implements CmdControlHomeApp.OnCTDDataListener,
        CmdRemoveHomeApp.OnCTDDataListener,
        CmdGetAllHomeApp.OnCTDDataListener,
        CmdQueryDoorOpened.OnCTDDataListener,
        CmdGetZoneName.OnCTDDataListener,
        CmdGetAccessoryName.OnCTDDataListener,
        CmdGetHomeAppLinkage.OnCTDDataListener,
        CmdHostState.OnCTDDataListener {
    /**
     * Action string for the local broadcast receiver, which is registered in onStart and
     * unregistered in onStop.
     */
    public static String Broadcast = "CtrFragment";
    /**
     * Milliseconds after a mode-button tap before its checked highlight is cleared, unless a
     * host-state broadcast cancels the pending clear first.
     */
    private static final int delayTime = 2000;

    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private Animation mAnimator;
    /**
     * Read when items are bound, to decide whether deletable tiles animate and show their delete
     * button.
     */
    private boolean inDeleteMode = false;
    /**
     * Appliances in the order the device reported them; they occupy adapter positions starting at
     * MainCrlBtnSize, and each get-all reply replaces the whole list.
     */
    private ArrayList<HomeAppInfo> mHomeAppInfos;
    /**
     * Runs only the delayed clear of mode-button highlights; its queue is emptied in onStop and on
     * each host-state broadcast.
     */
    private android.os.Handler mHandler = new android.os.Handler();
    private boolean hasHomeAppLinkage = false;
    private boolean hasDoorPrompt;
    /**
     * Maximum number of appliances the add tile allows: 10 when the device flags include linkage,
     * otherwise 4.
     */
    private int HomeAppFullCount = 4;
    /**
     * Adapter offset of the first appliance; the MAdapter constructor sets it to its fixed button
     * count, which is 4.
     */
    private int MainCrlBtnSize = 4;

    /**
     * Door-open entries gathered across query pages during the current scan.
     */
    private List<int[]> newAccessoryNums = new ArrayList<>();
    /**
     * Name caches filled by name replies and emptied once the door screen is started.
     */
    private Map<Integer, String> mZoneNames = new ArrayMap<>();
    private Map<Integer, String> mAccessoryNames = new ArrayMap<>();
    /**
     * Snapshot of a finished scan that updateName walks on each name reply.
     */
    private int[][] lastAccessoryNums;
    /**
     * Becomes true after the first appliance list arrives; until then the add and linkage tiles
     * ignore taps.
     */
    private boolean isRefresh;

    /**
     * Restarts the rotate animation on every visible child whose layout has a delete button;
     * called when scrolling settles in delete mode and after a delete tap.
     */
    private void refreshAnimation() {
        for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
            if (mRecyclerView.getChildAt(i).findViewById(R.id.del_btn) != null) {
                mRecyclerView.getChildAt(i).findViewById(R.id.image_btn).startAnimation(mAnimator);
            }
        }
    }

    /**
     * Delete mode needs more than 5 items, which means at least one appliance: 4 buttons plus the
     * add tile make 5, and one appliance makes 6, or 7 with the linkage tile.
     */
    private void enterDeleteMode() {
        if (mRecyclerView.getAdapter().getItemCount() > 5) {
            inDeleteMode = true;
            mRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Rebinds everything so each delete button hides and its animation is cleared.
     */
    private void exitDeleteMode() {
        inDeleteMode = false;
        mRecyclerView.getAdapter().notifyDataSetChanged();
    }

    public CtrlFragment() {
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ctrl, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.e("ddd","onViewCreated");
        // The list is created only once, so it survives when the view is recreated on the same
        // fragment instance.
        if (mHomeAppInfos == null)
            mHomeAppInfos = new ArrayList<>();
        // Feature bits come from the device type and version that CentreActivity holds; this cast
        // requires that activity as host.
        UserDeviceInfo userDeviceInfo = ((CentreActivity) getActivity()).getDeviceInfo();
        int flag = CTDDeviceMode.getFlag(userDeviceInfo.getDeviceType(), userDeviceInfo.getDeviceVersion());
        //是否有门磁功能
        hasDoorPrompt = ((flag & CTDDeviceMode.DOOR_OPEN_PROMPT) != 0);
        // The linkage bit turns on linkage and raises the appliance cap from 4 to 10.
        if ((flag & CTDDeviceMode.HOME_APP_LINKAGE) != 0) {
            hasHomeAppLinkage = true;
            HomeAppFullCount = 10;
        } else {
            hasHomeAppLinkage = false;
            HomeAppFullCount = 4;
        }
        // One animation instance is shared by every deletable tile.
        mAnimator = AnimationUtils.loadAnimation(view.getContext(), R.anim.delete_rotate);

        mRecyclerView = view.findViewById(android.R.id.list);
        mRefreshLayout = view.findViewById(R.id.refresh_layout);
        // When scrolling stops in delete mode, tiles that came into view are animated again.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && inDeleteMode) {
                    refreshAnimation();
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        // On each ACTION_DOWN this listener resets its flags and checks whether the touch hits a
        // delete button. Its gesture detector toggles delete mode on a long press and ends delete
        // mode on a tap that lands off a delete button.
        mRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            private boolean isIntercept;
            private boolean inDelBtn;
            GestureDetector gestureDetector = new GestureDetector(mRecyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public void onLongPress(MotionEvent e) {
                    // After a long press, later events of the same gesture are intercepted, so the
                    // child tile under the finger does not receive them as a click.
                    isIntercept = true;
                    if (inDeleteMode) {
                        exitDeleteMode();
                    } else {
                        enterDeleteMode();
                    }
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // A tap on a delete button falls through, so the button's own click listener
                    // still removes the item.
                    if (inDeleteMode && inDelBtn == false) {
                        exitDeleteMode();
                        return true;
                    }
                    return super.onSingleTapUp(e);
                }
            });

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                switch (e.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        this.isIntercept = false;
                        this.inDelBtn = false;

                        //判断点击的地方是不是在删除按钮上
                        if (inDeleteMode) {
                            View childView = rv.findChildViewUnder(e.getX(), e.getY());
                            if (childView != null) {
                                // Every item layout is bound by MViewHolder, so this cast holds
                                // for any child of this list.
                                MViewHolder holder = (MViewHolder) rv.getChildViewHolder(childView);

                                View view = holder.delButton;
                                if (view != null) {
                                    float x = e.getX();
                                    float y = e.getY();
                                    //求取范围
                                    do {
                                        x = x - view.getLeft();
                                        y = y - view.getTop();
                                        view = (View) view.getParent();
                                    } while (view != rv /*父view不能超出rv*/);

                                    if (x >= 0 && x < holder.delButton.getWidth() && y >= 0 && y < holder.delButton.getHeight()) {
                                        //点击在了点击范围内
                                        this.inDelBtn = true;
                                    }
                                }
                            }

                        }
                        break;
                }
                // True once a long press has happened or when the detector consumes a tap; after
                // that, the rest of the gesture goes to onTouchEvent, which feeds the same
                // detector.
                return isIntercept || gestureDetector.onTouchEvent(e);
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
                gestureDetector.onTouchEvent(e);
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
        // Creating the adapter also sets MainCrlBtnSize.
        mRecyclerView.setAdapter(new MAdapter());
        mRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads the appliances; onCTDReceiveGetAllHomeApp stops the
                // spinner.
                write(new CmdGetAllHomeApp(getPassword()).setOnCTDDataListener(CtrlFragment.this));
            }
        });

        {
            //查询门磁状态获取防区已布‘号
            addAllCmd(new CmdQueryDoorOpened(getPassword(), 1).setOnCTDDataListener(this));
        }
    }

    /**
     * Linear search on the (type, num) pair; it returns null for an appliance that is not listed,
     * so replies about unknown appliances change nothing.
     */
    private HomeAppInfo findHomeAppInfo(int type, int num) {
        for (HomeAppInfo info : mHomeAppInfos) {
            if (info.getType() == type && info.getNum() == num) {
                return info;
            }
        }
        return null;
    }

    @Override
    public void onCTDReceiveControlHomeApp(int type, int num, boolean whetherBoot) {
        HomeAppInfo info = findHomeAppInfo(type, num);
        if (info != null) {
            // Adapter position is the list index plus the fixed buttons: the third appliance, at
            // index 2, is position 6.
            int index = mHomeAppInfos.indexOf(info) + MainCrlBtnSize;
            info.setChecked(whetherBoot);
            mRecyclerView.getAdapter().notifyItemChanged(index);
        }
    }

    @Override
    public void onCTDReceiveGetHomeAppLinkage(int[] type, int[] num, boolean[] whetherBoot) {
        for (int i = 0; i < num.length; i++) {
            onCTDReceiveControlHomeApp(type[i], num[i], whetherBoot[i]);
        }
    }

    @Override
    public void onCTDReceiveRemoveHomeApp(int type, int num) {
        HomeAppInfo info = findHomeAppInfo(type, num);
        if (info != null) {
            // The position is computed before removal, because indexOf would fail afterwards.
            int position = mHomeAppInfos.indexOf(info) + MainCrlBtnSize;
            mHomeAppInfos.remove(info);

            mRecyclerView.getAdapter().notifyItemRemoved(position);
            // Once no appliances remain, there is nothing left to delete, so the mode ends.
            if (mHomeAppInfos.size() == 0) {
                exitDeleteMode();
            }
        }
    }

    @Override
    public void onCTDReceiveGetAllHomeApp(int[] types, int[] nums, boolean[] whetherBoots, String[] name) {
        mHomeAppInfos.clear();
        for (int i = 0; i < types.length; i++) {
            HomeAppInfo info = new HomeAppInfo();
            info.setType(types[i]);
            info.setNum(nums[i]);
            info.setChecked(whetherBoots[i]);
            info.setName(name[i]);

            mHomeAppInfos.add(info);
        }
        mRecyclerView.getAdapter().notifyDataSetChanged();

        // Unlocks the add and linkage tiles.
        isRefresh = true;
        if (mRefreshLayout.isRefreshing())
            mRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onCTDReceiveQueryDoorOpened(int pageNum, int[][] accessoryNums) {
        // Pages are matched to the count already collected, 5 entries per full page: with 10
        // collected, page 3 is expected. Any other page makes it re-request the expected one.
        if ((newAccessoryNums.size() / 5) != (pageNum - 1)) {
            write(new CmdQueryDoorOpened(getPassword(), newAccessoryNums.size() / 5 + 1).setOnCTDDataListener(this));
            return;
        }

        {
            // Second value of the last stored entry, or -1 before any entry is stored. If the new
            // page repeats that value, the collection is discarded and the scan restarts from page
            // 1. For example, if the stored entries end with [2,7] and the page holds [3,7], the
            // scan restarts.
            int maxZoneNum = newAccessoryNums.size() == 0 ? -1 : newAccessoryNums.get(newAccessoryNums.size() - 1)[1];

            for (int[] ints : accessoryNums) {
                if (maxZoneNum == ints[1]) {
                    write(new CmdQueryDoorOpened(getPassword(), 1).setOnCTDDataListener(this));
                    newAccessoryNums.clear();
                    return;
                }
                newAccessoryNums.add(ints);
            }
        }

        // The scan ends after page 6 or on a page with fewer than 5 entries. No entries means
        // nothing is shown.
        if (pageNum == 6 || accessoryNums.length < 5) {
            if (newAccessoryNums.size() == 0)
                return;
            // A copy is taken so newAccessoryNums can be cleared for the next scan while names are
            // still being fetched.
            lastAccessoryNums = newAccessoryNums.toArray(new int[0][]);
            updateName();
            newAccessoryNums.clear();
            return;
        }


        ((CentreActivity) getActivity()).getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                write(new CmdQueryDoorOpened(getPassword(), pageNum + 1).setOnCTDDataListener(CtrlFragment.this));
            }
        }, 30);
    }

    /**
     * Entries are [zone, accessory]. This method runs again on every name reply. It stops at the
     * first entry whose names are not all cached, after requesting the zone name or else the
     * accessory name, so each name is asked for once. Only when every name is known does it build
     * the list and open the door screen.
     */
    private void updateName() {
        List<String> list = new ArrayList<>();
        for (int[] ints : lastAccessoryNums) {
            boolean isFull = true;
            if (!mZoneNames.containsKey(ints[0])) {
                write(new CmdGetZoneName(getPassword(), ints[0]).setOnCTDDataListener(this));
                isFull = false;
            } else if (!mAccessoryNames.containsKey(ints[1])) {
                write(new CmdGetAccessoryName(getPassword(), ints[1]).setOnCTDDataListener(this));
                isFull = false;
            }

            if (!isFull) {
                return;
            }

            String zoneName = mZoneNames.get(ints[0]);
            String accName = mAccessoryNames.get(ints[1]);

            // A missing or empty name falls back to the localized label plus the number; zone 3
            // with no name shows the zone label followed by 3.
            list.add(new StringBuilder().
                    append(TextUtils.isEmpty(zoneName) ? (getString(R.string.zone) + ints[0]) : zoneName).
                    append(" ").
                    append(TextUtils.isEmpty(accName) ? (getString(R.string.accessory) + ints[1]) : accName).toString());
        }

        // Emptying the caches makes the next scan ask the device for names again.
        mZoneNames.clear();
        mAccessoryNames.clear();


        //go to doorWithPicture activity
        Intent intent = new Intent(getActivity(), DoorWithPictureActivity.class);   //doorwithpicture activity
        // These flags let the door screen start from the fragment's activity and bring an existing
        // instance to the front.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(DoorWithPictureActivity.ITEM, list.toArray(new String[0]));
        startActivity(intent);

    }

    @Override
    public void onCTDReceiveGetZoneName(int zoneNum, String zoneName) {
        // Zone 0 always gets the unattributed-accessories label, whatever name the device returns.
        if (zoneNum == 0)
            zoneName = getString(R.string.unattributed_accessories);
        mZoneNames.put(zoneNum, zoneName);

        updateName();
    }

    @Override
    public void onCTDReceiveGetAccessoryName(int accessoryNum, String accessoryName) {
        mAccessoryNames.put(accessoryNum, accessoryName);
        updateName();
    }

    @Override
    public void onCTDReceiveHostState(int currentState) {
        // Without linkage support, host-state replies are ignored.
        if (hasHomeAppLinkage) {
            // map the host state to the home app linkage state
            int state;
            // Each host state maps to the linkage state of the same name. Any other state sends
            // nothing.
            switch (currentState) {
                case CmdHostState.ARM:
                    state = CmdGetHomeAppLinkage.PROTOCOL_ARM;
                    break;
                case CmdHostState.DISARM:
                    state = CmdGetHomeAppLinkage.PROTOCOL_DISARM;
                    break;
                case CmdHostState.HOMEARM:
                    state = CmdGetHomeAppLinkage.PROTOCOL_HOMEARM;
                    break;
                case CmdHostState.SOS:
                    state = CmdGetHomeAppLinkage.PROTOCOL_SOS;
                    break;
                default:
                    return;
            }


            // Asks for the appliance states linked to this mode; the reply is applied through
            // onCTDReceiveGetHomeAppLinkage.
            write(new CmdGetHomeAppLinkage(getPassword(), state).setOnCTDDataListener(this));
        }
    }

    @Override
    public void onStart() {
        // The receiver is active only while the fragment is started.
        LocalBroadcastManager.getInstance(getActivity()).
                registerReceiver(mBroadcastReceiver, new IntentFilter(Broadcast));
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Drops any pending highlight clear, so it cannot run after the fragment stops.
        mHandler.removeCallbacksAndMessages(null);
        LocalBroadcastManager.getInstance(getActivity()).
                unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (hidden) {
            //已隐藏
            if (mRefreshLayout == null) {
                return;
            }
            if (mRefreshLayout.isRefreshing())
                mRefreshLayout.setRefreshing(false);
        } else {
            //get all home app
            if (getActivity() == null)
                return;

            // Each time the fragment is shown again, the appliance list is reloaded.
            write(new CmdGetAllHomeApp(getPassword()).setOnCTDDataListener(this));
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        // The appliance list is also reloaded on every resume.
        write(new CmdGetAllHomeApp(getPassword()).setOnCTDDataListener(this));
        super.onResume();
    }

    /**
     * Every command is passed to CentreActivity, so this needs an attached activity of that type.
     */
    public void write(CtdCommand cmd) {
        ((CentreActivity) getActivity()).write(cmd);
    }

    public void addAllCmd(CtdCommand cmd) {
        ((CentreActivity) getActivity()).addAllFinalCmd(cmd);
    }

    public String getPassword() {
        return ((CentreActivity) getActivity()).getPassword();
    }

    /**
     * Adapter positions run: fixed buttons 0–3, then appliances, then the add tile, then the
     * linkage tile when appliances exist and linkage is supported. For example, with two
     * appliances and linkage there are 8 items, the add tile at 6 and linkage at 7.
     */
    private class MAdapter extends RecyclerView.Adapter<MViewHolder> {

        private DataHolder[] mList;
        private final int type_not_deletable = 1;
        private final int type_deletable = 2;

        public MAdapter() {
            mList = new DataHolder[]{
                    new DataHolder(R.drawable.big_arm, R.string.arm),
                    new DataHolder(R.drawable.big_disarm, R.string.disarm),
                    new DataHolder(R.drawable.big_home, R.string.home_arm),
                    new DataHolder(R.drawable.big_sos, R.string.sos)};
            MainCrlBtnSize = mList.length;
        }

        /**
         * know is the 1-based button index. The XOR flips only buttons whose checked state differs
         * from whether they are the chosen one, so know=2 leaves only disarm checked, and 0 or any
         * value outside 1–4 clears all four.
         */
        public void setMode(int know) {
            for (int i = 0; i < mList.length; i++) {
                if ((i + 1 == know) ^ mList[i].isChecked()) {
                    mList[i].setChecked(!mList[i].isChecked());
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Only appliance positions send a remove command; the list shrinks only when
         * onCTDReceiveRemoveHomeApp gets the device's reply.
         */
        public void removeItem(int position) {
            if (position >= mList.length) {
                HomeAppInfo info = mHomeAppInfos.get(position - mList.length);
                write(new CmdRemoveHomeApp(getPassword(), info.getType(), info.getNum()).setOnCTDDataListener(CtrlFragment.this));
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The add and linkage tiles, like the fixed buttons, use the layout without a delete
            // button.
            if (position >= mList.length + mHomeAppInfos.size() || position < mList.length) {
                return type_not_deletable;
            } else {
                return type_deletable;
            }
        }

        @Override
        public MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate((viewType == type_not_deletable ? R.layout.fragment_ctrl_item : R.layout.fragment_ctrl_item_deletable)
                            , parent
                            , false));
        }

        @Override
        public void onBindViewHolder(final MViewHolder holder, int position) {
            // Only the deletable layout has a delete button, so only appliance tiles get this
            // listener and delete-mode handling.
            if (holder.delButton != null) {
                holder.delButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time, so items that moved after earlier
                        // removals still map correctly.
                        removeItem(holder.getAdapterPosition());
                        refreshAnimation();
                    }
                });

                if (inDeleteMode) {
                    holder.imageButton.startAnimation(mAnimator);
                    holder.delButton.setVisibility(View.VISIBLE);
                } else {
                    holder.imageButton.clearAnimation();
                    holder.delButton.setVisibility(View.INVISIBLE);
                }
            }
            // The add tile comes right after the last appliance.
            if (position == (mList.length + mHomeAppInfos.size())) {
                holder.imageButton.setImageResource(R.drawable.big_add);
                holder.textView.setText(R.string.add);
                holder.imageButton.setImageState(new int[]{0}, true);
                holder.imageButton.setTag(null);
                holder.imageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Below the cap the add screen opens; at the cap a toast shows the limit.
                        // With a cap of 4 and four appliances, the toast appears.
                        if (isRefresh)
                            if (mHomeAppInfos.size() < HomeAppFullCount)
                                ((CentreActivity) getActivity()).startActivity(null, CentreActivity.toAddHomeApp);
                            else
                                ((CentreActivity) getActivity()).showErrorToast(R.string.home_app_is_full, HomeAppFullCount);
                    }
                });
            } else if (position == (mList.length + mHomeAppInfos.size() + 1)) {
                holder.imageButton.setImageResource(R.drawable.big_linkage);
                holder.imageButton.setImageState(new int[]{0}, true);
                holder.textView.setText(R.string.linkage);
                holder.imageButton.setTag(null);
                holder.imageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isRefresh) {
                            Intent intent = new Intent();
                            // Passes the current appliance list to the linkage screen.
                            intent.putParcelableArrayListExtra(HomeAppLinkageActivity.HOME_APP_LIST_KEY, mHomeAppInfos);
                            ((CentreActivity) getActivity()).startActivity(intent, CentreActivity.toHomeAppLinkage);
                        }
                    }
                });
            } else {
                int stateChecked = android.R.attr.state_checked;
                if (position < mList.length) {
                    final DataHolder holder2 = mList[position];
                    holder.imageButton.setImageResource(holder2.getDrawableId());
                    holder.textView.setText(holder2.getName());
                    holder.imageButton.setImageState(new int[]{holder2.isChecked() ? stateChecked : 0}, true);
                    holder.imageButton.setTag(holder2);
                    holder.imageButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final int knowNum;
                            // The position is read when the tap happens; the drawable then maps
                            // the button to host states 1–4, the same numbering setMode uses.
                            int position = holder.getAdapterPosition();

                            try {
                                switch (mList[position].getDrawableId()) {
                                    case R.drawable.big_arm:
                                        knowNum = 1;
                                        break;
                                    case R.drawable.big_disarm:
                                        knowNum = 2;
                                        break;
                                    case R.drawable.big_home:
                                        knowNum = 3;
                                        break;
                                    case R.drawable.big_sos:
                                        knowNum = 4;
                                        break;
                                    default:
                                        return;
                                }
                            } catch (ArrayIndexOutOfBoundsException e) {
                                e.printStackTrace();
                                return;
                            }
                            write(new CmdHostState(getPassword(), knowNum).setOnCTDDataListener(CtrlFragment.this));
                            // Arming on a device with door prompts also starts a new door-open
                            // scan from page 1.
                            if (knowNum == 1 && hasDoorPrompt) {
                                Log.e("mmm","发送查询门磁打开！");
                                write(new CmdQueryDoorOpened(getPassword(), 1).setOnCTDDataListener(CtrlFragment.this));
                            }
                            // Before the tapped button is highlighted, every mode button is
                            // unchecked.
                            for (int j = 0; j < mList.length; j++) {
                                if (mList[j].isChecked()) {
                                    mList[j].setChecked(false);
                                    notifyItemChanged(j);
                                }
                            }

                            // The highlight is cleared after delayTime unless a host-state
                            // broadcast removes this callback first and sets the mode itself.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    for (int i = 0; i < mList.length; i++) {
                                        if (mList[i].isChecked()) {
                                            mList[i].setChecked(false);
                                            notifyItemChanged(i);
                                        }
                                    }
                                }
                            }, delayTime);
                            ((DataHolder) v.getTag()).setChecked(true);
                            ((ImageView) v).setImageState(new int[]{android.R.attr.state_checked}, true);
                        }
                    });
                } else {
                    final HomeAppInfo info = mHomeAppInfos.get(position - mList.length);
                    holder.imageButton.setImageResource(getDrawableId(info.getType()));
                    holder.textView.setText(info.getName());
                    holder.imageButton.setImageState(new int[]{info.isChecked() ? stateChecked : 0}, true);
                    holder.imageButton.setTag(info);
                    holder.imageButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The new state is shown at once and sent to the device;
                            // onCTDReceiveControlHomeApp later applies the state the device
                            // reports.
                            HomeAppInfo info = (HomeAppInfo) v.getTag();
                            info.setChecked(!info.isChecked());
                            write(new CmdControlHomeApp(getPassword(), info.getType(), info.getNum(), info.isChecked()).setOnCTDDataListener(CtrlFragment.this));
                            ((ImageView) v).setImageState(new int[]{
                                    info.isChecked() ?
                                            android.R.attr.state_checked
                                            : 0},
                                    true);
                        }
                    });
                }
            }
        }

        @Override
        public int getItemCount() {
            // The trailing 1 is the add tile; the last term adds the linkage tile.
            return mList.length + mHomeAppInfos.size() + 1 + (mHomeAppInfos.size() > 0 && hasHomeAppLinkage ? 1 : 0);
        }
    }

    /**
     * Maps an appliance type to its icon; types outside 1–4 reuse the air-conditioner icon.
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

    /**
     * Icon, label and checked state for one fixed mode button.
     */
    private class DataHolder {
        private int drawableId;
        private String name;
        private boolean isChecked;
        private int num;

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
        }

        public DataHolder(int drawableId, String name) {
            this.drawableId = drawableId;
            this.name = name;
        }

        public DataHolder(int drawableId, String name, int num) {
            this(drawableId, name);
            this.num = num;
        }

        public int getNum() {
            return num;
        }

        /**
         * The label is resolved through the fragment's getString, so the adapter must be created
         * while the fragment is attached.
         */
        public DataHolder(int drawableId, int stringRes) {
            this.drawableId = drawableId;
            this.name = getString(stringRes);
        }

        public int getDrawableId() {
            return drawableId;
        }

        public String getName() {
            return name;
        }

    }

    /**
     * Looks up the tile's views once; delButton is null for the non-deletable layout, and other
     * code checks for that.
     */
    private class MViewHolder extends RecyclerView.ViewHolder {
        ImageView imageButton;
        TextView textView;
        ImageView delButton;

        public MViewHolder(View itemView) {
            super(itemView);
            imageButton = itemView.findViewById(R.id.image_btn);
            textView = itemView.findViewById(R.id.text);
            delButton = itemView.findViewById(R.id.del_btn);
        }
    }


    //广播接收者.
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only intents carrying the host-state extra are handled. A missing state key reads as
            // 0, which unchecks every mode button, and clearing the handler queue keeps a pending
            // highlight clear from overriding the state just set.
            if (intent.hasExtra("com.peldato.ws1n_czechHostState")) {
                Log.e("ddd","ffff:"+intent.getIntExtra(CentreActivity.StateKey, 0));
                ((MAdapter) mRecyclerView.getAdapter())
                        .setMode(intent.getIntExtra(CentreActivity.StateKey, 0));
                mHandler.removeCallbacksAndMessages(null);
            }
        }
    };

}
