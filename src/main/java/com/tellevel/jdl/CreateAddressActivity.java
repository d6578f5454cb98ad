/*
 * Handles entering a new delivery address or editing an existing one, and posts the result to the
 * shop server. A bottom dialog holds a three-page ViewPager with province, city and district
 * lists. Each list click stores the chosen name and id, fetches the next level through getAddress,
 * and moves to the next page. Choosing a district writes the combined region text into the form.
 * saveAddress checks the form, sends the stored region ids with the typed fields, and finishes
 * with RESULT_OK only when the server replies with the success message.
 */
package com.tellevel.jdl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tellevel.jdl.adapters.CreatAddressAdapter;
import com.tellevel.jdl.beans.Address;
import com.tellevel.jdl.beans.CreatAddress;
import com.tellevel.jdl.beans.Mess;
import com.tellevel.jdl.beans.Province;
import com.tellevel.jdl.utils.HttpUtil;
import com.tellevel.jdl.utils.PreUtils;
import com.tellevel.jdl.utils.ToastUtils;
import com.tellevel.jdl.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 功能：创建地址填写及地址编辑
 *
 */

@SuppressLint("NewApi")
public class CreateAddressActivity extends Activity {
	private EditText createRecipients;// 收件人
	private EditText createPhone;// 手机号
	private EditText detailedAddress;// 详细地址
	private TextView linkMan;// 联系人
	private TextView markSure;// 确认保存
	private ImageView closeImage;// 取消按钮
	private TextView createAddress;// 地址显示
	private TextView createAaddressBack;//返回
	private TextView creatEmpty;//清空
	private TextView tvProvince;// 省份
	private TextView tvCity;// 市
	private TextView tvDistrict;// 区
	private ImageView image1;//下部横线1
	private ImageView image2;//下部横线2
	private ImageView image3;//下部横线3
	private ListView privinceListView;//省份列表
	private ListView cityListView;//市列表
	private ListView districtListView;//区列表
	private CreatAddressAdapter provinceAdapger;//省列表适配器
	private CreatAddressAdapter cityAdapter;//市列表适配器
	private CreatAddressAdapter districtsAdapter;//区列表适配器
	String provinces;//省字符串
	String citys;//市字符串
	String districts;//区字符串
	String provinceid;//省id
	String cityid;//市id
	String districtid;//区id
	private String username;//收件人
	private String usernumber;//联系电话
	private LinearLayout linearlayout;//地址布局
	/**
	 * Set in initLinkage to four sevenths of the screen height. It is used as the dialog content
	 * height, not as a width.
	 */
	private static int width;//地址选择框高度
	ViewPager viewPager;//最外层viewpager
	/**
	 * tvList, bnList and imageList are parallel lists indexed 0..2 for province, city and
	 * district, matching the ViewPager page order. onPageSelected keeps exactly one bnList entry
	 * true.
	 */
	private List<TextView>tvList = new ArrayList<TextView>();//存放省市区地址
	private List<Province> provinceList = new ArrayList<Province>();//省份列表
	private List<Province> cityList = new ArrayList<Province>();//市列表
	private List<Province> districtList = new ArrayList<Province>();//区列表
	private List<View>viewlist = new ArrayList<View>();//存放每个listview的view集合
	private List<Boolean>bnList= new ArrayList<Boolean>();//记录每个标签是否选中
	private List<ImageView>imageList = new ArrayList<ImageView>();//存放地址选择下方对应的小横线
	private String url = "http://shop.example/mobile/jdl_shop/user/province_city_district";// 获取地址列表接口
	private String createaddress = "http://shop.example/mobile/jdl_shop/user/add_address";// 添加地址
	MyPagerAdapter myPagerAdapter;
	View view1;//每个地址选择listview的view
	View view2;//每个地址选择listview的view
	View view3;//每个地址选择listview的view
	Dialog dialog;
	
