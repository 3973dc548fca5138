/*
 * Shows the accessories that the alarm device reports as not yet assigned to a zone, and lets the
 * user assign each one. onResume sends two queries: one for the accessory bitmap and one for the
 * zone names. Their replies fill the adapter's rows and the zone choices. Tapping an accessory row
 * opens a zone row directly below it, with one radio button per zone. Checking a zone sends
 * CmdAddAccessory with that zone's number and the accessory's number. Pull-to-refresh sends the
 * accessory query again.
 */
package com.peldato.ws1n;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.peldato.swipeitem.DividerItemDecoration;
import com.peldato.ws1n.baseactivity.Activity4Device;
import com.peldato.ws1n.protocol.ctd.commands.CmdAddAccessory;
import com.peldato.ws1n.protocol.ctd.commands.CmdGetAllZoneName;
import com.peldato.ws1n.protocol.ctd.commands.CmdQueryAccessoryOther;

import java.util.ArrayList;
import java.util.List;

public class UnattributedActivity extends Activity4Device implements CmdQueryAccessoryOther.OnCTDDataListener,
        CmdGetAllZoneName.OnCTDDataListener, CmdAddAccessory.OnCTDDataListener {

    private SwipeRefreshLayout mRefreshLayout;
    /**
     * View-type codes returned by getItemViewType and switched on when creating and binding rows:
     * 1 for an accessory row, 2 for the zone picker row below it.
     */
    private final int type_group = 1;
    private final int type_zone = 2;

    /**
     * Filled by onCTDReceiveGetAllZoneName, and indexed in step with mZoneNums. It stays null
     * until that reply arrives, and while it is null no zone row can be opened.
     */
    private String[] mZoneNames;
    private ExpandableAdapter mAdapter;
    private int[] mZoneNums;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unattributed);
        initTopBar(getString(R.string.unattributed_accessories));
        mRefreshLayout = findViewById(R.id.refresh_layout);
        mRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Only the accessory list is queried again on pull; the zone names keep their last
                // reply. The spinner is stopped when the reply arrives.
                write(new CmdQueryAccessoryOther(getPassword()).setOnCTDDataListener(UnattributedActivity.this));
            }
        });
        RecyclerView recyclerView = findViewById(android.R.id.list);
        mAdapter = new ExpandableAdapter();
        recyclerView.setAdapter(mAdapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL_LIST));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both queries are sent on every resume, so returning to the screen rebuilds the list and
        // closes any open zone rows.
        write(new CmdQueryAccessoryOther(getPassword()).setOnCTDDataListener(this));
        write(new CmdGetAllZoneName(getPassword()).setOnCTDDataListener(this));
    }

    @Override
    public void onCTDReceiveQueryAccessoryOther(byte[] data) {
        mRefreshLayout.setRefreshing(false);
        // Each set bit marks an unattributed accessory, numbered from 1
        List<Integer> list = new ArrayList<>();
        // For example, data {0x05, 0x80} gives accessories 1 and 3 from byte 0 (bits 0 and 2).
        // Byte 1, bit 7 gives 1*8+7+1 = 16. The mask test also works for the sign bit, because the
        // negative byte is widened to an int with bit 7 still set.
        for (int i = 0; i < data.length; i++) {
            for (int j = 0; j < 8; j++) {
                int ans = 1 << j;
                if ((data[i] & ans) != 0) {
                    list.add(i * 8 + j + 1);
                }
            }
        }
        Integer[] arr = new Integer[list.size()];
        list.toArray(arr);
        // This replaces the whole list, so any open zone rows and the expanded state of every
        // accessory are lost.
        mAdapter.setDevices(arr);
    }

    @Override
    public void onCTDReceiveAddAccessory(int zone, int child) {

    }

    @Override
    public void onCTDReceiveGetAllZoneName(int[] zones, String[] zoneNames) {
        mZoneNames = zoneNames;
        // Blank names get a default label made of the zone string plus the zone number at the same
        // index. For example, zone 3 with name "" becomes the zone string followed by "3".
        for (int i = 0; i < mZoneNames.length; i++) {
            if (TextUtils.isEmpty(mZoneNames[i])) {
                mZoneNames[i] = getString(R.string.zone) + zones[i];
            }
        }
        mZoneNums = zones;
        // Marks the live picker holders recyclable and rebinds every row, so open pickers rebuild
        // their buttons from the new names.
        mAdapter.recycleZoneHolder();
    }

    @Override
    public void onBackPressed() {
        // While a refresh spinner is showing, the first back press only stops the spinner and
        // keeps the screen open.
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        } else {
            super.onBackPressed();
        }
    }

    private interface DataHolder {
        int getType();
    }

    /**
     * Row data for one accessory. num is the accessory number, and isChecked says whether its zone
     * row is open. position holds the checked radio button id, which is the chosen zone number, or
     * -1 when no zone has been picked.
     */
    private class GroupDataHolder implements DataHolder {

        private int num;
        private boolean isChecked;
        private int position = -1;

        public void setPosition(int position) {
            this.position = position;
        }

        public int getPosition() {
            return position;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public int getNum() {
            return num;
        }

        public String getName() {
            // The label is the accessory string followed by the number, for example that string
            // followed by "3" for accessory 3.
            return getString(R.string.accessory) + num;
        }

        @Override
        public int getType() {
            return type_group;
        }
    }

    private class ZoneDataHolder implements DataHolder {
        @Override
        public int getType() {
            return type_zone;
        }
    }

    /**
     * mList is a flat list. Each ZoneDataHolder sits directly after the accessory it belongs to,
     * so a zone row finds its accessory at position - 1. mZoneHolder tracks the picker holders
     * that have been created and not yet recycled.
     */
    private class ExpandableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<DataHolder> mList = new ArrayList<>();
        private List<RecyclerView.ViewHolder> mZoneHolder = new ArrayList<>();

        /**
         * Adds one accessory row per reported number, in bitmap order.
         */
        public void setDevices(Integer[] devices) {
            mList.clear();
            if (devices == null) {
                return;
            }
            for (Integer i : devices) {
                GroupDataHolder holder = new GroupDataHolder();
                holder.setNum(i);
                mList.add(holder);
            }
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case type_group:
                    RecyclerView.ViewHolder holder = new GroupHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_unattributed_group,
                            parent, false));
                    return holder;
                case type_zone:
                    RadioGroup group = (RadioGroup) LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.activity_unattributed_radio_group, parent, false);
                    // Buttons are added at creation and rebuilt on every bind, so a reused radio
                    // group shows the current names.
                    if (mZoneNames != null && mZoneNames.length > 0) {
                        for (int i = 0; i < mZoneNames.length; i++) {
                            addRadioButton(group, mZoneNames[i], mZoneNums[i]);
                        }
                    }
                    holder = new SimpleHolder(group);
                    // Tracked so that recycleZoneHolder can reach this holder when the zone names
                    // change.
                    mZoneHolder.add(holder);
                    return holder;
                default:
                    break;
            }
            return null;
        }

        private void addRadioButton(ViewGroup parent, String zoneName, int zoneNums) {
            TextView button = (TextView) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.activity_unattributed_radio_button,
                            parent, false);
            button.setText(zoneName);
            // Each button's view id is the zone number. RadioGroup.check and
            // getCheckedRadioButtonId therefore read and write zone numbers directly.
            button.setId(zoneNums);
            parent.addView(button);
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            // Stops tracking the holder once the RecyclerView takes it back.
            mZoneHolder.remove(holder);
            super.onViewRecycled(holder);
        }

        public void recycleZoneHolder() {
            for (RecyclerView.ViewHolder holder : mZoneHolder) {
                holder.setIsRecyclable(true);
            }
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            DataHolder dataHolder = mList.get(position);
            final DataHolder f;
            switch (getItemViewType(position)) {
                case type_group:
                    f = dataHolder;
                    final GroupDataHolder groupHolder = (GroupDataHolder) f;
                    final GroupHolder holder1 = (GroupHolder) holder;
                    holder1.textView.setText(groupHolder.getName());
                    holder1.indicator.setImageState(new int[]{groupHolder.isChecked() ? android.R.attr.state_checked : 0}, false);
                    holder1.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position is read at click time rather than captured at bind
                            // time, because inserting or removing zone rows shifts the rows below.
                            int pos = holder1.getAdapterPosition();
                            GroupDataHolder groupDataHolder = (GroupDataHolder) mList.get(pos);
                            if (groupDataHolder.isChecked()) {
                                groupDataHolder.setChecked(false);
                                // Collapsing removes the zone row only if the next row really is
                                // one. A missing or different row leaves the list unchanged.
                                int nextPos = pos + 1;
                                if (nextPos < mList.size()) {
                                    DataHolder d1 = mList.get(nextPos);
                                    if (d1 instanceof ZoneDataHolder) {
                                        mList.remove(nextPos);
                                        notifyItemRemoved(nextPos);
                                    }
                                }
                            } else {
                                // Until the zone names have arrived, a tap on a closed accessory
                                // does nothing and the row stays closed.
                                if (mZoneNames == null) {
                                    return;
                                }
                                groupDataHolder.setChecked(true);
                                int nextPos = pos + 1;
                                boolean hasZone = false;
                                // For example, with [A1, A3] a tap on A1 at position 0 inserts a
                                // zone row at position 1, giving [A1, Z, A3]. A tap on the last
                                // row inserts at mList.size(), which appends the zone row.
                                if (nextPos != mList.size()) {
                                    DataHolder d1 = mList.get(nextPos);
                                    if (d1 instanceof ZoneDataHolder) {
                                        hasZone = true;
                                    }
                                }
                                if (!hasZone) {
                                    ZoneDataHolder zoneDataHolder = new ZoneDataHolder();
                                    mList.add(nextPos, zoneDataHolder);
                                    notifyItemInserted(nextPos);
                                }
                            }
                            holder1.indicator.setImageState(new int[]{groupDataHolder.isChecked() ? android.R.attr.state_checked : 0}, false);
                        }
                    });
                    break;
                case type_zone:
                    // The owning accessory is always the row just above, because zone rows are
                    // only ever inserted at the accessory's position + 1.
                    f = mList.get(position - 1);
                    GroupDataHolder dataHolder1 = (GroupDataHolder) f;
                    ((RadioGroup) holder.itemView).setOnCheckedChangeListener(null);
                    ((RadioGroup) holder.itemView).clearCheck();
                    ((RadioGroup) holder.itemView).removeAllViews();
                    // Zone rows exist only once mZoneNames is set, because the click handler
                    // refuses to open one while it is null.
                    for (int i = 0; i < mZoneNames.length; i++) {
                        addRadioButton((RadioGroup) holder.itemView, mZoneNames[i], mZoneNums[i]);
                    }
                    // This restores the zone already chosen for this accessory. The listener is
                    // still detached at this point, so the restore sends no command.
                    if (dataHolder1.getPosition() != -1) {
                        ((RadioGroup) holder.itemView).setOnCheckedChangeListener(null);
                        ((RadioGroup) holder.itemView).check(dataHolder1.getPosition());
                    } else {
                        ((RadioGroup) holder.itemView).clearCheck();
                    }
                    ((RadioGroup) holder.itemView).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            // A cleared group reports -1, and that case sends nothing.
                            if (group.getCheckedRadioButtonId() == -1) {
                                return;
                            }
                            int pos = holder.getAdapterPosition();
                            // The accessory is looked up at the time of the change, again through
                            // the row just above the picker.
                            GroupDataHolder dataHolder1 = (GroupDataHolder) mList.get(pos - 1);
                            dataHolder1.setPosition(group.getCheckedRadioButtonId());
                            // Sends the chosen zone number together with the accessory number. The
                            // reply callback, onCTDReceiveAddAccessory, does nothing with the
                            // result.
                            write(new CmdAddAccessory(getPassword(), dataHolder1.getPosition(), dataHolder1.getNum()).setOnCTDDataListener(UnattributedActivity.this));
                        }
                    });
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        @Override
        public int getItemViewType(int position) {
            return mList.get(position).getType();
        }
    }

    /**
     * Holds the accessory label and the check indicator whose state follows isChecked.
     */
    private class GroupHolder extends RecyclerView.ViewHolder {

        TextView textView;
        ImageView indicator;

        public GroupHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text);
            indicator = itemView.findViewById(R.id.indicator);
        }
    }

    /**
     * Plain holder for the radio group row, which keeps no views of its own.
     */
    class SimpleHolder extends RecyclerView.ViewHolder {
        public SimpleHolder(View itemView) {
            super(itemView);
        }
    }
}
