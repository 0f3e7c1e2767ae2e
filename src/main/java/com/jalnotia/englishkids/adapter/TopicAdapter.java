/*
 * Grid adapter for GeneralEntry topics. Each cell shows the title, a progress bar set from the
 * entry's percent, and an image loaded by Glide from the base image URL plus the entry's image
 * name. The title colour repeats every ten positions. getData and setData hand over the list
 * reference itself, so changes to it show after the caller notifies the adapter.
 */
package com.jalnotia.englishkids.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalnotia.englishkids.R;
import com.jalnotia.englishkids.common.Def;
import com.jalnotia.englishkids.entry.GeneralEntry;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class TopicAdapter extends BaseAdapter {

	Context mContext;
	ArrayList<GeneralEntry> entries;

	public Resources res;

	public TopicAdapter(Context c, ArrayList<GeneralEntry> newenties) {
		mContext = c;
		entries = newenties;
	}
	/**
	 * Returns the adapter's own list, not a copy.
	 */
	public ArrayList<GeneralEntry> getData() {
		return entries;
	}
	public void setData(ArrayList<GeneralEntry> newData) {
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
		ProgressBar numberBar;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		return initContent(convertView, entries.get(position), position);
	}

	/**
	 * Inflates a new row for every position and ignores the recycled view. The holder is tagged
	 * onto the row but is never read back here.
	 */
	private View initContent(View v, GeneralEntry item, int position) {
		LayoutInflater inflator = (LayoutInflater) mContext.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflator.inflate(R.layout.item_topic, null);
		ViewHolder holder = new ViewHolder();

		holder.tvtitle = (TextView) rowView.findViewById(R.id.title);
		holder.img = (ImageView) rowView.findViewById(R.id.img_topic);
		holder.numberBar = (ProgressBar) rowView.findViewById(R.id.numberbar);
		rowView.setTag(holder);

		holder.tvtitle.setText(item.getTitle());
		// The percent is passed straight to the bar, so it is read against the bar's maximum from
		// the layout.
		holder.numberBar.setProgress(item.getPercent());
		setTitleTextColor(holder.tvtitle, position);
		Glide.with(holder.img)
				.load(Def.URL_IMAGE
						+ item.getImage())
				.placeholder(R.drawable.ic_image).error(R.drawable.ic_image)
				.into(holder.img);
		return rowView;
	}

	private  void setTitleTextColor(TextView tvTitle,int position){
		// Ten title colours repeat in a fixed order; position 23 gives 23 % 10 = 3, the fourth
		// colour, and any remainder of 9 takes the final else.
		int index = position % 10;
		if(index==0) {tvTitle.setTextColor(Color.parseColor("#FE9E52"));
		}
		else if(index==1){   tvTitle.setTextColor(Color.parseColor("#D0E246"));
		}
		else if(index==2){  tvTitle.setTextColor(Color.parseColor("#F86349"));
		}
		else if(index==3){  tvTitle.setTextColor(Color.parseColor("#5A86FF"));
		}
		else if(index==4){   tvTitle.setTextColor(Color.parseColor("#C75DFE"));
		}
		else if(index==5){   tvTitle.setTextColor(Color.parseColor("#52E3BA"));
		}
		else if(index==6){    tvTitle.setTextColor(Color.parseColor("#FF4C6D"));
		}
		else if(index==7){   tvTitle.setTextColor(Color.parseColor("#14C6FB"));
		}
		else if(index==8){ tvTitle.setTextColor(Color.parseColor("#51FBA2"));
		}
		else{      tvTitle.setTextColor(Color.parseColor("#F69FA1"));
		}
	}
}