	int address_id = 0;
	int country = 1;//　国家id
	private String address;// 用户地址输入
	private String name;// 用户名
	private String phone;// 用户手机号码
	private String detaileaddress;//详细地址
	/**
	 * The address id from the launching intent. It is sent unchanged as address_id on save, and
	 * the clear button checks its last character.
	 */
	String addressid;
	/**
	 * When present, the form is in edit mode and is prefilled from this record in initView.
	 */
	Address addresslist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_address_activity);
		initView();
		
		
		
	}

	/**
	 * Reads the intent extras, wires the buttons, and builds the region dialog through
	 * initLinkage. This must happen before the layout click listener can call dialog.show(). In
	 * edit mode it then prefills the form.
	 */
	private void initView() {
		addressid = getIntent().getStringExtra("addressid");
		addresslist = (Address)getIntent().getSerializableExtra("managelist");
		createAaddressBack = (TextView)findViewById(R.id.create_address_back);
		createAaddressBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		creatEmpty = (TextView)findViewById(R.id.create_empty);
		createRecipients = (EditText) findViewById(R.id.create_recipients);
		createPhone = (EditText) findViewById(R.id.create_phone);
		createAddress = (TextView)findViewById(R.id.create_address);
		linearlayout = (LinearLayout)findViewById(R.id.create_linearlayout);
		linkMan = (TextView) findViewById(R.id.creat_addres_linkman);
		markSure = (TextView) findViewById(R.id.creat_mark_sure);
		initLinkage();
		linearlayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				dialog.show();
			}
		});
		detailedAddress = (EditText)findViewById(R.id.create_detailed_address);
		
		creatEmpty.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When addressid ends with "0", only the visible fields are cleared and the stored
				// region ids are kept. Otherwise the ids and cached strings are emptied too.
				// saveAddress rereads name, phone and the detailed address from the fields, so the
				// ids are what differ between the two cases.
				if(addressid.endsWith("0")){
				}else{
					provinceid = "";
					cityid = "";
					districtid = "";
					detaileaddress = "";
					name = "";
					phone = "";
				}
				createRecipients.setText("");
				createPhone.setText("");
				createAddress.setText("");
				createAddress.setHint("请选择地址");
				detailedAddress.setText("");
				
			}
		});
		linkMan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the system contact picker with request code 0. The picked contact comes
				// back through onActivityResult.
				Intent intent = new Intent(Intent.ACTION_PICK,
						ContactsContract.Contacts.CONTENT_URI);
				startActivityForResult(intent, 0);
				overridePendingTransition(R.anim.right_to_left_in,
						R.anim.right_to_left_out);
			}
		});
		markSure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				saveAddress();
			}
		});
		
		// Copies the record's region ids into the fields saveAddress sends. Saving an edit without
		// reopening the picker therefore keeps the old province, city and district.
		if(addresslist!=null){
			createRecipients.setText(addresslist.consignee);
			createPhone.setText(addresslist.mobile);
			if(addresslist.province!=null&&addresslist.city!=null){
				if(addresslist.province.equals(addresslist.city)){
					// Same label rule as the district click. Equal province and city names
					// collapse into one part, so "A","A","C" shows "A市C" and "A","B","C" shows
					// "A省B市C".
					createAddress.setText(addresslist.city+"市"+addresslist.district);
				}else{
					createAddress.setText(addresslist.province+"省"+addresslist.city+"市"+addresslist.district);
				}
			}
			detailedAddress.setText(addresslist.address);
			country = 1;
			provinceid = addresslist.province_num;
			cityid = addresslist.city_num;
			districtid = addresslist.district_num;
			detaileaddress = addresslist.address;
			name = addresslist.consignee;
			phone = addresslist.mobile;
			
		}
	}

	
	/**
	 * 初始化联动框控件
	 */
	protected void initLinkage() {
		
		View view = View.inflate(this, R.layout.linkage_layout, null);
		//设置地址选择框高度
		width = Utils.getScreenHeight(this)/7*4;
		dialog = new Dialog(this, R.style.transparentFrameWindowStyles);
		dialog.setContentView(view,new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, width));
		Window window = dialog.getWindow();
		//设置弹出动画
		window.setWindowAnimations(R.style.main_menu_animstyle);
		// 获取窗口属性
		WindowManager.LayoutParams wl = window.getAttributes();
		//设置对话框在屏幕底部
		wl.x = 0;
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		// 设置对话框宽高
		wl.width= WindowManager.LayoutParams.FILL_PARENT;
		wl.height= WindowManager.LayoutParams.WRAP_CONTENT;
		// 通知窗口管理器更新窗口参数
		dialog.onWindowAttributesChanged(wl);
		//点击对话框以外的地方取消对话框
		dialog.setCanceledOnTouchOutside(true);

		closeImage = (ImageView)view.findViewById(R.id.address_close);
		closeImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		//实例化各种控件
		viewPager = (ViewPager)view.findViewById(R.id.address_viewpager);
		tvProvince = (TextView)view.findViewById(R.id.address_province);
		tvCity = (TextView)view.findViewById(R.id.address_city);
		tvDistrict = (TextView)view.findViewById(R.id.address_district);
		image1 = (ImageView)view.findViewById(R.id.image_choose1);
		image2 = (ImageView)view.findViewById(R.id.image_choose2);
		image3 = (ImageView)view.findViewById(R.id.image_choose3);
		
		//加载地址选择的listview布局
		view1 = View.inflate(this, R.layout.linkage_listview, null);
		view2 = View.inflate(this, R.layout.linkage_listview, null);
		view3 = View.inflate(this, R.layout.linkage_listview, null);
		
		privinceListView = (ListView)view1.findViewById(R.id.address_listview);
		cityListView = (ListView)view2.findViewById(R.id.address_listview);
		districtListView = (ListView)view3.findViewById(R.id.address_listview);
		//将省市区地址加入list中统一管理
		tvList.add(tvProvince);
		tvList.add(tvCity);
		tvList.add(tvDistrict);
		//将省市区选择下方横线加入list中统一管理
		imageList.add(image1);
		imageList.add(image2);
		imageList.add(image3);
		
		//默认第一个标签选中
		bnList.add(true);
		bnList.add(false);
		bnList.add(false);
		//设置省点击事件
		
		tvProvince.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reloading provinces also clears the city and district lists inside the
				// getAddress callback.
				getAddress("province", "");
				viewPager.setCurrentItem(0);
			}
		});
		//设置市点击事件
		tvCity.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ToastUtils.showTextToast("ddd");
				// Sends the current provinceid, so the list matches the last province chosen or
				// the prefilled one.
				getAddress("city", provinceid);
				viewPager.setCurrentItem(1);
			}
		});
		//设置区点击事件
		tvDistrict.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only switches pages. The district list is already loaded by the city click.
				viewPager.setCurrentItem(2);
			}
		});
		//默认获取省份地址
		getAddress("province","");
		//初始化省列表
		initProvince();
		//将省市区加入集合统一管理
		viewlist.add(view1);
		viewlist.add(view2);
		viewlist.add(view3);
		//设置适配器
		myPagerAdapter = new MyPagerAdapter(viewlist);
		viewPager.setAdapter(myPagerAdapter);
		//设置滑动事件
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				//取消之前选中的标签
				for(int i=0;i<bnList.size();i++){
					if(bnList.get(i)){
						tvList.get(i).setTextColor(Color.parseColor("#000000"));
						bnList.set(i, false);
						imageList.get(i).setBackgroundColor(Color.parseColor("#ffffff"));
					}
				}
				//选中当前页对应的标签
				bnList.set(position, true);
				tvList.get(position).setTextColor(Color.parseColor("#f00000"));
				imageList.get(position).setBackgroundColor(Color.parseColor("#f00000"));
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		
		//省listview点击事件
		privinceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Stores both the display name and the region id. The name builds the address
				// label, and the id is sent to the server.
				provinces = provinceList.get(position).region_name;
				provinceid = provinceList.get(position).region_id;
				tvProvince.setText(provinces);
				tvProvince.setTextColor(Color.parseColor("#000000"));
				provinceAdapger.setSeclection(position);
				provinceAdapger.notifyDataSetChanged();
				// Requests cities for the chosen province, then rebuilds the city adapter over the
				// shared cityList.
				getAddress("city", provinceid);
				initCity();
				tvCity.setVisibility(View.VISIBLE);
				tvCity.setText("请选择");
				tvCity.setTextColor(Color.parseColor("#f00000"));
				// Hides the district tab until a city is chosen, so an older district cannot be
				// picked under a new province.
				tvDistrict.setVisibility(View.GONE);
				viewPager.setCurrentItem(1);
				
			}
		});
		//市listview点击事件
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				citys = cityList.get(position).region_name;
				cityid = cityList.get(position).region_id;
				tvCity.setText(citys);
				tvCity.setTextColor(Color.parseColor("#000000"));
				cityAdapter.setSeclection(position);
				cityAdapter.notifyDataSetChanged();
				// Requests the districts of the chosen city and rebinds districtsAdapter to
				// districtList.
				getAddress("district", cityid);
				initDistrict();
				tvDistrict.setVisibility(View.VISIBLE);
				tvDistrict.setText("请选择");
				tvDistrict.setTextColor(Color.parseColor("#f00000"));
				viewPager.setCurrentItem(2);
				
			}
		});
		//区listview点击事件
		districtListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				districts = districtList.get(position).region_name;
				districtid = districtList.get(position).region_id;
				tvDistrict.setText(districts);
				districtsAdapter.setSeclection(position);
				districtsAdapter.notifyDataSetChanged();
				// Depends on provinces and citys having been set by the province and city clicks
				// in the dialog. The label collapses when both names are equal, for example
				// "A","A","C" gives "A市C".
				if(provinces.equals(citys)){
					createAddress.setText(citys+"市"+districts);
				}else{
					createAddress.setText(provinces+"省"+citys+"市"+districts);
				}
				
				dialog.dismiss();
				
				
			}
		});
		
	}

	//初始化省列表
	private void initProvince() {
		// Each init method creates a new CreatAddressAdapter over one of the shared lists.
		// getAddress mutates those lists in place and calls notifyDataSetChanged.
		provinceAdapger = new CreatAddressAdapter(CreateAddressActivity.this, provinceList,"province");
		privinceListView.setAdapter(provinceAdapger);
	}
	//初始化市列表
	protected void initCity() {
		cityAdapter = new CreatAddressAdapter(CreateAddressActivity.this, cityList,"city");
		cityListView.setAdapter(cityAdapter);
	}
	
	//初始化区列表
	protected void initDistrict() {
		districtsAdapter= new CreatAddressAdapter(CreateAddressActivity.this, districtList,"district");
		districtListView.setAdapter(districtsAdapter);
	}
	/**
	 * 获取省市区地址
	 */
	protected void getAddress(final String type,String id) {
		
		// Posts to the region endpoint with a level-specific key: none for province, "province"
		// for city and "district" for... no, "city" for district. The parent id is put only when
		// the parent list is non-empty, otherwise null is put.
		Map<String,String>map = new HashMap<String,String>();
		//如果是获取市则加入前一个省的地址
		if(type.equals("city")){
			map.put("province", (provinceList!=null&&provinceList.size()>0)?id:null);
		}
		//如果获取区则加入前一个市的地址
		if(type.equals("district")){
			map.put("city", (cityList!=null&&cityList.size()>0)?id:null);
		}
		//后台请求
		HttpUtil.getPostResult(url, map, new HttpUtil.GetResult() {
			
			@Override
			public void getMessage(String mes) {
				try {
					// The reply is parsed as a CreatAddress. Only the list matching type is copied
					// in. Any exception, including a parse failure, is printed and the lists stay
					// as they were.
					CreatAddress cds = JSON.parseObject(mes, CreatAddress.class);
					if(type!=null){
						if (type.equals("province")) {
							// A province reload clears all three levels, because cities and
							// districts belong to the old province. A city reload clears cities
							// and districts only.
							provinceList.clear();
							cityList.clear();
							districtList.clear();
							if(cds.province!=null)provinceList.addAll(cds.province);
							provinceAdapger.notifyDataSetChanged();
							if(provinceList!=null&&provinceList.size()>0){
								// Shows the first province name on the tab as red placeholder
								// text. provinceid is not set until a row is clicked.
								tvProvince.setText(provinceList.get(0).region_name);
								tvProvince.setTextColor(Color.parseColor("#f00000"));
							}
						}else if(type.equals("city")){
							cityList.clear();
							districtList.clear();
							if(cds.city!=null)cityList.addAll(cds.city);
							cityAdapter.notifyDataSetChanged();
							if(cityList!=null&&cityList.size()>0){
								tvCity.setTextColor(Color.parseColor("#f00000"));
								tvProvince.setTextColor(Color.parseColor("#000000"));
							}
						}else if(type.equals("district")){
							districtList.clear();
							if(cds.district!=null)districtList.addAll(cds.district);
							districtsAdapter.notifyDataSetChanged();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 接收在activity中打开的activity返回来的值
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles any requestCode, since only the contact picker is started for a result. On
		// RESULT_OK it reads the contact's display name and _ID, then queries the phone rows for
		// that id.
		super.onActivityResult(requestCode, resultCode, data);
		try {
			if (resultCode == RESULT_OK) {
				// 获取ContentResolver对象
				ContentResolver resolver = getContentResolver();
				// 联系人的Uri
				Uri contactData = data.getData();
				// 查询所选联系人
				Cursor cursor = managedQuery(contactData, null, null, null, null);
				// Only the first row of the picked contact's cursor is read.
				cursor.moveToFirst();
				// 获取联系人的姓名
				username = cursor.getString(cursor
						.getColumnIndex(Contacts.DISPLAY_NAME));
				// 用于电话号码
				String CONTACT_ID = cursor.getString(cursor
						.getColumnIndex(Contacts._ID));

				// 查询电话号码
				Cursor phone = resolver.query(Phone.CONTENT_URI, null,
						Phone.CONTACT_ID + " = " + CONTACT_ID, null, null);
				try {
				// Every phone row overwrites usernumber and the two fields, so a contact with
				// several numbers ends on the last row returned. The cursor is closed even if
				// reading fails.
				while (phone.moveToNext()) {
					usernumber = phone.getString(phone
							.getColumnIndex(Phone.NUMBER));
					createRecipients.setText(username);// 获取收件人的名字
					createPhone.setText(usernumber);// 获取收件人的电话号码
				}
				} finally {
					phone.close();
				}
			}

		} catch (Exception e) {
			// Any failure while reading the contact, for example a missing column or a null
			// cursor, shows an error toast instead of crashing.
			ToastUtils
					.showTextToast("返回数据出错！");
		}

	}

	/**保存地址
	 * 
	 */
	protected void saveAddress() {
		// Checks the fields in order: name, phone present, phone format, region label, detailed
		// address. The first failing check shows its toast and returns without sending anything.
		Intent intent = getIntent();
		name = createRecipients.getText().toString();
		// Spaces are stripped so a number typed or picked as "138 1234 5678" validates as
		// "13812345678".
		phone = createPhone.getText().toString().replace(" ", "");
		address = createAddress.getText().toString();
		detaileaddress = detailedAddress.getText().toString();
		if (TextUtils.isEmpty(name)) {
			ToastUtils.showTextToast(
					"收件人姓名不能为空！");
		} else if (TextUtils.isEmpty(phone)) {
			ToastUtils
					.showTextToast("手机号不能为空！");
		} else if(!isPhone(phone)){
			ToastUtils.showTextToast("请输入正确的手机号！");
		}else if (TextUtils.isEmpty(address)) {
			ToastUtils.showTextToast("地址不能为空！");
		}else if (TextUtils.isEmpty(detaileaddress)) {
			ToastUtils.showTextToast("详细地址不能为空！");
		}else {
			// The region is sent as the stored ids, not as the label text. The label only proves a
			// region was chosen.
			Map<String,String>map = new HashMap<String,String>();
			map.put("user_id", PreUtils.getUserId());
			map.put("address_id", addressid);
			map.put("country", country+"");
			map.put("province", provinceid);
			map.put("city", cityid);
			map.put("district", districtid);
			map.put("address", detaileaddress);
			map.put("consignee", name);
			map.put("mobile", phone);
			
			HttpUtil.getPostResult(createaddress, map, new HttpUtil.GetResult() {
				
				@Override
				public void getMessage(String message) {
					try {
						Mess msg = JSON.parseObject(message,Mess.class);
						if(msg!=null&&msg.message!=null){
							// Only the exact success message finishes the screen with RESULT_OK.
							// The server's message is shown as a toast in every non-null case, and
							// parse errors are ignored.
							if (msg.message.equals("添加成功")) {
								setResult(RESULT_OK, intent);
								finish();
							}
							ToastUtils.showTextToast(msg.message);
						}else{
							ToastUtils.showTextToast("网络慢……");
						}
					} catch (Exception e) {
					}
				}
			});
		}
	}
	/**
	 * 判断手机号是否正确
	 */
	private boolean isPhone(String inputText) {
		// Accepts exactly 11 digits: a 1, a second digit from 3 to 9, then 8 more digits.
		// "13812345678" matches, but "12345678901" fails on its second digit and a 10-digit number
		// fails the length check.
		Pattern p = Pattern
				.compile("^((13[0-9])|(15[0-9])|(18[0-9])|(17[0-9])|(14[0-9])|(16[0-9])|(19[0-9]))\\d{8}$");
		Matcher m = p.matcher(inputText);
		return m.matches();
	}

	@Override
	public void finish() {
		// Every exit plays this transition, including back, the return button and a successful
		// save.
		super.finish();
		overridePendingTransition(R.anim.slide_null, R.anim.left_to_right_out);
	}

	/**
	 * Serves the three fixed list pages kept in viewlist.
	 */
	public class MyPagerAdapter extends PagerAdapter{
		List<View> list;
		
		
		public MyPagerAdapter(List<View> list) {
			super();
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are the View objects themselves, so identity comparison is enough.
			return view == object;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			View view = list.get(position);

				// destroyItem does nothing, so a page can still be attached when it is
				// instantiated again. addView then fails, the exception is swallowed, and the same
				// view is returned.
				try {
					container.addView(view);// 添加页卡
				} catch (Exception e) {
				}

			return view;
		}

		/**
		 * Pages are left in the container, so the three list views and their scroll state persist
		 * while paging.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {

		}
		
		
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// onResume and onPause report this screen to the Umeng analytics agent and are kept as a
		// pair.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
}
