/*
 * Binds a list of GeneralEntry words to list rows, each showing the word, a remote lesson image, a
 * rating of up to five stars and a toggleable remind icon. Rows are served from entries, while the
 * filter always searches the list handed to the constructor and swaps its matches into entries, so
 * getView, the click handlers and startSpeaking then index into the filtered list. Tapping the
 * remind icon flips the entry's flag, stores or removes it through BookMarkDB and redraws the
 * icon. Helpers to play an asset sound and to open PracticePhraseActivity at a position also work
 * on the current entries.
 */
package com.jalnotia.englishkids.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnotia.englishkids.PracticePhraseActivity;
import com.jalnotia.englishkids.R;
import com.jalnotia.englishkids.common.Def;
import com.jalnotia.englishkids.common.DefMessage;
import com.jalnotia.englishkids.common.UtilLanguage;
import com.jalnotia.englishkids.database.BookMarkDB;
import com.jalnotia.englishkids.entry.GeneralEntry;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Locale;

public class WordAdapter extends BaseAdapter implements Filterable {

	public Resources res;
	Context mContext;

	/**
	 * Rows currently shown, replaced by setData and by each filter result, so every position
	 * passed to getView, addFav and startSpeaking refers to this list.
	 */
	ArrayList<GeneralEntry> entries;
	/**
	 * Source list for filtering, fixed to the constructor's list; filtering never narrows it, so
	 * clearing the query brings back every entry rather than searching within the previous result.
	 */
	ArrayList<GeneralEntry> lstfilter;
	/**
	 * Position drawn in the main theme color instead of the rotating palette; -1 matches no row,
	 * so by default every row takes a palette color.
	 */
	int posReminder = -1;

	int indexCurrent = -1;

	public WordAdapter(Context mContext,
			ArrayList<GeneralEntry> entries) {

		this.mContext = mContext;
		this.entries = entries;

		// Both fields start as the same list object, so until a filter publishes, a change made
		// through one is visible through the other.
		lstfilter = entries;
	}

	public ArrayList<GeneralEntry> getEntries() {
		return entries;
	}

	public ArrayList<GeneralEntry> getData() {
		return entries;
	}

	public void setData(ArrayList<GeneralEntry> data) {
		this.entries = data;
	}

	public int getPosReminder() {
		return posReminder;
	}

	public void setPosReminder(int posReminder) {
		this.posReminder = posReminder;
	}

	public void setIndexCurrent(int index) {
		indexCurrent = index;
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
		ViewHolder holder;
		// Re-use created views for better performance
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_word, null);

			holder = new ViewHolder();
			holder.tvkorean = (TextView) convertView.findViewById(R.id.tvkorean);

			holder.imgWord = (ImageView) convertView
					.findViewById(R.id.img_word);

			holder.img_fav = (ImageView) convertView
					.findViewById(R.id.img_fav);

			holder.lnStar = (LinearLayout) convertView.findViewById(R.id.ln_star);
			holder.imgStar1 = (ImageView) convertView
					.findViewById(R.id.img_star1);
			holder.imgStar2 = (ImageView) convertView
					.findViewById(R.id.img_star2);
			holder.imgStar3 = (ImageView) convertView
					.findViewById(R.id.img_star3);
			holder.imgStar4 = (ImageView) convertView
					.findViewById(R.id.img_star4);
			holder.imgStar5 = (ImageView) convertView
					.findViewById(R.id.img_star5);
			// The holder is stored as the tag so a recycled row arriving as convertView skips the
			// findViewById lookups.
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		GeneralEntry entry = entries.get(index);

		holder.tvkorean.setText(entry.getWord());

		// A recycled view may still carry another row's color, so the color is set on both
		// branches on every bind.
		if (index == posReminder) {
			holder.tvkorean.setTextColor(mContext.getResources().getColor(R.color.main_jalnotia));
		} else {
			setTitleTextColor(holder.tvkorean, index);
		}

		String linkImg = entry.getImage();

		// The image path is appended to Def.URL_IMAGE_LESSON; the same icon shows while loading
		// and on failure, and loading into a recycled ImageView replaces the request made for its
		// previous row.
		Glide.with(holder.imgWord)
				.load(Def.URL_IMAGE_LESSON + linkImg)
				.placeholder(R.drawable.ic_image)
				.error(R.drawable.ic_image).into(holder.imgWord);

