/*
 * Shows the summary of one car model: a header with picture, name, price and picture count, a
 * short list of selected configuration rows, and a button that adds the model to a saved
 * comparison list. initView reads the Brand passed under "date", derives modelid, starts the
 * header request and wires the buttons. onCreateView then starts the configuration request and
 * binds list to SummarizeAdapter. The comparison list is kept through PreUtils as Gson JSON of a
 * LinkedHashMap, and the host receives the new entry count through the Handler given to
 * setHandler. The price row in the configuration list uses whatever price the header request has
 * stored by then.
 */
package com.tellevel.jdl.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tellevel.jdl.ModelsActivity;
import com.tellevel.jdl.PictureActivity;
import com.tellevel.jdl.R;
import com.tellevel.jdl.adapters.SummarizeAdapter;
import com.tellevel.jdl.bean.Brand;
import com.tellevel.jdl.bean.CarTypeData;
import com.tellevel.jdl.bean.CarTypeModel;
import com.tellevel.jdl.bean.Review;
import com.tellevel.jdl.bean.Values;
import com.tellevel.jdl.utils.HttpUtil;
import com.tellevel.jdl.utils.ListViewForScrollView;
import com.tellevel.jdl.utils.PreUtils;
import com.tellevel.jdl.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class SummarizeFragment extends Fragment {
    Handler handler;
    private ListViewForScrollView listView;
    private SummarizeAdapter summarizeAdapter;
    private String url = "http://www.carapp.example/api/models/config";
    private List<Values> list = new ArrayList<>();
    /**
     * Maps model id to Brand in insertion order; replaced from stored JSON in setHandler and
     * written back when the model is added.
     */
    private LinkedHashMap<String, Brand> compareMap = new LinkedHashMap<>();
    private Bundle bundle;
    private Brand mBrand;
    private ImageView summImageView;
    private TextView summName;
    private TextView summPrice;
    private TextView summNum;
    private TextView footerComparison;
    ScrollView scroll;
    /**
     * Prevents adding the same model twice; set from the stored list in setHandler and after a
     * successful add.
     */
    private boolean isJoinCompare = false;
    private String modelid;
    private LinkedHashMap<String, Brand> compare = new LinkedHashMap<>();
    private String reviewurl = "http://www.carapp.example/api/models/baseconfig";
    ModelsActivity modelsActivity;
    /**
     * Starts as "0" and is overwritten by the header response, so a configuration response that
     * arrives first shows 0 as the price.
     */
    String pirces="0";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.summarize_fragment, null);
        initView(view);
        getSummarizeData(modelid);
        summarizeAdapter = new SummarizeAdapter(getActivity(), list);
        listView.setAdapter(summarizeAdapter);
        return view;
    }

    /**
     * Stores the handler used by the compare button and reloads the stored comparison list. The
     * membership check uses modelid, which initView assigns, so it reflects this model only when
     * called after the view has been created. With no stored JSON, compareMap and isJoinCompare
     * keep their current values.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
        String compareJson = PreUtils.getCompareList();
        boolean empty = TextUtils.isEmpty(compareJson);
        try {
            if (!empty) {
                compareMap= new Gson().fromJson(compareJson,
                        new TypeToken<LinkedHashMap<String, Brand>>() {
                        }.getType());
                if (compareMap.containsKey(modelid)) {
                    isJoinCompare = true;
                } else {
                    isJoinCompare = false;
                }
            }
        } catch (Exception e) {

        }
    }

    public void onSummarizeFinish() {
        // setView appends rows without clearing, so data is only fetched again while the list is
        // empty; otherwise the existing rows are just redrawn.
        if (list.size() == 0) {
            list.clear();
            getSummarizeData(modelid);
        } else {
            summarizeAdapter.notifyDataSetChanged();
        }
    }

    private void initView(View view) {
        bundle = getArguments();
        mBrand = (Brand) bundle.getSerializable("date");
        scroll = (ScrollView) view.findViewById(R.id.summ_scroll);
        listView = (ListViewForScrollView) view
                .findViewById(R.id.summarize_listview);
        summImageView = (ImageView) view.findViewById(R.id.summ_imageview);
        summImageView.setAdjustViewBounds(true);
        summName = (TextView) view.findViewById(R.id.summ_name);
        summPrice = (TextView) view.findViewById(R.id.summ_price);
        summNum = (TextView) view.findViewById(R.id.summ_num);
        // ext_id takes precedence over id as the model id for every request and for the comparison
        // key.
        if (mBrand.ext_id != null) {
            modelid = mBrand.ext_id;
        } else {
            modelid = mBrand.id;
        }
        getReviewData();
        summImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), PictureActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("id", modelid);
                intent.putExtras(bundle);
                startActivity(intent);
                getActivity().overridePendingTransition(
                        R.anim.right_to_left_in,
                        R.anim.right_to_left_out);

            }
        });
        footerComparison = (TextView) view
                .findViewById(R.id.footer_comparison);
        footerComparison.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isJoinCompare) {
                    ToastUtils.showTextToast("该车型已经存在对比中!");
                } else {
                    compareMap.put(modelid, mBrand);
                    isJoinCompare = true;
                    // The whole map is serialised on each add, replacing the stored list.
                    PreUtils.saveCompareList(new Gson().toJson(compareMap));
                    ToastUtils.showTextToast("加入对比成功!");
                }
                // Runs after both branches: the stored list is read back and its size is sent to
                // the handler as message 1. For example, two stored models plus this one give obj
                // 3. A handler not yet supplied through setHandler makes the send throw, and the
                // catch absorbs it.
                String compareJson = PreUtils.getCompareList();
                if (!TextUtils.isEmpty(compareJson)) {
                    try {
                        compare = new Gson().fromJson(compareJson,
                                new TypeToken<LinkedHashMap<String, Brand>>() {
                                }.getType());
                        handler.sendMessage(handler.obtainMessage(1,
                                compare.size()));
                    } catch (Exception e) {

                    }
                }
            }
        });
    }

    private void getReviewData() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("modelid", modelid);
        HttpUtil.getPostResult(reviewurl, map, new HttpUtil.GetResult() {

            @Override
            public void getMessage(String mes) {
                try {
                    Review r = JSON.parseObject(mes, Review.class);
                    if (r != null && r.data != null) {
                        if (r.data.gallery != null) {
                            // Shows the gallery size followed by a unit suffix; for example, 12
                            // pictures give "12张".
                            summNum.setText(r.data.gallery.size() + "张");
                        }
                        if (r.data.config != null) {
                            if (r.data.config.thumb != null) {
                                Glide.with(getActivity())
                                        .load(r.data.config.thumb)
                                        .dontAnimate()
                                        .placeholder(R.drawable.tmppic)
                                        .into(summImageView);
                            }
                            // Kept in pirces so setView can add it as a price row.
                            pirces=r.data.config.price;
                            summPrice.setText(pirces+"元");
                            summName.setText(r.data.config.name);
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    private void getSummarizeData(String modelid) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("modelid", modelid);
        HttpUtil.getPostResult(url, map, new HttpUtil.GetResult() {

            @Override
            public void getMessage(String message) {
                try {
                    setView(message);
                } catch (Exception e) {
                }
            }
        });
    }

    protected void setView(String message) {

            // Expects at least three groups in data and fixed positions inside them. Any missing
            // index throws, the callback's catch swallows it, and rows added before the throw stay
            // in the list.
            CarTypeModel carTypeModel = new Gson().fromJson(message,
                    CarTypeModel.class);
            CarTypeData data=null;
            // Rows are appended in a fixed order: entry 2 of the first group, the price, entries
            // 0, 1 and 4 of the third group, then the last entry and entry 4 of the first group.
            if (carTypeModel != null&&carTypeModel.data!=null) {
                data = carTypeModel.data
                        .get(0);
                Values values = new Values();
                values.setName(data.value.get(2).name);
                values.setValue(data.value.get(2).value);
                list.add(values);

            }
        // Skipped when the header response set a null or empty price.
        if(!TextUtils.isEmpty(pirces)){
            Values values = new Values();
            values.name="价格(元)";
            values.value=pirces;
            list.add(values);
        }
        if(carTypeModel!=null&&carTypeModel.data!=null) {
                CarTypeData data1 = carTypeModel.data.get(2);
                if(data1!=null&&data1.value!=null){
                Values values1 = new Values();
                values1.name=data1.value.get(0).name;
                values1.value=data1.value.get(0).value;
                list.add(values1);

                Values values2 = new Values();
                values2.name=data1.value.get(1).name;
                values2.value=data1.value.get(1).value;
                list.add(values2);

                Values values4 = new Values();
                values4.name=data1.value.get(4).name;
                values4.value=data1.value.get(4).value;
                list.add(values4);

                }


            // data is non-null only when the first group was read above, so this block reuses that
            // group.
            if(data!=null&&data.value!=null){
                Values values5 = new Values();
                values5.name=data.value.get(data.value.size()-1).name;
                values5.value=data.value.get(data.value.size()-1).value;
                list.add(values5);

                Values values6 = new Values();
                values6.name=data.value.get(4).name;
                values6.value=data.value.get(4).value;
                list.add(values6);
            }


        }

        summarizeAdapter.notifyDataSetChanged();
        // Returns the outer scroll view to the top after the list grows.
        scroll.fullScroll(ScrollView.FOCUS_UP);
    }

}
