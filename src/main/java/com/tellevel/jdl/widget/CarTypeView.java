/*
 * Turns twelve tappable rows, each holding an image RadioButton and a text RadioButton, into a
 * single-choice selector where a second tap on the chosen row clears the choice. init inflates the
 * layout, injects the fields, then maps each row's id to its two buttons and to a string key.
 * onClick uses currentSelectView to uncheck the old row, check the new one, and pass the new key,
 * or "" when cleared, to the listener.
 */
package com.tellevel.jdl.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.tellevel.jdl.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

/**
 * The Integer-keyed maps use HashMap, and this annotation turns off the lint warning that suggests
 * SparseArray for them.
 */
@SuppressLint("UseSparseArrays")
public class CarTypeView extends LinearLayout implements View.OnClickListener{
	
	/**
	 * Twelve row containers that take the clicks; init registers this view as their click
	 * listener.
	 */
	@ViewInject(R.id.type_layout_1)
	LinearLayout typeLayout1;
	@ViewInject(R.id.type_layout_2)
	LinearLayout typeLayout2;
	@ViewInject(R.id.type_layout_3)
	LinearLayout typeLayout3;
	@ViewInject(R.id.type_layout_4)
	LinearLayout typeLayout4;
	@ViewInject(R.id.type_layout_5)
	LinearLayout typeLayout5;
	@ViewInject(R.id.type_layout_6)
	LinearLayout typeLayout6;
	@ViewInject(R.id.type_layout_7)
	LinearLayout typeLayout7;
	@ViewInject(R.id.type_layout_8)
	LinearLayout typeLayout8;
	@ViewInject(R.id.type_layout_9)
	LinearLayout typeLayout9;
	@ViewInject(R.id.type_layout_10)
	LinearLayout typeLayout10;
	@ViewInject(R.id.type_layout_11)
	LinearLayout typeLayout11;
	@ViewInject(R.id.type_layout_12)
	LinearLayout typeLayout12;

	/**
	 * Image half of each row. Its checked state is set only through imgMap in onClick, never by a
	 * group.
	 */
	@ViewInject(R.id.type_img_1)
	RadioButton typeImg1;
	@ViewInject(R.id.type_img_2)
	RadioButton typeImg2;
	@ViewInject(R.id.type_img_3)
	RadioButton typeImg3;
	@ViewInject(R.id.type_img_4)
	RadioButton typeImg4;
	@ViewInject(R.id.type_img_5)
	RadioButton typeImg5;
	@ViewInject(R.id.type_img_6)
	RadioButton typeImg6;
	@ViewInject(R.id.type_img_7)
	RadioButton typeImg7;
	@ViewInject(R.id.type_img_8)
	RadioButton typeImg8;
	@ViewInject(R.id.type_img_9)
	RadioButton typeImg9;
	@ViewInject(R.id.type_img_10)
	RadioButton typeImg10;
	@ViewInject(R.id.type_img_11)
	RadioButton typeImg11;
	@ViewInject(R.id.type_img_12)
	RadioButton typeImg12;

	/**
	 * Text half of each row, kept in the same checked state as the image button with the same
	 * number.
	 */
	@ViewInject(R.id.type_text_1)
	RadioButton typeText1;
	@ViewInject(R.id.type_text_2)
	RadioButton typeText2;
	@ViewInject(R.id.type_text_3)
	RadioButton typeText3;
	@ViewInject(R.id.type_text_4)
	RadioButton typeText4;
	@ViewInject(R.id.type_text_5)
	RadioButton typeText5;
	@ViewInject(R.id.type_text_6)
	RadioButton typeText6;
	@ViewInject(R.id.type_text_7)
	RadioButton typeText7;
	@ViewInject(R.id.type_text_8)
	RadioButton typeText8;
	@ViewInject(R.id.type_text_9)
	RadioButton typeText9;
	@ViewInject(R.id.type_text_10)
	RadioButton typeText10;
	@ViewInject(R.id.type_text_11)
	RadioButton typeText11;
	@ViewInject(R.id.type_text_12)
	RadioButton typeText12;
	
	/**
	 * May be null; onClick checks for null before each callback, so no listener is needed.
	 */
	public CarTypeClickListener mCarTypeClickListener;
	
	/**
	 * -1 means no row is selected; otherwise it holds the id of the selected row layout, which is
	 * the key into all three maps.
	 */
	private int currentSelectView = -1;
	
	/**
	 * Both button maps are keyed by the row layout id rather than the button id, so onClick can
	 * look up the clicked view's id directly.
	 */
	private Map<Integer, RadioButton> imgMap = new HashMap<Integer, RadioButton>();
	private Map<Integer, RadioButton> textViewMap = new HashMap<Integer, RadioButton>();
	
	/**
	 * Row id to the string passed to onCarTypeChange when that row is selected.
	 */
	private Map<Integer, String> lookStyleMap = new HashMap<Integer, String>();
	
	/**
	 * Used when the view is inflated from XML; it does all its setup in init.
	 */
	public CarTypeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public CarTypeView(Context context){
		this(context ,null);
	}

