/*
 * Screen for describing a car's condition and attaching photos. Each text change is copied into
 * ImageNum.title, and the photo grid shows ImageNum.numlist directly, so the text and the photos
 * live in static state shared with SelectActivity and with whatever reads the result. Confirming
 * returns RESULT_OK with the launching intent only when the description is non-empty. onRestart
 * refreshes the grid after the picker returns and hides the upload button once at least one photo
 * is present.
 */
package com.tellevel.jdl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellevel.jdl.album.ImageItem;
import com.tellevel.jdl.utils.ToastUtils;

import java.util.List;

/*
 * 车况描述
 */
public class CarDetailsActivity extends Activity{

	TextView cdBack;
	TextView cdOk;
	EditText cdDescribe;
	ImageView cdImage;
	GridView cdGrid;
	GridAdapter adapter;
	Intent intent=null;
	
	/**
	 * Latest description text, set by the text watcher and checked when the user confirms.
	 */
	String string=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.cardetails_activity);
		
		initView();
		
	}
	
	private void initView(){
		
		intent = getIntent();
		
		cdBack=(TextView)findViewById(R.id.cardet_back);
		cdBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		cdOk=(TextView)findViewById(R.id.cardet_ok);
		cdOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(string)) {
					ToastUtils.showTextToast("描述车况不能为空");
				}else {
					// The intent is returned unchanged; the description reaches other code only
					// through ImageNum.title.
					setResult(RESULT_OK,intent);   
					finish();
				}
			}
		});
		
		cdDescribe=(EditText)findViewById(R.id.cardet_describe);
		
		cdImage=(ImageView)findViewById(R.id.cardet_upload);
		cdGrid=(GridView)findViewById(R.id.cardet_gridview);
		
		cdImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent =new Intent(CarDetailsActivity.this, SelectActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
				// The grid is shown as soon as the picker opens, before any photo has been chosen.
				cdGrid.setVisibility(View.VISIBLE);
			}
		});
		
		cdDescribe.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				string = s.toString();
				if(string!=null){
					// Empty text is written as well, so clearing the field also clears the shared
					// title.
					ImageNum.title=string;
				}
			}
		});
		
		// The adapter keeps the static list itself, so notifyDataSetChanged in onRestart shows
		// photos that SelectActivity added.
		adapter = new GridAdapter(this, ImageNum.numlist);
		cdGrid.setAdapter(adapter);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		
		// onRestart runs when the picker returns, so this is where a new selection first becomes
		// visible.
		if(ImageNum.numlist!=null&&ImageNum.numlist.size()>0){
			cdImage.setVisibility(View.GONE);
		}else{
			cdImage.setVisibility(View.VISIBLE);
		}
		if (adapter!=null) {
			adapter.notifyDataSetChanged();
		}
		
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_null, R.anim.left_to_right_out);
	}
	
	@SuppressLint("HandlerLeak") 
	 @SuppressWarnings("all")
	 public class GridAdapter extends BaseAdapter
	 {
	  private Context context;
	  private List<ImageItem> list;

	  public GridAdapter(Context context, List<ImageItem> numlist)
	  {
	   this.context = context;
	   list = numlist;
	  }

	  public int getCount() {
	   return list.size();
	  }

	  public Object getItem(int position) {
	   return list.get(position);
	  }

	  public long getItemId(int position) {
	   return position;
	  }

	  @SuppressLint("ViewHolder")
	  public View getView(int position, View convertView, ViewGroup parent) {
	   
	   ViewHolder holder = null;
	   
       // A row is inflated only when no recycled view is passed in; a recycled view reuses the
       // holder stored in its tag.
       if (convertView == null) {
         
        convertView = LayoutInflater.from(context).inflate(R.layout.cardetails_item, parent, false);
        
        holder = new ViewHolder();
        
        holder.image = (ImageView) convertView.findViewById(R.id.cardet_item_image);
        
        convertView.setTag(holder);
       }else {
        
        holder = (ViewHolder) convertView.getTag();
       }
	   
	   ImageItem photoItem = list.get(position);
	   // Null entries are skipped, and nothing is set on the image for them.
	   if(photoItem!=null){
		   holder.image.setImageBitmap(photoItem.getBitmap());
	   }
	  
	   return convertView;
	  }

	  public class ViewHolder {
	   private ImageView image;
	  }

	 }
	
}
