/*
 * Shows the members of a club whose forum id comes from the launching intent. It fetches them by
 * POST and splits them by status: status "1" members fill the list, and status "0" members are
 * only counted on a red badge in the header row. Tapping the header opens NewMembersActivity, and
 * a RESULT_OK return triggers a refetch. Tapping a member asks for confirmation, then posts a
 * removal and refetches when the reply reports success.
 */
package com.tellevel.jdl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tellevel.jdl.adapters.ClubMembersAdapter;
import com.tellevel.jdl.bean.Members;
import com.tellevel.jdl.beans.Mess;
import com.tellevel.jdl.comment.BadgeView;
import com.tellevel.jdl.utils.HttpUtil;
import com.tellevel.jdl.utils.HttpUtil.GetResult;
import com.tellevel.jdl.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClubMembersActivity extends Activity{
	
	/**
	 * cmList backs the adapter, cmLists holds status "0" members and allList holds every member. A
	 * refetch clears and refills these same instances rather than replacing them, so the adapter
	 * keeps seeing the current data.
	 */
	List<Members.Member> cmList,allList,cmLists;
	ClubMembersAdapter cAdapter;
	
	TextView cmBack,newText;
	EditText cmEdit;
	ListView cmListView;
	/**
	 * Request code that ties the NewMembersActivity result back to a refetch.
	 */
	private static final int NEWMEMBER=9;
	BadgeView badge;
	
	private String membersurl="http://club-shop.example/discuz/mobcent/app/web/index.php?r=forum/operateforum";
	private String deleteurl="http://club-shop.example/discuz/mobcent/app/web/index.php?r=forum/operateforum";
	
	String fid=null;
	
	Intent intent=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.club_members_activity);
		// initView must run first, because it creates the lists and badge that getClubMembers and
		// its callback use; that callback checks cAdapter for null before notifying it.
		initView();
		getClubMembers();
		cAdapter=new ClubMembersAdapter(this,cmList);
		cmListView.setAdapter(cAdapter);
		cmListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the header row; the rest map onto cmList
				if(position==0){
					Intent intent=new Intent(ClubMembersActivity.this, NewMembersActivity.class);
					intent.putExtra("fid", fid);
					startActivityForResult(intent, NEWMEMBER);
				}else{
					// The header occupies list position 0, so list position 3 maps to cmList index
					// 2.
					initDelete(position-1);
				}
				overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
			}
		});
	}
	
	protected void initDelete(final int position) {
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.logo);
		builder.setTitle("删除操作");
		builder.setMessage("是否删除该成员？");
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				delete(position);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("Cancel", null);
		builder.create().show();
	}

	protected void delete(int position) {
		Map<String, String> map=new HashMap<String, String>();
		// The index refers to cmList, the status "1" members shown in the list. The type value 2
		// is sent for removal, while getClubMembers sends 4 for listing.
		map.put("user_id", cmList.get(position).uid);
		map.put("fid", fid);
		map.put("type", String.valueOf(2));
		HttpUtil.getPostResult(deleteurl, map, new GetResult() {
			
			@Override
			public void getMessage(String mes) {
				try {
					Mess msg=JSON.parseObject(mes, Mess.class);
					if(msg!=null){
						// A refetch happens only on this exact reply text, but the server's
						// message is shown as a toast either way.
						if(msg.message!=null&&msg.message.equals("删除成功")){
							getClubMembers();
						}
						ToastUtils.showTextToast(msg.message);
					}
				} catch (Exception e) {
					// An unparsable reply is reported as a failure, but the list is still reloaded
					// from the server.
					ToastUtils.showTextToast("删除失败");
					getClubMembers();
				}
			}
		});
	}

	private void getClubMembers() {
		Map<String, String> map=new HashMap<String,String>();
		map.put("fid", fid);
		map.put("type", String.valueOf(4));
		HttpUtil.getPostResult(membersurl, map, new GetResult() {
			
			@Override
			public void getMessage(String mes) {
				try {
					// Clearing before parsing means an error reply or an exception leaves all
					// three lists empty. Exceptions are swallowed silently.
					allList.clear();
					cmList.clear();
					cmLists.clear();
					Members me=JSON.parseObject(mes, Members.class);
					if(me!=null&&me.message!=null){
						if(me.message.equals("获取成功")&&me.list!=null){
							allList.addAll(me.list);
							for(int i=0;i<me.list.size();i++){
								if("1".equals(me.list.get(i).status)){
									cmList.add(me.list.get(i));
								}else if("0".equals(me.list.get(i).status)){
									cmLists.add(me.list.get(i));
								}
							}
						}else if(me.message.equals("获取失败")){
							ToastUtils.showTextToast("暂无数据！");
						}
					}
					// The badge counts pending status "0" members, not the members on display.
					init(cmLists.size());
					if(cAdapter!=null){
						cAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
				}
			}
		});
	}
	
	protected void init(int size) {
		// Hiding first means a count of 0 leaves the badge hidden; a count of 3 shows "3".
		badge.hide();
		if(size>0){
			if(badge.isShown()){
				badge.increment(size);
			}else{
				badge.setText(String.valueOf(size));
				badge.show();
			}
		}
	}

	private void initView() {
		intent=getIntent();
		// fid stays null if the extra is absent, and it is sent to the server as-is.
		fid=getIntent().getStringExtra("fid");
		allList=new ArrayList<Members.Member>();
		cmList=new ArrayList<Members.Member>();
		cmLists=new ArrayList<Members.Member>();
		cmBack=(TextView) findViewById(R.id.club_members_back);
		cmBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		cmEdit=(EditText) findViewById(R.id.club_members_edit);
		cmListView=(ListView) findViewById(R.id.club_members_listview);
		initHeader();
	}
	
	private void initHeader() {
		View view=View.inflate(this, R.layout.club_members_header, null);
		newText=(TextView) view.findViewById(R.id.club_members_header_text);
		// Adding the header here makes it list position 0, which the click handler relies on.
		cmListView.addHeaderView(view);
		badge=new BadgeView(this, newText);
		badge.setTextColor(Color.WHITE);
		badge.setBadgeBackgroundColor(Color.RED);
		badge.setTextSize(12);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case NEWMEMBER:
			if(resultCode==RESULT_OK){
				getClubMembers();
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void finish() {
		// Every exit, whether by the back view or otherwise, returns RESULT_OK with the launching
		// intent. The exit animation is set after super.finish.
		setResult(RESULT_OK, intent);
		super.finish();
		overridePendingTransition(R.anim.slide_null, R.anim.left_to_right_out);
	}

}
