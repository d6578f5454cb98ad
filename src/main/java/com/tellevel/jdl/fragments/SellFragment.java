/*
 * Collects the details of a used car for sale and posts them to a server. The data comes from text
 * fields, pick-lists, date pickers, photos and a phone verification code. Each photo slot goes
 * from camera or gallery to the system crop activity, then to onActivityResult, and ends as a
 * Base64 JPEG in strimage. The licence photo is uploaded on its own as soon as it is cropped, and
 * the policy photo is uploaded together with it. Submitting runs initOk, then upLoading(4), then
 * initComplete, so the server sees the car pictures before the listing itself. The listing fields
 * are checked in two stages: the first before the picture upload and the second in its callback.
 */
package com.tellevel.jdl.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.tellevel.jdl.CarDetailsActivity;
import com.tellevel.jdl.ImageNum;
import com.tellevel.jdl.R;
import com.tellevel.jdl.bean.Cat;
import com.tellevel.jdl.bean.Cat.Catid;
import com.tellevel.jdl.bean.Models;
import com.tellevel.jdl.bean.SellImage;
import com.tellevel.jdl.beans.Mess;
import com.tellevel.jdl.utils.HttpUtil;
import com.tellevel.jdl.utils.HttpUtil.GetResult;
import com.tellevel.jdl.utils.MyDialog;
import com.tellevel.jdl.utils.PreUtils;
import com.tellevel.jdl.utils.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps every choice made on the form in instance fields until the final post, so they are lost if
 * the fragment instance is recreated.
 */
public class SellFragment extends Fragment {
	
	TextView sellCode;// 验证码
	EditText sellCodes;// 验证码
	RadioGroup radio;
	
	EditText sellKm;
	EditText sellPlace;
	EditText sellModelss;
	EditText sellArchives;
	TextView sellFactory;
	TextView sellTime;
	TextView sellModels;
	TextView sellYesno;
	TextView sellIst;
	ImageView sellLicense;
	ImageView sellCert;
	ImageView sellPicture1;
	ImageView sellPicture2;
	ImageView sellPicture3;
	ImageView sellPicture4;
	TextView sellDetails;
	TextView sellPolicy;
	TextView sellTax;
	EditText sellPrice;
	EditText sellPhone;
	TextView sellOk;
	TextView sellBack;
	
	/**
	 * Request code for the car-details activity; its result only changes the label of sellDetails.
	 */
	private static final int  CARDETAILS = 111;
	
	// 相机拍照的文件名
	private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
	/**
	 * Each photo slot from 1 to 6 has its own camera, gallery and crop request code, so
	 * onActivityResult can tell which ImageView and which strimage index a result belongs to.
	 */
	private static final int PHOTO_CAMERA1 = 10;
	private static final int PHOTO_CAMERA2 = 101;
	private static final int PHOTO_CAMERA3 = 102;
	private static final int PHOTO_CAMERA4 = 103;
	private static final int PHOTO_CAMERA5 = 104;
	private static final int PHOTO_CAMERA6 = 105;
	
	private static final int PHOTO_GALLERY1 = 12;
	private static final int PHOTO_GALLERY2 = 121;
	private static final int PHOTO_GALLERY3 = 122;
	private static final int PHOTO_GALLERY4 = 123;
	private static final int PHOTO_GALLERY5 = 124;
	private static final int PHOTO_GALLERY6 = 125;
	
	private static final int PHOTO_CUT1 = 14;
	private static final int PHOTO_CUT2 = 141;
	private static final int PHOTO_CUT3 = 142;
	private static final int PHOTO_CUT4 = 143;
	private static final int PHOTO_CUT5 = 144;
	private static final int PHOTO_CUT6 = 145;
	
	/**
	 * Slot 0 holds the driving licence, slot 1 the policy photo and slots 2 to 5 the four car
	 * pictures, each as Base64 JPEG text; null means not chosen yet.
	 */
	String [] strimage = new String[6];//行驶证,车源
	
    Calendar c;
	int year;
	int month;
	int day;
	
	/**
	 * Category list endpoint; its entries fill catlist and arrays for the brand picker.
	 */
	private String caturl = "http://shop.example/mobile/shop/article/cat";
	/**
	 * Kept in the same order as arrays, so a list position in initModels picks the matching
	 * cat_id.
	 */
	private List<Catid> catlist = new ArrayList<Catid>();
	
	/**
	 * Both flags use -1 for unanswered, 1 for yes and 0 for no; -1 blocks submission in initOk and
	 * initComplete.
	 */
	int is_transfer = -1;//是否可转移
	int is_tax = -1;//是否可外迁
	
	/**
	 * Stays null until getModels parses a response, and initModels refuses to open while it is
	 * null.
	 */
	private String[] arrays = null;
	
	/**
	 * Created once in initView; it drives the countdown on the verification-code button.
	 */
	private TimeCount time;	
	
	private String sellurl = "http://shop.example/mobile/shop/article/add";
	
    String cat_id = null;
    String title = null;//车型
    String mileage = null;//里程
    String address = null;//所在
    String plate_address=null;;//牌证所在
	    
