/*
 * Backs a list of zones, with one row per ChildDevice showing its name or a numbered default
 * label. updateData swaps in a new list and redraws the rows.
 */
package com.peldato.ws1n;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldato.ws1n.centresetting.ctd.ChildDevice;

import java.util.List;

public class ZoneListCustomAdapter extends BaseAdapter {
	private List<ChildDevice> list;
	private Context context;
	private LayoutInflater inflater;

	public ZoneListCustomAdapter(Context context, List<ChildDevice> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	public List<ChildDevice> getmList() {
		return list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ChildDevice getItem(int position) {

		// Returns null when no list is held, instead of failing.
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {

		// Row ids are simply row positions.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewGroup item = (ViewGroup) convertView;
		// Recycled rows are reused as they are. Only a missing convertView is inflated.
		if (convertView == null) {
			item = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.item_zone_select, parent,false);
		}

		TextView tv_menu_title = item.findViewById(R.id.tv_menu_title);
		LinearLayout linearLayout1 = item.findViewById(R.id.linearLayout1);

		// Unnamed zones fall back to a numbered default name
		if (list.get(position).getName().length() == 0) {
			// The fallback number is the zone's own number, the one that picking it sends.
			tv_menu_title
					.setText(context.getString(R.string.zone)
							+ list.get(position).getNum());
		} else {
			tv_menu_title.setText(list.get(position).getName());
		}

		ViewHolder holder = new ViewHolder();
		holder.msgType = tv_menu_title;
		holder.linearLayout1 = linearLayout1;

		return item;
	}

	class ViewHolder {

		public LinearLayout linearLayout1;
		public TextView msgType;
	}

	/**
	 * Keeps the caller's list reference rather than a copy, then redraws every row.
	 */
	public void updateData(List<ChildDevice> list) {
		this.list = list;
		notifyDataSetChanged();
	}
}
