/*
 * Shows a grid of square picture cells, each loaded from the URL string at its position, or set to
 * a fixed drawable when that string is empty. The constructors size every cell from the screen
 * width, and getView reuses cells through a ViewHolder tag. The counter mCount and the holder's
 * url field persist across calls, so repeated requests for position 0 can skip reloading an image
 * the cell already shows.
 */
package com.teltetix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.teltetix.base.MyBaseApplication;
import com.teltetix.carwashing.R;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.List;

public class ConfigPictureAdapter extends BaseAdapter {
	private List<String> list;
	private Context context;
	/**
	 * Refers only to the holder of the most recent getView call, because it is reassigned on every
	 * call.
	 */
	private ViewHolder holder = null;
	/**
	 * Cell side in pixels: a quarter of the screen width minus 20, so a 1080-pixel screen gives
	 * 1080 / 4 - 20 = 250.
	 */
	private int weith;
	private LayoutInflater layoutInflater;
	/**
	 * Set to 1 by the first load of position 0, and back to 0 by any load in the last branch of
	 * getView.
	 */
	private int mCount;
	private int state = 1;

	public ConfigPictureAdapter(List<String> list, Context context) {
		this.list = list;
		this.context = context;
		this.weith = context.getResources().getDisplayMetrics().widthPixels / 4
				- 20;
		
		this.layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public ConfigPictureAdapter(List<String> list, Context context, int state) {
		this.list = list;
		this.context = context;
		this.state = state;
		this.weith = context.getResources().getDisplayMetrics().widthPixels / 4
				- 20;
		
		this.layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {

			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.choose_pic_item, null);
			
			holder.imageView = (ImageView) convertView .findViewById(R.id.imageView_pic_show);
			
			// Fixing both width and height makes every cell a square of weith pixels, whatever
			// size the inflated layout declares.
			convertView.setLayoutParams(new AbsListView.LayoutParams(weith, weith));
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Position 0 is often asked for several times in a row during layout. Only the first
		// request loads its image, until a later position resets mCount, which avoids reloading
		// the first cell; a cell that does not already show this entry is always loaded.
		if (position == 0 && mCount == 0) {
			mCount++;
			if (StringUtils.isEmpty(list.get(position))) {
				holder.imageView .setImageResource(R.drawable.icon23);
				
			} else {
				
				MyBaseApplication.getInstence();
				MyBaseApplication.imageloader.displayImage(list.get(position), holder.imageView, MyBaseApplication.getInstence().options);
			}

		} else if (position == 0 && mCount >= 1 && list.get(position).equals(holder.url)) {
			
		} else {
			if (StringUtils.isEmpty(list.get(position))) {
				holder.imageView .setImageResource(R.drawable.icon23);
			} else {
				MyBaseApplication.getInstence();
				MyBaseApplication.imageloader.displayImage(list.get(position), holder.imageView, MyBaseApplication.getInstence().options);
			}
			mCount = 0;
		}
		// Recording the bound URL lets the next request for position 0 tell whether this cell
		// already shows that entry.
		holder.url = list.get(position);
		return convertView;
	}

	class ViewHolder {
		ImageView imageView;
		String url;

		int count;
	}
}
