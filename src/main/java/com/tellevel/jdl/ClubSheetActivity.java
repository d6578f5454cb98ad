/*
 * Collects a club creation application, checks it, and posts it with three images to a server
 * endpoint. initView wires the views: tapping any of the three image views starts a gallery pick,
 * and onActivityResult hands each picked image to a crop helper whose returned bitmap lands in
 * avatarbit, lincencebit or cardimgbit. Two radio groups set official and real_address and show or
 * hide the licence and detailed address sections. Submitting needs a login: when logged out,
 * LoginActivity opens and a successful return calls submitForm again, which validates, encodes the
 * bitmaps and posts the fields through HttpUtil.
 */
package com.tellevel.jdl;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tellevel.jdl.beans.Mess;
import com.tellevel.jdl.utils.HttpUtil;
import com.tellevel.jdl.utils.PreUtils;
import com.tellevel.jdl.utils.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class ClubSheetActivity extends Activity {
    private TextView csBack;

    private EditText csCreateName;  //创建者姓名
    private EditText csCard;        //身份证号
    private EditText csClubName;    //俱乐部名称
    private EditText csClubNumber;  //俱乐部部人数
    private EditText csAddress;     //区域
    private EditText csTelePhone;   //联系方式
    /**
     * Tapping starts a gallery pick for the club mark; the cropped bitmap is shown here once the
     * crop returns.
     */
    ImageView csMarking;              //标识
    private EditText csProperty;    //属性
    /**
     * Holds the licence picker; it is shown only while the yes button of radio is checked.
     */
    LinearLayout relative;          //是否正规
    RadioGroup radio;
    RadioButton rNo;
    ImageView csLicence;              //营业执照图片
    /**
     * Holds the detailed address field; it is shown only while the you button of radios is
     * checked.
     */
    RelativeLayout relatives;       //详细地址区域
    RadioGroup radios;
    RadioButton rWu;
    private EditText csDetAddress;  //详细地址
    ImageView csCardimg;              //手持身份证图片
    private EditText csAbstracts;   //简介
    private EditText csRecommend;   //推荐理由
    private EditText csClubLink;    //俱乐部主页
    private EditText csInvite;      //邀请人
    private TextView csRefer;       //提交

    /**
     * Endpoint that submitForm posts the field map to; the reply is parsed as a Mess.
     */
    private String csurl = "https://shop.clubsite.example/discuz/mobcent/app/web/index.php?r=forum/creatforum";


    /**
     * The request codes come in pairs, a pick followed by its crop: 10 then 12 for the mark, 9
     * then 14 for the licence, 11 then 13 for the ID photo; onActivityResult switches on them, so
     * they must all stay distinct.
     */
    private static final int LOGIN = 8;     //登录
    private static final int PHOTO_REQUEST_GALLERY = 10;   //选择标识
    private static final int PHOTO_REQUEST_LICENCE = 9;   //选择营业执照图片
    private static final int PHOTO_REQUEST_GALLERYS = 11;   //选择手持身份证照片
    private static final int PHOTO_REQUEST_CUT = 12;       //标识
    private static final int PHOTO_REQUEST_CUTS = 13;       //手持身份证
    private static final int PHOTO_REQUEST_CU = 14;       //营业执照照片

    /**
     * Either 0 or 1 and sent as text; 1 makes the licence image required in submitForm.
     */
    int official = 0;        //正规或不正规
    /**
     * Either 0 or 1 and sent as text; 1 makes the detailed address required.
     */
    int real_address = 0;   //是否有详细地址
    /**
     * These strings hold the picked image URIs and are set when a pick returns; submitForm only
     * tests them for emptiness and never sends them.
     */
    String avatar = null;       //标识图标字符串
    String cardimg = null;      //手持身份证照片字符串
    String lincenceimg = null;  //营业执照照片字符串
    /**
     * These bitmaps come back from the crop screens and are what submitForm encodes and sends;
     * each stays null until its crop succeeds.
     */
    Bitmap avatarbit;    //标识
    Bitmap cardimgbit;   //手持身份证照片
    Bitmap lincencebit;  //营业执照照片

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.club_sheet_activity);

        initView();
    }

    /**
     * Looks up every view and attaches the click and check listeners; it must run after
     * setContentView, or every lookup fails.
     */
    private void initView() {
        csBack = (TextView) findViewById(R.id.club_sheet_back);
        csBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClubSheetActivity.this.finish();
            }
        });

        csCreateName = (EditText) findViewById(R.id.club_sheet_creatname);
        csCard = (EditText) findViewById(R.id.club_sheet_card);
        csClubName = (EditText) findViewById(R.id.club_sheet_name);
        csClubNumber = (EditText) findViewById(R.id.club_sheet_number);
        csAddress = (EditText) findViewById(R.id.club_sheet_address);
        csTelePhone = (EditText) findViewById(R.id.club_sheet_telephone);
        csMarking = (ImageView) findViewById(R.id.club_sheet_marking);
        csMarking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent  = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent,PHOTO_REQUEST_GALLERY);
            }
        });
        csProperty = (EditText) findViewById(R.id.club_sheet_property);
        radio = (RadioGroup) findViewById(R.id.radio_yes_no);
        relative = (LinearLayout) findViewById(R.id.relative_yes_no);
        csLicence = (ImageView) findViewById(R.id.club_sheet_licence);
        csLicence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent  = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent,PHOTO_REQUEST_LICENCE);
            }
        });
        radios = (RadioGroup) findViewById(R.id.radio_you_wu);
        relatives = (RelativeLayout) findViewById(R.id.relative_you_wu);

        // The group listener is not attached yet, so checking no here does not run its branch;
        // official keeps its initial 0.
        rNo = (RadioButton) findViewById(R.id.no);
        rNo.setChecked(true);
        radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                             @Override
                                             public void onCheckedChanged(RadioGroup radioGroup, int i) {
                                                 switch (i){
                                                     case R.id.yes:
                                                         relative.setVisibility(View.VISIBLE);
                                                         official = 1;
                                                         break;
                                                     case R.id.no:
                                                         official = 0;
                                                         relative.setVisibility(View.GONE);
                                                         break;
                                                 }
                                             }
                                         }
        );
        // Checking wu before the listener is attached matters: the wu branch writes to
        // csDetAddress, which is only looked up further down, so running it now would touch a
        // field that is still null.
        rWu = (RadioButton) findViewById(R.id.wu);
        rWu.setChecked(true);
        radios.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                              @Override
                                              public void onCheckedChanged(RadioGroup radioGroup, int i) {
                                                  switch (i){
                                                      case R.id.you:
                                                          relatives.setVisibility(View.VISIBLE);
                                                          real_address = 1;
                                                          break;
                                                      case R.id.wu:
                                                          // Clearing the hidden field keeps text typed earlier
                                                          // from being posted, because det_address is put into
                                                          // the map whatever real_address is.
                                                          csDetAddress.setText("");
                                                          relatives.setVisibility(View.GONE);
                                                          real_address = 0;
                                                          break;
                                                  }
                                              }
                                          }
        );
        csDetAddress = (EditText) findViewById(R.id.club_sheet_det_address);
        csCardimg = (ImageView) findViewById(R.id.club_sheet_cardimg);
        csCardimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent  = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent,PHOTO_REQUEST_GALLERYS);
            }
        });
        csAbstracts = (EditText) findViewById(R.id.club_sheet_abstracts);
        csRecommend = (EditText) findViewById(R.id.club_sheet_recommend);
        csClubLink = (EditText) findViewById(R.id.club_sheet_link);
        csInvite = (EditText) findViewById(R.id.club_sheet_invite);
        csRefer = (TextView) findViewById(R.id.club_sheet_refer);
        csRefer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logged-in users submit at once; otherwise the form resumes from onActivityResult
                // once LOGIN returns RESULT_OK.
                if(PreUtils.isLogin()){
                    submitForm();
                }else{
                    Intent i = new Intent(ClubSheetActivity.this, LoginActivity.class);
                    startActivityForResult(i,LOGIN);
                    overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
                }
            }
        });

    }
    /**
     * Reads every field, then walks an if-else chain in which only the first failing check shows a
     * toast and nothing is sent. For example, with both the name and the ID number empty, only the
     * name message appears.
     */
    protected void submitForm(){
        String createname = csCreateName.getText().toString();
        String card = csCard.getText().toString();
        String clubname = csClubName.getText().toString();
        String clubnumber = csClubNumber.getText().toString();
        String address = csAddress.getText().toString();
        String telephone = csTelePhone.getText().toString();
        String property = csProperty.getText().toString();
        String detaddress = csDetAddress.getText().toString();
        String abstracts = csAbstracts.getText().toString();
        String recommend = csRecommend.getText().toString();
        String link = csClubLink.getText().toString();
        String invite = csInvite.getText().toString();

        if(TextUtils.isEmpty(createname)){
            ToastUtils.showTextToast("姓名不能为空");
        }else if(TextUtils.isEmpty(card)){
            ToastUtils.showTextToast("身份证号不能为空");
        }else if(card.length() !=18){
            ToastUtils.showTextToast("身份证号不正确");
        }else if(TextUtils.isEmpty(clubname)){
            ToastUtils.showTextToast("俱乐部名称不能为空");
        }else if (TextUtils.isEmpty(clubnumber)){
            ToastUtils.showTextToast("俱乐部人数不能为空");
        }else if(TextUtils.isEmpty(address)){
            ToastUtils.showTextToast("地域不能为空");
        }else if(TextUtils.isEmpty(telephone)){
            ToastUtils.showTextToast("联系方式不能为空");
        }else if(TextUtils.isEmpty(avatar) || avatarbit == null){
            ToastUtils.showTextToast("俱乐部标识不能为空");
        }else if(TextUtils.isEmpty(property)){
            ToastUtils.showTextToast("俱乐部属性不能为空");
        }else if(official == 1 && (TextUtils.isEmpty(lincenceimg) || lincencebit == null)){
            ToastUtils.showTextToast("营业执照不能为空");
        }else if(real_address == 1 && TextUtils.isEmpty(detaddress)){
            ToastUtils.showTextToast("详细地址不能为空");
        }else if(TextUtils.isEmpty(cardimg) || cardimgbit == null){
            ToastUtils.showTextToast("手持身份证照片不能为空");
        }else if(TextUtils.isEmpty(abstracts)){
            ToastUtils.showTextToast("俱乐部简介不能为空");
        }else{
            ToastUtils.showTextToast("提交申请中");
            // The button is disabled before posting, so further taps cannot start a second request
            // while this one is pending; the reply enables it again.
            csRefer.setEnabled(false);
            // Each image becomes a JPEG data URI. When lincencebit is null, which official 0
            // allows, bitmapToBase64 returns null and string concatenation puts the text null
            // after the prefix.
            String avatars = "data:image/jpg;base64," + bitmapToBase64(avatarbit);
            String lincences = "data:image/jpg;base64,"+bitmapToBase64(lincencebit);
            String cardimgs = "data:image/jpg;base64,"+bitmapToBase64(cardimgbit);

            // The keys are the field names the endpoint reads; username and user_id come from the
            // stored login through PreUtils rather than from the form.
            Map<String,String> map = new HashMap<>();
            map.put("createname",createname);
            map.put("username", PreUtils.getNickName());
            map.put("user_id",PreUtils.getUserId());
            map.put("card",card);
            map.put("name",clubname);
            map.put("number",clubnumber);
            map.put("address",address);
            map.put("telephone",telephone);
            map.put("property",property);
            map.put("official",String.valueOf(official));
            map.put("licence",lincences);
            map.put("real_address",String.valueOf(real_address));
            map.put("det_address",detaddress);
            map.put("abstract",abstracts);
            map.put("avatar",avatars);
            map.put("cardimg",cardimgs);
            map.put("recommend",recommend);
            map.put("link",link);
            map.put("invite",invite);

            // The callback runs with the raw reply text; the button is enabled again before
            // parsing, so every outcome, including a parse failure, releases it.
            HttpUtil.getPostResult(this.csurl, map, new HttpUtil.GetResult() {
                @Override
                public void getMessage(String s) {
                    csRefer.setEnabled(true);
                    try{
                        Mess mess = JSON.parseObject(s,Mess.class);
                        // Success is recognized only by an exact match with the server's
                        // approval-pending message; only then does the activity close, while any
                        // other message is shown and the form stays filled in.
                        if(mess.message != null && mess.message.equals("申请成功，请等待管理员审核")){
                            ToastUtils.showTextToast(mess.message);
                            ClubSheetActivity.this.finish();
                        }else{
                            ToastUtils.showTextToast(mess.message);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        ToastUtils.showTextToast("提交失败，请重试");
                    }
                }
            });
        }

    }
    //bitmap转为base64字符串
    public static String bitToString(Bitmap bitmap){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }


    /**
     * Downloads and decodes an image over a blocking connection; on any failure it prints the
     * stack trace and returns null. Android rejects network access on the main thread, so it must
     * be called from a background thread.
     */
    public Bitmap returnBitMap(String url) {
        Bitmap bitmap = null;

        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url)
                    .openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }
    /**
     * bitmap转为base64
     */
    public static String bitmapToBase64(Bitmap bitmap) {

        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                baos.flush();
                baos.close();

                // Closing a ByteArrayOutputStream has no effect on its buffer, so toByteArray
                // still returns the full image after the close above.
                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Routes each result by request code: LOGIN resumes submission, the three pick codes store the
     * URI and start the matching crop, and the three crop codes store and display the returned
     * bitmap.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //只处理resultCode == RESULT_OK的结果
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case LOGIN:
                    // Runs the form again right after login, so the user does not have to tap
                    // submit a second time.
                    submitForm();
                    break;
                case PHOTO_REQUEST_LICENCE:
                    if (data != null) {
                        Uri uri = data.getData();
                        // The flag is set as soon as the pick returns, before cropping, so the
                        // validation also checks that the cropped bitmap exists.
                        lincenceimg = data.getDataString();
                        cro(uri);
                    }
                    break;
                case PHOTO_REQUEST_GALLERY:
                    if (data != null) {
                        Uri uri = data.getData();
                        avatar = data.getDataString();
                        crop(uri);
                    }
                    break;
                case PHOTO_REQUEST_GALLERYS:
                    if (data != null) {
                        Uri uri = data.getData();
                        cardimg = data.getDataString();
                        crops(uri);
                    }
                    break;
                case PHOTO_REQUEST_CUT:
                    // With return-data set, the crop screen returns the cropped bitmap as the data
                    // extra of the result intent instead of a file.
                    avatarbit = (Bitmap) data.getParcelableExtra("data");
                    csMarking.setImageBitmap(avatarbit);
                    break;
                case PHOTO_REQUEST_CUTS:
                    cardimgbit = (Bitmap) data.getParcelableExtra("data");
                    csCardimg.setImageBitmap(cardimgbit);
                    break;
                case PHOTO_REQUEST_CU:
                    lincencebit = (Bitmap) data.getParcelableExtra("data");
                    csLicence.setImageBitmap(lincencebit);
                    break;
            }

        }

    }
    /**
     * 裁剪标识图片
     */
    private void crop(Uri uri) {
        // 裁剪图片意图
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");

        intent.putExtra("aspectX", 1);//宽高比例
        intent.putExtra("aspectY", 1);

        intent.putExtra("outputX", 150);//裁剪图片宽高
        intent.putExtra("outputY", 150);

        intent.putExtra("outputFormat", "JPEG"); // 图片格式
        intent.putExtra("outputFormat", "PNG");
        intent.putExtra("outputFormat", "JPG");
        intent.putExtra("noFaceDetection", true); // 取消人脸识别
        intent.putExtra("return-data", true);//以Bitmap形式返回
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    /**
     * Crops the licence image with the same square 150 by 150 settings, but its result comes back
     * under PHOTO_REQUEST_CU.
     */
    private void cro(Uri uri) {
        // 裁剪图片意图
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");

        intent.putExtra("aspectX", 1);//宽高比例
        intent.putExtra("aspectY", 1);

        intent.putExtra("outputX", 150);//裁剪图片宽高
        intent.putExtra("outputY", 150);

        intent.putExtra("outputFormat", "JPEG"); // 图片格式
        intent.putExtra("outputFormat", "PNG");
        intent.putExtra("outputFormat", "JPG");
        intent.putExtra("noFaceDetection", true); // 取消人脸识别
        intent.putExtra("return-data", true);//以Bitmap形式返回
        startActivityForResult(intent, PHOTO_REQUEST_CU);
    }

    /**
     * Crops the hand-held ID photo to 120 by 120 and passes 0 for both aspect values; the bitmap
     * returns under PHOTO_REQUEST_CUTS.
     */
    private void crops(Uri uri) {
        // 裁剪图片意图
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");

        intent.putExtra("aspectX", 0);//宽高比例
        intent.putExtra("aspectY", 0);

        intent.putExtra("outputX", 120);//裁剪图片宽高
        intent.putExtra("outputY", 120);

        intent.putExtra("outputFormat", "JPEG"); // 图片格式
        intent.putExtra("outputFormat", "PNG");
        intent.putExtra("outputFormat", "JPG");
        intent.putExtra("noFaceDetection", true); // 取消人脸识别
        intent.putExtra("return-data", true);//以Bitmap形式返回
        startActivityForResult(intent, PHOTO_REQUEST_CUTS);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_null, R.anim.left_to_right_out);
    }
}
