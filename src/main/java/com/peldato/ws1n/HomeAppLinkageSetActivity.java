/*
 * Edits which home appliances are linked to one alarm scene and, for each linked one, an on/off
 * value. The scene status and appliance list come from the intent, and the status is mapped to a
 * protocol code used by both commands. On start and on each pull-to-refresh a CmdGetHomeAppLinkage
 * is written, and its reply fills two maps keyed by appliance that the RecyclerView rows display
 * and edit. Confirm turns the maps into parallel arrays for CmdSetHomeAppLinkage. Its reply either
 * returns to the previous screen or shows an error.
 */
package com.peldato.ws1n;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.peldato.swipeitem.DividerItemDecoration;
import com.peldato.ws1n.baseactivity.Activity4Device;
import com.peldato.ws1n.databases.HomeAppInfo;
import com.peldato.ws1n.protocol.ctd.commands.CmdGetHomeAppLinkage;
import com.peldato.ws1n.protocol.ctd.commands.CmdSetHomeAppLinkage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.WeakHashMap;

public class HomeAppLinkageSetActivity extends Activity4Device implements CmdGetHomeAppLinkage.OnCTDDataListener, CmdSetHomeAppLinkage.OnCTDDataListener{
	/**
	 * Status values sent by HomeAppLinkageActivity under STATUS_KEY.
	 */
	public static final String STATUS_KEY="key";
	public static final int ARM=0;
	public static final int DISARM=1;
	public static final int HOMEARM=2;
	public static final int SOS=3;