    private String uploadurl = "http://shop.example/mobile/shop/article/uploadfile";
    
    /**
     * Rebuilt on every upLoading call; each entry is a one-key map from the image index to a data
     * URI.
     */
    List<Map<Integer, String>> mapList = new ArrayList<Map<Integer,String>>();  //创建list集合，把需要转换为的字符串结果存入到里面
    /**
     * Picture payload for the final upload: the four car pictures followed by entries from
     * ImageNum.list.
     */
    List<String> strlist = new ArrayList<String>();//车源集合    
    
    /**
     * Server paths returned by the licence and policy uploads; img1 is required by initComplete
     * and img2 is sent only when set.
     */
    String img1 = null;//行驶证
    String img2 = null;//保险单照片
    /**
     * Accumulates the HTML img tags for the uploaded car pictures, and initComplete wraps it as
     * the content field.
     */
    String url = null;
    private String codeurl = "http://shop.example/mobile/shop/article/send";
    
    /**
     * -1 until answered; the Yes button in initYesNo stores 0 and the No button stores 1.
     */
    int license = -1;//是否带牌
    /**
     * Dates are set by initTime as zero-padded yyyy-MM-dd strings.
     */
    String mfd = null;//出厂日期
    String start_time = null;//上牌日期
    String policy = null;//保险单日期
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {
    	
        // Inflated with a null parent, so layout parameters on the root of sell_fragment are not
        // applied against the container.
        View view = inflater.inflate(R.layout.sell_fragment, null);
        
        initView(view);
        
        return view;
    }
    
