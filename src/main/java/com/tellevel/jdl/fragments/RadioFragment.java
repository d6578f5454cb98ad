/*
 * Shows a paged list of recorded radio tracks fetched by POST through Volley, plays the chosen
 * track with one reused MediaPlayer, and turns the cover image while it plays. getRadioData fills
 * radiolist, which the adapter, the row click handler and the play checkbox all read; until a
 * track has been prepared, each load points the player bar at the first item. Row clicks and the
 * checkbox call play, start or pause, which keep isPause, isPrepared and the rotation animator in
 * step. Clicking the loaded row again toggles play and pause and posts a play record through
 * getResult. The share button on a row opens a bottom dialog whose cells pass a built link to the
 * share library.
 */
package com.tellevel.jdl.fragments;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.tellevel.jdl.R;
import com.tellevel.jdl.adapters.RadioAdapter;
import com.tellevel.jdl.bean.Radio;
import com.tellevel.jdl.bean.Radios;
import com.tellevel.jdl.utils.HttpUtil;
import com.tellevel.jdl.utils.MyListView;
import com.tellevel.jdl.utils.ToastUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 广播，fragment
 */
public class RadioFragment extends Fragment {

    /**
     * 播放标志
     */
    public static final int PLAY = 10;
    private GridView shareGridView;
    private Dialog showdialog;
    /**
     * Labels and icons are parallel arrays: index i of each forms grid cell i, and initGridView
     * maps the same index to a share platform, so all three must keep the same order and length.
     */
    private static String[] myName = {"朋友圈", "微信", "QQ好友", "QQ空间", "微博"};
    private static int[] myImage = {R.drawable.pengyouquan, R.drawable.weixin, R.drawable.qqfriend,
            R.drawable.qzone, R.drawable.weibo};
    CheckBox checkBox;
    RequestQueue mQueue;
    private String path;
    ImageView rImage;
    private MyListView rListView;
    private RadioAdapter radioAdapter;
    private List<Radio> radiolist;
    StringRequest request;
    int startTime;
    String title;
    int totalpage;
    private TextView tvTitle;
    private String url = "http://radio.example/api/fm/recordlist";
    private int page = 1;
    private String sort = "asc";
    /**
     * List position of the loaded row. Rows start at position 1, so the initial -2 matches no row
     * and the first row click always takes the new-track branch.
     */
    private int playposition = -2;
    /**
     * Index into radiolist of the last clicked row, read by the checkbox handler to restore that
     * row's title and cover.
     */
    private int j = 0;

    /**
     * Every track is played by this one player: play resets it before each new source, and only
     * onDestroy releases it.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();
    private boolean isPause = false;
    private ObjectAnimator objAnim = null;// 专辑封面随音乐播放旋转动画
    /**
     * Last rotation angle reported by the animator; pauseAnimation rebuilds the animator from this
     * angle.
     */
    private float currentValue = 0;
    /**
     * True once a track has been handed to play. While it is true, list loads leave path and the
     * player bar alone; playFailed clears it.
     */
    private boolean isPrepared = false;

    private String share = "http://radio.example/api/fm/getrecord?title=";
    private String radiourl = "http://radio.example/api/fm/backrecord";
    /**
     * Reused by getResult, which clears both before each report, so the posted JSON array always
     * holds exactly one record.
     */
    List<Map<String, String>> listmap = new ArrayList<Map<String, String>>();
    Map<String, String> map = new HashMap<>();
    String track_ids = null;

