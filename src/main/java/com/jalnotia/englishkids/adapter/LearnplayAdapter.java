/*
 * Grid adapter for TopicEntry items. Each cell shows the entry's title, an image loaded by Glide
 * from a URL built from the title, and a background chosen by the cell's position. setData swaps
 * the list, and it only shows up after the caller notifies the adapter. getCount, getItem and
 * getItemId read the current list directly, and the ids come from the entries' own ids.
 */
package com.jalnotia.englishkids.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnotia.englishkids.R;
import com.jalnotia.englishkids.common.Def;
import com.jalnotia.englishkids.entry.TopicEntry;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class LearnplayAdapter extends BaseAdapter {

	Context mContext;
	ArrayList<TopicEntry> entries;

	public Resources res;

	public LearnplayAdapter(Context c, ArrayList<TopicEntry> newenties) {
		mContext = c;
		entries = newenties;
	}

	public void setData(ArrayList<TopicEntry> newData) {
		entries = newData;
	}

	@Override
	public int getCount() {
		return entries.size();
	}

	@Override
	public Object getItem(int position) {
		return entries.get(position);
	}

	@Override
	public long getItemId(int position) {
		return entries.get(position).getId();
	}

	static class ViewHolder {
		TextView tvtitle;
		ImageView img;
		LinearLayout lnlisttopic;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Both branches build the same cell, whatever the entry's type.
		TopicEntry item = entries.get(position);
		if (item.getType() == 1) {
			return initContent(convertView, item, position);
		} else {
			return initContent(convertView, item, position);
		}
	}

	/**
	 * Inflates a fresh row on every call and never reuses the recycled view. The holder is stored
	 * as the row's tag and read straight back, so the tag always holds this row's views. A null
	 * title would throw at the substring call below.
	 */
	private View initContent(View v, TopicEntry item, int position) {
		LayoutInflater inflator = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflator.inflate(R.layout.item_learnplay, null);
		ViewHolder holder = new ViewHolder();

		holder.tvtitle = rowView.findViewById(R.id.tvtitle);
		holder.img = rowView.findViewById(R.id.imagetopic);
		holder.lnlisttopic=rowView.findViewById(R.id.ln_listtopic);
		rowView.setTag(holder);
		ViewHolder viewholder = (ViewHolder) rowView.getTag();
		viewholder.tvtitle.setText(item.gettitle());

		// Image name is "ch_" plus the first three characters of the title, so "Animals" gives
		// "ch_Ani.png". A shorter title is taken whole.
		Glide.with(viewholder.img)
				.load(Def.URL_IMAGE
						+ "ch_"
						+ item.gettitle().substring(0, Math.min(3, item.gettitle().length())) + ".png")
				.placeholder(R.drawable.ic_image).error(R.drawable.ic_image)
				.into(viewholder.img);
		setBackground(viewholder.lnlisttopic,position);
		return rowView;
	}

	private void setBackground(View v, int position){
		// The eight backgrounds repeat in a fixed order every eight cells; position 10 gives 10 %
		// 8 = 2 and the five_five drawable.
		int num = position%8;
		if(num==0){
			v.setBackgroundResource(R.drawable.background_click_two_two);
		}
		else if(num==1){
			v.setBackgroundResource(R.drawable.background_click_one_one);
		}
		else if(num==2){
			v.setBackgroundResource(R.drawable.background_click_five_five);
		}
		else if(num==3){
			v.setBackgroundResource(R.drawable.background_click_six_six);
		}
		else if(num==4){
			v.setBackgroundResource(R.drawable.background_click_seven_seven);
		}
		else if(num==5){
			v.setBackgroundResource(R.drawable.background_click_three_three);
		}
		else if(num==6){
			v.setBackgroundResource(R.drawable.background_click_four_four);
		}
		else if(num==7){
			v.setBackgroundResource(R.drawable.background_click_eight_eight);
		}
	}
}
