/*
 * Shows a grid of forums. onCreate wires up the views, starts the forum-list request and attaches
 * a ClubAdapter over sheetList, which the request callback fills later. Tapping a cell opens
 * EachClubActivity with that Sheet passed as a Serializable extra, and the top image opens
 * ClubSheetActivity. Both launches use the slide-in transition, and finish() uses the slide-out
 * one.
 */
package com.tellevel.jdl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tellevel.jdl.adapters.ClubAdapter;
import com.tellevel.jdl.bean.Sheet;
import com.tellevel.jdl.bean.Sheets;
import com.tellevel.jdl.utils.HttpUtil;
import com.tellevel.jdl.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClubActivity extends Activity{
	
	TextView cBack;
	ImageView image;
	GridView gridView;
	ClubAdapter clubAdapter;
	List<Sheet> sheetList = new ArrayList<Sheet>();
	/**
	 * 论坛列表
	 */
	private String url = "http://shop.example/discuz/mobcent/app/web/index.php?r=forum/forumlist1";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.club_activity);
		initView();
		getClub();
		// The adapter shares sheetList by reference, so filling the list in the callback and
		// calling notifyDataSetChanged is enough to show the forums.
		clubAdapter = new ClubAdapter(ClubActivity.this,sheetList);
		gridView.setAdapter(clubAdapter);
	}
	
	private void initView() {
		cBack = (TextView) findViewById(R.id.club_back);
		cBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		image = (ImageView) findViewById(R.id.club_image);
		image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ClubActivity.this, ClubSheetActivity.class);
				startActivity(intent);
				ClubActivity.this.overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
			}
		});
		gridView = (GridView) findViewById(R.id.club_gridview);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(ClubActivity.this, EachClubActivity.class);
				// With an empty list nothing opens, but the transition below still runs.
				if (sheetList != null && sheetList.size() > 0) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("sheet", sheetList.get(position));
				intent.putExtras(bundle);
				startActivity(intent);
				}
				ClubActivity.this.overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
			}
		});
	}

	private void getClub(){
		// The forum list is requested with no parameters.
		Map<String, String> map = new HashMap<String, String>();
		HttpUtil.getPostResult(url, map, new HttpUtil.GetResult() {
			@Override
			public void getMessage(String message) {
				try {
					// The list is cleared before parsing. Only the exact success message adds
					// sheet.data and refreshes the grid. Any other message is shown as a toast,
					// and a parse error shows a generic failure toast.
					sheetList.clear();
					Sheets sheet = JSON.parseObject(message, Sheets.class);
					if (sheet != null) {
						if (sheet.message != null
								&& sheet.message
										.equals("获取成功")) {
							sheetList.addAll(sheet.data);
							clubAdapter.notifyDataSetChanged();
						} else {
							ToastUtils.showTextToast(sheet.message);
						}
					}
				} catch (Exception e) {
					ToastUtils.showTextToast("获取失败");
				}
			}
		});
		
	}
	
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_null, R.anim.left_to_right_out);
	}
}
