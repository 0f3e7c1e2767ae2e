/*
 * Binds AppEntry items to rows with the app name, description, icon, an install-or-open button and
 * a share button. The button label comes from whether the package is installed at bind time, and
 * the click handler checks again when tapped, so a row drawn before installation still opens the
 * app afterwards. Store, open and share actions all go through UtilFunction with the entry's
 * package name.
 */
package com.jalnotia.englishkids.awabeapp;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnotia.englishkids.R;
import com.jalnotia.englishkids.common.UtilFunction;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class JalnotiaAppAdapter extends BaseAdapter {

	public Resources res;
	Activity mContext;

	ArrayList<AppEntry> entries;

	public JalnotiaAppAdapter(Activity context,
			ArrayList<AppEntry> entries) {
		mContext = context;
		this.entries = entries;
	}

	@Override
	public int getCount() {
		return entries.size();
	}

	@Override
	public Object getItem(int index) {
		return entries.get(index);
	}

	@Override
	public long getItemId(int index) {
		return entries.get(index).getId();
	}

	@Override
	public View getView(final int index, View convertView, ViewGroup parent) {
		// The entry is read up front so both click listeners below capture this position's app.
		AppEntry entry = entries.get(index);
		ViewHolder holder;
		// Only a new row runs the inflate and lookups; recycled rows reuse the tagged holder, so
		// every field and listener below is set again on each bind.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_appawabe, null);
			holder = new ViewHolder();

			holder.tvtitle = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tvinstall = (TextView) convertView.findViewById(R.id.tv_install);
			holder.tvdes = (TextView) convertView.findViewById(R.id.tv_des);
			holder.img = (ImageView) convertView.findViewById(R.id.img_icon_app);
			holder.btnShare = (ImageButton) convertView.findViewById(R.id.btn_share);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tvtitle.setText(entry.getName());
		holder.tvdes.setText(entry.getDes());

		if (!UtilFunction.isAppInstall(mContext, entry.getStrpackage())) {
			holder.tvinstall.setText(mContext.getString(R.string.btn_install));
		} else {
			holder.tvinstall.setText(mContext.getString(R.string.btn_open));
		}

		Glide.with(holder.img).load(entry.getLinkIcon())
				.placeholder(R.drawable.ic_android_app)
				.error(R.drawable.ic_android_app).into(holder.img);

		// Installation is checked again at click time rather than trusting the label, which may be
		// out of date.
		holder.tvinstall.setOnClickListener(view -> {
            if (!UtilFunction.isAppInstall(mContext,
                    entry.getStrpackage())) {
                UtilFunction.gotoAppMarket(mContext,
                        entry.getStrpackage());
            } else {
                UtilFunction.openApp(mContext,
                        entry.getStrpackage());
            }
        });
		
		holder.btnShare.setOnClickListener(view -> {
            UtilFunction.share(mContext, entry.getName(),
                    entry.getDes(), entry.getStrpackage());
        });
		

		return convertView;
	}

	static class ViewHolder {

		public TextView tvtitle;

		public TextView tvinstall;

		public TextView tvdes;

		public ImageView img;
		
		ImageButton btnShare;
		
	}

}
