/*
 * Drives a car-browsing list that mixes four row kinds, picked per item by CarMix.mixType: a
 * category header, a block of up to ten recommended models, an alphabet divider and a single model
 * row. getView inflates or reuses the layout and holder that match the type, then binds it. Header
 * shortcuts start other activities directly, and initCount fills the header's count label from an
 * HTTP request. Recommendation and detail taps go to an OnCarSortClickListener set from outside,
 * and images load through one BitmapUtils built from the activity.
 */
package com.tellevel.jdl.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tellevel.jdl.CarsActivity;
import com.tellevel.jdl.CompareActivity;
import com.tellevel.jdl.DealerActivity;
import com.tellevel.jdl.HistoryActivity;
import com.tellevel.jdl.MarketActivity;
import com.tellevel.jdl.R;
import com.tellevel.jdl.ScreenActivity;
import com.tellevel.jdl.bean.CarDetail;
import com.tellevel.jdl.bean.CarMix;
import com.tellevel.jdl.bean.SortCatModel;
import com.tellevel.jdl.utils.HttpUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class LectCarAdapter extends BaseAdapter {
    private Activity mActivity;
    private List<CarMix> mixes;
    /**
     * Refilled with the children of sortLayout on each bind of a header row; each later bind
     * overwrites it.
     */
    private TextView[] title;
    /**
     * These values must equal the mixType values stored in CarMix and stay below getViewTypeCount,
     * as the list uses them as view-type indexes.
     */
    private static final int SORT = 0;// 车型
    private static final int RECOMMEND = 1;// 推荐
    private static final int ALPHABET = 2;// 字母
    private static final int CAR_DETAIL = 3; // 车型详情
    /**
     * Endpoint that initCount posts type=1 to.
     */
    private String url = "http://www.carshop.example/api/models/filter";

    /**
     * One BitmapUtils for all rows; settings applied through its config calls stay on it for later
     * loads.
     */
    BitmapUtils utils;

    public LectCarAdapter(Activity mActivity, List<CarMix> mixes) {
        super();
        this.mActivity = mActivity;
        this.mixes = mixes;
        utils = new BitmapUtils(mActivity);
    }

    @Override
    public int getViewTypeCount() {
        // One type per holder kind, so every mixType has to lie in 0..3.
        return 4;
    }

    @Override
    public int getCount() {
        // Each entry of mixes is one row, whatever its type.
        return mixes.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type is read from the data, so the view the list hands back for this item already
        // has the matching layout and holder.
        CarMix carMix = mixes.get(position);
        return carMix.mixType;
    }

    @Override
    public Object getItem(int position) {
        return mixes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SortViewHolder sortViewHolder = null;
        RecommendViewHolder recommendViewHolder = null;
        AlphabetViewHolder alphabetViewHolder = null;
        DetailViewHolder detailViewHolder = null;

        int type = getItemViewType(position);
        // Only the holder for this row's type is assigned; the other three stay null, and each
        // bind branch below touches only its own.
        if (convertView == null) {
            switch (type) {
                case SORT:
                    sortViewHolder = new SortViewHolder();
                    convertView = LayoutInflater.from(mActivity).inflate(
                            R.layout.item_sort, parent, false);
                    ViewUtils.inject(sortViewHolder, convertView);
                    convertView.setTag(sortViewHolder);
                    break;
                case RECOMMEND:
                    recommendViewHolder = new RecommendViewHolder();
                    convertView = LayoutInflater.from(mActivity).inflate(
                            R.layout.item_recommend, parent, false);
                    ViewUtils.inject(recommendViewHolder, convertView);
                    convertView.setTag(recommendViewHolder);
                    break;
                case ALPHABET:
                    alphabetViewHolder = new AlphabetViewHolder();
                    convertView = LayoutInflater.from(mActivity).inflate(
                            R.layout.item_alphabet, parent, false);
                    ViewUtils.inject(alphabetViewHolder, convertView);
                    convertView.setTag(alphabetViewHolder);
                    break;
                case CAR_DETAIL:
                    detailViewHolder = new DetailViewHolder();
                    convertView = LayoutInflater.from(mActivity).inflate(
                            R.layout.item_car_detail, parent, false);
                    ViewUtils.inject(detailViewHolder, convertView);
                    convertView.setTag(detailViewHolder);
                    break;
            }

        } else {
            // The tag cast holds because the list only passes back a view created for the same
            // type.
            switch (type) {
                case SORT:
                    sortViewHolder = (SortViewHolder) convertView.getTag();
                    break;
                case RECOMMEND:
                    recommendViewHolder = (RecommendViewHolder) convertView
                            .getTag();
                    break;
                case ALPHABET:
                    alphabetViewHolder = (AlphabetViewHolder) convertView
                            .getTag();
                    break;
                case CAR_DETAIL:
                    detailViewHolder = (DetailViewHolder) convertView.getTag();
                    break;
            }
        }
        // Every branch except SORT checks the model for null before use.
        final CarMix model = mixes.get(position);
        switch (type) {

            case SORT:
                // Sends a request that later fills sortText; each bind of a header row sends
                // another.
                initCount(sortViewHolder);
                // Every child of sortLayout is cast to TextView, and its index picks the target: 0
                // cars, 1 dealers, 2 market, 3 compare, 4 history with a "name" extra.
                final int count = sortViewHolder.sortLayout.getChildCount();
                title = new TextView[count];
                for (int i = 0; i < count; i++) {
                    // k fixes this loop's index so each listener opens its own target.
                    final int k = i;
                    title[i] = (TextView) sortViewHolder.sortLayout
                            .getChildAt(i);
                    title[i].setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = null;
                            switch (k) {
                                case 0:
                                    intent = new Intent(mActivity,
                                            CarsActivity.class);
                                    break;
                                case 1:
                                    intent = new Intent(mActivity,
                                            DealerActivity.class);
                                    break;
                                case 2:
                                    intent = new Intent(mActivity,
                                            MarketActivity.class);
                                    break;
                                case 3:
                                    intent = new Intent(mActivity,
                                            CompareActivity.class);
                                    break;
                                case 4:
                                    intent = new Intent(mActivity,
                                            HistoryActivity.class);
                                    intent.putExtra("name", "浏览记录");
                                    break;

                            }
                            mActivity.startActivity(intent);
                            // The slide animation is set right after startActivity, which
                            // overridePendingTransition must follow to apply to that transition.
                            mActivity.overridePendingTransition(
                                    R.anim.right_to_left_in,
                                    R.anim.right_to_left_out);
                        }
                    });
                }
                // The whole header item opens the screening activity with the same slide
                // animation.
                sortViewHolder.sortLay.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mActivity,
                                ScreenActivity.class);
                        mActivity.startActivity(intent);
                        mActivity.overridePendingTransition(
                                R.anim.right_to_left_in,
                                R.anim.right_to_left_out);
                    }
                });
                break;
            case RECOMMEND:
                List<ImageView> imageViews = new ArrayList<ImageView>();
                imageViews.add(recommendViewHolder.img1);
                imageViews.add(recommendViewHolder.img2);
                imageViews.add(recommendViewHolder.img3);
                imageViews.add(recommendViewHolder.img4);
                imageViews.add(recommendViewHolder.img5);
                imageViews.add(recommendViewHolder.img6);
                imageViews.add(recommendViewHolder.img7);
                imageViews.add(recommendViewHolder.img8);
                imageViews.add(recommendViewHolder.img9);
                imageViews.add(recommendViewHolder.img10);

                List<TextView> textViews = new ArrayList<TextView>();
                textViews.add(recommendViewHolder.text1);
                textViews.add(recommendViewHolder.text2);
                textViews.add(recommendViewHolder.text3);
                textViews.add(recommendViewHolder.text4);
                textViews.add(recommendViewHolder.text5);
                textViews.add(recommendViewHolder.text6);
                textViews.add(recommendViewHolder.text7);
                textViews.add(recommendViewHolder.text8);
                textViews.add(recommendViewHolder.text9);
                textViews.add(recommendViewHolder.text10);
                List<LinearLayout> linearLayouts = new ArrayList<LinearLayout>();
                linearLayouts.add(recommendViewHolder.layout1);
                linearLayouts.add(recommendViewHolder.layout2);
                linearLayouts.add(recommendViewHolder.layout3);
                linearLayouts.add(recommendViewHolder.layout4);
                linearLayouts.add(recommendViewHolder.layout5);
                linearLayouts.add(recommendViewHolder.layout6);
                linearLayouts.add(recommendViewHolder.layout7);
                linearLayouts.add(recommendViewHolder.layout8);
                linearLayouts.add(recommendViewHolder.layout9);
                linearLayouts.add(recommendViewHolder.layout10);
                // All ten slots are hidden first, so a reused row shows only the slots this item
                // fills.
                for (LinearLayout layout : linearLayouts) {
                    layout.setVisibility(View.GONE);
                }
                if (model != null) {
                    // Bound is the smaller of the list size and ten slots, e.g. 13 recommendations
                    // fill all 10, while 4 fill slots 0 to 3 and leave 6 hidden.
                    for (int i = 0; i < (model.recommendList.size() > linearLayouts
                            .size() ? linearLayouts.size() : model.recommendList
                            .size()); i++) {
                        // Loads the logo with memory cache off, RGB_565 bitmaps and a placeholder
                        // until it arrives; these settings are stored on the shared utils object,
                        // so they carry into later loads, including the detail row's.
                        utils.configMemoryCacheEnabled(false).configDefaultBitmapConfig(Bitmap.Config.RGB_565).configDefaultLoadingImage(R.drawable.tmp).display(imageViews.get(i),
                                model.recommendList.get(i).logo);
                        textViews.get(i).setText(model.recommendList.get(i).name);
                        linearLayouts.get(i).setVisibility(View.VISIBLE);
                        // finalI keeps the slot index so the tap sends the matching
                        // recommendation.
                        final int finalI = i;
                        linearLayouts.get(i).setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // A tap with no listener set is ignored.
                                if (mOnCarSortClickListener != null) {
                                    mOnCarSortClickListener
                                            .clickRecommend(model.recommendList.get(finalI));
                                }
                            }
                        });

                    }
                }
                break;
            case ALPHABET:
                if (model != null) {
                    alphabetViewHolder.alphabetText.setText(model.alphaBet);
                }
                break;
            case CAR_DETAIL:
                if (model != null) {
                    // With no carDetail, name and image are cleared so a reused row shows nothing
                    // from its previous item.
                    if (model.carDetail != null) {
                        detailViewHolder.carName.setText(model.carDetail.name);
                        utils.configMemoryCacheEnabled(false).configDiskCacheEnabled(true).configDefaultLoadingImage(R.drawable.tmp).configDefaultBitmapConfig(Bitmap.Config.RGB_565).display(
                                detailViewHolder.carImg, model.carDetail.logo);
                    } else {
                        detailViewHolder.carName.setText("");
                        detailViewHolder.carImg.setImageDrawable(null);
                    }

                    // The listener is set even when carDetail is null, in which case null is
                    // passed on.
                    detailViewHolder.detailLayout
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (mOnCarSortClickListener != null) {
                                        mOnCarSortClickListener
                                                .clickDetail(model.carDetail);
                                    }
                                }
                            });
                }
                break;
        }
        return convertView;
    }

    class SortViewHolder {
        /**
         * sortText shows the count from initCount, sortLayout holds the tappable shortcuts, and
         * sortLay is the header's outer layout.
         */
        @ViewInject(R.id.sort_textview)
        TextView sortText;
        @ViewInject(R.id.sort_layout)
        LinearLayout sortLayout;
        @ViewInject(R.id.sort_item_layout)
        LinearLayout sortLay;
    }

    /**
     * Ten fixed slots, each a layout holding an image and a name; getView gathers them by the same
     * index into three lists.
     */
    class RecommendViewHolder {
        @ViewInject(R.id.text1)
        TextView text1;
        @ViewInject(R.id.text2)
        TextView text2;
        @ViewInject(R.id.text3)
        TextView text3;
        @ViewInject(R.id.text4)
        TextView text4;
        @ViewInject(R.id.text5)
        TextView text5;
        @ViewInject(R.id.text6)
        TextView text6;
        @ViewInject(R.id.text7)
        TextView text7;
        @ViewInject(R.id.text8)
        TextView text8;
        @ViewInject(R.id.text9)
        TextView text9;
        @ViewInject(R.id.text10)
        TextView text10;
        @ViewInject(R.id.img1)
        ImageView img1;
        @ViewInject(R.id.img2)
        ImageView img2;
        @ViewInject(R.id.img3)
        ImageView img3;
        @ViewInject(R.id.img4)
        ImageView img4;
        @ViewInject(R.id.img5)
        ImageView img5;
        @ViewInject(R.id.img6)
        ImageView img6;
        @ViewInject(R.id.img7)
        ImageView img7;
        @ViewInject(R.id.img8)
        ImageView img8;
        @ViewInject(R.id.img9)
        ImageView img9;

        @ViewInject(R.id.img10)
        ImageView img10;

        @ViewInject(R.id.layout1)
        LinearLayout layout1;
        @ViewInject(R.id.layout2)
        LinearLayout layout2;
        @ViewInject(R.id.layout3)
        LinearLayout layout3;
        @ViewInject(R.id.layout4)
        LinearLayout layout4;
        @ViewInject(R.id.layout5)
        LinearLayout layout5;
        @ViewInject(R.id.layout6)
        LinearLayout layout6;
        @ViewInject(R.id.layout7)
        LinearLayout layout7;
        @ViewInject(R.id.layout8)
        LinearLayout layout8;
        @ViewInject(R.id.layout9)
        LinearLayout layout9;
        @ViewInject(R.id.layout10)
        LinearLayout layout10;

    }

    class AlphabetViewHolder {
        @ViewInject(R.id.alphabet_text)
        TextView alphabetText;
    }

    /**
     * carImg and carName show the model, and detailLayout takes the tap for the whole row.
     */
    class DetailViewHolder {
        @ViewInject(R.id.car_img)
        ImageView carImg;
        @ViewInject(R.id.car_name)
        TextView carName;

        @ViewInject(R.id.detail_layout)
        LinearLayout detailLayout;
    }

    /**
     * Posts type=1 to url through HttpUtil and, when a response string is delivered, parses it
     * with Gson into SortCatModel and writes data.count followed by a suffix into sortText, e.g.
     * count 120 gives "120" plus the suffix. Any parse error is caught and ignored, and a null
     * model or data also leaves the label as it was.
     */
    private void initCount(final SortViewHolder sortViewHolder) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", String.valueOf(1));
        HttpUtil.getPostResult(url, map, new HttpUtil.GetResult() {

            @Override
            public void getMessage(String mes) {
                try {
                    SortCatModel sortCatModel = new Gson().fromJson(mes,
                            SortCatModel.class);
                    if (sortCatModel != null && sortCatModel.data != null) {
                        sortViewHolder.sortText.setText(new StringBuilder(
                                String.valueOf(sortCatModel.data.count))
                                .append("款车型").toString());
                    }
                } catch (Exception e) {
                }

            }
        });
    }

    /**
     * One listener serves both recommendation and detail taps; while it is null those taps do
     * nothing.
     */
    public OnCarSortClickListener mOnCarSortClickListener;

    public OnCarSortClickListener getmOnCarSortClickListener() {
        return mOnCarSortClickListener;
    }

    public void setmOnCarSortClickListener(
            OnCarSortClickListener mOnCarSortClickListener) {
        this.mOnCarSortClickListener = mOnCarSortClickListener;
    }

    public interface OnCarSortClickListener {

        void clickMoreSort();

        /**
         * Receives the CarDetail of the tapped recommendation slot.
         */
        void clickRecommend(CarDetail carDetail);

        /**
         * Receives the row's carDetail, which can be null.
         */
        void clickDetail(CarDetail carDetail);
    }
}