		int star = entries.get(index).getStar();
		// Every star is set in every case because the row may be recycled; a value of 3 turns
		// stars one to three on and four and five off, and any value outside 1 to 5, such as 0 or
		// -1, leaves all five off.
		switch (star) {
			case 1:
				holder.imgStar1.setImageResource(R.drawable.ic_star_on);
				holder.imgStar2.setImageResource(R.drawable.ic_star_off);
				holder.imgStar3.setImageResource(R.drawable.ic_star_off);
				holder.imgStar4.setImageResource(R.drawable.ic_star_off);
				holder.imgStar5.setImageResource(R.drawable.ic_star_off);
				break;
			case 2:
				holder.imgStar1.setImageResource(R.drawable.ic_star_on);
				holder.imgStar2.setImageResource(R.drawable.ic_star_on);
				holder.imgStar3.setImageResource(R.drawable.ic_star_off);
				holder.imgStar4.setImageResource(R.drawable.ic_star_off);
				holder.imgStar5.setImageResource(R.drawable.ic_star_off);
				break;
			case 3:
				holder.imgStar1.setImageResource(R.drawable.ic_star_on);
				holder.imgStar2.setImageResource(R.drawable.ic_star_on);
				holder.imgStar3.setImageResource(R.drawable.ic_star_on);
				holder.imgStar4.setImageResource(R.drawable.ic_star_off);
				holder.imgStar5.setImageResource(R.drawable.ic_star_off);
				break;
			case 4:
				holder.imgStar1.setImageResource(R.drawable.ic_star_on);
				holder.imgStar2.setImageResource(R.drawable.ic_star_on);
				holder.imgStar3.setImageResource(R.drawable.ic_star_on);
				holder.imgStar4.setImageResource(R.drawable.ic_star_on);
				holder.imgStar5.setImageResource(R.drawable.ic_star_off);
				break;
			case 5:
				holder.imgStar1.setImageResource(R.drawable.ic_star_on);
				holder.imgStar2.setImageResource(R.drawable.ic_star_on);
				holder.imgStar3.setImageResource(R.drawable.ic_star_on);
				holder.imgStar4.setImageResource(R.drawable.ic_star_on);
				holder.imgStar5.setImageResource(R.drawable.ic_star_on);
				break;

			default:
				holder.imgStar1.setImageResource(R.drawable.ic_star_off);
				holder.imgStar2.setImageResource(R.drawable.ic_star_off);
				holder.imgStar3.setImageResource(R.drawable.ic_star_off);
				holder.imgStar4.setImageResource(R.drawable.ic_star_off);
				holder.imgStar5.setImageResource(R.drawable.ic_star_off);
				break;
		}

		// The listener is reattached on each bind so it captures this row's index rather than the
		// one the recycled view was first built for.
		holder.img_fav.setOnClickListener(view -> {
			addFav(holder.img_fav, index);

		});

		updateRemindUI(holder.img_fav, index);

