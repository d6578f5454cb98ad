/*
 * Adapter for the list of album folders, showing each one's first image as the cover, its name and
 * its count. Tapping a row replaces the contents of the static AlbumActivity.list with that
 * folder's images, then calls the Album callback with the row position, so the callback can read
 * the new contents at once. A null list shows as empty.
 */
package com.tellevel.jdl.album;

import android.content.Context;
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
 * 相册文件夹列表：封面（第一张图片）、名字和张数。点一个文件夹，先把它的图片放进
 * AlbumActivity的列表，再交给Album回调打开。
 */
public class FolderAdapter extends BaseAdapter {
	private Context context;
	private List<ImageBucket> list;
	private Album album;

	public FolderAdapter(Context context, List<ImageBucket> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return list == null ? 0 : list.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.plugin_camera_select_folder, parent, false);
			holder.imageView = (ImageView) convertView.findViewById(R.id.file_image);
			holder.fileName = (TextView) convertView.findViewById(R.id.file_name);
			holder.fileNum = (TextView) convertView.findViewById(R.id.file_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ImageBucket bucket = list.get(position);
		holder.fileName.setText(bucket.bucketName);
		// For example, a count of 12 shows as "12张".
		holder.fileNum.setText(bucket.count + "张");
		// A folder with a missing or empty image list gets the placeholder set directly, so a
		// recycled row does not keep another folder's cover.
		if (bucket.imageList != null && bucket.imageList.size() > 0) {
			Glide.with(context).load(new File(bucket.imageList.get(0).getImagePath()))
					.placeholder(R.drawable.plugin_camera_no_pictures)
					.into(holder.imageView);
		} else {
			holder.imageView.setImageResource(R.drawable.plugin_camera_no_pictures);
		}
		// The listener is replaced on every bind so the captured bucket and position match the
		// folder the row shows now.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing before addAll replaces the previous folder's images instead of
				// appending, and both steps happen before back, so the callback sees the new list.
				AlbumActivity.list.clear();
				AlbumActivity.list.addAll(bucket.imageList);
				if (album != null) {
					album.back(position);
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView imageView;
		TextView fileName;
		TextView fileNum;
	}

	public void setAlbum(Album album) {
		this.album = album;
	}

	public interface Album {
		/**
		 * position is the index of the tapped row in this adapter's list.
		 */
		void back(int position);
	}
}
