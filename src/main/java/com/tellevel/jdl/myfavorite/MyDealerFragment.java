/*
 * Shows the user's saved dealers in a list. The list is fetched with a POST to the collect lists
 * endpoint, using the stored user id and the collect_dealer type. onCreateView binds the views and
 * the click handler, starts the fetch, and then attaches MAdapter to mList. The request callback
 * refills that same list object and notifies the adapter, so the fragment and the adapter share
 * the rows. resetDealerEdit and resetDealerFinish toggle a per-row delete button, which posts the
 * row's ext_id to the add endpoint; a reply of "取消收藏!" triggers a fresh fetch.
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
import com.tellevel.jdl.DealersActivity;
import com.tellevel.jdl.R;
import com.tellevel.jdl.bean.Dealer;
import com.tellevel.jdl.bean.Market;
import com.tellevel.jdl.beans.Mess;
import com.tellevel.jdl.utils.HttpUtil;
import com.tellevel.jdl.utils.PreUtils;
import com.tellevel.jdl.utils.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的经销商
 */
@SuppressLint("NewApi")
public class MyDealerFragment extends Fragment
{

    private MAdapter mAdapter;
    private ListView mListView;
    private String url = "http://www.favorites.example/api/collect/lists";
    /**
     * Sent as the type field to both endpoints; the event and video fragments post the same keys
     * with their own type.
     */
    private String type = "collect_dealer";

    private ImageView showImageView;
    
    /**
     * Read by MAdapter.getView on each bind, so a change takes effect only once
     * notifyDataSetChanged redraws the rows.
     */
    private boolean isEditor = false;
    
    /**
     * The same instance is shared with MAdapter and the click handler, so it is changed in place
     * and never reassigned.
     */
    private List<Market> mList = new ArrayList<Market>();

    private String addurl = "http://www.favorites.example/api/collect/add";
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated with a null parent, so layout params from the fragment's container are not
        // applied to the root view.
        View view = inflater.inflate(R.layout.my_brand_fragment, null);
        initView(view);

        // The request starts before mAdapter is assigned below. The reply handler calls
        // mAdapter.notifyDataSetChanged, so it relies on that assignment having run first.
        getDealerData();

        // The adapter wraps mList itself, so the clear and addAll in the callback show up after
        // notifyDataSetChanged.
        mAdapter = new MAdapter(getActivity(), mList);
        mListView.setAdapter(mAdapter);
        return view;
    }
    
    private void getDealerData()
    {
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", PreUtils.getUserId());
        map.put("type", type);

        // The list is cleared only when an ok reply arrives. A failed or non-ok reply leaves it
        // as it was.

        HttpUtil.getPostResult(url, map, new HttpUtil.GetResult()
            {
                
                @Override
                public void getMessage(String message)
                {
                    try
                    {
                        // fastjson maps the reply onto Dealer; a null result skips everything
                        // below.
                        Dealer dealer = JSON.parseObject(message, Dealer.class);

                        if (dealer != null)
                        {
                            // equals is case-sensitive, so "OK" or "ok " count as non-ok replies.
                            if (dealer.msg != null && dealer.msg.equals("ok"))
                            {
                                mList.clear();

                                // An ok reply with no data or no list still clears the rows, which
                                // gives an empty list and shows the empty image.
                                if (dealer.data != null && dealer.data.list != null)
                                {

                                    mList.addAll(dealer.data.list);
                                    
                                }

                                mAdapter.notifyDataSetChanged();

                                // mList is never null here, so this is an empty-list test: for
                                // example, an ok reply with list [] gives size 0 and shows the
                                // image.
                                if (mList == null || mList.size() <= 0)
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

                        // Only msg is read from the parsed Mess.
                        Mess msgs = JSON.parseObject(message, Mess.class);

                        if (msgs != null && msgs.msg != null)
                        {
                            if (msgs.msg.equals("ok"))
                            {

                                // For "ok" the toast shows the reply text itself, and the list is
                                // not fetched again.
                                ToastUtils.showTextToast(msgs.msg);
                            }
                            else if (msgs.msg.equals("取消收藏!"))
                            {
                                // The row is not removed locally; it disappears only when this
                                // second request returns ok with a list that no longer holds it.
                                getDealerData();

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
    public void resetDealerEdit()
    {
        isEditor = true;
        // The redraw reruns getView for the visible rows, so the delete buttons appear and get
        // their listeners.
        mAdapter.notifyDataSetChanged();
    }

    // 重置完成状态
    public void resetDealerFinish()
    {
        isEditor = false;
        mAdapter.notifyDataSetChanged();

    }

    private void initView(View view)
    {
        showImageView = (ImageView)view.findViewById(R.id.my_brand_imageview);
        mListView = (ListView)view.findViewById(R.id.my_brand_listivew);
        // 添加点击事件
        initOnItemClicks();
    }
    
    private void initOnItemClicks()
    {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    Intent intent = new Intent(getActivity(), DealersActivity.class);
                    // position comes from the adapter, which counts mList, so it indexes the
                    // tapped row; DealersActivity receives that row's ext_id under "id".
                    if (mList != null && mList.size() > 0)
                    {
                        intent.putExtra("id", mList.get(position).ext_id);
                        startActivity(intent);
                    }

                    // overridePendingTransition applies to the transition just started, so it must
                    // follow startActivity.
                    getActivity().overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
                }
            });
    }
    
    /**
     * Inner class, so getView can read isEditor and call getAddData and getActivity on the
     * enclosing fragment.
     */
    public class MAdapter extends BaseAdapter
    {
        private Context context;

        private List<Market> list;

        public MAdapter(Context context, List<Market> list)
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
            // Ids are plain positions, so they do not stay tied to an item across refreshes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;
            // New rows are inflated and injected once and keep their holder in the tag; recycled
            // rows reuse that holder.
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
            // Final so the click listener below captures this row's item.
            final Market data = list.get(position);

            if (isEditor)
            {
                holder.delete.setVisibility(View.VISIBLE);
                // A new listener is set on every bind, so a recycled row's button targets its
                // current item, not the one it showed earlier.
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
                // INVISIBLE rather than GONE keeps the button's space, so the row layout does not
                // shift between modes.
                holder.delete.setVisibility(View.INVISIBLE);
            }

            if (data != null)
            {
                holder.tvName.setText(data.title);
                // Glide ties the load to the activity's lifecycle; skipMemoryCache(true) bypasses
                // the in-memory cache on each bind, and tmppic shows until the logo loads.
                Glide.with(getActivity()).load(data.logo).skipMemoryCache(true).placeholder(R.drawable.tmppic)
                    .into(holder.imageview);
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
