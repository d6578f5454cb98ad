/*
 * Compound view that inflates an image above a name label; setImageAndText loads the image URL
 * with Glide and sets the label.
 */
package com.tellevel.jdl.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tellevel.jdl.R;

public class ContentImageView extends RelativeLayout{
	
	ImageView headImg;
	TextView headName;
	Context context;
	
	
	public ContentImageView(Context context) {
		this(context ,null);
		this.context = context;
	}
	
	public ContentImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Stores the context that Glide.with uses later; findViewById works on this because the layout
	 * was inflated into this view.
	 */
	private void init(Context context){
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.content_image, this);
		headImg = (ImageView) findViewById(R.id.head_img);
		headName = (TextView) findViewById(R.id.head_name);
	}
	
	public void setImageAndText(String url ,String name){
		// skipMemoryCache(true) makes Glide decode the image again on each call instead of reusing
		// its in-memory copy.
		Glide.with(context).load(url).skipMemoryCache(true).into(headImg);
		headName.setText(name);
 	}
	
	
	
}