		return convertView;
	}

	/**
	 * Picks one of ten colors from pos % 10: position 23 gives 3 and takes the fourth color, and
	 * positions 9, 19 and 29 fall through to the final else.
	 */
	private void setTitleTextColor(TextView tv, int pos) {
		int indx = pos % 10;
		if (indx == 0) {
			tv.setTextColor(Color.parseColor("#FE9E52"));
		} else if (indx == 1) {
			tv.setTextColor(Color.parseColor("#D0E246"));
		} else if (indx == 2) {
			tv.setTextColor(Color.parseColor("#F86349"));
		} else if (indx == 3) {
			tv.setTextColor(Color.parseColor("#5A86FF"));
		} else if (indx == 4) {
			tv.setTextColor(Color.parseColor("#C75DFE"));
		} else if (indx == 5) {
			tv.setTextColor(Color.parseColor("#52E3BA"));
		} else if (indx == 6) {
			tv.setTextColor(Color.parseColor("#FF4C6D"));
		} else if (indx == 7) {
			tv.setTextColor(Color.parseColor("#14C6FB"));
		} else if (indx == 8) {
			tv.setTextColor(Color.parseColor("#51FBA2"));
		} else {
			tv.setTextColor(Color.parseColor("#F69FA1"));

		}
	}

	static class ViewHolder {

		public TextView tvkorean;

		public ImageView imgWord;

		public ImageView imgStar1;
		public ImageView imgStar2;
		public ImageView imgStar3;
		public ImageView imgStar4;
		public ImageView imgStar5;

		public ImageView img_fav;

		public LinearLayout lnStar;
	}

	PhraseFilter phrasefilter = new PhraseFilter();

	@Override
	public Filter getFilter() {
		return phrasefilter;
	}

	/**
	 * Filter
	 *
	 */
	private class PhraseFilter extends Filter {

		/**
		 * Runs on the Filter's worker thread and only builds a new list; entries is left alone
		 * until publishResults runs on the UI thread.
		 */
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {

			// Query and candidate text are both lowercased with the default locale, making the
			// match case-insensitive; an empty query is contained in every string, so it keeps all
			// entries.
			constraint = constraint.toString().toLowerCase(Locale.getDefault());
			FilterResults result = new FilterResults();
			ArrayList<GeneralEntry> lstTemp = new ArrayList<>();
			for (int i = 0; i < lstfilter.size(); i++) {
				// The searchable text joins the word and its translation with a space, so a query
				// such as "cat" matches an entry whose translation contains it even when the word
				// does not.
				String strCheck = lstfilter.get(i).getWord()
						+ " " + lstfilter.get(i).getTranslate();
				// The extra field joins the searchable text only when the app language is
				// Vietnamese.
				if (UtilLanguage.isVietnamese(mContext)) {
					strCheck += " " + lstfilter.get(i).getVi_();
				}
				if (strCheck.toLowerCase(Locale.getDefault()).contains(constraint)) {
					lstTemp.add(lstfilter.get(i));
				}

			}
			result.count = lstTemp.size();
			result.values = lstTemp;
			return result;
		}

		/**
		 * Swaps in the matched list and redraws; the cast is unchecked because
		 * FilterResults.values is an Object, which performFiltering fills with an ArrayList of
		 * GeneralEntry.
		 */
		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			entries = (ArrayList<GeneralEntry>) results.values;

			notifyDataSetChanged();

		}
	}

	/**
	 * Shows the filled or empty remind icon from the entry's isRemind flag.
	 */
	private void updateRemindUI(ImageView img_favorite, int index) {

		if (entries.get(index).isRemind()) {
			img_favorite.setImageResource(R.drawable.ic_favorate_on);
		} else {
			img_favorite.setImageResource(R.drawable.ic_favorate_off);
		}
	}

	/**
	 * Toggles the remind state of the entry at pos: a reminded entry is cleared and passed to
	 * removeRemindEntry, any other is marked and passed to addBookmarkEntry, then a long toast
	 * confirms and the icon is redrawn from the new flag. The in-memory flag changes before the
	 * database call, so the row shows the new state right away.
	 */
	private void addFav(ImageView img_favorite, int pos) {
		BookMarkDB bookmarkDb = new BookMarkDB(mContext);
		if (entries.get(pos).isRemind()) {
			entries.get(pos).setRemind(false);
			bookmarkDb.removeRemindEntry(entries.get(pos));
			Toast.makeText(mContext, R.string.delete_remind, Toast.LENGTH_LONG)
					.show();
		} else {
			entries.get(pos).setRemind(true);
			bookmarkDb.addBookmarkEntry(entries.get(pos));
			Toast.makeText(mContext, R.string.add_remind_sucessful,
					Toast.LENGTH_LONG).show();
		}

		updateRemindUI(img_favorite, pos);

	}

	/**
	 * Single player shared across calls, created on first use by playSoundFromAsset.
	 */
	MediaPlayer mp;

	/**
	 * Plays an asset file once at full volume; it returns false if any step throws, such as a
	 * missing asset or a failed prepare, and true once playback has started. prepare is
	 * synchronous, so the call blocks until the file is ready.
	 */
	protected boolean playSoundFromAsset(String name) {
		if (mp != null) {
			mp.reset();
		} else {
			mp = new MediaPlayer();
		}
		try {

			if (mp.isPlaying()) {
				mp.stop();
				mp.release();
				mp = new MediaPlayer();
			}

			AssetFileDescriptor descriptor = mContext.getAssets().openFd(
					name);

			mp.setDataSource(descriptor.getFileDescriptor(),
					descriptor.getStartOffset(), descriptor.getLength());

			// The descriptor can be closed right after setDataSource, since the player keeps its
			// own reference to the data.
			descriptor.close();

			mp.prepare();

			mp.setVolume(1f, 1f);

			mp.setLooping(false);

			mp.start();
		} catch (Exception e) {
			return false;
		}

		return true;
	}

	/**
	 * Sends the whole current list, which after filtering is the filtered one, plus the position
	 * within it, so pos must index entries as currently shown.
	 */
	protected void startSpeaking(int pos) {
		Intent intent = new Intent(mContext, PracticePhraseActivity.class);
		intent.putExtra(DefMessage.EXTRA_PHRASE_LIST_DATA,
				entries);
		intent.putExtra(DefMessage.EXTRA_POSITION_PHRASE_ENTRY,
				pos);
		mContext.startActivity(intent);
	}
}
