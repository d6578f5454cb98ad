/*
 * Grid adapter for the photo picker: each cell loads one image file with Glide and shows a toggle
 * and a check mark. On every bind, whether a cell appears selected comes from
 * selectedDataList.contains. The adapter itself never changes that list. A tap on the toggle
 * passes the position, the new checked state and the cell's check-mark button to the
 * OnItemClickListener. For the choice to last after recycling, the listener has to update the
 * selection list.
 */
package com.tellevel.jdl.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.bumptech.glide.Glide;
import com.tellevel.jdl.R;

import java.io.File;
import java.util.List;

/**
 * 相册图片网格：每格一张图片，点一下选中或取消，选中的显示对勾。
 * 选中与否由选择列表决定，点击交给OnItemClickListener处理。
 */
public class AlbumAdapter extends BaseAdapter {
	private Context context;
	private List<ImageItem> dataList;
	/**
	 * Kept by reference, so changes the listener makes to it show in the grid on the next bind.
	 */
	private List<ImageItem> selectedDataList;
	private OnItemClickListener mOnItemClickListener;

	public AlbumAdapter(Context context, List<ImageItem> dataList,
			List<ImageItem> selectedDataList) {
		this.context = context;
		this.dataList = dataList;
		this.selectedDataList = selectedDataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.plugin_camera_select_imageview, parent, false);
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.image_view);
			viewHolder.toggleButton = (ToggleButton) convertView
					.findViewById(R.id.toggle_button);
			viewHolder.choosetoggle = (Button) convertView
					.findViewById(R.id.choosedbt);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ImageItem item = dataList.get(position);
		Glide.with(context).load(new File(item.getImagePath()))
				.placeholder(R.drawable.plugin_camera_no_pictures)
				.into(viewHolder.imageView);
		// contains compares with ImageItem.equals on id and path, so a different instance of the
		// same picture counts as selected.
		boolean selected = selectedDataList.contains(item);
		viewHolder.toggleButton.setChecked(selected);
		// The check mark is set on every bind because a recycled cell may still show the previous
		// picture's state.
		viewHolder.choosetoggle.setVisibility(selected ? View.VISIBLE : View.GONE);
		// CompoundButton flips its checked state before calling onClick, so isChecked gives the
		// state after the tap. The listener is replaced on every bind to keep the position
		// current.
		viewHolder.toggleButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(viewHolder.toggleButton,
							position, viewHolder.toggleButton.isChecked(),
							viewHolder.choosetoggle);
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView imageView;
		ToggleButton toggleButton;
		Button choosetoggle;
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		mOnItemClickListener = l;
	}

	public interface OnItemClickListener {
		/**
		 * @param isChecked
		 *            点击后是否选中
		 * @param chooseBt
		 *            这一格的对勾
		 */
		void onItemClick(ToggleButton view, int position, boolean isChecked,
				Button chooseBt);
	}
}
