/*
 * Shows the configuration parameters of one car model as a list below a header view. The model id
 * comes from the Brand stored in the fragment arguments. getPrameterData posts it, and the reply
 * is passed to setView, which parses it with Gson into CarParameterModel. setView then flattens
 * each group into a label row followed by one row per KeyValue in carMixModels, the list
 * PrameterAdapter renders. onPrameterFinish fetches again only when nothing is loaded.
 */
package com.tellevel.jdl.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.tellevel.jdl.R;
import com.tellevel.jdl.adapters.PrameterAdapter;
import com.tellevel.jdl.bean.Brand;
import com.tellevel.jdl.bean.CarParameterModel;
import com.tellevel.jdl.bean.CarParemeterMixModel;
import com.tellevel.jdl.bean.KeyValue;
import com.tellevel.jdl.utils.HttpUtil;
import com.tellevel.jdl.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrameterFragment extends Fragment{
    private ListView prameterListView;
	private View headerLayout;
    private Bundle bundle;
    private Brand mBrand;
    private String modelid;
	private PrameterAdapter prameterAdapter;
	private List<CarParemeterMixModel> carMixModels=new ArrayList<>();
	private String url="http://www.app.example/api/models/config";
	private int page=1;
	private CarParameterModel carParameterModel;
	List<CarParameterModel.CarParameterData> carParameterData;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.prameter_fragment, null);
		initView(view);
		// setView and the error path both notify prameterAdapter, so the reply must be handled
		// after the next line assigns it.
		getPrameterData(modelid);
		prameterAdapter=new PrameterAdapter(getActivity(),carMixModels);
		prameterListView.setAdapter(prameterAdapter);
		
		
		return view;
	}

	/**
	 * Refetches when the list is empty and otherwise only redraws the rows it already has.
	 */
	public void onPrameterFinish() {
		 if(carMixModels.size()==0){
			 carMixModels.clear();
			 getPrameterData(modelid);
		 }
		 else{
			 prameterAdapter.notifyDataSetChanged();
		 }
	}
	private void initView(View view) {
		bundle=getArguments();//获取绑定的数据
		// The arguments must carry a Brand under "date"; ext_id is used when present, otherwise
		// id.
		mBrand=(Brand) bundle.getSerializable("date");
		if (mBrand.ext_id!=null) {
			modelid=mBrand.ext_id;
		} else {
			modelid=mBrand.id;
		}
		prameterListView=(ListView) view.findViewById(R.id.prameter_listview);
		//添加头部
		headerLayout=View.inflate(getActivity(), R.layout.header_prameter, null);
		// The header is added here, before onCreateView sets the adapter.
		prameterListView.addHeaderView(headerLayout);
		
	}
	//车辆参数
	private void getPrameterData(final String modelid) {
		Map<String, String> pam=new HashMap<>();
		// page stays 1, so the same page is requested every time.
		pam.put("page", String.valueOf(page));
		pam.put("modelid", String.valueOf(modelid));
		HttpUtil.getPostResult(url, pam, new HttpUtil.GetResult() {
			@Override
			public void getMessage(String message) {
				try {
					setView(message);
				} catch (Exception e) {
					// Any exception from parsing or building rows empties the list and shows a
					// failure toast.
					carMixModels.clear();
					prameterAdapter.notifyDataSetChanged();
					ToastUtils.showTextToast("获取数据失败！");
				}
			}
		});
	}
	protected void setView(String message) {
		// Clearing before parsing means a failed parse leaves the list empty. The caller empties the
		// list and reports the failure.
		carMixModels.clear();
		
		carParameterModel=new Gson().fromJson(message, CarParameterModel.class);
		
		// If parsing yields null, carParameterData keeps its earlier value; if that is null, the
		// loop throws and the caller's catch handles it.
		if (carParameterModel!=null) {
		  carParameterData=carParameterModel.data;
		}
		for(int i=0;i<carParameterData.size();i++){
			CarParameterModel.CarParameterData data = carParameterData.get(i);
			CarParemeterMixModel mixModel=new CarParemeterMixModel();
			// A label row has hasName 0 and no keyValue, so a group with two KeyValues produces
			// three rows: the label, then two value rows.
			mixModel.name=data.label;
			mixModel.hasName=0;
			carMixModels.add(mixModel);
			List<KeyValue> keyvalues=data.value;
			for(int j=0;j<keyvalues.size();j++){
				KeyValue keyvalue=keyvalues.get(j);
				CarParemeterMixModel mixModel1=new CarParemeterMixModel();
				mixModel1.keyValue=keyvalue;
				carMixModels.add(mixModel1);
			}
		}
		prameterAdapter.notifyDataSetChanged();
	
	}
	

}
