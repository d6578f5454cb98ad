/*
 * Shows one used-car listing and lets a logged-in user pay a fixed deposit on it. onCreate builds
 * the views and a looping image pager, then posts the listing id to the details endpoint. The
 * response fills the text fields, the phone number and the pager pages, and its HTML body is
 * loaded into a WebView in two passes. Tapping a picture opens BigPhotoActivity with the full URL
 * list and the tapped index. Paying runs login if needed, then a notice dialog, then a bottom
 * form, then an order request, then PayActivity.
 */
package com.tellevel.jdl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tellevel.jdl.bean.Models;
import com.tellevel.jdl.bean.SCDetails;
import com.tellevel.jdl.utils.HttpUtil;
import com.tellevel.jdl.utils.HttpUtil.GetResult;
import com.tellevel.jdl.utils.PreUtils;
import com.tellevel.jdl.utils.ToastUtils;
import com.tellevel.jdl.utils.Utils;
import com.lidroid.xutils.BitmapUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xml.sax.XMLReader;
import org.jsoup.Jsoup;

public class SecondCarDetailsActivity extends Activity {
    /**
     * Screen width in pixels. It is set in initView and used as both sides of the square pager and
     * of every page ImageView, and widths / 7 sizes the page counter.
     */
    int widths;
    TextView scdBack, scdTitle;
    ImageView scdPay, scdPhone;
    TextView scdPrice, scdAll;
    TextView scdDescribe, scdBody;
    EditText etName, etPhone;
    /**
     * The id, title and is_sale values come from the launching Intent, while tel stays null until
     * the details response arrives, so the phone button shows a toast before then.
     */
    String id = null;// 二手车id
    String title = null;// 二手车name
    String tel = null;// 店铺电话
    String issale = null;//是否在销售
    /**
     * Request codes are matched in onActivityResult, where only a successful login reopens the
     * deposit notice.
     */
    private static final int SCD = 9;// 启动登录界面请求码
    private static final int SCDPAY = 10;// 启动支付界面请求码
    private String submiturl = "https://api.example/mobile/shop/article/done",// 提交信息接口
            scdetailsurl = "http://api.example/mobile/shop/article/info";
    /**
     * Holds the raw image URLs from the last details response. It is kept in the same order as
     * content, so a page index into one is valid for the other.
     */
    private List<String> pList = new ArrayList<String>();// 图片
    LinearLayout layout;
    BitmapUtils utils;
    Dialog dialog;
    private RelativeLayout rLayout;
    private SCDAdapter sdcAdapter;
    ViewPager viewPager;
    TextView tv;
    /**
     * One ImageView per image URL. The pager reuses these views, so a view can be asked for by two
     * page positions.
     */
    private List<View> content = new ArrayList<View>();// 用来存放页卡

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before getSCDetails, because the response callback writes into the
        // views, the adapter and the counter that initView creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.secondcar_details_activity);
        initView();
        getSCDetails();
    }

    private void initView() {
        utils = new BitmapUtils(this);
        id = getIntent().getStringExtra("id");
        title = getIntent().getStringExtra("title");
        issale = getIntent().getStringExtra("is_sale");
        scdBack = (TextView) this.findViewById(R.id.scd_back);
        scdBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        scdTitle = (TextView) this.findViewById(R.id.scd_title);
        scdPrice = (TextView) this.findViewById(R.id.scd_price);
        scdAll = (TextView) this.findViewById(R.id.scd_all);
        scdDescribe = (TextView) this.findViewById(R.id.scd_describe);
        webView = (WebView) this.findViewById(R.id.scd_webview);
        scdBody = (TextView) this.findViewById(R.id.scd_body);
        scdPay = (ImageView) this.findViewById(R.id.scd_pay);
        scdPay.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {//支付
                if (PreUtils.isLogin()) {// 如果已经登录
                    initHint();//提示声明
                } else {
                    Intent intent = new Intent(SecondCarDetailsActivity.this,
                            LoginActivity.class);
                    startActivityForResult(intent, SCD);
                    overridePendingTransition(R.anim.right_to_left_in,
                            R.anim.right_to_left_out);
                }

            }
        });
        scdPhone = (ImageView) this.findViewById(R.id.scd_phone);
        scdPhone.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(tel))
                    ToastUtils.showTextToast("电话不能为空");
                else {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri
                            .parse("tel:" + tel));
                    startActivity(intent);
                }
            }
        });
        layout = (LinearLayout) this.findViewById(R.id.scd_linearlayout);
        // Only the exact string "1" shows the purchase bar, and any other value hides it.
        if(issale.equals("1")){
        	layout.setVisibility(View.VISIBLE);
        }else{
        	layout.setVisibility(View.GONE);
        }
        // The counter is a square of one seventh of the screen width pinned to the bottom right.
        // With a width of 1080 it is about 154 px, 30 px from the right edge.
        widths = Utils.getScreenWidth(this);
        rLayout = (RelativeLayout) findViewById(R.id.scd_layout);
        tv = new TextView(this);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(25);
        tv.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.product_detail_textview));
        LayoutParams lp = new LayoutParams(widths / 7, widths / 7);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.rightMargin = 30;
        tv.setLayoutParams(lp);
        viewPager = new ViewPager(this);
        viewPager.setLayoutParams(new android.widget.AbsListView.LayoutParams(
                widths, widths));
        // The pager is added before the counter, so the counter is drawn over the images.
        rLayout.addView(viewPager);
        rLayout.addView(tv, lp);
        sdcAdapter = new SCDAdapter();
        viewPager.setAdapter(sdcAdapter);
        // content is still empty here, so the offscreen limit requested inside is 0, which
        // ViewPager raises to its default of 1.
        initHeaderListener();
    }

    /**
     * 提示声明
     */
    protected void initHint() {
        // The confirm button goes on to the deposit form. Cancel only closes this notice.
        View v = View.inflate(this, R.layout.hint_pay_layout, null);
        final Dialog d = new AlertDialog.Builder(this).create();
        d.setCancelable(false);
        d.show();
        // The custom layout is set on the window after show(), because AlertDialog builds its own
        // content when first shown and would replace a layout set earlier.
        d.getWindow().setContentView(v);
        d.setCanceledOnTouchOutside(true);
        TextView tv = (TextView) v.findViewById(R.id.hint_pay_title);
        tv.setText("1、定金：定金为购车全款的一部分，实现购车后自定划转至卖车方。\n\n2、定金支付成功后，车友汇会尽快致电，预约看车及交易地点。");
        TextView tvCancel = (TextView) v.findViewById(R.id.hint_pay_cancel);
        tvCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {// 取消
                d.dismiss();
            }
        });
        TextView tvOk = (TextView) v.findViewById(R.id.hint_pay_ok);
        tvOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                initSubmit();
                d.dismiss();
            }
        });
    }

    /**
     * 提交定金
     */
    protected void initSubmit() {
        View view = View.inflate(this, R.layout.second_car_footer, null);
        // The form is a full-width dialog with its y set to the display height, so it sits at the
        // bottom of the screen and slides in with the menu animation.
        dialog = new Dialog(this, R.style.transparentFrameWindowStyles);
        dialog.setContentView(view, new AbsListView.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        // 设置显示动画
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        // 设置显示位置
        wl.width = LayoutParams.MATCH_PARENT;
        wl.height = LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        TextView tvBody = (TextView) view.findViewById(R.id.scf_body);
        tvBody.setText("车辆名称：" + title);// 二手车名称
        // The inputs are stored in fields because initPayOk reads them after the OK click.
        etName = (EditText) view.findViewById(R.id.scf_name);
        etPhone = (EditText) view.findViewById(R.id.scf_phone);
        TextView tvPrice = (TextView) view.findViewById(R.id.scf_price);
        tvPrice.setText("支付金额：2000");
        TextView tvCancel = (TextView) view.findViewById(R.id.scf_cancel);
        tvCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {// 取消
                dialog.dismiss();
            }
        });
        TextView tvOk = (TextView) view.findViewById(R.id.scf_ok);
        tvOk.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {// 确定
                initPayOk();
                dialog.dismiss();
            }
        });
    }

    /**
     * 提交定金
     */
    protected void initPayOk() {
        // The checks run in order: id, title, phone, then name. Only the first empty value is
        // reported, and nothing is sent until all four are filled.
        String real_name = etName.getText().toString();
        String phone = etPhone.getText().toString();
        if (TextUtils.isEmpty(id))
            ToastUtils.showTextToast("二手车id不能为空");
        else if (TextUtils.isEmpty(title))
            ToastUtils.showTextToast("二手车名称不能为空");
        else if (TextUtils.isEmpty(phone))
            ToastUtils.showTextToast("手机号不能为空");
        else if (TextUtils.isEmpty(real_name))
            ToastUtils.showTextToast("真实姓名不能为空");
        else {
            Map<String, String> map = new HashMap<String, String>();
            map.put("user_id", PreUtils.getUserId());
            map.put("id", id);
            map.put("name", title);
            map.put("real_name", real_name);
            map.put("tel", phone);
            // The amount is fixed at 2000 for every listing, and the same value goes to
            // PayActivity below.
            map.put("price", String.valueOf(2000));
            map.put("type", String.valueOf(1));
            HttpUtil.getPostResult(submiturl, map, new GetResult() {

                @Override
                public void getMessage(String mes) {
                    try {
                        Models ms = JSON.parseObject(mes, Models.class);
                        if (null != ms && null != ms.message) {
                            // Success is recognised only by an exact match on the server's message
                            // text. Any other non-null message is shown as a toast, and a null
                            // message or a parse error shows nothing.
                            if (ms.message.equals("提交订单成功")) {
                                ToastUtils.showTextToast("提交订单成功，请尽快支付");
                                Intent intent = new Intent(SecondCarDetailsActivity.this,PayActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putDouble("price", 2000);
                                bundle.putString("orderid", ms.order_id);
                                intent.putExtras(bundle);
                                startActivityForResult(intent, SCDPAY);
                                overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
                            } else
                                ToastUtils.showTextToast(ms.message);
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    private void initHeaderListener() {
        viewPager.setOffscreenPageLimit(content.size()); // 不至于销毁
        viewPager.setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // With more than one image the adapter reports Integer.MAX_VALUE pages, so the raw
                // position is reduced modulo the image count. For example, position 7 with 3
                // images gives 1, shown as "2/3".
                int num = position % content.size();
                tv.setText((num + 1) + "/" + content.size());
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void getSCDetails() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", id);
        HttpUtil.getPostResult(scdetailsurl, map, new HttpUtil.GetResult() {

            @Override
            public void getMessage(String mes) {
                try {
                    // pList is cleared before parsing, so a failed parse leaves it empty. Any
                    // exception after a field has been set leaves the earlier fields updated and
                    // the later ones untouched.
                    pList.clear();
                    SCDetails scd = JSON.parseObject(mes, SCDetails.class);
                    if (null != scd && null != scd.data) {
                        pList.addAll(scd.data.content);
                        initList(scd.data.content);
                        scdTitle.setText(scd.data.title);
                        Double d = 0.00;
                        // A null or empty price shows 0.0. A price is read as yuan and shown in
                        // units of ten thousand, so "85000" becomes "8.5万".
                        if (null != scd.data.price && !scd.data.price.equals(""))
                            d = Double.parseDouble(scd.data.price);
                        scdPrice.setText((d / 10000) + "万");
                        String istax, islicense, istran;
                        if (scd.data.is_tax.equals("1"))//是否可以迁移
                            istax = "能否外迁：能";
                        else
                            istax = "能否外迁：不能";
                        // The meaning of this flag is reversed compared with the other two: "0"
                        // means the car is sold with its plate.
                        if (scd.data.license.equals("0"))//是否有车牌
                            islicense = "是否带牌出售：是";
                        else
                            islicense = "是否带牌出售：否";
                        if (scd.data.is_transfer.equals("1"))//是否有过户
                            istran = "能否过户：能";// 是
                        else
                            istran = "能否过户：不能";// 否
                        scdAll.setText("实表里程：" + scd.data.mileage + "公里\n\n出厂日期："
                                + scd.data.mfd + "\n\n上牌时间：" + scd.data.start_time
                                + "\n\n" + istax + "\n\n" + islicense + "\n\n"
                                + istran + "\n");
                        scdDescribe.setText("车辆描述：" + scd.data.description);
                        // The phone button reads tel, so calls are possible only after this
                        // response has been handled.
                        tel = scd.data.tel;
                        initWebView(scd.data.info);
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    WebView webView;
    WebSettings ws;
    boolean blockLoading = false;

    @SuppressLint("SetJavaScriptEnabled")
    protected void initWebView(String info) {
        // The HTML is first reduced by Jsoup to the whitelist from VideoActivity. An empty
        // paragraph is then put between images that directly follow each other.
        info = Jsoup.clean(info, VideoActivity.contentWhitelist()).replace("/><img src", "/><p><span style=\"font-size:18px;\"></span></p>\r\n\r\n<img src");
        // Every img tag gets full width and an onclick handler that passes its own src to
        // getImages.
        final String imgHtml = info.replace("img ", "img width='100%' " + "onclick=\"getImages(getAttribute('src')) \"")
                .replace("img ", "img height=''");

        // getImages joins the src of every image with ";" and adds the tapped image's URL at the
        // end. With images a and b and b tapped, it sends "a;b;b" to the bridge named jdl.
        final String html = "<html><head><script type='text/javascript'>"
                + "function getImages(url) {"
                + "var obs = document.getElementsByTagName(\"img\");"
                + "var s = \"\";" + "for(var i = 0; i < obs.length; i++) {"
                + "s = s + obs[i].src + \";\""
                + "}"
                + "window.jdl.showSource(s + url);"
                + "}"
                + "</script>"
                + "<meta name='viewport' content='width=device-width,initial-scale=1.0,maximum-scale=1.0,user-scalable=no' />"
                + "</head><body>" + imgHtml + "</body></html>";
        ws = webView.getSettings();
        ws.setDomStorageEnabled(true);
        ws.setJavaScriptEnabled(true);
        ws.setSupportZoom(true);
        ws.setBuiltInZoomControls(false);
        ws.setLayoutAlgorithm(LayoutAlgorithm.NORMAL);
        ws.setUseWideViewPort(true);
        ws.setSupportMultipleWindows(true);
        ws.setLoadsImagesAutomatically(true);
        // Pass one loads the HTML with network images blocked, so the text shows first. The flag
        // tells the progress callback that pass two is still to come.
        ws.setBlockNetworkImage(true);
        blockLoading = true;

        webView.loadDataWithBaseURL("about:blank", html, "text/html", "UTF-8", null);
        webView.addJavascriptInterface(new Object() {

            @JavascriptInterface
            public void showSource(String img) {
                // The last entry is the tapped image and the entries before it are the gallery.
                // For "a;b;b" the gallery is [a, b] and the position is 1. Each entry is
                // URL-decoded before comparison, and if nothing matches the position stays 0.
                List<String> imgs = Arrays.asList(img.split(";"));
                String currentImg = imgs.get(imgs.size() - 1);
                ArrayList<String> tupian = new ArrayList<String>();
                int position = 0;
                for (int i = 0; i < imgs.size() - 1; i++) {
                    tupian.add(imgs.get(i));
                    try {
                        if (URLDecoder.decode(imgs.get(i), "UTF-8").equals(
                                currentImg)) {
                            position = i;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                Intent intent = new Intent(SecondCarDetailsActivity.this,
                        BigPhotoActivity.class);
                if (tupian == null || tupian.size() <= 0)
                    return;
                intent.putStringArrayListExtra("tupian", tupian);
                intent.putExtra("position", position);
                startActivity(intent);
                overridePendingTransition(R.anim.right_to_left_in,
                        R.anim.right_to_left_out);
            }
        }, "jdl");

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                // When pass one reaches 100%, images are unblocked and the same HTML is loaded
                // again. The flag is cleared first, so the second load's 100% does not start
                // another reload.
                if (progress == 100 && blockLoading) {
                    ws.setBlockNetworkImage(false);
                    blockLoading = false;
                    view.loadDataWithBaseURL("about:blank", html, "text/html",
                            "UTF-8", null);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops every link inside the page from navigating, so the listing
                // HTML stays shown.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                WebSettings webS = view.getSettings();
                webS.setJavaScriptEnabled(true);
                super.onPageFinished(view, url);
            }

        });
    }

    protected void initHtml(String info) {
        // Renders HTML into scdBody as a TextView instead of the WebView. A line break is put
        // before each image.
        String html = info.replace("<img src", "<br><img src");
        Html.ImageGetter imageGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                Drawable drawable;
                try {
                    // The image is first fetched on the calling thread and scaled to the screen
                    // width minus 15, keeping its aspect ratio. For an 800x600 image on a 1080 px
                    // screen the width is 1065 and the height is 1065*600/800 = 798.75, rounded to
                    // 799.
                    URL url = new URL(source);
                    drawable = Drawable.createFromStream(url.openStream(), "src");
                    //获取设置图片大小
                    DisplayMetrics dm = getResources().getDisplayMetrics();
                    int width = dm.widthPixels - 15;
                    float dheight = (float) drawable.getIntrinsicHeight() * width / drawable.getIntrinsicWidth();
                    int height = (int)(dheight + 0.5);
                    drawable.setBounds(0, 0, width, height);
                } catch (Exception e) {
                    e.printStackTrace();
                    // If the direct fetch fails, an empty URLDrawable is returned at once and
                    // Picasso fills in its bitmap and bounds later. A failed Picasso load leaves
                    // it drawing nothing.
                    final URLDrawable urlDrawable = new URLDrawable();
                    drawable = urlDrawable;
                    Picasso.with(SecondCarDetailsActivity.this).load(source).into(new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                            urlDrawable.bitmap = bitmap;
                            urlDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                        }

                        @Override
                        public void onBitmapFailed(Drawable drawable) {

                        }

                        @Override
                        public void onPrepareLoad(Drawable drawable) {

                        }
                    });
                }
                return drawable;
            }
        };

        Html.TagHandler tagHandler = new Html.TagHandler() {
            // One list is shared by every image span of this render, so it grows as tags are
            // handled in document order.
            ArrayList<String> tupian = new ArrayList<String>();

            @Override
            public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
                if (tag.toLowerCase(Locale.getDefault()).equals("img")) {
                    int len = output.length();
                    // This reads the ImageSpan on the last character of the output so far, which
                    // is the image just added, and covers that character with a clickable span.
                    String imgURL = output.getSpans(len - 1, len, ImageSpan.class)[0].getSource();
                    tupian.add(imgURL);
                    output.setSpan(new ClickableImage(imgURL), len - 1, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            class ClickableImage extends ClickableSpan {
                int position = 0;

                /**
                 * The position is the last index whose URL-decoded entry equals this url among the
                 * images recorded so far, and 0 if none match.
                 */
                public ClickableImage(String url) {
                    for (int i = 0; i < tupian.size(); i++) {
                        try {
                            if (URLDecoder.decode(tupian.get(i), "UTF-8").equals(url)) {
                                position = i;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {

                    // The clickable span must not tint or underline the image character with the
                    // default link style.
                    ds.setColor(Color.WHITE);
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(SecondCarDetailsActivity.this, BigPhotoActivity.class);
                    if (tupian != null && tupian.size() > 0) {
                        intent.putStringArrayListExtra("tupian", tupian);
                        intent.putExtra("position", position);
                        startActivity(intent);
                    }
                    overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
                }
            }
        };

        scdBody.setText(Html.fromHtml(html, imageGetter, tagHandler));
    }

    /**
     * 改变图片的大小
     */
    public Bitmap resizeBitmap(Bitmap bitmap, int w, int h) {
        // A null input gives null. Otherwise the two axes are scaled on their own, so a 400x300
        // bitmap asked for 1080x810 is scaled by 2.7 on both axes, while other targets may stretch
        // it.
        Bitmap bitmap2 = null;
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int newWidth = w;
            int newHeight = h;
            float scaleWidth = ((float) newWidth) / width;
            float scaleHeight = ((float) newHeight) / height;
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            bitmap2 = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        }
        return bitmap2;
    }

    /**
     * Draws nothing until Picasso sets the bitmap.
     */
    class URLDrawable extends BitmapDrawable {
        protected Bitmap bitmap;
        @Override
        public void draw(Canvas canvas) {
            if(bitmap != null) {
                int width = Utils.getScreenWidth(SecondCarDetailsActivity.this);
                // On each draw the bitmap is rescaled to the screen width with its ratio kept,
                // using integer math. For example, 400x300 at 1080 wide gives 300*1080/400 = 810.
                int height = bitmap.getHeight() * width / bitmap.getWidth();
                Bitmap bit = resizeBitmap(bitmap, width, height);
                if (bit != null) {
                    canvas.drawBitmap(bit, 0, 0, getPaint());
                }
            }
        }
    }

    public void initList(List<String> list) {
        // The pages are rebuilt from scratch on each call. With an empty list the counter reads
        // "1/0".
        content.clear();

        for (int i = 0; i < list.size(); i++) {
            ImageView imageViews = new ImageView(this);
            imageViews.setScaleType(ScaleType.CENTER_CROP);
            imageViews.setLayoutParams(new android.widget.AbsListView.LayoutParams(
                    widths, widths));
            // BitmapUtils loads each page asynchronously with a placeholder image, using disk
            // cache only and RGB_565 to halve the memory per pixel.
            utils.configDefaultLoadingImage(R.drawable.tmppics)
                    .configMemoryCacheEnabled(false).configDiskCacheEnabled(true)
                    .configDefaultBitmapConfig(Config.RGB_565)
                    .display(imageViews, list.get(i));

            content.add(imageViews);
            // The adapter is told about each page as it is added, so getCount switches to the
            // looping count once a second image exists.
            sdcAdapter.notifyDataSetChanged();
        }
        tv.setText("1/" + content.size());
    }

    // 填充ViewPager的数据适配器
    public class SCDAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // 多于一张时可无限循环滑动
            return content.size() <= 1 ? content.size() : Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Many page positions map onto one view through the modulo. A view still attached from
            // another position is detached first, because a view can have only one parent.
            View view = content.get(position % content.size());
            if (view.getParent() != null) {// 两三张图时同一张图也是相邻页的，先从原页取下
                ((ViewGroup) view.getParent()).removeView(view);
            }
            try {
                ((ViewPager) container).addView(view);
            } catch (Exception e) {
            }
            // The click handler gets a snapshot of pList taken when the page is built, and its
            // index uses the same modulo as the view lookup.
            final ArrayList<String> tupian = new ArrayList<String>();
            for (int i = 0; i < pList.size(); i++) {
                tupian.add(pList.get(i));
            }
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {// 跳到大图界面
                    Intent intent = new Intent(SecondCarDetailsActivity.this,
                            BigPhotoActivity.class);
                    intent.putStringArrayListExtra("tupian", tupian);
                    intent.putExtra("position", position % (pList.size()));
                    startActivity(intent);
                    overridePendingTransition(R.anim.right_to_left_in,
                            R.anim.right_to_left_out);
                }
            });
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // 图片不多于同时留着的页数时，这张图还在另一留着的页上，不移除
            if (content.size() > 2 * ((ViewPager) container).getOffscreenPageLimit() + 1) {
                container.removeView(content.get(position % content.size()));
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Every call to finish uses the closing slide animation, including the one made by the
        // back key's default handling.
        overridePendingTransition(R.anim.slide_null, R.anim.left_to_right_out);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            // Cancelled or failed results return early and never reach the super call.
            return;
        }
        switch (requestCode) {
            case SCD:
                // After a successful login the payment flow continues at the deposit notice. A
                // payment result needs no action here.
                initHint();
                break;
            case SCDPAY:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