    private void initView(View view) {
    	// Starts the category request before the views are looked up; the response arrives later
    	// through the callback and only fills catlist and arrays.
    	getModels();
    	sellModels = (TextView) view.findViewById(R.id.sellcar_models);
		sellModels.setOnClickListener(new OnClickListener() {//品牌型号
			
			@Override
			public void onClick(View v) {
				initModels();
			}
		});
		sellModelss = (EditText) view.findViewById(R.id.sellcar_modelss);
		sellFactory = (TextView) view.findViewById(R.id.sellcar_factory);
		sellFactory.setOnClickListener(new OnClickListener() {//出厂日期
			
			@Override
			public void onClick(View v) {
				initTime(1);
			}
		});
		sellTime = (TextView) view.findViewById(R.id.sellcar_time);
		sellTime.setOnClickListener(new OnClickListener() {//上牌日期
			
			@Override
			public void onClick(View v) {
				initTime(2);
			}
		});
		sellKm = (EditText) view.findViewById(R.id.sellcar_km);
		sellPlace = (EditText) view.findViewById(R.id.sellcar_place);
		sellYesno = (TextView) view.findViewById(R.id.sellcar_yesno);
		sellYesno.setOnClickListener(new OnClickListener() {//是否带牌出售
			
			@Override
			public void onClick(View v) {
				initYesNo();
			}
		});
		sellIst = (TextView) view.findViewById(R.id.sellcar_ist);
		sellIst.setOnClickListener(new OnClickListener() {//能否过户
			
			@Override
			public void onClick(View v) {
				initTax(true);
			}
		});
		sellArchives = (EditText) view.findViewById(R.id.sellcar_archives);
		sellLicense = (ImageView) view.findViewById(R.id.sellcar_license);
		sellLicense.setOnClickListener(new OnClickListener() {//行驶证
			
			@Override
			public void onClick(View v) {
				initLicense(1);
			}
		});
		sellCert = (ImageView) view.findViewById(R.id.sellcar_certificate);
		sellCert.setOnClickListener(new OnClickListener() {//保单
			
			@Override
			public void onClick(View v) {
				initLicense(2);
			}
		});
		sellPicture1 = (ImageView) view.findViewById(R.id.sellcar_picture1);
		sellPicture1.setOnClickListener(new OnClickListener() {//车源
			
			@Override
			public void onClick(View v) {
				initLicense(3);
			}
		});
		sellPicture2 = (ImageView) view.findViewById(R.id.sellcar_picture2);
		sellPicture2.setOnClickListener(new OnClickListener() {//更多
			
			@Override
			public void onClick(View v) {
				initLicense(4);				
			}
		});
		sellPicture3 = (ImageView) view.findViewById(R.id.sellcar_picture3);
		sellPicture3.setOnClickListener(new OnClickListener() {//车源
			
			@Override
			public void onClick(View v) {
				initLicense(5);
			}
		});
		sellPicture4 = (ImageView) view.findViewById(R.id.sellcar_picture4);
		sellPicture4.setOnClickListener(new OnClickListener() {//车源
			
			@Override
			public void onClick(View v) {
				initLicense(6);
			}
		});
		sellDetails = (TextView) view.findViewById(R.id.sellcar_details);
		sellDetails.setOnClickListener(new OnClickListener() {//车辆详情信息
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), CarDetailsActivity.class);
				startActivityForResult(intent, CARDETAILS);
				getActivity().overridePendingTransition( R.anim.right_to_left_in,R.anim.right_to_left_out);
			}
		});
		sellPolicy = (TextView) view.findViewById(R.id.sellcar_policy);
		sellPolicy.setOnClickListener(new OnClickListener() {//保单
			
			@Override
			public void onClick(View v) {
				initTime(3);
			}
		});
		sellTax = (TextView) view.findViewById(R.id.sellcar_tax);
		sellTax.setOnClickListener(new OnClickListener() {//能否外迁
			
			@Override
			public void onClick(View v) {
				initTax(false);
			}
		});
		sellPrice = (EditText) view.findViewById(R.id.sellcar_price);
		sellPhone = (EditText) view.findViewById(R.id.sellcar_phone);
		
		sellCode = (TextView) view.findViewById(R.id.sellcar_code);
		sellCode.setOnClickListener(new OnClickListener() {//获取验证码
			
			@Override
			public void onClick(View v) {
				initCode();//验证码
			}
		});
		sellCodes = (EditText) view.findViewById(R.id.sellcar_codes);
		sellOk = (TextView) view.findViewById(R.id.sellcar_ok);
		sellOk.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				initOk();
			}
		});
		// Counts down 60 seconds with a tick every second; it is started by initCode.
		time = new TimeCount(60000, 1000);
    }
    
    private void getModels() {
    	
    	 
    	Map<String, String> map = new HashMap<String, String>();
    	// Posts an empty form; on success it replaces catlist and rebuilds arrays from each
    	// entry's cat_name in the same order.
    	HttpUtil.getPostResult(caturl, map, new GetResult() {			
			@Override
			public void getMessage(String mes) {
				// Any parse error is swallowed, which leaves arrays in its previous state (null on
				// first load) so the brand picker keeps showing its failure toast.
				try {
					Cat cat = JSON.parseObject(mes, Cat.class);
					if (cat != null && cat.data != null) {
						catlist.clear();
						catlist.addAll(cat.data);
						
						arrays = new String[catlist.size()];
					    for (int i = 0; i < catlist.size(); i++) {
					    	arrays[i] = catlist.get(i).cat_name;
						}					    
					}
				} catch (Exception e) {
				}
			}
		});
    }
    
	/**
	 * Shared by two questions: true answers whether the car can be transferred (sellIst and
	 * is_transfer), false whether it can be moved out (sellTax and is_tax).
	 */
	protected void initTax(final boolean isTransfer) {//能否过户/外迁
    	
    	View vw = View.inflate(getActivity(), R.layout.tax_layout, null);
    	final Dialog di = new Dialog(getActivity(),
    			R.style.transparentFrameWindowStyle);
    	di.setContentView(vw, new ViewGroup.LayoutParams(
    			ViewGroup.LayoutParams.FILL_PARENT,
    			ViewGroup.LayoutParams.WRAP_CONTENT));
    	Window window = di.getWindow();
    	window.setWindowAnimations(R.style.main_menu_animstyle);
    	// The window gets a y offset equal to the display height, full width and content height,
    	// and uses the menu animation style.
    	WindowManager.LayoutParams wl = window.getAttributes();
    	wl.x = 0;
    	wl.y = getActivity().getWindowManager().getDefaultDisplay().getHeight();
    	wl.width = ViewGroup.LayoutParams.FILL_PARENT;
    	wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    	di.onWindowAttributesChanged(wl);
    	di.setCanceledOnTouchOutside(true);
    	di.show();
    	Button yes, no, cancel;

		yes = (Button) vw.findViewById(R.id.tax_yes);
		no = (Button) vw.findViewById(R.id.tax_no);
		cancel = (Button) vw.findViewById(R.id.tax_cancel);
		yes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The captured flag decides which label and which field the answer goes to; Cancel
				// leaves the previous answer in place.
				if (isTransfer) {
					sellIst.setText("*能否过户：能");
					is_transfer = 1;
				}else {
					sellTax.setText("*能否外迁：能");
					is_tax = 1;
				}
				di.dismiss();
			}
		});
		no.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(isTransfer){
					sellIst.setText("*能否过户：不能");
					is_transfer = 0;
				}else{
					sellTax.setText("*能否外迁：不能");
					is_tax = 0;
				}
				
				di.dismiss();
			}
		});

		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				di.dismiss();
			}
		});
    }
    
	@SuppressWarnings("static-access")
	protected void initModels() {//商品型号
		// arrays is only filled after the category request has succeeded, so an early tap or a
		// failed request ends here.
		if (arrays == null) {
			ToastUtils.showTextToast("获取数据失败！");
			return;
		}
		
		View v = View.inflate(getActivity(), R.layout.models_layout, null);
    	final AlertDialog dg = new AlertDialog.Builder(getActivity()).create();
    	// Back-button cancel is off, but a touch outside still closes the dialog because
    	// setCanceledOnTouchOutside is set below.
    	dg.setCancelable(false);
    	dg.show();
    	Window window = dg.getWindow();
    	// The content view is set after show(), which places the custom layout in the window the
    	// AlertDialog created.
    	window.setContentView(v);
    	// 设置布局
    	dg.setCanceledOnTouchOutside(true);
    	ListView listView = (ListView) v.findViewById(R.id.models_item_listview);
    	ArrayAdapter<String> array = new ArrayAdapter<String>(getActivity(), R.layout.situation_item, R.id.sit_item_text, arrays);
    	listView.setAdapter(array);
    	listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {	
				// Works because arrays was built from catlist index by index; a later refresh of
				// catlist in getModels rebuilds both together.
				cat_id = catlist.get(position).cat_id;
				sellModels.setText("*选择车型：" + arrays[position]);
				dg.dismiss();
			}
    	});
    	
    	TextView tvCancel = (TextView) v.findViewById(R.id.models_item_cancel);
    	tvCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dg.dismiss();
			}
		});
	}

	@SuppressWarnings("static-access")
	@SuppressLint("InflateParams")
	protected void initLicense(final int type) {//行驶证/保单
		
		View v = View.inflate(getActivity(), R.layout.head_choose_dialog, null);
		final Dialog dialog = new AlertDialog.Builder(getActivity()).create();
		dialog.setCancelable(false);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(v);
		// 设置布局
		dialog.setCanceledOnTouchOutside(true);
		
		TextView tvShoot = (TextView) v.findViewById(R.id.button_shoot);
		tvShoot.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View V) {
				
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// 判断存储卡是否可以用，可用进行存储
				if (hasSdcard()) {
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
							.fromFile(new File(Environment
									.getExternalStorageDirectory(),
									PHOTO_FILE_NAME)));
				}
				if (type == 1) {
					startActivityForResult(intent, PHOTO_CAMERA1);	
				}else if (type == 2) {
					startActivityForResult(intent, PHOTO_CAMERA2);	
				}else if (type == 3) {
					startActivityForResult(intent, PHOTO_CAMERA3);	
				}else if (type == 4) {
					startActivityForResult(intent, PHOTO_CAMERA4);	
				}else if (type == 5) {
					startActivityForResult(intent, PHOTO_CAMERA5);	
				}else if (type == 6) {
					startActivityForResult(intent, PHOTO_CAMERA6);	
				}
				 //选择相机
				getActivity().overridePendingTransition( R.anim.right_to_left_in,R.anim.right_to_left_out);
				dialog.dismiss();
			}
		});

		TextView tvPhoto = (TextView) v.findViewById(R.id.button_photo);
		tvPhoto.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The gallery returns a content Uri in the result data, and PHOTO_GALLERYn later
				// passes it to crop.
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType("image/*");
				
				if (type == 1) {
					startActivityForResult(intent, PHOTO_GALLERY1);	
				}else if (type == 2) {
					startActivityForResult(intent, PHOTO_GALLERY2);	
				}else if (type == 3) {
					startActivityForResult(intent, PHOTO_GALLERY3);	
				}else if (type == 4) {
					startActivityForResult(intent, PHOTO_GALLERY4);	
				}else if (type == 5) {
					startActivityForResult(intent, PHOTO_GALLERY5);	
				}else if (type == 6) {
					startActivityForResult(intent, PHOTO_GALLERY6);	
				}
				getActivity().overridePendingTransition( R.anim.right_to_left_in,R.anim.right_to_left_out);
				dialog.dismiss();
			}
		});
		
		TextView tvCancel = (TextView) v.findViewById(R.id.button_cancels);
		tvCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * First validation stage. The fields are read into instance fields here because initComplete
	 * sends them later from the upload callback.
	 */
	protected void initOk() {//完成上面的操作
		title = sellModelss.getText().toString();
		mileage = sellKm.getText().toString();
		address = sellPlace.getText().toString();
		plate_address = sellArchives.getText().toString();
		
		// Checks run in form order and stop at the first missing value, so the user sees one toast
		// at a time.
		if (TextUtils.isEmpty(cat_id)) {
			ToastUtils.showTextToast("品牌不能为空");
			return;
		}
		
		if (TextUtils.isEmpty(title)) {
			ToastUtils.showTextToast("车辆型号不能为空");
			return;
		}
		if (TextUtils.isEmpty(mfd)) {
			ToastUtils.showTextToast("车辆出厂日期不能为空");
			return;
		}
		if (TextUtils.isEmpty(start_time)) {
			ToastUtils.showTextToast("上牌时间不能为空");
			return;
		}
		if (TextUtils.isEmpty(mileage)) {
			ToastUtils.showTextToast("行驶里程不能为空");
			return;
		}
		if (TextUtils.isEmpty(address)) {
			ToastUtils.showTextToast("车辆所在地不能为空");
			return;
		}
		
		if (license == -1) {
			ToastUtils.showTextToast("是否带牌不能为空");
			return;
		}
		if (TextUtils.isEmpty(plate_address)) {
			ToastUtils.showTextToast("车辆档案所在地不能为空");
			return;
		}
		if (is_transfer == -1) {
			ToastUtils.showTextToast("能否过户不能为空");
			return;
		}
		// The licence photo is only checked locally; whether its upload produced img1 is checked
		// later in initComplete.
		if (TextUtils.isEmpty(strimage[0])) {
			ToastUtils.showTextToast("行驶证图片不能为空");
			return;
		}
		if (TextUtils.isEmpty(strimage[2])) {
			ToastUtils.showTextToast("车源图片不能为空");
			return;
		}
		// Requires all four car picture slots, which also covers slot 2 again.
		if (strimage[2] == null || strimage[3] == null || strimage[4] == null || strimage[5] == null) {
			ToastUtils.showTextToast("请上传4张车源图片");
			return;
		}
		// Submission goes on only through the upload callback, which calls initComplete when at
		// least one image path comes back.
		upLoading(4);
	}
	
	@SuppressLint("UseSparseArrays")
	private void upLoading(final int type) {
       
	    // Cleared first because the same list is reused by each of the three upload kinds.
	    mapList.clear();
	    
		if (type == 4) {
			
			// The progress dialog is shown only for type 4, and the callback stops it only for
			// type 4.
			MyDialog.show(getActivity(), "图片上传中", true, null);
			// Reset so tags from an earlier submit attempt do not pile up in the content.
			url = "";
			
			strlist.clear();
			
			for (int i = 2; i < 6; i++) {
				strlist.add(strimage[i]);
			}
			
			// The loop count comes from ImageNum.numlist while the values are read from
			// ImageNum.list, so both must hold at least that many entries.
			for (int i = 0; i < ImageNum.numlist.size(); i++) {
				strlist.add(ImageNum.list.get(i));
			}
			for(int i=0; i<strlist.size(); i++){  
	            Map<Integer, String> m = new HashMap<Integer, String>();  
	            // Each entry becomes one map such as {0: "data:image/jpg;base64,..."}; with two
	            // pictures the base64 field is serialized as [{"0":"..."},{"1":"..."}].
	            m.put(i, "data:image/jpg;base64,"+strlist.get(i));  
	            mapList.add(m);  
	        }  
		}else if (type == 1) {
			
			Map<Integer, String> m = new HashMap<Integer, String>();
			m.put(0, "data:image/jpg;base64,"+strimage[0]);
			mapList.add(m);
		}else if (type == 2) {
			
			for (int i = 0; i < 2; i++) {
				Map<Integer, String> m = new HashMap<Integer, String>();
				m.put(i, "data:image/jpg;base64,"+strimage[i]);
				mapList.add(m);
			}
		}
        
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", PreUtils.getUserId());
        // Gson turns the Integer keys into JSON string keys, and the whole list travels as one
        // form field next to user_id.
        map.put("base64", new Gson().toJson(mapList));
        HttpUtil.getPostResult(uploadurl, map, new GetResult() {
			
			@Override
			public void getMessage(String mes) {
				try {
					if (type == 4) {
						MyDialog.stop();	
					}					
					SellImage si = JSON.parseObject(mes, SellImage.class);
					if (si != null && si.img != null) {
						// In type 1 each returned path overwrites img1, so the last entry is kept.
						if (type == 1) {
							for (int i = 0; i < si.img.size(); i++) {
								img1 = si.img.get(i);//行驶证图片路径
							}
						}else if (type == 2) {
							// Type 2 expects at least two paths; with only one, get(1) throws and
							// the catch shows the upload-failure toast.
							for (int i = 0; i < si.img.size(); i++) {
								img1 = si.img.get(0);
								img2 = si.img.get(1);//保单图片路径
							}
						}else if (type == 4) {
							for (int i = 0; i < si.img.size(); i++) {
								// Each path is HTML-escaped and wrapped in a full-width img tag
								// followed by blank lines and a br; three paths give three such
								// blocks in upload order.
								url += "<img src=\""+TextUtils.htmlEncode(si.img.get(i))+"\" width=\"100%\"/>\r\n\r\n" + "<br>";
							}
							if (si.img.size()>0) {
								initComplete();
							}
						}
					}
				} catch (Exception e) {
					// This toast also covers any exception thrown while handling the response, for
					// example in initComplete.
					ToastUtils.showTextToast("图片上传失败，请重试");
				}
			}
		});
	}
	
	/**
	 * Second validation stage, reached only from the type 4 upload callback after the car pictures
	 * are on the server.
	 */
	private void initComplete() {
		// The condition text is read from ImageNum.title rather than a field on this form.
		String description = ImageNum.title;//车况
		String price = sellPrice.getText().toString();//期望
		String tel = sellPhone.getText().toString();//电话
		String code = sellCodes.getText().toString();//验证码
		String user_id = PreUtils.getUserId();//用户ID
		// The content is an HTML page that holds only the picture tags built in upLoading.
		String content = "<html><body>" + url + "</body></html>";
		
		if (TextUtils.isEmpty(description)) {
			ToastUtils.showTextToast("车况不能为空");
			return;
		}
		// The policy date, move-out answer, price, phone and code are checked only now, after the
		// picture upload, so an empty field here means the upload has to run again on the next
		// submit.
		if (TextUtils.isEmpty(policy)) {
			ToastUtils.showTextToast("保单有效期不能为空");
			return;
		}
		if (is_tax == -1) {
			ToastUtils.showTextToast("能否外迁不能为空");
			return;
		}
		if (TextUtils.isEmpty(price)) {
			ToastUtils.showTextToast("期望不能为空");
			return;
		}
		if (TextUtils.isEmpty(tel)) {
			ToastUtils.showTextToast("手机号不能为空");
			return;
		}
		if (TextUtils.isEmpty(code)) {
			ToastUtils.showTextToast("验证码不能为空");
			return;
		}
		if (TextUtils.isEmpty(user_id)) {
			ToastUtils.showTextToast("用户id不能为空");
			return;
		}
		
		if (TextUtils.isEmpty(img1)) {
			ToastUtils.showTextToast("行驶证图片不能为空");
			return;
		}
		
		if (TextUtils.isEmpty(content)) {
			ToastUtils.showTextToast("车源图片不能为空");
			return;
		}
		
		// All values go as strings; the three-state ints are sent with String.valueOf, for example
		// 1 becomes "1".
		Map<String, String> map = new HashMap<String, String>();
		map.put("cat_id", cat_id);//品牌ID
		map.put("title", title);//车辆型号
		map.put("mfd", mfd);//出厂日期
		map.put("start_time", start_time);//上牌日期
		map.put("mileage", mileage);//行驶里程
		map.put("address", address);//车辆所在
		map.put("license", String.valueOf(license));//是否带牌
		map.put("plate_address", plate_address);//档案所在地
		map.put("is_transfer", String.valueOf(is_transfer));//能否过户
		map.put("description", description);//车况
		
		map.put("policy", policy);//保单有效期
		map.put("is_tax", String.valueOf(is_tax));//能否外迁
		map.put("price", price);//期望
		map.put("tel", tel);//电话
		map.put("code", code);//验证码
		map.put("user_id", user_id);//用户ID
		map.put("img1", img1);//行驶证照片路径
		
		if (img2 != null) {
			map.put("img2", img2);
		}
		
		map.put("content", content);//有图标签											
		
		HttpUtil.getPostResult(sellurl, map, new GetResult() {							
												
			@Override	
			public void getMessage(String mes) {
				// Unlike the other callbacks there is no try/catch, so a parse exception is not
				// caught here; when a message comes back it is shown as a toast whatever it says.
				Models ms = JSON.parseObject(mes,Models.class);
				if (ms != null && ms.message != null) {
					if (ms.message.equals("提交成功")) {
			        }
					ToastUtils.showTextToast(ms.message);
				}
			}
		});
	}                                             


	/**
	 * Needs a non-empty phone field, then starts the countdown before the request is sent, so the
	 * button stays disabled for 60 seconds even if sending fails.
	 */
	protected void initCode() {//验证码信息
		String phone = sellPhone.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			ToastUtils.showTextToast("手机号不能为空");
			return;
		}
		time.start();
		Map<String, String> map = new HashMap<String, String>();
		map.put("tel", phone);
		HttpUtil.getPostResult(codeurl, map, new GetResult() {
			
			@Override
			public void getMessage(String message) {
				try {
					// A null result from parsing throws on mobile.message and falls into the
					// catch, which shows the send-failure toast.
					Mess mobile = JSON.parseObject(message, Mess.class);
					if (mobile.message != null) {
						ToastUtils.showTextToast(mobile.message);
					}
				} catch (Exception e) {
					ToastUtils.showTextToast("发送验证码失败");
				}
			}
		});
	}	

	/**
	 * Same bottom-sheet setup as initTax, but its answers go to sellYesno and license.
	 */
	protected void initYesNo() {//商品带牌\是的/否
    	
    	View vw = View.inflate(getActivity(), R.layout.yesno_layout, null);
    	final Dialog di = new Dialog(getActivity(),
    			R.style.transparentFrameWindowStyle);
    	di.setContentView(vw, new ViewGroup.LayoutParams(
    			ViewGroup.LayoutParams.FILL_PARENT,
    			ViewGroup.LayoutParams.WRAP_CONTENT));
    	Window window = di.getWindow();
    	window.setWindowAnimations(R.style.main_menu_animstyle);
    	WindowManager.LayoutParams wl = window.getAttributes();
    	wl.x = 0;
    	wl.y = getActivity().getWindowManager().getDefaultDisplay().getHeight();
    	wl.width = ViewGroup.LayoutParams.FILL_PARENT;
    	wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    	di.onWindowAttributesChanged(wl);
    	di.setCanceledOnTouchOutside(true);
    	di.show();
    	Button yes, no, cancel;

		yes = (Button) vw.findViewById(R.id.but_yes);
		no = (Button) vw.findViewById(R.id.but_no);
		cancel = (Button) vw.findViewById(R.id.but_cancel);
		yes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sellYesno.setText("*是否带牌出售：是");
				// Yes stores 0 and No stores 1 in license, and initComplete sends that number
				// as-is.
				license = 0;
				di.dismiss();
			}
		});
		no.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sellYesno.setText("*是否带牌出售：否");
				license = 1;
				di.dismiss();
			}
		});

		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				di.dismiss();
			}
		});
    }

	/*
	 * 判断sdcard是否可用
	 * 
	 * @return
	 */
	private boolean hasSdcard() {
		// Both the camera intent and the camera result read the temp file only when external
		// storage reports MEDIA_MOUNTED.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}
	

	/**
	 * 回调信息
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results fall through without any handling, and
		// super.onActivityResult is called only for RESULT_OK.
		if (resultCode == getActivity().RESULT_OK) {
			switch (requestCode) {
			case PHOTO_CAMERA1:
				// Storage is checked again because the photo was written to the temp file on
				// external storage; without it the file cannot be read back for cropping.
				if (hasSdcard()) {
					File tempFile = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
					crop(Uri.fromFile(tempFile), 1);
					// // 以拍照方式获取照片
				}else {
					ToastUtils.showTextToast("未找到存储卡，无法存储照片！");
				}
				break;
			case PHOTO_CAMERA2:
				if (hasSdcard()) {
					File tempFile = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
					crop(Uri.fromFile(tempFile), 2);
					// // 以拍照方式获取照片
				} else {
					ToastUtils.showTextToast("未找到存储卡，无法存储照片！");
				}
				break;
			case PHOTO_CAMERA3:
				if (hasSdcard()) {
					File tempFile = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
					crop(Uri.fromFile(tempFile), 3);
					// // 以拍照方式获取照片
				} else {
					ToastUtils.showTextToast("未找到存储卡，无法存储照片！");
				}
				break;
				
			case PHOTO_CAMERA4:
				if (hasSdcard()) {
					File tempFile = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
					crop(Uri.fromFile(tempFile), 4);
					// // 以拍照方式获取照片
				} else {
					ToastUtils.showTextToast("未找到存储卡，无法存储照片！");
				}
				break;
			case PHOTO_CAMERA5:
				if (hasSdcard()) {
					File tempFile = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
					crop(Uri.fromFile(tempFile), 5);
					// // 以拍照方式获取照片
				} else {
					ToastUtils.showTextToast("未找到存储卡，无法存储照片！");
				}
				break;
			case PHOTO_CAMERA6:
				if (hasSdcard()) {
					File tempFile = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
					crop(Uri.fromFile(tempFile), 6);
					// // 以拍照方式获取照片
				} else {
					ToastUtils.showTextToast("未找到存储卡，无法存储照片！");
				}
				break;
			case PHOTO_GALLERY1:
				if (data != null) {
					Uri uri = data.getData();
					crop(uri, 1);
					// // 以裁剪方式获取图片
				}
				break;
			case PHOTO_GALLERY2:
				if (data != null) {
					Uri uri = data.getData();
					crop(uri, 2);
					// // 以裁剪方式获取图片
				}
				break;
			case PHOTO_GALLERY3:
				if (data != null) {
					Uri uri = data.getData();
					crop(uri, 3);
					// // 以裁剪方式获取图片
				}
				break;
			case PHOTO_GALLERY4:
				if (data != null) {
					Uri uri = data.getData();
					crop(uri, 4);
					// // 以裁剪方式获取图片
				}
				break;
			case PHOTO_GALLERY5:
				if (data != null) {
					Uri uri = data.getData();
					crop(uri, 5);
					// // 以裁剪方式获取图片
				}
				break;
			case PHOTO_GALLERY6:
				if (data != null) {
					Uri uri = data.getData();
					crop(uri, 6);
					// // 以裁剪方式获取图片
				}
				break;
			case PHOTO_CUT1:// 返回裁剪结果
				{
					// With return-data set in crop, the cropped 120 by 120 bitmap arrives inside
					// the result extras under "data".
					Bitmap bitmap = data.getParcelableExtra("data");
					
					sellLicense.setImageBitmap(bitmap);
					strimage[0] = bitmapToBase64(bitmap);
					// The licence photo is uploaded as soon as it is cropped, so img1 is usually
					// ready before submission.
					if(strimage[0]!=null){
						upLoading(1);						
					}
				}
				break;
			case PHOTO_CUT2:// 返回裁剪结果
				{
					Bitmap bitmap = data.getParcelableExtra("data");
					sellCert.setImageBitmap(bitmap);
					strimage[1] = bitmapToBase64(bitmap);
					// The policy photo is uploaded together with the licence and only when the
					// licence photo already exists; with the policy photo alone nothing is
					// uploaded.
					if (strimage[0] != null && strimage[1] != null) {
						upLoading(2);							
					}
				}
				break;
			case PHOTO_CUT3:// 返回裁剪结果
				{
					Bitmap bitmap = data.getParcelableExtra("data");
					sellPicture1.setImageBitmap(bitmap);
					// Each car picture, once set, makes the next picture slot visible, so the
					// slots fill in order from 1 to 4.
					sellPicture2.setVisibility(View.VISIBLE);
					strimage[2] = bitmapToBase64(bitmap);
				}
				break;
				
			case PHOTO_CUT4:// 返回裁剪结果
				{
					Bitmap bitmap = data.getParcelableExtra("data");
					sellPicture2.setImageBitmap(bitmap);
					sellPicture3.setVisibility(View.VISIBLE);
					strimage[3] = bitmapToBase64(bitmap);
				}
				break;
			case PHOTO_CUT5:// 返回裁剪结果
				{
					Bitmap bitmap = data.getParcelableExtra("data");
					sellPicture3.setImageBitmap(bitmap);
					sellPicture4.setVisibility(View.VISIBLE);
					strimage[4] = bitmapToBase64(bitmap);
				}
				break;
			case PHOTO_CUT6:// 返回裁剪结果
				{
					Bitmap bitmap = data.getParcelableExtra("data");
					sellPicture4.setImageBitmap(bitmap);
					// The last car picture is only stored; all four are sent later by
					// upLoading(4).
					strimage[5] = bitmapToBase64(bitmap);
				}
				break;
			case CARDETAILS:
				SpannableStringBuilder title = new SpannableStringBuilder("*车辆详情信息(已填)"); 								
				// The string "*车辆详情信息(已填)" has 11 characters, and the span from 7 to 11 colours
				// the closing "(已填)" red.
				title.setSpan(new ForegroundColorSpan(Color.parseColor("#f00000")), 7, 11, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				sellDetails.setText(title); 
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	
    

	/**
	 * Returns null for a null bitmap or on an IOException; otherwise it compresses to JPEG at
	 * quality 100 and encodes with Base64.DEFAULT, which puts line breaks into the text.
	 */
	public static String bitmapToBase64(Bitmap bitmap) {  

	     String result = null;  
	     ByteArrayOutputStream baos = null;  
	     try {  
	         if (bitmap != null) {  
	             baos = new ByteArrayOutputStream();  
	             // Compressing into memory means the result size follows the cropped 120 by 120
	             // bitmap, not the original photo.
	             bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);  
	             baos.flush();  
	             baos.close();  
	             byte[] bitmapBytes = baos.toByteArray();  
	             result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);  
	         }  
	    } catch (IOException e) {  
	         e.printStackTrace();  
	    } 

	    return result;  
	}  
	
	/**
	 * 裁剪大图片
	 */
	private void crop(Uri uri, int type) {
		// Uses the camera app's crop action with a square aspect and a 120 by 120 output, returned
		// inline; type is the photo slot and selects the matching PHOTO_CUT code.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// // aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// //outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 120);
		intent.putExtra("outputY", 120);
		// Returning the data inline is what lets onActivityResult read the bitmap from the extras
		// without a file.
		intent.putExtra("return-data", true);
		switch (type) {
		case 1:
			startActivityForResult(intent, PHOTO_CUT1);	
		    break;
		case 2:
			startActivityForResult(intent, PHOTO_CUT2);	
		    break;
		case 3:
			startActivityForResult(intent, PHOTO_CUT3);	
		    break;
		case 4:
			startActivityForResult(intent, PHOTO_CUT4);	
		    break;
		case 5:
			startActivityForResult(intent, PHOTO_CUT5);	
		    break;
		case 6:
			startActivityForResult(intent, PHOTO_CUT6);	
		    break;
		default:
			break;
		}
	}
	
    
    /**
     * Inner class so the callbacks can reach sellCode directly.
     */
    class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			sellCode.setText("重新验证");
			// Makes the button clickable again and relabels it so a new code can be requested.
			sellCode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			sellCode.setClickable(false);
			
			// Integer division gives whole seconds, so 59400 ms left shows as 59.
			sellCode.setText("还剩" + millisUntilFinished / 1000 + "秒");
		}
	}

	/**
	 * type 1 sets the factory date (mfd), type 2 the registration date (start_time) and type 3 the
	 * policy date (policy); the picker starts on today's date.
	 */
	protected void initTime(final int type) {//出厂日期/上牌日期/保单有效期
		c = Calendar.getInstance();
		
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		DatePickerDialog dg = new DatePickerDialog(getActivity(),
		     new OnDateSetListener() {
		      @SuppressLint("SimpleDateFormat")
			  @Override
		      public void onDateSet(DatePicker view, int year, int month,
		       int day) {
		       // A parse failure is ignored, and the field and its label then keep their previous
		       // values.
		       try {
		        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		        // DatePicker months start at 0, hence the +1. Parsing and formatting again
		        // zero-pads the text, so month index 0 and day 5 become "-01-05".
		        Date da = formatter.parse(year + "-" + (month + 1) + "-" + day);
		        if (type == 1) {
		        	mfd = formatter.format(da).toString();
		        	sellFactory.setText("*车辆出厂日期：" + formatter.format(da).toString());
		        }else if (type == 2) {
		        	start_time = formatter.format(da).toString();
		        	sellTime.setText("*上牌时间：" + formatter.format(da).toString());
		        }else if (type == 3) {
		        	policy = formatter.format(da).toString();
		        	sellPolicy.setText("*保单有效期：" + formatter.format(da).toString());
				}
		       } catch (Exception e) {
		       }
		      }
		     }, year, month, day);
		     dg.show();
	}
}
