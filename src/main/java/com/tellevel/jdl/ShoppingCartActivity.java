/*
 * Shows the user's shopping cart from the server in a list, lets the user raise or lower item
 * counts, delete one, several or all items, and pass the selected items on to order confirmation.
 * Server calls go through HttpUtil.getPostResult with a callback that parses the JSON reply. After
 * a successful change, the callback refetches the cart through getShoppingCart, which refills
 * scList and the totals and then sets every row's selection through UpdateAdapter. The adapter
 * reports back through the handler with the selection map, the selected count and the selected
 * total. Those values drive the select-all box, the button labels and the checked positions that
 * checkout and multi-delete read.
 */
package com.tellevel.jdl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.tellevel.jdl.adapters.ShoppingCartAdapter;
import com.tellevel.jdl.beans.Mess;
import com.tellevel.jdl.beans.PlusAndMinus;
import com.tellevel.jdl.beans.ShoppCartTotal;
import com.tellevel.jdl.beans.ShoppingCart;
import com.tellevel.jdl.beans.ShoppingCarts;
import com.tellevel.jdl.utils.DialogUtils;
import com.tellevel.jdl.utils.HttpUtil;
import com.tellevel.jdl.utils.MyDialog;
import com.tellevel.jdl.utils.PreUtils;
import com.tellevel.jdl.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 购物车界面
 */

@SuppressLint({ "NewApi", "UseSparseArrays" }) 
public class ShoppingCartActivity extends Activity implements View.OnClickListener {

    // ADDCART is both the request code for the product detail screen and the handler code for the
    // selected count. GENERATED is likewise both the order-confirmation request code and the
    // handler code for the selected total.
    private static final int ADDCART = 10;
    public static final int GENERATED = 11;

    private TextView shoppingCartBack;//返回
    private TextView cartEdit;//编辑
    private TextView cartDelete;//删除
    private ListView cartListview;//购物车列表
    private ImageView hintImage;//内容为空提示图片
    private CheckBox cartCheckBox;//全选CheckBox
    private TextView cartTotal;//订单总计
    private TextView settleAccounts;//结算

    // Read by the handler to decide whether the selected count is shown on the delete button or on
    // the checkout button.
    public boolean isEditor = false;//是否处于编辑状态
    private ShoppingCartAdapter cartAdapter;
    // Last selection map received from the adapter under message code 9, keyed by list position.
    // deleteMultiple reads it to find the checked rows, so it stays null until the adapter has
    // sent one.
    private HashMap<Integer, Boolean> hashMap;
    // Selected count from the adapter; the delete button does nothing but show a prompt while this
    // is zero.
    int amount = 0;
    
    @SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 9://商品选中状态
                    // Unchecked cast: the message object must be a HashMap<Integer, Boolean>
                    // mapping list positions to their checked state.
                    hashMap = (HashMap<Integer, Boolean>) msg.obj;
                    init(hashMap);
                    break;

                case ADDCART://选中商品数量
                    // Needs an Integer payload. For example, amount 3 outside edit mode makes the
                    // checkout label "去结算(3)".
                    amount = (int) msg.obj;
                    if (isEditor) {
                        cartDelete.setText("删除(" + amount + ")");
                    } else {
                        settleAccounts.setText("去结算(" + amount + ")");
                    }
                    break;

