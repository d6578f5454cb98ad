/*
 * Feeds a Gallery that scrolls almost endlessly over a list of Best items by wrapping positions
 * with a modulo. Each item is a new ImageView sized from the screen width, with the selected
 * position drawn larger. A tap passes the raw position to an optional GalleryViews callback.
 */
package com.tellevel.jdl.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.tellevel.jdl.beans.Best;
import com.tellevel.jdl.utils.Utils;
import com.lidroid.xutils.BitmapUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

/*
 * 图片滚动adapter
 */
public class GalleryAdapter extends BaseAdapter {
	List<Best> list;
	Activity activity;
	/**
	 * Position drawn enlarged; it starts at 0, so position 0 is large until setSelectItem changes
	 * it.
	 */
	private int selectItem;
	BitmapUtils utils;
	public GalleryAdapter(Activity activity,List<Best> list){
		this.activity = activity;
		this.list = list;
		utils = new BitmapUtils(activity);
	}

	// practically endless, so the gallery can keep scrolling around the list
	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not a Best item.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void setSelectItem(int selectItem) {
		// Setting the same value again does nothing, so it triggers no refresh.
		if (this.selectItem != selectItem) {
			this.selectItem = selectItem;
			notifyDataSetChanged();
		}
	}

	
	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		// A fresh view is built on every call; convertView is not used.
		ImageView i = new ImageView(activity);
		i.setScaleType(ImageView.ScaleType.FIT_XY);
		// Position wraps around the list, e.g. with 4 items position 9 loads item 1; a null or
		// empty list leaves the view without an image.
		if(list!=null&&list.size() > 0)
			Picasso.with(activity)
			.load(list.get(position%list.size()).original_img)
			.into(i);
		int width = Utils.getScreenWidth(activity);
		// The selected item is a square half the screen wide, e.g. 360x360 on a 720-pixel screen;
		// others are a third, 240x240.
		if (selectItem == position) {
			i.setLayoutParams(new Gallery.LayoutParams(width/2,width/2));
		}else{
			i.setLayoutParams(new Gallery.LayoutParams(width/3,width/3));
		}
		i.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (galleryViews != null) {
					// The raw gallery position is passed, not the wrapped list index, so the
					// receiver has to apply the modulo itself.
					galleryViews.view(position);
				}
			}
		});
		return i;
	}
	
	public GalleryViews galleryViews;
	public void setGalleryViews(GalleryViews galleryViews) {
		this.galleryViews = galleryViews;
	}
	
	public interface GalleryViews{
		public void view(int position);
	}
	
}
