/*
 * Shows the comment list for one item, requesting rank 2. onCreateView reads the item id from the
 * arguments and posts id and rank to the comment endpoint. It then binds a ReviewsAdapter to a
 * list that the response callback refills. The callback parses the JSON into Comments, replaces
 * the list contents and notifies the adapter. A parse failure or a missing response object shows a
 * failure toast instead.
 */
package com.tellevel.jdl.reviews;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.tellevel.jdl.R;
import com.tellevel.jdl.beans.CommentContent;
import com.tellevel.jdl.beans.Comments;
import com.tellevel.jdl.utils.HttpUtil;
import com.tellevel.jdl.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 评价中间碎片页
 *
 */
public class ReviewsMiddleFragment extends Fragment {
	private ListView reviewsMiddleListView;
    private List<CommentContent> reviewsMiddlelist = new ArrayList<CommentContent>();
    String id;
    Bundle bundle;
    private ReviewsAdapter reviewsAdapter;
    public String commentContent = "http://203.0.113.10/shop/mobile/jdl_shop/comment";
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Reuses the reviews_all_fragment layout and its list view id, shared with the other
		// review tabs.
		View view = inflater.inflate(R.layout.reviews_all_fragment, null);
		initView(view);
		getCommentContent(id,2);
        // Wraps the same list instance that the callback refills, so notifyDataSetChanged shows
        // new rows without binding again.
        reviewsAdapter = new ReviewsAdapter(getActivity(), reviewsMiddlelist);
        reviewsMiddleListView.setAdapter(reviewsAdapter);
		return view;
	}

	private void initView(View view) {
		// Precondition: the fragment must be created with an arguments Bundle carrying "id", since
		// a null Bundle makes the next line throw.
		bundle = getArguments();
		id = bundle.getString("id");
		reviewsMiddleListView = (ListView) view.findViewById(R.id.reviews_all_listview);
	}
	
	/**
	 * 网络加载评论内容
	 */
    private void getCommentContent(String id,int rank) {
        Map<String, String> map = new HashMap<>();
        map.put("id", String.valueOf(id));
        map.put("rank", String.valueOf(rank));
        HttpUtil.getPostResult(commentContent, map, new HttpUtil.GetResult() {

            @Override
            public void getMessage(String message) {
            	try{
            		Comments comment = JSON.parseObject(message, Comments.class);
            		// A null content list keeps the old rows but still notifies the adapter.
            		// Clearing before addAll stops repeated loads from duplicating rows.
            		if (comment.content != null) {
            			reviewsMiddlelist.clear();
            			reviewsMiddlelist.addAll(comment.content);
            		}
            		reviewsAdapter.notifyDataSetChanged();
            	}catch(Exception e){
            		ToastUtils.showTextToast("获取数据失败！");
            	}
            }
        });
    }
}
