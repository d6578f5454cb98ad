/*
 * Display-only grid of image folders, showing each folder's first image as the cover, its name and
 * its image count. It handles no clicks, and a null list counts as zero cells. Cells are recycled
 * through a Holder whose views are looked up once, right after inflation, and stored in the cell
 * tag.
 */
package com.tellevel.jdl.album;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tellevel.jdl.R;

import java.io.File;
import java.util.List;

/**
 * 相册文件夹网格：封面、名字和张数
 */
public class ImageBucketAdapter extends BaseAdapter {
	private Activity activity;
	private List<ImageBucket> dataList;

	public ImageBucketAdapter(Activity activity, List<ImageBucket> dataList) {
		this.activity = activity;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.item_image_bucket, parent, false);
			holder.iv = (ImageView) convertView.findViewById(R.id.image_bucket_image);
			holder.name = (TextView) convertView.findViewById(R.id.image_bucket_name);
			holder.count = (TextView) convertView.findViewById(R.id.image_bucket_count);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ImageBucket item = dataList.get(position);
		holder.name.setText(item.bucketName);
		// Concatenating with "" turns the int into text; passing the int straight to setText would
		// be taken as a string resource id.
		holder.count.setText("" + item.count);
		// A folder without images gets the placeholder set directly, clearing whatever a recycled
		// cell showed before.
		if (item.imageList != null && item.imageList.size() > 0) {
			Glide.with(activity).load(new File(item.imageList.get(0).getImagePath()))
					.placeholder(R.drawable.plugin_camera_no_pictures).into(holder.iv);
		} else {
			holder.iv.setImageResource(R.drawable.plugin_camera_no_pictures);
		}
		return convertView;
	}

	class Holder {
		private ImageView iv;
		private TextView name;
		private TextView count;
	}
}
