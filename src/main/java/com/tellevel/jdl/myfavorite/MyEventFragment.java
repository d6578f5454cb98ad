package com.tellevel.jdl.myfavorite;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tellevel.jdl.R;
import com.tellevel.jdl.utils.HttpUtil;
import com.tellevel.jdl.utils.PreUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的活动
 *
 */
@SuppressLint("NewApi")
public class MyEventFragment extends Fragment
{

    /**
     * The request uses the same list endpoint as the other favorite fragments and differs only in
     * type.
     */
    private String url = "http://www.favorites.example/api/collect/lists"; 
    private String type = "collect_exercise";
    
    private boolean isEditor = false;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.my_brand_fragment, null);
        
        // This passes the field, which the method parameter below shadows.
        getEventData(type);
        return view;
    }
    
    private void getEventData(String type)
    {
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", PreUtils.getUserId());
        // String concatenation sends a null type as the text "null" rather than failing.
        map.put("type", type + "");

        HttpUtil.getPostResult(url, map, new HttpUtil.GetResult()
            {

                @Override
                public void getMessage(String message)
                {
                }
            });
    }
    
     // 重置编辑状态
        public void resetVideoEdit()
        {
            // There is no adapter here, so this only changes the flag.
            isEditor = true;
        }
        
        // 重置完成状态
        public void resetVideoFinish()
        {
            isEditor = false;
        }
}
