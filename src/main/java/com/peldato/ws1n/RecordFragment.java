/*
 * Shows a device's alarm records in a swipe list, newest on top, and keeps them in step with the
 * device and a local database. Records come from the host activity's device info and are saved
 * through a record DAO. A refresh, or the fragment becoming visible, asks the device for page 1.
 * Replies page forward until the newest known record or the last page, and the new records are
 * appended. updateName then asks the device for each missing zone, accessory or remote control
 * name, one gap at a time. Each name reply re-enters updateName until every record is named.
 */
package com.peldato.ws1n;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.peldato.swipeitem.DividerItemDecoration;
import com.peldato.swipeitem.OnSwipeItemTouchListener;
import com.peldato.swipeitem.SwipeViewHolder;
import com.peldato.ws1n.databases.AlarmRecord;
import com.peldato.ws1n.databases.UserDeviceInfo;
import com.peldato.ws1n.databases.gen.AlarmRecordDao;
import com.peldato.ws1n.databases.gen.DaoMaster;
import com.peldato.ws1n.protocol.CtdCommand;
import com.peldato.ws1n.protocol.ctd.commands.CmdGetAccessoryName;
import com.peldato.ws1n.protocol.ctd.commands.CmdGetRemoteControlName;
import com.peldato.ws1n.protocol.ctd.commands.CmdGetZoneName;
import com.peldato.ws1n.protocol.ctd.commands.CmdQueryAlarmRecord;
import com.peldato.ws1n.utils.CTDDeviceMode;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * 告警记录
 */

