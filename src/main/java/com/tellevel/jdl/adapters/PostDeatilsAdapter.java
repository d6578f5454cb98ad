/*
 * Binds a post-detail list: position 0 is the opening post, and every later position is one reply.
 * The opening post shows its sanitized HTML body in a WebView whose script hands image clicks back
 * to Java to open a photo viewer. Replies show emoji-converted text, an optional quote and a
 * colored rank label. Clicks on avatars, reply, like and follow are forwarded to listener
 * interfaces that the host registers through the setters. initRank writes its result into the
 * shared fields color and b, which the two label builders read right after calling it.
 */
package com.tellevel.jdl.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tellevel.jdl.BigPhotoActivity;
import com.tellevel.jdl.OtherActivity;
import com.tellevel.jdl.R;
import com.tellevel.jdl.VideoActivity;
import com.tellevel.jdl.bean.PostDetails;
import com.tellevel.jdl.blur.GlideCircleTransform;
import com.tellevel.jdl.emoji.FaceConversionUtil;
import com.tellevel.jdl.utils.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.net.URL;
import java.net.URLDecoder;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.xml.sax.XMLReader;
import org.jsoup.Jsoup;

public class PostDeatilsAdapter extends BaseAdapter {
	/**
	 * The caller's list is stored by reference, so changes the caller makes to it show up here
	 * once the adapter is told to refresh.
	 */
	private List<PostDetails.PostList> list;
	private Activity activity;
	private static final int ONE=0;
	private static final int TWO=1;
	private Likes likes;
	private Replay replay;
	private Header header;
	private Headers headers;
	private Focus focus;
	/**
	 * Points at the view holder of the header row that was bound most recently; getView reassigns
	 * it on every header bind.
	 */
	public Views views= null;
	int width;
	/**
	 * Makes the image-unblocking reload in initWebView happen once per page load; initWebView sets
	 * it to true again each time.
	 */
	boolean blockLoading = true;     
	/**
	 * Settings of the header WebView, kept in a field so the WebChromeClient callback can lift the
	 * image block later.
	 */
	WebSettings ws;
	
	public PostDeatilsAdapter(Activity activity,List<PostDetails.PostList> list){
		this.activity = activity;
		this.list = list;
		// Cached so image sizing can scale to screen width without measuring again.
		width=Utils.getScreenWidth(activity);
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so an id only means something while the list order stays the
		// same.
		return position;
	}
	 @Override
     public int getViewTypeCount() {  
         // Two layouts are recycled apart: one header layout and one reply layout. This must agree
         // with the values that getItemViewType returns.
         return 2;
     }  
	