                case GENERATED://获取选中的商品总计
                    // Needs a Double payload; the value replaces the server total until the next
                    // cart fetch.
                    carttotals = (double) msg.obj;
                    cartTotal.setText("合计：￥" + carttotals);
                    break;
            }
        }
    };
    // Positions currently checked, rebuilt by init on each selection message; checkout reads them
    // to pick the rows it sends.
    List<Integer> numbers = new ArrayList<Integer>();

    //加减号
    public String changeproperty = "http://shop.example/mobile/app_shop/goods/price";//更改属性
    private String pluscart = "http://shop.example/mobile/app_shop/flow/ajax_update_cart";//更新购物车商品数量

    //删除
    private String deletecart = "http://shop.example/mobile/app_shop/flow/drop_goods";//删除购物车商品
    // Reused by deleteSingleCommodity for one deletion at a time and cleared before each use.
    private List<Map<String, String>> deleteList = new ArrayList<Map<String, String>>();
    Map<String, String> deleteMap = new HashMap<String, String>();

    //购物车
    private String shoppingcart = "http://shop.example/mobile/app_shop/flow/cart";//购物车
    // The same list instance is handed to the adapter, so it is cleared and refilled in place
    // rather than replaced.
    private List<ShoppingCart> scList = new ArrayList<ShoppingCart>();
    private List<ShoppCartTotal> totalList = new ArrayList<ShoppCartTotal>();
    // Item count and price total taken from the last successful cart reply; both are reset to zero
    // when the cart is empty.
    int number = 0;
    double carttotals = 0;
    // The launching intent, handed back unchanged as the result when the back button is pressed.
    Intent intent = null;

    //确认订单
    List<Map<String, String>> list = new ArrayList<Map<String, String>>();
    Map<String, String> maps;

    //全部删除
    private String deletecartall = "http://shop.example/mobile/app_shop/flow/drop_all_cart";//全部删除购物车商品
    // Request body rows for multi-delete; allurl holds whichever endpoint deleteMultiple chose.
    List<Map<String, String>> deleteAllList = new ArrayList<Map<String, String>>();
    Map<String, String> deleteAllMap;
    String allurl = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopping_cart_activity);
        initView();
       
        // The reply fills scList, which is the same list the adapter created next displays.
        getShoppingCart(true,true);//获取购物车数据
        cartAdapter = new ShoppingCartAdapter(this, handler, scList);
        cartListview.setAdapter(cartAdapter);
        initListViewListener();//点击商品进入商品详情
        
        // Tapping the empty-cart image closes the screen.
        hintImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //加减接口设置
        initInterface();
    }

    // Walks the selection map, recording every value and collecting the keys whose value is true
    // into numbers. Select-all is checked only when the map is non-empty and every entry is true.
    // For example, {0:true, 1:false} gives numbers [0] and an unchecked box, and an empty map
    // leaves the box unchecked.
    public void init(HashMap<Integer, Boolean> hashMap) {
        Iterator<Map.Entry<Integer, Boolean>> it = hashMap.entrySet().iterator();
        List<Boolean> array = new ArrayList<Boolean>();
        array.clear();
        numbers.clear();
        // 得到集合后，然后进行遍历
        while (it.hasNext()) {
            Map.Entry<Integer, Boolean> entry = it.next();
            int key = entry.getKey();
            Boolean value = entry.getValue();

            array.add(value);
            // Unboxes the value, so a null entry would throw.
            if (value == true) {
                numbers.add(key);
            }
        }

        if (array.size() != 0) {
            if (numbers.size() == array.size()) {
                cartCheckBox.setChecked(true);
            } else {
                cartCheckBox.setChecked(false);
            }
        } else {
            cartCheckBox.setChecked(false);
        }
    }


    //点击商品进入商品详情
    private void initListViewListener() {
        // Opens product detail for the tapped row's goods_id under request code ADDCART, so
        // returning with RESULT_OK reloads the cart. The transition animation runs even when the
        // list is empty and nothing is started.
        cartListview.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ShoppingCartActivity.this, ProductDetailsActivity.class);
                if (scList != null && scList.size() > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", scList.get(position).goods_id);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, ADDCART);
                }
                overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
            }
        });

        //长按删除商品
        cartListview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Deleting requires login. Returning true consumes the long press, so no item
                // click follows it.
                if (PreUtils.isLogin()) {
                    deleteMerchandise(position);//删除弹框
                } else {
                    ToastUtils.showTextToast("请先登录，才能删除商品！");
                }
                return true;
            }
        });
    }

    //加减接口设置
    private void initInterface() {
        // Plus first asks the server for stock through changeProperty. Minus goes straight to
        // plusAndMinus, whose limit argument only matters when incrementing.
        cartAdapter.setPlusMinus(new ShoppingCartAdapter.PlusMinus() {
            @Override
            public void plus(int position) {
                if (PreUtils.isLogin()) {
                    changeProperty(position);
                } else {
                    ToastUtils.showTextToast("请先登录，才能添加商品！");
                }
            }

            @Override
            public void minus(int position) {
                if (PreUtils.isLogin()) {
                    plusAndMinus(position, false, 0);//加减商品数量
                } else {
                    ToastUtils.showTextToast("请先登录，才能减少商品！");
                }
            }
        });
    }

    // Posts the row's goods_id and goods_attr_id. The reply's goods_number becomes the stock bound
    // passed to plusAndMinus; a null parse result or any exception shows the add-failed toast.
    protected void changeProperty(final int position) {
        ShoppingCart sc = scList.get(position);
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", sc.goods_id);
        map.put("attr", sc.goods_attr_id);
        HttpUtil.getPostResult(changeproperty, map, new HttpUtil.GetResult() {
            @Override
            public void getMessage(String str) {
                try {
                    DialogUtils.dismissDialog();
                    Mess msg = JSON.parseObject(str, Mess.class);
                    if (msg != null) {
                        numBer = msg.goods_number;
                        plusAndMinus(position, true, numBer);//加减商品数量
                    } else {
                        ToastUtils.showTextToast("添加商品失败！");
                    }
                } catch (Exception e) {
                    ToastUtils.showTextToast("添加商品失败！");
                }
            }
        });
    }

    // Stock count from the most recent changeProperty reply.
    int numBer;

    //加减商品数量
    protected void plusAndMinus(int position, final boolean judge, int number) {
        // This progress dialog is dismissed on both exits: the early stock-check return and the
        // server reply.
        DialogUtils.showEmptyDialog(ShoppingCartActivity.this);
        ShoppingCart sc = scList.get(position);
        // A local variable that shadows the numbers field; it holds the quantity to send.
        int numbers = 0;
        String rec_id = null;
        if (sc != null) {
            numbers = sc.goods_number;
            rec_id = sc.rec_id;
        }

        if (judge) {
            numbers += 1;
            if (numbers > number) {
                ToastUtils.showTextToast("该商品仅剩" + number + "件");
                DialogUtils.dismissDialog();
                return;
            }
        } else {
            numbers -= 1;
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", PreUtils.getUserId());
        map.put("rec_id", rec_id);
        map.put("goods_number", String.valueOf(numbers));

        HttpUtil.getPostResult(pluscart, map, new HttpUtil.GetResult() {
            @Override
            public void getMessage(String str) {
                DialogUtils.dismissDialog();
                try {
                    PlusAndMinus plusAndMinus = JSON.parseObject(str, PlusAndMinus.class);
                    // Only "成功", "失败" and "数量必须大于0" are recognised; any other message shows
                    // nothing.
                    if (plusAndMinus.message != null) {
                        if (plusAndMinus.message.equals("成功")) {
                            // Refetches without the loading dialog and re-checks every row.
                            getShoppingCart(true,false);
                            if (judge) {
                                ToastUtils.showTextToast("添加商品成功！");
                            } else {
                                ToastUtils.showTextToast("减少商品成功！");
                            }
                        } else if (plusAndMinus.message.equals("失败")) {
                            if (judge) {
                                ToastUtils.showTextToast("添加商品失败！");
                            } else {
                                ToastUtils.showTextToast("减少商品失败！");
                            }
                        } else if (plusAndMinus.message.equals("数量必须大于0")) {
                            ToastUtils.showTextToast("数量必须大于0");
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    // Confirmation dialog; only OK goes on to deleteSingleCommodity.
    public void deleteMerchandise(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.logo);
        builder.setTitle("删除操作");
        builder.setMessage("是否删除该商品？");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                deleteSingleCommodity(position);//删除一件商品
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    //删除一件商品
    protected void deleteSingleCommodity(final int position) {
        MyDialog.show(ShoppingCartActivity.this, "删除商品中", true, null);
        // The shared map and list are cleared so an earlier deletion's entry is not sent again.
        deleteMap.clear();
        deleteList.clear();
        deleteMap.put("rec_id", scList.get(position).rec_id);
        deleteList.add(deleteMap);

        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", PreUtils.getUserId());
        map.put("id", new Gson().toJson(deleteList));

        HttpUtil.getPostResult(deletecart, map, new HttpUtil.GetResult() {
            @Override
            public void getMessage(String str) {
                try {
                    MyDialog.stop();

                    Mess msg = JSON.parseObject(str, Mess.class);
                    if (msg.message != null) {
                        if (msg.message.equals("删除成功")) {
                            //更新列表
                            getShoppingCart(true,false);
                            ToastUtils.showTextToast("删除成功！");
                        } else if (msg.message.equals("删除失败")) {
                            ToastUtils.showTextToast("删除失败！");
                        } else if (msg.message.equals("错误")) {
                            ToastUtils.showTextToast("错误！");
                        }
                    }
                } catch (Exception e) {
                    ToastUtils.showTextToast("删除失败！");
                }
            }
        });
    }

    //显示购物车
    private void getShoppingCart(final boolean judge,final boolean know) {
        if (know) {
            MyDialog.show(ShoppingCartActivity.this, "数据加载中", true, null);
        }
        
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", PreUtils.getUserId());
        HttpUtil.getPostResult(shoppingcart, map, new HttpUtil.GetResult() {
            @Override
            public void getMessage(String str) {
                try {
                    if (know) {
                        MyDialog.stop();
                    }
                    
                    ShoppingCarts scs = JSON.parseObject(str, ShoppingCarts.class);
                    if (scs.message != null) {
                        // Both lists are cleared for any non-null message, before that message is
                        // checked.
                        scList.clear();
                        totalList.clear();
                        if (scs.message.equals("获取成功")) {
                            hintImage.setVisibility(View.GONE);
                            if (scs.data.goods_list != null) {
                                scList.addAll(scs.data.goods_list);
                            }

                            if (scs.data.total != null) {
                                totalList.add(scs.data.total);
                                // Keeps the server's item count and price total, used by the
                                // checkout prompts and the total label.
                                number = scs.data.total.total_number;
                                carttotals = scs.data.total.goods_price;
                            }
                            cartAdapter.notifyDataSetChanged();
                        } else if (scs.message.equals("暂无商品")) {
                            number = 0;
                            carttotals = 0;
                            cartTotal.setText("合计：￥" + carttotals);
                            cartAdapter.notifyDataSetChanged();
                            hintImage.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    ToastUtils.showTextToast("获取购物车失败！");
                }
                // Runs even after a parse failure, so the adapter's selection map is rebuilt to
                // scList's current size and the list is redrawn.
                UpdateAdapter(judge);
            }
        });
    }

    private void initView() {
        intent = getIntent();
        shoppingCartBack = (TextView) findViewById(R.id.shopping_cart_back);
        shoppingCartBack.setOnClickListener(this);
        cartEdit = (TextView) findViewById(R.id.shopping_cart_edit);
        cartEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving edit mode restores the total text and checks every row again. Entering
                // it blanks the total and unchecks every row.
                if (isEditor) {
                    cartEdit.setText("编辑");
                    isEditor = false;
                    cartDelete.setVisibility(View.GONE);
                    cartTotal.setText("合计：" + carttotals);
                    UpdateAdapter(true);
                } else {
                    cartEdit.setText("完成");
                    isEditor = true;
                    cartDelete.setVisibility(View.VISIBLE);
                    cartTotal.setVisibility(View.VISIBLE);
                    cartTotal.setText("");
                    UpdateAdapter(false);
                }
            }
        });
        cartDelete = (TextView) findViewById(R.id.shopping_cart_delete);
        cartDelete.setVisibility(View.GONE);
        cartDelete.setOnClickListener(this);
        cartListview = (ListView) findViewById(R.id.shopping_cart_listview);
        hintImage = (ImageView) findViewById(R.id.shopping_cart_hint);
        hintImage.setVisibility(View.GONE);
        cartCheckBox = (CheckBox) findViewById(R.id.shopping_cart_checkbox);
        cartTotal = (TextView) findViewById(R.id.shopping_cart_total);
        settleAccounts = (TextView) findViewById(R.id.settle_accounts);
        //设置选择状态
        cartCheckBox.setChecked(true);
        // Applies the box's new state to every row. The checkout label shows the server item
        // count, not the selected count.
        cartCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateAdapter(cartCheckBox.isChecked());
                settleAccounts.setText("去结算(" + number + ")");
            }
        });

        // Logged-out users go to login. With checked rows the order is built; otherwise the prompt
        // depends on whether the cart has any items at all.
        settleAccounts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PreUtils.isLogin()) {
                    if (numbers.size() > 0) {
                        getOrderGenerated();//结算
                    } else if (number > 0) {
                        ToastUtils.showTextToast("请选择要结算的商品！");
                    } else {
                        ToastUtils.showTextToast("您还没有添加商品！");
                    }
                } else {
                    Intent intent = new Intent(ShoppingCartActivity.this, LoginActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
                }
            }
        });
    }

    //确认订单
    private void getOrderGenerated() {
        list.clear();
        if(scList.size()>0&&scList!=null){
        for (int i = 0; i < numbers.size(); i++) {
            maps = new HashMap<String, String>();
            // Positions come from the adapter's last selection map, so they must still lie within
            // scList.
            ShoppingCart sCart = scList.get(numbers.get(i));
            maps.put("rec_id", sCart.rec_id);
            maps.put("goods_thumb", sCart.goods_thumb);
            maps.put("goods_id", sCart.goods_id);
            maps.put("goods_name", sCart.goods_name);
            maps.put("goods_number", String.valueOf(sCart.goods_number));
            maps.put("goods_price", sCart.goods_price);
            maps.put("goods_attr", sCart.goods_attr);
            maps.put("goods_attr_id", sCart.goods_attr_id);
            list.add(maps);
        }}
        Intent intent = new Intent(ShoppingCartActivity.this, ConfirmOrderActivity.class);
        if(list!=null&&list.size()>0){
        Bundle bundle = new Bundle();
        bundle.putString("map",new Gson().toJson(list));
        bundle.putDouble("totalprice",carttotals);
        intent.putExtras(bundle);
        startActivityForResult(intent, GENERATED);}
        overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
    }

    // Writes b for every position into the adapter's static selection map, then replaces that map
    // with a fresh one holding the same entries. Replacing it drops stale keys: if the list
    // shrinks from 3 rows to 2, old key 2 survives the first loop but is absent from the new map.
    public void UpdateAdapter(boolean b) {
        HashMap<Integer, Boolean> hashMap = new HashMap<Integer, Boolean>();
        hashMap.clear();
        for (int i = 0; i < scList.size(); i++) {
            ShoppingCartAdapter.getIsSelected().put(i, b);
            hashMap.put(i, b);
        }
        ShoppingCartAdapter.setIsSelected(hashMap);
        // Guards calls made before cartAdapter is assigned.
        if (cartAdapter != null)
            cartAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shopping_cart_back:
                // Returns RESULT_OK with the launching intent before closing.
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;

            case R.id.shopping_cart_delete:
                // A checked select-all box clears the whole cart; otherwise only the checked rows
                // are deleted.
                if (amount > 0) {
                    deleteMultiple(cartCheckBox.isChecked());
                } else {
                    ToastUtils.showTextToast("请选择要删除的商品！");
                }
                break;
        }
    }

    //删除选中商品
    private void deleteMultiple(final boolean judge) {
    	MyDialog.show(ShoppingCartActivity.this, "删除商品中", true, null);
        Map<String, String> map = new HashMap<String, String>();

        if (judge) {
        	allurl = deletecartall;
            map.put("user_id", PreUtils.getUserId());
        } else {
        	allurl = deletecart;
            if (hashMap.size() > 0) {
                Iterator<Map.Entry<Integer, Boolean>> it = hashMap.entrySet().iterator();
                List<Integer> deleteAllNumber = new ArrayList<Integer>();
                deleteAllNumber.clear();
                while (it.hasNext()) {
                    Map.Entry<Integer, Boolean> entry = it.next();
                    int key = entry.getKey();
                    Boolean value = entry.getValue();

                    if (value == true) {
                        deleteAllNumber.add(key);
                    }
                }

                deleteAllList.clear();
                for (int i = 0; i < deleteAllNumber.size(); i++) {
                    deleteAllMap = new HashMap<String, String>();
                    deleteAllMap.put("rec_id", scList.get(deleteAllNumber.get(i)).rec_id);
                    deleteAllList.add(deleteAllMap);
                }
                map.put("uid", PreUtils.getUserId());
                map.put("id", new Gson().toJson(deleteAllList));
            }
        }
        HttpUtil.getPostResult(allurl, map, new HttpUtil.GetResult() {
            @Override
            public void getMessage(String str) {
                try {
                	MyDialog.stop();
                    Mess msg = JSON.parseObject(str, Mess.class);
                    // Clear-all recognises only "已清空" and shows the server's own text.
                    if (judge) {
                        if (msg.message.equals("已清空")) {
                            getShoppingCart(false,false);
                            ToastUtils.showTextToast(msg.message);
                        }
                    } else {
                        if (msg.message.equals("删除成功")) {
                            getShoppingCart(false,false);
                            ToastUtils.showTextToast("删除成功！");
                        } else if (msg.message.equals("删除失败")) {
                            ToastUtils.showTextToast("删除失败！");
                        } else if (msg.message.equals("错误")) {
                            ToastUtils.showTextToast("错误！");
                        }
                    }
                } catch (Exception e) {
                    ToastUtils.showTextToast("删除失败！");
                    getShoppingCart(false,false);
                }
            }
        });
    }

    @Override
    //返回处理回传数据
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case ADDCART: //商品详情返回
                    getShoppingCart(true,true);
                    break;

                case GENERATED:
                	getShoppingCart(false,true);
                    break;

                default:
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override  
    public void finish() {  
        super.finish();  
        overridePendingTransition(R.anim.slide_null, R.anim.left_to_right_out);  
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
