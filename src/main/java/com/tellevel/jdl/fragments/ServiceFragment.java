/*
 * Shows a list of car services fetched from the server and opens a detail screen for the tapped
 * entry. onCreateView inflates the layout, starts the POST request, then binds csList to a
 * CarSerAdapter. The request callback later refills that same csList and notifies the adapter.
 * Tapping a row passes the service id to CarSerDetailsActivity with a slide transition.
 */
package com.tellevel.jdl.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tellevel.jdl.CarSerDetailsActivity;
import com.tellevel.jdl.R;
import com.tellevel.jdl.adapters.CarSerAdapter;
import com.tellevel.jdl.bean.CarServices;
import com.tellevel.jdl.utils.HttpUtil;
import com.tellevel.jdl.utils.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceFragment extends Fragment {
    private String serviceurl = "http://shop.carapp.example/mobile/jdl_shop/index/esc";
    /**
     * Shared with csAdapter, so it is changed in place and never replaced; the adapter shows
     * changes only after notifyDataSetChanged.
     */
    private List<CarServices.CarService> csList = new ArrayList<>();
    TextView csBack;
    CarSerAdapter csAdapter;
    MyListView scListview;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cars_fragment, null);
        initView(view);
        getService();
        csAdapter = new CarSerAdapter(getActivity(), csList);
        scListview.setAdapter(csAdapter);
        scListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = new Intent(getActivity(), CarSerDetailsActivity.class);
                if (csList != null && csList.size() > 0) {
                    Bundle bundle = new Bundle();
                    // The click position is one higher than the index in csList, so position 1
                    // selects csList.get(0).
                    bundle.putString("id", csList.get(position - 1).id);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                // Runs whether or not an activity was started, so the transition is applied even
                // when the list is empty.
                getActivity().overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
            }
        });
        // Pull-to-refresh and load-more only end the list view's busy states; neither one fetches
        // data again.
        scListview.setonRefreshListener(new MyListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                scListview.onRefreshComplete();
            }

            @Override
            public void onLoadingMore() {
                scListview.onLoadComplete();
            }
        });
        return view;
    }

    private void initView(View view) {
        scListview = (MyListView) view.findViewById(R.id.cars_listview);
    }

    private void getService() {
        Map<String, String> map = new HashMap<>();
        HttpUtil.getPostResult(serviceurl, map, new HttpUtil.GetResult() {
            @Override
            public void getMessage(String mes) {
                try {
                    // Cleared first, so a reply without data leaves an empty list; if parsing
                    // throws, the adapter is not notified of the clear.
                    csList.clear();
                    CarServices cs = JSON.parseObject(mes, CarServices.class);
                    if (cs != null && cs.data != null) {
                        csList.addAll(cs.data);
                    }
                    csAdapter.notifyDataSetChanged();
                } catch (Exception e) {

                }
            }
        });
    }
}