	@Override
	public int getItemViewType(int position) {
        // Returns 0 (ONE) only for the first row, so the opening post alone uses the header
        // layout.
        return position==0?0:1;
	}  

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Stays null on the header path; only the reply path fills it and passes it on to init.
		ViewHolder holder=null;
		int key=getItemViewType(position);  
		// A new row is inflated and its fields are injected by xUtils from the @ViewInject ids.
		// The holder goes into the tag, so a recycled row of the same type only needs getTag.
		if (convertView == null) {
			switch (key) {
			case ONE:
				views = new Views();
				convertView = LayoutInflater.from(activity).inflate(R.layout.post_details_header, null);
				ViewUtils.inject(views,convertView);
				convertView.setTag(views);
				break;
			case TWO:				
				holder = new ViewHolder();
				convertView = LayoutInflater.from(activity).inflate(R.layout.post_details_item, null);
				ViewUtils.inject(holder,convertView);
				convertView.setTag(holder);
				break;		
			default:
				break;
			}
		} else {
			switch (key) {
			case ONE:
				views = (Views) convertView.getTag();
				break;
			case TWO:
				holder = (ViewHolder) convertView.getTag();
				break;	
			default:
				break;
			}
		}
		final PostDetails.PostList post = list.get(position);
		switch (key) {
		case ONE:				
			if(post!=null){
				// Memory and disk caching are both off, so a changed avatar URL or image is
				// fetched again instead of showing a stale copy.
				Glide.with(activity).load(post.icon).placeholder(R.drawable.touxiang).diskCacheStrategy(DiskCacheStrategy.NONE).dontAnimate().skipMemoryCache( true ).bitmapTransform(new GlideCircleTransform(activity)).into(views.header);
				views.header.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(header!=null){
							header.head();
						}
					}
				});
				
				if(post.user_nick_name!=null){
					// Nicknames longer than seven characters are cut to their first seven plus an
					// ellipsis; a ten-character nick shows as seven characters followed by "…".
					if(post.user_nick_name.length()>7){
						views.tvNick.setText(post.user_nick_name.substring(0,7)+"…");
					}else{
						views.tvNick.setText(post.user_nick_name);
					}
					// The follow icon is shown only when a nickname is present.
					views.tvOwner.setVisibility(View.VISIBLE);
				}
				int image=0;
				// follow 0 and follow 1 select the two follow-state icons; any other value leaves
				// image at 0.
				if(post.follow==0){
					image=R.drawable.tieziguanzhu;
				}else if(post.follow==1){
					image=R.drawable.yiguanzhu;
				}
				// Caching is off here too, so the icon changes right away after the follow state
				// flips and the row is bound again.
				Glide.with(activity).load(image).skipMemoryCache( true ).diskCacheStrategy(DiskCacheStrategy.NONE).dontAnimate().into(views.tvOwner);
				views.tvOwner.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(focus!=null){
							focus.focu();
						}
					}
				});	
				if(post.rankname!=null){
					initLevel(views,post.rankname);
				}
				// The date is the day part of create_date, formatted by getStrTime after a fixed
				// prefix label.
				views.tvTime.setText("第一楼   "+getStrTime(post.create_date));
				views.tvTitle.setText(post.title);
				// Rebuilds and reloads the whole WebView content each time the header row is
				// bound.
				initWebView(views,post.htmlcontent);
				Drawable drawable = null;
				if(post.is_zan==1){
					 drawable=activity.getResources().getDrawable(R.drawable.dianzan_top);
				}else if(post.is_zan==0){
					drawable = activity.getResources().getDrawable(R.drawable.dianzan);	
				}		
				// setCompoundDrawables draws nothing unless the drawable has bounds, so they are
				// set to its minimum size first.
				drawable.setBounds(0, 0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
				views.tvLike.setCompoundDrawables(drawable, null, null, null);
				views.tvLike.setText(post.recommendAdd);
				views.tvLike.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(likes!=null){
							likes.like();
						}
					}
				});
			}			
			break;
		case TWO:					
			if(post!=null){
				Glide.with(activity).load(post.icon).placeholder(R.drawable.touxiang).skipMemoryCache( true ).diskCacheStrategy(DiskCacheStrategy.NONE).dontAnimate().bitmapTransform(new GlideCircleTransform(activity)).into(holder.imageview);
				// Builds the combined "name·rank" label and sets the rank badge visibility from
				// the rank.
				initNameLevel(holder, post.reply_name, post.rankname);
				holder.tvStorey.setText(post.position+" 楼");
				SpannableStringBuilder spannableString = null;
				// Each content segment goes through emoji conversion and is appended in order.
				// When reply_content is null, setText(null) below clears the text left over from a
				// recycled row.
				if (post.reply_content != null) {
					spannableString = new SpannableStringBuilder();
					for (int i = 0; i < post.reply_content.size(); i++) {
						spannableString.append(FaceConversionUtil.getInstace().getExpressionString(activity, post.reply_content.get(i).infor));
					}
				}
				
				holder.tvTitle.setText(spannableString);
				holder.tvTime.setText(getStrTime(post.posts_date));
				// The quote block is shown only when is_quote is exactly "1". Null and any other
				// value hide it, so a recycled row never keeps an old quote.
				if(post.is_quote!=null){					
					if(post.is_quote.equals("1")){
						holder.tvoldTitle.setVisibility(View.VISIBLE);
						SpannableString spannable = FaceConversionUtil.getInstace().getExpressionString(activity,post.quote_content);
						holder.tvoldTitle.setText(spannable);
					}else{
						holder.tvoldTitle.setVisibility(View.GONE);		
					}
				}else{
					holder.tvoldTitle.setVisibility(View.GONE);
				}
				
			}
			// Listeners are attached again on every bind so that they capture this row's position.
			init(holder, position);
			break;
		default:
			break;
		}
		return convertView;
	}	
	/**
	 * 加载富文本文字
	 * @param vi
	 * @param htmls
	 */
	private void initText(final Views vi,String htmls){
		// Adjacent paragraph tags are turned into line breaks, and each image starts on a new
		// line, so Html.fromHtml does not add extra paragraph spacing around images.
		String html=htmls.replace("<br/>", "").replace("<img src", "<br><img src").replace("</p><p><img src", "<br><img src");
		html=html.replace("<p></p>", "").replace("</p><p>", "").replace("<p>", "").replace("</p>", "<br>");
		Html.ImageGetter imageGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                // Tries a blocking download first. If anything in that path throws, it falls back
                // to an empty URLDrawable that Picasso fills in later.
                Drawable drawable = null;
                try {
                    URL url = new URL(source);
                    drawable = Drawable.createFromStream(url.openStream(), "src");               	
                    DisplayMetrics dm = activity.getResources().getDisplayMetrics();
                    // Scales to screen width minus 15 px and keeps the aspect ratio. An image of
                    // 300x200 on a 1080 px screen gets width 1065 and height 200*1065/300 = 710.
                    int width=dm.widthPixels-15;
                    float dheight = (float) drawable.getIntrinsicHeight() * width / drawable.getIntrinsicWidth();
                    int height = (int) (dheight + 0.5);
                    drawable.setBounds(0, 0, width,height);
                    vi.tv.invalidate();
                    // Setting the same text again makes the TextView lay out once more with the
                    // new drawable bounds.
                    vi.tv.setText(vi.tv.getText());
                } catch (Exception e) {
                    e.printStackTrace();
                    final URLDrawable urlDrawable = new URLDrawable();
                    drawable = urlDrawable;
                    Picasso.with(activity).load(source).into(new Target() {
						
						@Override
						public void onPrepareLoad(Drawable placeHolderDrawable) {
							
						}
						
						@Override
						public void onBitmapLoaded(Bitmap bh, Picasso.LoadedFrom from) {
							urlDrawable.bitmap = bh;
							// The bounds take the bitmap's own size; URLDrawable.draw scales it to
							// screen width when drawing.
							urlDrawable.setBounds(0, 0, bh.getWidth(), bh.getHeight());
							vi.tv.invalidate();
							vi.tv.setText(vi.tv.getText());
						}
						
						@Override
						public void onBitmapFailed(Drawable errorDrawable) {}
					});
                }
                return drawable;
            }
        };
        
        Html.TagHandler tagHandler = new Html.TagHandler() {  
            // Image URLs in the order the handler met them. Every ClickableImage of this handler
            // shares this list, so a click passes all the URLs collected so far.
            ArrayList<String> tupian=new ArrayList<String>();
            int contentIndex = 0;

            @Override  
            public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {  
            	// For an img tag, the ImageSpan on the last character of output gives the URL. A
            	// ClickableImage is laid over that same character so a tap on the image opens the
            	// viewer.
            	if(tag.toLowerCase(Locale.getDefault()).equals("img")){
            		int len = output.length();
        		    ImageSpan[] images = output.getSpans(len-1, len, ImageSpan.class);
        		    String imgURL = images[0].getSource();
        		    tupian.add(imgURL);
        		    output.setSpan(new ClickableImage(imgURL), len-1, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            	}
            	
                // For mytag, the opening tag records where its text starts. The closing tag
                // recolors the text from there up to the current end.
                if("mytag".equals(tag)) {  
                    if(opening) { 
                        // The start offset is kept in contentIndex until the matching closing tag
                        // arrives.
                        contentIndex = output.length();  
                        try {
                        	String color =(String) xmlReader.getProperty("color");
						} catch (Exception e) {
							e.printStackTrace();
						}
                    } else {  
                        int length = output.length();  
                        String xml = output.subSequence(contentIndex, length).toString();  
                         SpannableString spanStr = new SpannableString(xml);  
                         spanStr.setSpan(new ForegroundColorSpan(Color.GREEN), 0, xml.length(),Spanned.SPAN_POINT_MARK);  
                        // The tagged range is replaced by the same text carrying a green
                        // foreground span.
                        output.replace(contentIndex, length,spanStr);  
                    }  
                }  
            }  

            class ClickableImage extends ClickableSpan {
            	/**
            	 * Index of this image in tupian, passed to the viewer; it stays 0 when no entry
            	 * matches.
            	 */
            	int position = 0;
            	public ClickableImage(String temp) {
            		for (int i = 0; i < tupian.size(); i++) {
            			try {
    						// Each stored URL is URL-decoded before it is compared with temp. With
    						// duplicates the last match wins.
    						if(URLDecoder.decode(tupian.get(i),"UTF-8").equals(temp)){
    							position = i;
    						}
    					} catch (Exception e) {
    						e.printStackTrace();
    					}
            		}
            	}
            	@Override
            	public void updateDrawState(TextPaint ds) {
            	    // Keeps the span from showing link styling such as a color change or an
            	    // underline over the image.
            	    ds.setColor(Color.BLACK);
            	    ds.setUnderlineText(false);
            	}
            	@Override
            	public void onClick(View widget) {
            		Intent intent = new Intent(activity, BigPhotoActivity.class);
            		if (tupian != null) {
            			if (tupian.size()>0) {
                        	// BigPhotoActivity gets every collected URL plus the index of the
                        	// tapped one.
                        	intent.putStringArrayListExtra("tupian",tupian);
            				intent.putExtra("position",position);
            				activity.startActivity(intent);
            				activity.overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
            			}
            		}
            	}
    		}
        };  
        // LinkMovementMethod is what sends taps on the text to ClickableImage.onClick.
        vi.tv.setMovementMethod(LinkMovementMethod.getInstance());
        vi.tv.setText(Html.fromHtml(html, imageGetter, tagHandler));
	}
	
	
	/**
	 * A placeholder drawable whose bitmap is set later by the Picasso callback. It draws nothing
	 * until then.
	 */
	class URLDrawable extends BitmapDrawable{
         
        protected Bitmap bitmap;
         
        @Override  
        public void draw(Canvas canvas) {   
        	if(bitmap != null){
        		// Fits the bitmap to screen width and keeps the aspect ratio. A 400x300 bitmap on
        		// a 1080 px screen becomes 1080x810 (300*1080/400). The resize is done again on
        		// every draw.
        		int width=Utils.getScreenWidth(activity);  
            	int height=bitmap.getHeight()*width/bitmap.getWidth(); 
            	Bitmap bit = resizeBitmap(bitmap,width,height);
            	if(bit != null){
            		canvas.drawBitmap(bit, 0, 0, getPaint());  
            	}  
        	}                   
        }  
    }  
	
	/**
	 * Scales bitmap to exactly w by h with a Matrix, using independent x and y factors and
	 * filtering. Scaling 400x300 to 1080x810 uses 2.7 on both axes. Returns null for a null
	 * bitmap.
	 */
	public Bitmap resizeBitmap(Bitmap bitmap,int w, int h){
		Bitmap newmMap = null;
		if(bitmap!=null){
			int width=bitmap.getWidth();
			int height=bitmap.getHeight();  
			int newWidth=w;  
			int newHeight = h;  
			float scaleWight=(float)newWidth/width;
			float scaleHeight=(float)newHeight/height;
			Matrix matrix=new Matrix();  
			matrix.postScale(scaleWight, scaleHeight);  
			 newmMap = Bitmap.createBitmap(bitmap, 0, 0, width,height, matrix, true);  
		}		
		return newmMap;     
		
	}	
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView(Views views,String htmlText){
		// The HTML is sanitized with Jsoup and the whitelist from VideoActivity. The html and body
		// wrapper tags Jsoup leaves are then stripped, so the content can go into the page built
		// below.
		String content=Jsoup.clean(htmlText, VideoActivity.contentWhitelist()).replace("<html>", "").replace("<body>", "").replace("</body>", "").replace("</html>", "");
		// An empty paragraph is put between images that touch. Every img tag gets full width and
		// an onclick that passes its src to getImages. Every iframe gets full width and a fixed
		// height.
		content=content.replace("/><img src","/><p><span style=\"font-size:18px;\"></span></p>\r\n\r\n<img src").replace("img ","img height=''").replace("img ","img width='100%' onclick=\"getImages(getAttribute('src')) \"").replace("iframe ","iframe width='100%'").replace("iframe ","iframe height='220dp'");
		// getImages joins every img src on the page with ";" and adds the clicked URL at the end.
		// It then calls showSource on the Java object registered under the name jdl.
		final String html = "<html><head><script type='text/javascript'>"
				+ "function getImages(url) {"
				+ "var obs = document.getElementsByTagName(\"img\");"
				+ "var s = \"\";"
				+ "for(var i = 0; i < obs.length; i++) {"
				+ "s = s + obs[i].src + \";\""
				+ "}"
				+ "window.jdl.showSource(s + url);"
				+ "}"
				+ "</script><script src='/css/j/lazyload-min.js' type='text/javascript'></script><script type='text/javascript' charset='utf-8'>function loadComplete() {"
				+ "} "
				+ "function loadscript() {"
				+ " LazyLoad.loadOnce(["
				+ " '/css/j/jquery-1.6.2.min.js','/css/j/flow/jquery.flow.1.1.min.js','/css/j/min.js?v=2011100852'],"
				+ " loadComplete);"
				+ "}"
				+ "setTimeout(loadscript,10);"
				+ "</script><meta name='viewport' content='width=device-width,initial-scale=1.0,maximum-scale=1.0,user-scalable=no' />"
				+ "</head><body>"
				+ content
				+ "</body></html>";
		// Alpha 00 makes the WebView background fully transparent, so the row background shows
		// through.
		views.webView.setBackgroundColor(Color.parseColor("#00ffffff"));
		ws = views.webView.getSettings();
		ws.setJavaScriptEnabled(true);

		ws.setAppCacheEnabled(true);
		ws.setJavaScriptCanOpenWindowsAutomatically(true);
		ws.setDomStorageEnabled(true);
		ws.setCacheMode(WebSettings.LOAD_DEFAULT);
		ws.setSupportZoom(true);
		ws.setBuiltInZoomControls(false);
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		ws.setUseWideViewPort(true);//设置此属性，可任意比例缩放。
		ws.setLoadWithOverviewMode(true); 
		ws.setSupportMultipleWindows(true);
		ws.setLoadsImagesAutomatically(true);
		// images are blocked until the first load completes, then the page is reloaded with them
		blockLoading = true;
		ws.setBlockNetworkImage(true);
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// The page is loaded here with images blocked. The WebChromeClient below loads it a second
		// time without the block.
		views.webView.loadDataWithBaseURL("about:blank", html, "text/html","UTF-8",null);
		views.webView.setWebViewClient(new WebViewClient() {
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				
			}
			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view,
					String url) {
				return super.shouldInterceptRequest(view, url);
			}		
			
			// Pages with certificate errors are not loaded; handler.cancel() stops the request.
			@Override
			public void onReceivedSslError(WebView view,SslErrorHandler handler, SslError error) {
				handler.cancel();
			}


			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Intent intent=new Intent(activity, OtherActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("tag", "");
				bundle.putString("source", "帖子外链");
				bundle.putString("link", url);
				intent.putExtras(bundle);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
				return true;
			}
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});
		views.webView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void showSource(String img) {
				// the last entry is the clicked image, the others are all images on the page
				List<String> listimgsource = Arrays.asList(img.split(";"));
				// For two images a and b where b is tapped, the string is "a;b;b". That gives
				// tupian [a, b], and position becomes 1.
				String currentImg = listimgsource.get(listimgsource.size() - 1);
				ArrayList<String> tupian=new ArrayList<String>();
				int position = 0;
				for(int i=0;i<listimgsource.size()-1;i++){
					tupian.add(listimgsource.get(i));
					try {
						// Each listed URL is decoded before it is compared with the clicked one.
						// Failures in decoding are skipped, and position stays 0 when nothing
						// matches.
						if(URLDecoder.decode(listimgsource.get(i),"UTF-8").equals(currentImg)){
            				position = i;
						}
					} catch (Exception e) {
					}
				}
				Intent intent=new Intent(activity, BigPhotoActivity.class);
				if(tupian!=null){
					if(tupian.size()>0){
						intent.putStringArrayListExtra("tupian",tupian);
						intent.putExtra("position", position);
						activity.startActivity(intent);
						activity.overridePendingTransition(R.anim.right_to_left_in,R.anim.right_to_left_out);
					}
				}
			}
		}, "jdl");
		views.webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Both conditions must hold: without the flag, the reload would itself reach 100
				// and start loading again with no end.
				if (newProgress==100 && blockLoading){
					ws.setBlockNetworkImage(false);
					blockLoading = false;
					view.loadDataWithBaseURL("about:blank", html, "text/html","UTF-8",null);
				}
				
			}
		});
	}
	
	
	
	int i=0;
	/**
	 * Written by initRank and read right away by initLevel and initNameLevel to color the rank
	 * text.
	 */
	String color = "#ff0000";
	/**
	 * Written by initRank: true when the rank should show the small badge image, false otherwise.
	 */
	boolean b=false;

	/**
	 * Shows "·" plus the rank in the header and colors it by rank. The span covers 0 to 5, so the
	 * rank must have at least four characters, or setSpan throws.
	 */
	private void initLevel(Views views,String rank){  
		views.tvLevel.setVisibility(View.VISIBLE);
		   SpannableStringBuilder title = new SpannableStringBuilder("·"+rank);
		   initRank(rank);
		   if(b){
			   views.xiaoimage.setVisibility(View.VISIBLE);
		   }else{
			   views.xiaoimage.setVisibility(View.GONE); 
		   }
		   title.setSpan( new ForegroundColorSpan(Color.parseColor(color)), 0, 5,Spannable.SPAN_EXCLUSIVE_INCLUSIVE );
		   views.tvLevel.setText(title);  
		}     
	
	/**
	 * Builds "name·rank" with the name cut to 15 characters. The five characters after the name
	 * are colored, which are the dot and a four-character rank. name must not be null.
	 */
	private void initNameLevel(ViewHolder holder,String name,String rank){ 
		String names; 
		if(name.length()>15){
			names=name.substring(0,15);
		}else{ 
			names=name;
		}
		   SpannableStringBuilder title = new SpannableStringBuilder(names+"·"+rank);
		   if(rank!=null){
			   initRank(rank);
		   }
		   if(b){
			   holder.xiaoimage.setVisibility(View.VISIBLE);
		   }else{
			   holder.xiaoimage.setVisibility(View.GONE);
		   }
		   title.setSpan( new ForegroundColorSpan(Color.parseColor(color)), names.length(), names.length()+5,Spannable.SPAN_EXCLUSIVE_INCLUSIVE );		   
		   holder.tvNameLevel.setText(title); 
	}
	
	/**
	 * Resets color to red and the badge to hidden, then matches seven exact rank names. The first
	 * two ranks keep the badge hidden and the other five show it. Unknown ranks keep the reset
	 * values.
	 */
	private void initRank(String rank){
		color = "#ff0000";
		b=false;
		if(rank.equals("实习骑士")){ 
			   color = "#ff0000";
			   b=false;
		   }else if(rank.equals("普通骑士")){
			   color = "#ffa500";
			   b=false;

		   }else if(rank.equals("中级骑士")){
			   color = "#e4e418";
			   b=true;
		   }else if(rank.equals("资深骑士")){
			   color = "#47B147";
			  b=true;
		   }else if(rank.equals("荣誉骑士")){ 
			   color = "#007fff";
			 b=true;
		   }else if(rank.equals("终极骑士")){
			   color = "#0000ff";
			 b=true;
		   }else if(rank.equals("领袖骑士")){
			   color = "#8b00ff"; 
			 b=true;
		   }
	}
	
	/**
	 * position is the list index, which counts the header row, so the first reply passes 1 to the
	 * callbacks.
	 */
	private void init(ViewHolder holder,final int position){		
		holder.imageview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(headers!=null){
					headers.heads(position);
				}
			}
		});
		holder.tvReply.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(replay!=null){
					replay.replay(position);
				}
			}
		});
	}
	
	@SuppressLint("SimpleDateFormat")
	public static String getStrTime(String cc_time) {
		String time = "";
		// A 13-digit value is taken as milliseconds. Any other length is taken as seconds and gets
		// "000" appended, so ten digits turn into thirteen. Values that are not numbers make
		// Long.valueOf throw.
		if(cc_time.length()==13){
			time =  cc_time;
		}else{
			time =  cc_time + "000" ;
		}
		// Only the date part is kept, in the yyyy-MM-dd pattern and the default time zone.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		return formatter.format(new Date(Long.valueOf(time)));
	}
	
	/**
	 * Holds the injected views of a reply row; getView keeps it in the row's tag.
	 */
	class ViewHolder {
		@ViewInject(R.id.postd_item_image)
		ImageView imageview;
		@ViewInject(R.id.postd_item_title)
		TextView tvTitle;
		@ViewInject(R.id.postd_old_title)
		TextView tvoldTitle;
		@ViewInject(R.id.postd_item_time)
		TextView tvTime;
		@ViewInject(R.id.postd_item_storey)
		TextView tvStorey;
		@ViewInject(R.id.postd_item_nick_level)
		TextView tvNameLevel;	
		@ViewInject(R.id.postd_reply)
		TextView tvReply;
		@ViewInject(R.id.postd_item_xiaoimage)
		ImageView xiaoimage;
	}
	/**
	 * Holds the injected views of the header row. It is public because the views field exposes it
	 * to callers.
	 */
	public class Views {	
		@ViewInject(R.id.post_header_head)
		ImageView header;
		@ViewInject(R.id.post_header_nick)
		TextView tvNick;
		@ViewInject(R.id.post_header_owner)
		ImageView tvOwner;
		@ViewInject(R.id.post_header_level)
		TextView tvLevel;
		@ViewInject(R.id.post_header_title)
		TextView tvTitle;
		@ViewInject(R.id.post_header_time)
		TextView tvTime;
		@ViewInject(R.id.post_header_like)
		TextView tvLike;
		@ViewInject(R.id.post_header_webview)
		public WebView webView;	
		@ViewInject(R.id.post_header_body)
		TextView tv;
		@ViewInject(R.id.post_header_xiaoimage)
		ImageView xiaoimage;
	}
	/**
	 * Called when the like count in the header is tapped.
	 */
	public interface Likes{
		void like();
	}
	public void setLikes(Likes likes){
		this.likes=likes;
	}
	/**
	 * Called with the row position when a reply's reply button is tapped.
	 */
	public interface Replay{
		void replay(int position);
	}
	public void setReplay(Replay replay){
		this.replay=replay;
	}	
	/**
	 * Called when the avatar of the opening post is tapped.
	 */
	public interface Header{
		void head();
	}
	public void setHeader(Header header){
		this.header=header;
	}
	/**
	 * Called with the row position when a reply's avatar is tapped.
	 */
	public interface Headers{
		void heads(int position);
	}
	public void setHeaders(Headers headers){
		this.headers=headers;
	}
	/**
	 * Called when the follow icon in the header is tapped.
	 */
	public interface Focus{
		void focu();
	}
	public void setFocus(Focus focus){
		this.focus=focus;
	}
}
