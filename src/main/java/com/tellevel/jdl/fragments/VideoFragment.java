/*
 * Lists videos for one car model page by page and opens VideoActivity for the tapped video.
 * initView derives modelid from the Brand passed under "date" and creates videoList, which
 * MediaAdapter then shares. getVideoData posts the page number and modelid, and its callback
 * either replaces videoList (refresh) or appends to it (load more) before notifying the adapter.
 * Pull-to-refresh resets page to 1 after a two-second delay. Load-more increments page at once and
 * completes the list view's loading state two seconds later.
 */
package com.tellevel.jdl.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.tellevel.jdl.R;
import com.tellevel.jdl.VideoActivity;
import com.tellevel.jdl.adapters.MediaAdapter;
import com.tellevel.jdl.bean.Brand;
import com.tellevel.jdl.bean.Normal;
import com.tellevel.jdl.bean.Videos;
import com.tellevel.jdl.utils.HttpUtil;
import com.tellevel.jdl.utils.MyListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoFragment extends Fragment {
    public static LinearLayout heads;
    ImageView image;
    private MyListView videoListView;
    private MediaAdapter mediaAdapter;
    private List<Normal> videoList;
    private String url = "http://www.carapp.example/api/video/product";
    private Bundle bundle;
    private Brand mBrand;
    private String modelid;
    /**
     * Last page requested; reset to 1 on refresh and incremented before each load-more request.
     */
    private int page = 1;
    private int maxid =12;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.media_all_fragment, null);
        initView(view);
        getVideoData(page, maxid,modelid, true);
        mediaAdapter = new MediaAdapter(getActivity(), videoList);
        videoListView.setAdapter(mediaAdapter);
        initOnItemClick();
        initOnRefresh();
        return view;
    }

    public void onVideoFinish() {
        // Fetches again with refresh only while the list is empty, using the current page value; a
        // non-empty list is just redrawn.
        if (videoList.size() == 0) {
            videoList.clear();
            videoListView.onHitComPlete();
            getVideoData(page, maxid, modelid, true);
        } else {
            mediaAdapter.notifyDataSetChanged();
        }
    }

    private void initOnRefresh() {
        videoListView
                .setonRefreshListener(new MyListView.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // 模拟延迟
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Resetting page here makes later load-more requests count from
                                // the first page.
                                page = 1;
                                getVideoData(page, maxid,modelid, true);
                                mediaAdapter.notifyDataSetChanged();
                                videoListView.onRefreshComplete();
                            }
                        }, 2000);
                    }

                    @Override
                    public void onLoadingMore() {
                        // The pre-increment sends the next page: page 1 becomes 2 and page 2 is
                        // requested. The reply is appended because refresh is false.
                        getVideoData(++page, maxid,modelid, false);

                        // 模拟延迟
                        new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected Void doInBackground(Void... params) {
                                try {
                                    Thread.sleep(2000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void aVoid) {
                                // Runs two seconds after the request was sent, whether or not the
                                // reply has arrived; the reply's own callback also notifies the
                                // adapter.
                                mediaAdapter.notifyDataSetChanged();
                                videoListView.onLoadComplete();
                            }
                        }.execute();
                    }
                });
    }

    @SuppressLint("NewApi")
    private void initOnItemClick() {
        videoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent(getActivity(), VideoActivity.class);

                if (videoList != null && videoList.size() > 0) {
                    Bundle bundle = new Bundle();
                    // Positions are one higher than videoList indexes, so position 1 opens
                    // videoList.get(0); the Normal entry is passed whole as a Serializable extra.
                    bundle.putSerializable("data", (Serializable) videoList.get(position - 1));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

                getActivity().overridePendingTransition(
                        R.anim.right_to_left_in,
                        R.anim.right_to_left_out);
            }
        });
    }

    @SuppressLint("InlinedApi")
    private void initView(View view) {
        bundle = getArguments();
        mBrand = (Brand) bundle.getSerializable("date");
        // ext_id takes precedence over id, matching the id used in requests.
        if (mBrand.ext_id != null) {
            modelid = mBrand.ext_id;
        } else {
            modelid = mBrand.id;
        }

        videoList = new ArrayList<>();
        videoListView = (MyListView) view.findViewById(R.id.media_gridview);
        image = (ImageView) view.findViewById(R.id.media_wait);
    }

    private void getVideoData(int page, int maxid,String modelid, final boolean refresh) {
        Map<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(page));
        map.put("modelid", String.valueOf(modelid));
        HttpUtil.getPostResult(url, map, new HttpUtil.GetResult() {

            @Override
            public void getMessage(String message) {
                try {
                    Videos videos = new Gson().fromJson(message, Videos.class);
                    // On refresh the old items are dropped only once a reply arrives, so the list
                    // keeps showing them during the request.
                    if (refresh) {
                        videoList.clear();
                    }
                    if (videos != null && videos.data != null && videos.data.list != null) {
                        videoList.addAll(videos.data.list);
                        // The waiting image is hidden when the reply carries a list and shown
                        // otherwise, even on a load-more reply that adds nothing to a non-empty
                        // list.
                        image.setVisibility(View.GONE);
                    } else {
                        image.setVisibility(View.VISIBLE);
                    }
                    mediaAdapter.notifyDataSetChanged();
                    videoListView.onRefreshComplete();
                } catch (Exception e) {
                    // A parse error also redraws the list and ends the list view's refresh state.
                    mediaAdapter.notifyDataSetChanged();
                    videoListView.onRefreshComplete();
                }
            }
        });
    }
}