	private RecyclerView mRecyclerView;
	private MAdapter mAdapter;
	private SwipeRefreshLayout mRefreshLayout;
	/**
	 * code is the protocol scene number: ARM maps to 2, DISARM to 3, HOMEARM to 4 and SOS to 1.
	 */
	private int status,code;
	private ArrayList<HomeAppInfo> homeAppInfos;
	/**
	 * Set after the first get reply. Until then confirm does nothing, so the maps are never sent
	 * before they hold the device state.
	 */
	private boolean isRefresh;
	/**
	 * Keys are the HomeAppInfo objects in homeAppInfos, which holds them strongly, so entries stay
	 * while the list lives. indicatordHashMap marks linked appliances and checkedHashMap holds
	 * each one's value. A missing key counts as false.
	 */
	private WeakHashMap<HomeAppInfo,Boolean> checkedHashMap=new WeakHashMap<>();
	private WeakHashMap<HomeAppInfo,Boolean> indicatordHashMap=new WeakHashMap<>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_app_linkage_set);
		status=getIntent().getIntExtra(STATUS_KEY,-1);
		homeAppInfos=getIntent().getParcelableArrayListExtra(HomeAppLinkageActivity.HOME_APP_LIST_KEY);
		// Both extras are required. Without them the screen closes before any view is built.
		if(status==-1||homeAppInfos==null) {
			finish();
			return;
		}
		int title=0;
		switch (status){
			case ARM:
				title= R.string.set_arm_linkage;
				code=2;
				break;
			case DISARM:
				title=R.string.set_disarm_linkage;
				code=3;
				break;
			case HOMEARM:
				title=R.string.set_homearm_linkage;
				code=4;
				break;
			case SOS:
				title=R.string.set_sos_linkage;
				code=1;
				break;
		}
		initTopBar(getString(title));

		mRefreshLayout= findViewById(R.id.refresh_layout);
		mRecyclerView= findViewById(android.R.id.list);
		mAdapter=new MAdapter();
		mRecyclerView.setAdapter(mAdapter);
		mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL_LIST));

		findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isRefresh) {
					final ArrayList<HomeAppInfo> checkHomeInfos = new ArrayList<HomeAppInfo>();
					// Only appliances marked linked are sent, sorted by number ascending. Example:
					// linked nums 7 and 3, with only 3 checked, give keys [3,7], values
					// [true,false], and ids taken from each type.
					for (HomeAppInfo info : indicatordHashMap.keySet()) {
						if(indicatordHashMap.get(info)) {
							checkHomeInfos.add(info);
						}
					}
					Collections.sort(checkHomeInfos ,new Comparator<HomeAppInfo>() {
						@Override
						public int compare(HomeAppInfo lhs, HomeAppInfo rhs) {
							return lhs.getNum()-rhs.getNum();
						}
					});
					int[] ids=new int[checkHomeInfos.size()];
					int[] keys=new int[checkHomeInfos.size()];
					boolean[] values=new boolean[checkHomeInfos.size()];
					for (int i=0;i<checkHomeInfos.size();++i) {
						HomeAppInfo info=checkHomeInfos.get(i);
						ids[i]=info.getType();
						keys[i]=info.getNum();
						// An appliance that is linked but never toggled has no checked entry and
						// is sent as false.
						values[i]=checkedHashMap.containsKey(info)&&checkedHashMap.get(info);
					}
					write(new CmdSetHomeAppLinkage(getPassword(), code, ids, keys, values).setOnCTDDataListener(HomeAppLinkageSetActivity.this));
				}
			}
		});
		mRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light,android.R.color.holo_green_light);
		mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				write(new CmdGetHomeAppLinkage(getPassword(), code).setOnCTDDataListener(HomeAppLinkageSetActivity.this));
			}
		});
		write(new CmdGetHomeAppLinkage(getPassword(),code).setOnCTDDataListener(this));
	}
	private class MAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
			return new DeviceHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_home_app_linkage_set_item,parent, false));
		}

		@Override
		public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
			HomeAppInfo info=homeAppInfos.get(position);
			final DeviceHolder deviceHolder= (DeviceHolder) holder;
			deviceHolder.nameView.setText(info.getName());
			// A linked row shows its value toggle; an unlinked row hides it.
			if(indicatordHashMap.containsKey(info)&&indicatordHashMap.get(info)){
				deviceHolder.indicator.setChecked(true);
				deviceHolder.checkedView.setChecked(checkedHashMap.containsKey(info)&&checkedHashMap.get(info));
				deviceHolder.checkedView.setVisibility(View.VISIBLE);
			}else {
				deviceHolder.indicator.setChecked(false);
				// A reused row still shows the previous item's toggle, which a link tap would reveal.
				deviceHolder.checkedView.setChecked(checkedHashMap.containsKey(info)&&checkedHashMap.get(info));
				deviceHolder.checkedView.setVisibility(View.GONE);
			}
			deviceHolder.indicator.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					CheckedTextView checkedTextView= (CheckedTextView) v;
					checkedTextView.toggle();
					// The position is read at click time, so the map entry goes to the item the
					// row currently shows.
					int pos=deviceHolder.getAdapterPosition();
					boolean isNotificated=checkedTextView.isChecked();
					indicatordHashMap.put(homeAppInfos.get(pos),isNotificated);
					deviceHolder.checkedView.setVisibility(isNotificated? View.VISIBLE:View.GONE);
				}
			});
			deviceHolder.checkedView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					CheckedTextView checkedTextView= (CheckedTextView) v;
					checkedTextView.toggle();
					int pos=deviceHolder.getAdapterPosition();
					checkedHashMap.put(homeAppInfos.get(pos),checkedTextView.isChecked());
				}
			});
		}

		@Override
		public int getItemCount() {
			return homeAppInfos.size();
		}

	}

	class DeviceHolder extends RecyclerView.ViewHolder{
		TextView nameView;
		CheckedTextView checkedView;
		CheckedTextView indicator;

		public DeviceHolder(final View itemView) {
			super(itemView);
			nameView= itemView.findViewById(R.id.text);
			checkedView= itemView.findViewById(R.id.checked_view);
			indicator= itemView.findViewById(R.id.indicator);
		}
	}

	@Override
	public void onCTDReceiveGetHomeAppLinkage(int[] ids, int[] keys, boolean[] values) {
		synchronized (this) {
			indicatordHashMap.clear();
			checkedHashMap.clear();
			for (int i = 0; i < keys.length; ++i) {
				for (int p = 0; p < homeAppInfos.size(); ++p) {
					if (homeAppInfos.get(p).getNum() == keys[i]) {
						checkedHashMap.put(homeAppInfos.get(p), values[i]);
						indicatordHashMap.put(homeAppInfos.get(p), true);
						break;
					}
				}
			}
		}
		isRefresh=true;
		// Stops the spinner if this reply came from a pull-to-refresh, then redraws every row.
		if(mRefreshLayout.isRefreshing())
			mRefreshLayout.setRefreshing(false);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onCTDReceiveSetHomeAppLinkage(boolean b) {
		// On success the screen closes through back. On failure it stays open so the user can
		// retry.
		if(b){
			showCorrectToast(R.string.modify_success);
			onBackPressed();
		}else {
			showErrorToast(R.string.failed_try_again);
		}
	}

}