	private void init(Context context) {
		View v = LayoutInflater.from(context).inflate(R.layout.car_type_layout,
				this);
		ViewUtils.inject(this, v);
		imgMap.put(R.id.type_layout_1, typeImg1);
		imgMap.put(R.id.type_layout_2, typeImg2);
		imgMap.put(R.id.type_layout_3, typeImg3);
		imgMap.put(R.id.type_layout_4, typeImg4);
		imgMap.put(R.id.type_layout_5, typeImg5);
		imgMap.put(R.id.type_layout_6, typeImg6);
		imgMap.put(R.id.type_layout_7, typeImg7);
		imgMap.put(R.id.type_layout_8, typeImg8);
		imgMap.put(R.id.type_layout_9, typeImg9);
		imgMap.put(R.id.type_layout_10, typeImg10);
		imgMap.put(R.id.type_layout_11, typeImg11);
		imgMap.put(R.id.type_layout_12, typeImg12);
		
		textViewMap.put(R.id.type_layout_1, typeText1);
		textViewMap.put(R.id.type_layout_2, typeText2);
		textViewMap.put(R.id.type_layout_3, typeText3);
		textViewMap.put(R.id.type_layout_4, typeText4);
		textViewMap.put(R.id.type_layout_5, typeText5);
		textViewMap.put(R.id.type_layout_6, typeText6);
		textViewMap.put(R.id.type_layout_7, typeText7);
		textViewMap.put(R.id.type_layout_8, typeText8);
		textViewMap.put(R.id.type_layout_9, typeText9);
		textViewMap.put(R.id.type_layout_10, typeText10);
		textViewMap.put(R.id.type_layout_11, typeText11);
		textViewMap.put(R.id.type_layout_12, typeText12);
		
		lookStyleMap.put(R.id.type_layout_1, "jieche");
		lookStyleMap.put(R.id.type_layout_2, "paoche");
		lookStyleMap.put(R.id.type_layout_3, "xunhang");
		lookStyleMap.put(R.id.type_layout_4, "yueye");
		lookStyleMap.put(R.id.type_layout_5, "lali");
		lookStyleMap.put(R.id.type_layout_6, "lvxing");
		lookStyleMap.put(R.id.type_layout_7, "taban");
		lookStyleMap.put(R.id.type_layout_8, "wanliang");
		lookStyleMap.put(R.id.type_layout_9, "sanlun");
		lookStyleMap.put(R.id.type_layout_10, "silun");
		lookStyleMap.put(R.id.type_layout_11, "shuishang");
		lookStyleMap.put(R.id.type_layout_12, "lvdai");
		
		// Only these twelve ids route to onClick, so each map lookup there is for an id that init
		// has put in all three maps.
		typeLayout1.setOnClickListener(this);
		typeLayout2.setOnClickListener(this);
		typeLayout3.setOnClickListener(this);
		typeLayout4.setOnClickListener(this);
		typeLayout5.setOnClickListener(this);
		typeLayout6.setOnClickListener(this);
		typeLayout7.setOnClickListener(this);
		typeLayout8.setOnClickListener(this);
		typeLayout9.setOnClickListener(this);
		typeLayout10.setOnClickListener(this);
		typeLayout11.setOnClickListener(this);
		typeLayout12.setOnClickListener(this);
		
	}

	/**
	 * For example, with nothing selected, tapping row 3 takes the else branch: it checks row 3's
	 * two buttons, reports row 3's key and stores row 3's id. Tapping row 3 again unchecks both
	 * buttons, reports "" and resets the selection to -1.
	 */
	@Override
	public void onClick(View v) {
		if(v.getId() == currentSelectView){
			imgMap.get(currentSelectView).setChecked(false);
			textViewMap.get(currentSelectView).setChecked(false);
			if(mCarTypeClickListener != null){
				mCarTypeClickListener.onCarTypeChange("");
			}
			currentSelectView = -1;
		}else{
			// -1 is not a key in imgMap, so without this guard get would return null and
			// setChecked would throw on the first selection.
			if(currentSelectView != -1){
				imgMap.get(currentSelectView).setChecked(false);
				textViewMap.get(currentSelectView).setChecked(false);
			}
			imgMap.get(v.getId()).setChecked(true);
			textViewMap.get(v.getId()).setChecked(true);
			if(mCarTypeClickListener != null){
				mCarTypeClickListener.onCarTypeChange(lookStyleMap.get(v.getId()));
			}
			currentSelectView = v.getId();
		}
		
	}
	
	public CarTypeClickListener getCarTypeClickListener() {
		return mCarTypeClickListener;
	}

	public void setCarTypeClickListener(CarTypeClickListener mCarTypeClickListener) {
		this.mCarTypeClickListener = mCarTypeClickListener;
	}

	/**
	 * carType is one of the keys from lookStyleMap, or "" when the selected row is tapped again.
	 */
	public interface CarTypeClickListener{
		public void onCarTypeChange(String carType);
	}

}