    @SuppressWarnings("static-access")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.radio_fragment, null);
        initView(view);
        // The request is only queued here; Volley delivers the response later on the main thread,
        // after the adapter below exists, and the response handler notifies it.
        getRadioData(page, true);
        radioAdapter = new RadioAdapter(getActivity(), radiolist);
        rListView.setAdapter(radioAdapter);
        // The position passed to share is used directly as an index into radiolist.
        radioAdapter.setOnShareListener(new RadioAdapter.OnShare() {

            @Override
            public void share(int position) {
                initShare(position);
            }
        });
        return view;
    }

    //初始化分享界面
    protected void initShare(int position) {
        View shareLayout = View.inflate(getActivity(), R.layout.show_share_layout, null);
        shareGridView = (GridView) shareLayout.findViewById(R.id.show_share_gridview);
        List<Map<String, Object>> listItems = new ArrayList<>();
        for (int i = 0; i < myName.length; i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("myimage", myImage[i]);
            map.put("myname", myName[i]);
            listItems.add(map);
        }
        // SimpleAdapter binds key myimage to R.id.share_image and key myname to
        // R.id.share_textview, pairing them by their order in the two arrays.
        SimpleAdapter simpleAdapter = new SimpleAdapter(getActivity(), listItems,
                R.layout.show_share_item, new String[]{"myimage", "myname"}, new int[]{R.id.share_image, R.id.share_textview});
        shareGridView.setAdapter(simpleAdapter);
        initGridView(position);
        showdialog = new Dialog(getActivity(), R.style.transparentFrameWindowStyles);
        showdialog.setContentView(shareLayout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = showdialog.getWindow();
        // 设置显示动画
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // A y offset equal to the full display height moves the dialog as far down as the window
        // allows, so it sits at the bottom edge.
        wl.y = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        // 设置显示位置
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Applies the changed width, height and offsets to the dialog's window.
        showdialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        showdialog.setCanceledOnTouchOutside(true);
        showdialog.show();
    }

    /**
     * Builds the share link for the row at position and installs a click handler that shares that
     * link to the platform of the tapped cell.
     */
    private void initGridView(final int position) {
        Radio rad = radiolist.get(position);
        final String title = rad.title;
        String str = null;
        String url = null;
        String thumb = null;
        // If encoding throws, the variable stays null and the link holds the text null for that
        // value.
        try {
            str = URLEncoder.encode(title, "UTF-8");
            url = URLEncoder.encode(rad.play_url, "UTF-8");
            thumb = URLEncoder.encode(rad.thumb, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // title, play_url and thumb are percent-encoded as query values; id and durationint are
        // appended as they are.
        final String urls = share + str + "&url=" + url +
                "&id=" + rad.id + "&durationint=" + rad.durationint + "&thumb=" + thumb;
        final UMImage image = new UMImage(getActivity(), R.drawable.logo);
        shareGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Cell indexes 0 to 4 map to SHARE_MEDIA constants in the order of myName; any
                // other index leaves platform null.
                SHARE_MEDIA platform = null;
                switch (position) {
                    case 0:
                        platform = SHARE_MEDIA.WEIXIN_CIRCLE;
                        break;
                    case 1:
                        platform = SHARE_MEDIA.WEIXIN;
                        break;
                    case 2:
                        platform = SHARE_MEDIA.QQ;
                        break;
                    case 3:
                        platform = SHARE_MEDIA.QZONE;
                        break;
                    case 4:
                        platform = SHARE_MEDIA.SINA;
                        break;
                }
                // The share library reports the outcome to umShareListener.
                new ShareAction(getActivity()).withTitle("劲动力分享：" + title)
                        .withText("来自劲动力摩托app")
                        .withMedia(image)
                        .withTargetUrl(urls)
                        .setPlatform(platform)
                        .setCallback(umShareListener).share();
            }
        });
    }


    /**
     * Shows a toast naming the platform for each share outcome: success, error or cancel.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtils.showTextToast(platform + " 分享成功！");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtils.showTextToast(platform + " 分享失败！");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtils.showTextToast(platform + " 取消分享！");

        }
    };

    //item点击响应事件
    private void initListener() {
        // Row positions are one more than radiolist indices: position 0 is ignored, and position 3
        // selects radiolist index 2.
        rListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                if (position < 1) return;
                Radio radio = radiolist.get(position - 1);
                tvTitle.setText(radio.title);
                Glide.with(getActivity()).load(radio.thumb).asBitmap().into(rImage);
                path = radio.play_url;
                j = position - 1;
                // Clicking the row that is already loaded toggles play and pause; any other row
                // loads and plays a new track.
                if (playposition == position) {
                    // isPause is true only after pause has stopped a playing player; in every
                    // other state this click pauses.
                    if (isPause) {
                        checkBox.setChecked(true);
                        start();
                        radioAdapter.currentCurrentRadio(position - 1);
                    } else {
                        checkBox.setChecked(false);
                        pause();
                        radioAdapter.resetCurrentRadio();
                    }
                    // getResult reads track_ids, which keeps this row's id for later reports.
                    getResult(startTime);
                    track_ids = radio.id;
                } else {
                    checkBox.setChecked(true);
                    playposition = position;
                    radioAdapter.currentCurrentRadio(position - 1);
                    track_ids = radio.id;
                    isPrepared = true;
                    // play(0) prepares in the background; startTime is set once it is prepared.
                    play(0);
                }
            }
        });
    }

    /**
     * 初始化动画
     */
    public void initAnimation() {
        objAnim = ObjectAnimator.ofFloat(rImage, "rotation", currentValue, currentValue + 360);
        objAnim.setDuration(3000);
        objAnim.setInterpolator(new LinearInterpolator());
        objAnim.setRepeatCount(ObjectAnimator.INFINITE);
        // 获取当前旋转角度，这样在暂停的时候才能保持暂停时的旋转角度
        objAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentValue = (Float) animation.getAnimatedValue();
            }
        });
    }

    /**
     * Same animator as initAnimation, but it starts at the given angle. For example, start 90
     * turns the cover from 90 to 450 degrees. initView calls it with 0, and pauseAnimation calls
     * it with the saved angle.
     */
    private void Animation(float start) {
        objAnim = ObjectAnimator.ofFloat(rImage, "rotation", start, start + 360);
        // 获取当前旋转角度，这样在暂停的时候才能保持暂停时的旋转角度
        objAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentValue = (Float) animation.getAnimatedValue("rotation");
            }
        });
        objAnim.setDuration(3000);
        objAnim.setInterpolator(new LinearInterpolator());
        objAnim.setRepeatCount(ObjectAnimator.INFINITE);
    }

    /**
     * 启动动画
     */
    public void startAnimation() {
        // Each call wraps the current objAnim in a new AnimatorSet and starts it.
        AnimatorSet animSet = new AnimatorSet();
        animSet.play(objAnim);
        animSet.start();
    }

    /**
     * 暂停动画，保留当前旋转角度
     */
    public void pauseAnimation() {
        // Cancel freezes the turn at its current angle, and the rebuilt animator starts from that
        // angle, so the next start resumes without a jump. objAnim must already exist here;
        // initView creates it through Animation(0).
        objAnim.cancel();
        Animation(currentValue);
    }

    /**
     * MediaPlayer.start needs a prepared or paused player, so this is reached only from onPrepared
     * or after an earlier start.
     */
    private void start() {
        //播放
        startAnimation();
        mediaPlayer.start();
        isPause = false;
    }

    /**
     * **************************************************
     * 播放
     * **************************************************
     */
    private void play(int position) {
        // position is a start offset in milliseconds handed to PreparedListener; every call in
        // this class passes 0, so playback begins at the start.
        try {
            // reset returns the player to idle so setDataSource is allowed on a player that was
            // used before. A failure in these steps, or a later player error, resets the play state.
            mediaPlayer.reset();// 把各项参数恢复到初始状态
            mediaPlayer.setDataSource(path);
            mediaPlayer.setOnPreparedListener(new PreparedListener(position));// 注册一个监听器
            mediaPlayer.prepareAsync(); // 进行缓冲
        } catch (Exception e) {
            e.printStackTrace();
            playFailed();
        }
    }

    /**
     * Puts the controls into a stopped state: clearing isPrepared makes the next checkbox press
     * prepare path again and lets list loads reset the player bar; it also freezes the cover
     * angle, unchecks the box and clears the adapter's highlight.
     */
    private void playFailed() {
        isPrepared = false;
        pauseAnimation();
        checkBox.setChecked(false);
        radioAdapter.resetCurrentRadio();
    }

    private void pause() {
        pauseAnimation();
        // The animation is paused even when the player is not playing, but isPause is set only
        // when the player was actually paused.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            isPause = true;
        }
    }

    /**
     * stop moves the player to the stopped state, and the blocking prepare returns it to prepared
     * so start can be called again.
     */
    private void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            try {
                mediaPlayer.prepare();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void initOnRefresh() {
        rListView
                .setonRefreshListener(new MyListView.OnRefreshListener() {

                    @Override
                    public void onRefresh() {
                        // After 2000 ms on the main thread, page resets to 1 and the first page is
                        // requested. The list is cleared only when that response arrives, and the
                        // response handler notifies the adapter itself.
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                page = 1;
                                getRadioData(page, true);
                                radioAdapter.notifyDataSetChanged();
                                rListView.onRefreshComplete();
                            }
                        }, 2000);

                    }


                    //加载更多
                    @Override
                    public void onLoadingMore() {
                        // Requests the next page only while pages remain. For example, page 2 of 3
                        // requests page 3. At the last page nothing is fetched, but the footer is
                        // still closed below.
                        if (page < totalpage) {
                            getRadioData(++page, false);
                        }
                        // Waits 1000 ms off the main thread, then refreshes the list and ends the
                        // loading state; this wait does not depend on the request above.
                        new AsyncTask<Void, Void, Void>() {

                            @Override
                            protected Void doInBackground(Void... params) {
                                try {
                                    Thread.sleep(1000);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void result) {
                                radioAdapter.notifyDataSetChanged();
                                rListView.onLoadComplete();
                            }
                        }.execute(new Void[]{null, null, null});
                    }
                });
    }

    /**
     * 初始化数据
     *
     * @param page
     * @param judge
     */
    private void getRadioData(final int page, final boolean judge) {
        // Posts sort and page as form fields. On success, judge true replaces the list and judge
        // false appends to it; totalpage is read only from the response for page 1.
        request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String res) {
                if (judge) {
                    // The list is cleared before parsing, so a response that parses to null still
                    // leaves the list empty when judge is true.
                    radiolist.clear();
                }
                // Gson returns null for an empty body, and that case skips the update.
                Radios radios = new Gson().fromJson(res, Radios.class);
                if (radios != null) {
                    if (page == 1)
                        totalpage = radios.totalpage;
                    radiolist.addAll(radios.list);
                    radioAdapter.notifyDataSetChanged();
                    // Until a track has been prepared for play, each successful load sets the
                    // player bar and path to the first item.
                    if (!radiolist.isEmpty() && !isPrepared) {
                        Radio radio = radiolist.get(0);
                        tvTitle.setText(radio.title);
                        Glide.with(getActivity()).load(radio.thumb).asBitmap().into(rImage);
                        path = radio.play_url;
                    }
                }
            }
        }, new Response.ErrorListener() {
            // Per request, the first error re-queues whatever request the request field holds at
            // that moment; later errors are ignored.
            boolean ju = true;

            @Override
            public void onErrorResponse(VolleyError error) {
                if (ju) {
                    mQueue.add(request);
                    mQueue.start();
                    ju = false;
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // page here is the method parameter, not the field.
                Map<String, String> map = new HashMap<>();
                map.put("sort", sort);
                map.put("page", String.valueOf(page));
                return map;
            }
        };
        mQueue.add(request);
        mQueue.start();
    }

    /**
     * 对控件进行初始化
     *
     * @param view
     */
    @SuppressWarnings("static-access")
    private void initView(View view) {
        // A queue is created with each view and stopped in onDestroyView.
        mQueue = Volley.newRequestQueue(getActivity());
        radiolist = new ArrayList<>();
        rListView = (MyListView) view.findViewById(R.id.radio_listview);
        rImage = (ImageView) view.findViewById(R.id.radio_play_image);
        tvTitle = (TextView) view.findViewById(R.id.radio_play_title);
        checkBox = (CheckBox) view.findViewById(R.id.radio_play_checkbox);
        checkBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // isChecked already holds the new state when the click arrives, so checked means
                // the user asked to play.
                if (checkBox.isChecked()) {
                    // With j at 0, the first row is highlighted. Otherwise row j's title and cover
                    // are shown, and the highlight goes to playposition - 1, the radiolist index
                    // of the loaded row.
                    if (j != 0) {
                        tvTitle.setText(radiolist.get(j).title);
                        Glide.with(getActivity()).load
                                (radiolist.get(j).thumb).asBitmap().into(rImage);
                        radioAdapter.currentCurrentRadio(playposition - 1);
                    } else {
                        radioAdapter.currentCurrentRadio(0);
                    }
                    // Rebuilds the animator from the saved angle before start runs it.
                    pauseAnimation();
                    // If no track is prepared, path is prepared (the first item, or the last
                    // clicked row) and starts once ready; otherwise the paused player resumes.
                    if (!isPrepared) {
                        isPrepared = true;
                        play(0);
                    } else {
                        start();
                    }
                } else {
                    // A refresh can replace the list with fewer rows than j assumes, so j is
                    // checked against the size before it is used.
                    if (j < radiolist.size()) {
                        tvTitle.setText(radiolist.get(j).title);
                        Glide.with(getActivity()).load(radiolist.get(j).thumb).asBitmap().into(rImage);
                    }
                    pause();
                    radioAdapter.resetCurrentRadio();
                }
            }
        });
        // Returning true marks the error as handled, so MediaPlayer does not also call a
        // completion listener.
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                playFailed();
                return true;
            }
        });
        // Listeners are attached and the animator is created only after every view above has been
        // found.
        initOnRefresh();
        initListener();
        Animation(0);
    }

    /**
     * Hashes the telephony device id with MD5 and appends each digest byte as a signed decimal
     * with no separator; for example, bytes 15 and -16 give "15-16". Returns null if any step
     * throws, such as when no device id is available.
     */
    private String getImieStatus() {
        try {
            TelephonyManager tm = (TelephonyManager) getActivity().getSystemService
                    (Context.TELEPHONY_SERVICE);
            String device_id = tm.getDeviceId();
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(device_id.getBytes());
            byte[] md = mdTemp.digest();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < md.length; i++) {
                sb.append(md[i]);
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void getResult(double startTime) {
        // String.valueOf on a double always adds a fraction, so 245 is sent as "245.0".
        // played_secs is the current play position in seconds, sent in the same form.
        String durations = String.valueOf(startTime);
        // If hashing failed, str is null and device_id is sent with a null value.
        String str = getImieStatus();

        map.clear();
        listmap.clear();
        map.put("duration", durations);
        map.put("play_type", String.valueOf(0));
        // Integer division runs before the cast, so 245678 ms becomes 245 and is sent as "245.0".
        map.put("played_secs", String.valueOf((double) (mediaPlayer.getCurrentPosition() / 1000)));
        map.put("track_id", track_ids);
        listmap.add(map);
        Map<String, String> maps = new HashMap<>();
        maps.put("device_id", str);
        // track_records carries the one-record list serialised as a JSON array of objects with
        // string values.
        maps.put("track_records", new Gson().toJson(listmap));
        // The server reply is ignored.
        HttpUtil.getPostResult(radiourl, maps, new HttpUtil.GetResult() {
            @Override
            public void getMessage(String message) {
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results reach the Fragment's default handling; all other results stop
        // here.
        if (resultCode == Activity.RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops dispatching queued requests once the view is gone.
        mQueue.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mediaPlayer != null) {
            // The player is released and never recreated, so this fragment instance cannot play
            // again after onDestroy.
            mediaPlayer.stop();
            mediaPlayer.release();
        }

        // Clears Glide's in-memory image cache for the whole app.
        Glide.get(getActivity()).clearMemory();
    }

    /**
     * 实现一个OnPrepareListener接口,当音乐准备好的时候开始播放
     */
    private final class PreparedListener implements MediaPlayer.OnPreparedListener {
        /**
         * Start offset in milliseconds; 0 or less plays from the start.
         */
        private int positon;

        public PreparedListener(int positon) {
            this.positon = positon;
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            // The duration is converted from milliseconds to seconds, e.g. 245000 becomes 245.
            startTime = mp.getDuration() / 1000;
            start(); // 开始播放
            if (positon > 0) { // 如果音乐不是从头播放
                // Seeks to the saved offset only after playback has already started.
                mediaPlayer.seekTo(positon);
            }
        }
    }

}
