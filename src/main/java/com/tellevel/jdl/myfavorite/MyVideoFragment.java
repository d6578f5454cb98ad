/*
 * Shows the user's saved videos in a list, fetched from the collect lists endpoint with the
 * collect_video type. Each reply is parsed twice, once with Gson for the rows and once with
 * fastjson for the status text. onCreateView binds the views and the click handler, starts the
 * fetch, then attaches VAdapter to vList, which the callback refills in place. resetVideoEdit and
 * resetVideoFinish toggle isEditor and redraw, showing a delete button per row that posts the
 * row's ext_id to the add endpoint; a "取消收藏!" reply triggers a fresh fetch. Tapping a row passes
 * the whole Normal item to VideoActivity.
 */
package com.tellevel.jdl.myfavorite;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.tellevel.jdl.R;
import com.tellevel.jdl.VideoActivity;
import com.tellevel.jdl.bean.AddBody;
import com.tellevel.jdl.bean.Normal;
import com.tellevel.jdl.beans.Mess;
import com.tellevel.jdl.utils.HttpUtil;
import com.tellevel.jdl.utils.PreUtils;
import com.tellevel.jdl.utils.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class MyVideoFragment extends Fragment
{
    
    /**
     * Wraps vList itself, so changes made in place appear after notifyDataSetChanged.
     */
    private VAdapter vAdapter;
    
    private ListView vListView;
    
    private String url = "http://www.favorites.example/api/collect/lists";
    /**
     * Sent as the type field to both the list and the add endpoints.
     */
    private String type = "collect_video";
    
    private List<Normal> vList = new ArrayList<Normal>();
    
    private ImageView showImageView;
    
    /**
     * Read by VAdapter.getView on every bind; a change shows only after a redraw.
     */
    private boolean isEditor = false;
    
    private String addurl = "http://www.favorites.example/api/collect/add";
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.my_brand_fragment, null);
        initView(view);
        // The fetch starts before vAdapter is assigned below, and the reply handler relies on that
        // assignment having run.
        getVideoData();
        vAdapter = new VAdapter(getActivity(), vList);
        vListView.setAdapter(vAdapter);
        return view;
    }
    
    private void getVideoData()
    {
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", PreUtils.getUserId());
        map.put("type", type);
        
        // The list keeps its rows until an ok reply arrives. Any failure leaves them as they are.
        HttpUtil.getPostResult(url, map, new HttpUtil.GetResult()
            {
                
                @Override
                public void getMessage(String message)
                {
                    try
                    {
                        // If the reply has no data object, reading .data.list throws
                        // NullPointerException before msg is checked. The catch then drops the
                        // reply, so even a non-ok reply without data never reaches the msg test.
                        List<Normal> normal = new Gson().fromJson(message, AddBody.class).data.list;
                        
                        // fastjson reads the same text a second time, only for msg.
                        Mess msgs = JSON.parseObject(message, Mess.class);
                        
                        if (msgs != null && msgs.msg != null)
                        {
                            // Only the exact text "ok" replaces the rows; other values leave vList
                            // untouched.
                            if (msgs.msg.equals("ok"))
                            {
                                
                                // The copy throws on a null list before the old rows are cleared,
                                // and the catch below then skips the refresh and the empty-state check.
                                List<Normal> rows = new ArrayList<Normal>(normal);
                                vList.clear();
                                vList.addAll(rows);
                                
                                vAdapter.notifyDataSetChanged();
                                
                                // vList is never null, so this is an empty-list test: an ok reply
                                // with list [] shows the image.
                                if (vList == null || vList.size() <= 0)
                                {
                                    showImageView.setVisibility(View.VISIBLE);
                                }
                            }
                            
                        }
                    }
                    catch (Exception e)
                    {
                        
                    }
                    
                }
            });
    }
    
    private void getAddData(String id)
    {
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", PreUtils.getUserId());
        map.put("type", type);
        map.put("id", id);
        
        HttpUtil.getPostResult(addurl, map, new HttpUtil.GetResult()
            {
                
                @Override
                public void getMessage(String message)
                {
                    try
                    {
                        
                        // Only msg is read from the parsed reply.
                        Mess msgs = JSON.parseObject(message, Mess.class);
                        
                        if (msgs != null && msgs.msg != null)
                        {
                            if (msgs.msg.equals("ok"))
                            {
                                
                                // The ok toast uses fixed text rather than the reply's msg.
                                ToastUtils.showTextToast("收藏成功！");
                            }
                            else if (msgs.msg.equals("取消收藏!"))
                            {
                                // The row is not removed locally; it goes only when this reload
                                // returns ok with a list that no longer holds it.
                                getVideoData();
                                
                                ToastUtils.showTextToast(msgs.msg);
                            }
                        }
                        
                    }
                    catch (Exception e)
                    {
                        
                    }
                    
                }
            });
    }
    
    // 重置编辑状态
    public void resetVideoEdit()
    {
        isEditor = true;
        // The redraw makes getView show the delete buttons and attach their listeners.
        vAdapter.notifyDataSetChanged();
    }
    
    // 重置完成状态
    public void resetVideoFinish()
    {
        isEditor = false;
        
        // Rows are redrawn with the delete button hidden.
        vAdapter.notifyDataSetChanged();
    }
    
    private void initView(View view)
    {
        showImageView = (ImageView)view.findViewById(R.id.my_brand_imageview);
        
        vListView = (ListView)view.findViewById(R.id.my_brand_listivew);
        
        initOnItemClickss();
    }
    
    private void initOnItemClickss()
    {
        vListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    Intent intent = new Intent(getActivity(), VideoActivity.class);
                    // position comes from VAdapter, which counts vList, so it indexes the tapped
                    // row.
                    if (vList != null && vList.size() > 0)
                    {
                        Bundle bundle = new Bundle();
                        // The cast succeeds only if Normal is Serializable; VideoActivity receives
                        // the full item under "data".
                        bundle.putSerializable("data", (Serializable)vList.get(position));
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                    
                    // Must follow startActivity so it applies to that transition.
                    getActivity().overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
                }
            });
    }
    
    /**
     * Inner class, so getView can read isEditor and call getAddData and getActivity.
     */
    public class VAdapter extends BaseAdapter
    {
        private Context context;
        
        private List<Normal> list;
        
        public VAdapter(Context context, List<Normal> list)
        {
            this.context = context;
            this.list = list;
        }
        
        @Override
        public int getCount()
        {
            return list.size();
        }
        
        @Override
        public Object getItem(int position)
        {
            return list.get(position);
        }
        
        @Override
        public long getItemId(int position)
        {
            // Ids are plain positions, not tied to an item across refreshes.
            return position;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;
            // New rows are inflated and injected once, with the holder kept in the tag; recycled
            // rows reuse it.
            if (convertView == null)
            {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.favorite_item, null);
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder)convertView.getTag();
            }
            // Final so the delete listener captures this row's item.
            final Normal data = list.get(position);
            
            if (isEditor)
            {
                holder.delete.setVisibility(View.VISIBLE);
                // A new listener is set on each bind, so a recycled row's button targets its
                // current item.
                holder.delete.setOnClickListener(new View.OnClickListener()
                    {
                        
                        @Override
                        public void onClick(View v)
                        {
                            getAddData(data.ext_id);
                        }
                    });
            }
            else
            {
                // INVISIBLE keeps the button's space, so rows keep their layout in both modes.
                holder.delete.setVisibility(View.INVISIBLE);
            }
            if (data != null)
            {
                holder.tvName.setText(data.title);
                // No placeholder is set here; the in-memory cache is skipped on each load.
                Glide.with(getActivity()).load(data.logo).skipMemoryCache(true).into(holder.imageview);
            }
            return convertView;
        }
        
        class ViewHolder
        {
            @ViewInject(R.id.favorite_imageview)
            private ImageView imageview;
            
            @ViewInject(R.id.favorite_textview)
            private TextView tvName;
            
            @ViewInject(R.id.delete)
            private ImageView delete;
            
        }
    }
    
}
