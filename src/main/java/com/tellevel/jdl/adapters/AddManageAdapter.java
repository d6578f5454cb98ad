/*
 * Binds Address beans to address rows and hands row actions back through the DeleteAddress
 * callback. getView reuses a recycled row's ViewHolder, fills in the consignee, phone and joined
 * address, and marks the default entry. The default box and the edit and delete labels each report
 * the row position to the callback, and they do nothing while no callback is set. The list passed
 * in is read directly, so the caller changes that list and refreshes the adapter to update the
 * rows.
 */
package com.tellevel.jdl.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tellevel.jdl.R;
import com.tellevel.jdl.beans.Address;

import java.util.List;

/**
 * 收货地址列表：收货人、电话、地址，设为默认、编辑、删除
 */
public class AddManageAdapter extends BaseAdapter {
	private Context context;
	private List<Address> list;
	/**
	 * Public and set through setDeleteAddress; it may stay null, in which case taps are ignored.
	 */
	public DeleteAddress deleteAddress;

	public AddManageAdapter(Context context, List<Address> list) {
		super();
		this.context = context;
		this.list = list;
	}

	public void setDeleteAddress(DeleteAddress deleteAddress) {
		this.deleteAddress = deleteAddress;
	}

	/**
	 * 每个回调都带该行的位置
	 */
	public interface DeleteAddress {
		void edit(int position);// 编辑

		void delete(int position);// 删除

		void defaults(int position);// 设为默认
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated against the parent without attaching to it, then xUtils fills the
		// holder's @ViewInject fields; the holder is stored as the tag so recycled rows skip the
		// view lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.address_manage_item, parent, false);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Address address = list.get(position);
		if (address != null) {
			holder.tvName.setText(address.consignee);
			holder.tvPhone.setText(address.mobile);
			// When province equals city the province part is dropped, e.g. province "北京", city
			// "北京", district "朝阳区", address "X路1号" gives "北京市朝阳区X路1号" instead of "北京省北京市…".
			if (address.province != null && address.province.equals(address.city)) {
				holder.tvAddress.setText(address.city + "市" + address.district + address.address);
			} else {
				holder.tvAddress.setText(address.province + "省" + address.city + "市"
						+ address.district + address.address);
			}
			// status 1 是默认地址
			holder.cbDefault.setChecked(address.status == 1);
			holder.cbDefault.setText(address.status == 1 ? "默认地址" : "设为默认");
		}
		// Listeners are set on every bind and outside the null check, so a recycled row always
		// reports its current position, not the one it was first created for.
		holder.cbDefault.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (deleteAddress != null) {
					// Clicking a CheckBox toggles it on screen before this runs; the row only
					// shows the stored state again once the list is rebound.
					deleteAddress.defaults(position);
				}
			}
		});
		holder.tvEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (deleteAddress != null) {
					deleteAddress.edit(position);
				}
			}
		});
		holder.tvDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (deleteAddress != null) {
					deleteAddress.delete(position);
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		@ViewInject(R.id.address_item_name)
		TextView tvName;
		@ViewInject(R.id.address_item_phone)
		TextView tvPhone;
		@ViewInject(R.id.address_item_address)
		TextView tvAddress;
		@ViewInject(R.id.address_item_default)
		CheckBox cbDefault;
		@ViewInject(R.id.address_item_edit)
		TextView tvEdit;
		@ViewInject(R.id.address_item_delete)
		TextView tvDelete;
	}
}
