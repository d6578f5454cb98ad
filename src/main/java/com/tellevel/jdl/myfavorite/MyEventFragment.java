/*
 * Lists the user's saved events, fetched from the collect lists endpoint with the collect_exercise
 * type and shown through the shared AttendAdapter. onCreateView wires the views, the adapter and
 * the click handler before it starts the fetch, so the reply only has to refill myEList and
 * notify. Tapping a row opens AttendActivity with the event's tid and a yes/no ju flag.
 */
package com.tellevel.jdl.myfavorite;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.tellevel.jdl.AttendActivity;
import com.tellevel.jdl.R;
import com.tellevel.jdl.adapters.AttendAdapter;
import com.tellevel.jdl.bean.AddBody;
import com.tellevel.jdl.bean.Normal;
import com.tellevel.jdl.fragments.AttendFragment;
import com.tellevel.jdl.utils.HttpUtil;
import com.tellevel.jdl.utils.PreUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的活动
 *
 */
@SuppressLint("NewApi")
public class MyEventFragment extends Fragment
{

    private String url = "http://www.favorites.example/api/collect/lists"; 
    private String type = "collect_exercise";
    
    private boolean isEditor = false;
    private ImageView showImageView;
    private ListView eListView;
    private List<Normal> myEList = new ArrayList<Normal>();
    private AttendAdapter eAdapter;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.my_brand_fragment, null);
        showImageView = (ImageView) view.findViewById(R.id.my_brand_imageview);
        eListView = (ListView) view.findViewById(R.id.my_brand_listivew);
        // The adapter is created before the request is sent, so eAdapter is already set when the
        // reply is handled.
        eAdapter = new AttendAdapter(getActivity(), myEList);
        eListView.setAdapter(eAdapter);
        eListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    // 同活动列表：报名已截止的活动 ju 为 "yes"
                    Normal n = myEList.get(position);
                    Intent intent = new Intent(getActivity(), AttendActivity.class);
                    intent.putExtra("tid", n.tid);
                    // ju is "yes" exactly when getLong, given the parsed expiration and the
                    // current date, returns an empty string; any other result gives "no".
                    intent.putExtra("ju", AttendFragment.getLong(AttendFragment.getStrTime(n.expiration),
                        AttendFragment.getCurrentDate()).equals("") ? "yes" : "no");
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
                }
            });
        
        getEventData(type);
        return view;
    }
    
    private void getEventData(String type)
    {
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", PreUtils.getUserId());
        // Appending "" turns a null type into the text "null" rather than putting a null value in
        // the map.
        map.put("type", type + "");

        HttpUtil.getPostResult(url, map, new HttpUtil.GetResult()
            {

                @Override
                public void getMessage(String message)
                {
                    try
                    {
                        // Clearing first means any later failure, including a parse exception,
                        // leaves an empty list, and the empty image is shown.
                        myEList.clear();
                        AddBody body = JSON.parseObject(message, AddBody.class);
                        // All four checks must pass; "ok".equals(...) also handles a null msg
                        // without throwing.
                        if (body != null && "ok".equals(body.msg) && body.data != null && body.data.list != null)
                        {
                            myEList.addAll(body.data.list);
                        }
                        eAdapter.notifyDataSetChanged();
                        // This hides the image with GONE whenever rows exist, so it follows every
                        // reply in both directions.
                        showImageView.setVisibility(myEList.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        // The catch repeats the redraw, so the cleared list is drawn and the empty
                        // image appears.
                        eAdapter.notifyDataSetChanged();
                        showImageView.setVisibility(myEList.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                }
            });
    }
    
     // 重置编辑状态
        public void resetVideoEdit()
        {
            // The event rows have no delete button, so this only changes the flag.
            isEditor = true;
        }
        
        // 重置完成状态
        public void resetVideoFinish()
        {
            // Clears the flag set by resetVideoEdit; no redraw follows.
            isEditor = false;
        }
}