public class RecordFragment extends Fragment implements CmdQueryAlarmRecord.OnCTDDataListener, CmdGetRemoteControlName.OnCTDDataListener,
        CmdGetZoneName.OnCTDDataListener, CmdGetAccessoryName.OnCTDDataListener {

    /**
     * Adapter for mList; its getItem reverses the index, so adapter position 0 is the last element
     * of mList.
     */
    private MAdapter mAdapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout mRefreshLayout;
    private UserDeviceInfo userDeviceInfo;
    private int currentPageNum;
    /**
     * Records that are not marked removed, oldest first; this is the adapter's data.
     */
    private List<AlarmRecord> mList = new ArrayList<>();
    /**
     * Every record of this device, removed ones included, oldest first. The last element is the
     * stop marker for the next fetch.
     */
    private List<AlarmRecord> allAlarmRecords;
    /**
     * Records collected across reply pages during the current fetch. It is emptied once they are
     * stored.
     */
    private List<AlarmRecord> newAlarmRecords = new ArrayList<>();
    private AlarmRecordDao alarmRecordDao;
    /**
     * Name caches keyed by number, filled by the name replies. They are cleared each time the
     * fragment is shown, so names are fetched again.
     */
    private Map<Integer, String> mRemoteControlNames = new ArrayMap<>();
    private Map<Integer, String> mZoneNames = new ArrayMap<>();
    private Map<Integer, String> mAccessoryNames = new ArrayMap<>();
    private int deviceType;
    /**
     * Set when the device's feature flags include TIMEZONE. Record times are then converted for
     * display.
     */
    private boolean shouldChangeTimeZone;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_record, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Assumes the host is a CentreActivity. The database, device type and records all come
        // from its device info.
        userDeviceInfo = ((CentreActivity) getActivity()).getDeviceInfo();
        deviceType = userDeviceInfo.getDeviceType();
        int flag = CTDDeviceMode.getFlag(deviceType, userDeviceInfo.getDeviceVersion());
        shouldChangeTimeZone = (flag & CTDDeviceMode.TIMEZONE) == CTDDeviceMode.TIMEZONE;
        alarmRecordDao = new DaoMaster(new DaoMaster.DevOpenHelper(getActivity(), "devices.db").getWritableDb())
                .newSession().getAlarmRecordDao();
        allAlarmRecords = userDeviceInfo.getAlarmRecords();
        // Devices without stored records start with an empty list, so later add and indexOf calls
        // have a list to work on.
        if (allAlarmRecords == null) {
            allAlarmRecords = new ArrayList<>();
        }
        setList();
        recyclerView = view.findViewById(android.R.id.list);
        mRefreshLayout = view.findViewById(R.id.refresh_layout);
        mAdapter = new MAdapter();
        recyclerView.setAdapter(mAdapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(view.getContext(), DividerItemDecoration.VERTICAL_LIST));
        recyclerView.addOnItemTouchListener(new OnSwipeItemTouchListener(recyclerView));
        mRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Starts paging from page 1. The spinner is stopped later, when updateName runs
                // its loop to the end.
                write(new CmdQueryAlarmRecord(getPassword(), 1).setOnCTDDataListener(RecordFragment.this));
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Displays mList in reverse. With 5 records, position 0 is mList.get(4), so the newest
     * appended record is shown first.
     */
    private class MAdapter extends RecyclerView.Adapter<MViewHolder> {
        private final int type_read = 1;
        private final int type_unread = 2;

        @Override
        public int getItemViewType(int position) {
            // Read and unread rows get separate view types, so each type inflates its own layout
            // and holders are never mixed.
            return getItem(position).isHasRead() ? type_read : type_unread;
        }

        public AlarmRecord getItem(int position) {
            return mList.get(mList.size() - 1 - position);
        }

        @Override
        public MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View itemLayout = layoutInflater.inflate(viewType == type_unread ? R.layout.fragment_record_item_unread
                    : R.layout.fragment_record_item_read, parent, false);
            View leftView = layoutInflater.inflate(R.layout.left_swipe_del, parent, false);
            // Wraps the row with a left-side delete view, which the swipe touch listener reveals.
            return new MViewHolder(new SwipeViewHolder.SwipeHelper(itemLayout, true, new View[]{leftView}));
        }

        /**
         * One formatter shared by all binds. Its time zone is switched for parsing and then set
         * back before formatting.
         */
        private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        @Override
        public void onBindViewHolder(final MViewHolder holder, int position) {
            // Clears leftover state from the recycled holder before it is rebound.
            holder.reset();
            final AlarmRecord item = getItem(position);
            holder.ZoneName.setText(item.getDisplayString(holder.itemView.getContext()));
            Date date = null;
            // The stored string is read as GMT+08 and shown in the phone's zone. For example,
            // "2020-01-01 08:00:00" shows as "2020-01-01 00:00:00" on a UTC phone. If parsing
            // fails, date stays null and the raw string is shown.
            if (shouldChangeTimeZone) {
                sdf.setTimeZone(TimeZone.getTimeZone("GMT+08"));
                try {
                    date = sdf.parse(item.getDate());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                sdf.setTimeZone(TimeZone.getDefault());
            }
            holder.Time.setText(date != null ? sdf.format(date) : item.getDate());
            // Only unread rows get a mark-as-read listener. Once marked, the row rebinds with the
            // read layout.
            if (!item.isHasRead()) {
                holder.SeeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the position at click time, since inserts and removals may have
                        // shifted this holder since it was bound.
                        int pos = holder.getAdapterPosition();
                        AlarmRecord record = getItem(pos);
                        record.setHasRead(true);
                        alarmRecordDao.update(record);
                        notifyItemChanged(pos);
                    }
                });
            }
            holder.delBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getAdapterPosition();
                    AlarmRecord record = getItem(pos);
                    // removeItem must run before notifyItemRemoved, because pos was resolved
                    // against the list before removal.
                    removeItem(record);
                    notifyItemRemoved(pos);
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selecting the name view lets it react to being selected, for example with a
                    // marquee.
                    v.findViewById(R.id.zone_name).setSelected(true);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }
    }

    private class MViewHolder extends SwipeViewHolder {

        TextView ZoneName = itemView.findViewById(R.id.zone_name);
        TextView Time = itemView.findViewById(R.id.time);
        Button SeeBtn = itemView.findViewById(R.id.see_btn);
        View delBtn = itemView.findViewById(R.id.del_view);

        public MViewHolder(SwipeHelper helper) {
            super(helper);
        }
    }

    /**
     * Walks every record not yet named. Types 1 and 5 need both a zone name and an accessory name,
     * type 4 needs a remote control name, and other types are just marked done. At the first
     * missing name it sends the query or queries and returns. The reply handlers call this method
     * again, so records get named in order. Only a full pass stops the refresh spinner.
     */
    private void updateName() {
        for (AlarmRecord record : allAlarmRecords) {
            if (!record.isUpdateName()) {
                switch (record.getType()) {
                    case 1:
                    case 5:
                        boolean ok = true;
                        if (!mZoneNames.containsKey(record.getZoneNum())) {
                            ok = false;
                            // Both the zone and the accessory query may be sent in one pass. Each
                            // reply re-runs the loop.
                            write(new CmdGetZoneName(getPassword(), record.getZoneNum()).setOnCTDDataListener(this));
                        }
                        if (!mAccessoryNames.containsKey(record.getAccessoryNum())) {
                            ok = false;
                            write(new CmdGetAccessoryName(getPassword(), record.getAccessoryNum()).setOnCTDDataListener(this));
                        }
                        if (ok) {
                            record.setZoneName(mZoneNames.get(record.getZoneNum()));
                            record.setAccessoryName(mAccessoryNames.get(record.getAccessoryNum()));
                            record.setUpdateName(true);
                            alarmRecordDao.update(record);
                            if (mList.contains(record)) {
                                // Converts the mList index to an adapter position. Index 1 of 5
                                // becomes position 3.
                                mAdapter.notifyItemChanged(mList.size() - 1 - mList.indexOf(record));
                            }
                        } else {
                            return;
                        }
                        break;
                    case 4:
                        if (!mRemoteControlNames.containsKey(record.getAccessoryNum())) {
                            write(new CmdGetRemoteControlName(getPassword(), record.getAccessoryNum())
                                    .setOnCTDDataListener(this));
                            return;
                        } else {
                            record.setAccessoryName(mRemoteControlNames.get(record.getAccessoryNum()));
                            record.setUpdateName(true);
                            alarmRecordDao.update(record);
                            if (mList.contains(record)) {
                                mAdapter.notifyItemChanged(mList.size() - 1 - mList.indexOf(record));
                            }
                        }
                        break;
                    default:
                        record.setUpdateName(true);
                        alarmRecordDao.update(record);
                        break;
                }
            }
        }
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Rebuilds mList from allAlarmRecords in order, skipping records marked removed.
     */
    private void setList() {
        mList.clear();
        for (AlarmRecord alarmRecord : allAlarmRecords) {
            if (!alarmRecord.isRemoved()) {
                mList.add(alarmRecord);
            }
        }
    }

    /**
     * Hides the record, but only hard-deletes it when it is older than the newest 30 entries. With
     * 40 records, index 5 is below 10 and is deleted from the list and database. Index 12 is kept,
     * flagged removed and updated, so it still counts in allAlarmRecords.
     */
    private void removeItem(AlarmRecord record) {
        record.setRemoved(true);
        mList.remove(record);
        int index = allAlarmRecords.indexOf(record);
        if (index < allAlarmRecords.size() - 30) {
            allAlarmRecords.remove(record);
            alarmRecordDao.delete(record);
        } else {
            alarmRecordDao.update(record);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Commands go out through the host activity, which must be a CentreActivity.
     */
    public void write(CtdCommand command) {
        ((CentreActivity) getActivity()).write(command);
    }

    public String getPassword() {
        return ((CentreActivity) getActivity()).getPassword();
    }

    @Override
    public void onCTDReceiveQueryAlarmRecord(final int page_number, AlarmRecord[] alarmRecordArray) {
        if (newAlarmRecords.size() / 5 != page_number - 1) {
            write(new CmdQueryAlarmRecord(getPassword(), newAlarmRecords.size() / 5 + 1).setOnCTDDataListener(this));
            return;
        }
        boolean isLast = false;
        for (AlarmRecord alarmRecord : alarmRecordArray) {
            if (alarmRecord != null) {
                if (allAlarmRecords.size() != 0) {
                    // Matching the newest stored record means everything after it is already
                    // known, so the rest of this page is dropped.
                    if (allAlarmRecords.get(allAlarmRecords.size() - 1).equals(alarmRecord)) {
                        isLast = true;
                        break;
                    }
                }
                newAlarmRecords.add(alarmRecord);
            }
        }
        if (page_number == 6 || alarmRecordArray.length < 5) isLast = true;
        if (isLast) {
            // Reversed before appending, so the first record received ends up last in
            // allAlarmRecords, where the next fetch compares against it.
            Collections.reverse(newAlarmRecords);
            for (AlarmRecord alarmRecord : newAlarmRecords) {
                mList.add(alarmRecord);
                alarmRecord.setMac(userDeviceInfo.getMac());
                alarmRecord.setUid(userDeviceInfo.getUid());
                allAlarmRecords.add(alarmRecord);
                alarmRecordDao.insert(alarmRecord);
            }
            // Appending n records to the end of mList puts them at adapter positions 0 to n-1,
            // because of the reversed mapping.
            mAdapter.notifyItemRangeInserted(0, newAlarmRecords.size());
            recyclerView.scrollToPosition(0);
            updateName();
            // Cleared last, because notifyItemRangeInserted above uses its size. An empty list
            // also makes the next fetch expect page 1.
            newAlarmRecords.clear();
        } else {
            ((CentreActivity) getActivity()).getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The next page is requested after a 20 ms delay on the host activity's
                    // handler.
                    write(new CmdQueryAlarmRecord(getPassword(), page_number + 1).setOnCTDDataListener(RecordFragment.this));
                }
            }, 20);
        }
    }

    @Override
    public void onCTDReceiveGetRemoteControlName(int remote_control_number, String remote_control_name) {
        mRemoteControlNames.put(remote_control_number, remote_control_name);
        updateName();
    }

    @Override
    public void onCTDReceiveGetZoneName(int zone_number, String zone_name) {
        // Zone 0 always gets a fixed local label, whatever name the device sent.
        if (zone_number == 0) zone_name = getString(R.string.unattributed_accessories);
        mZoneNames.put(zone_number, zone_name);
        updateName();
    }

    @Override
    public void onCTDReceiveGetAccessoryName(int accessory_number, String accessory_name) {
        mAccessoryNames.put(accessory_number, accessory_name);
        updateName();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // The spinner is set from a task posted to the main thread rather than here.
            AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    mRefreshLayout.setRefreshing(true);
                }
            });
            // Names are cleared before page 1 is queried, so records named in this session are
            // asked for again.
            mAccessoryNames.clear();
            mRemoteControlNames.clear();
            mZoneNames.clear();
            write(new CmdQueryAlarmRecord(getPassword(), 1).setOnCTDDataListener(this));
        } else {
            if (mRefreshLayout.isRefreshing()) {
                mRefreshLayout.setRefreshing(false);
            }
        }
    }
}
