/*
 * Shows the signed-in user's delivery addresses, fetched from a server, and lets the user pick
 * one, edit, delete, add or set a default. getAddressManage fills manageList. The adapter holds
 * that same list, so each reload clears and refills it in place and then notifies the adapter.
 * Tapping a row asks for confirmation and returns that address id to the caller. The adapter's row
 * callbacks send edits to the address form, and send deletes and default changes to deleteManage.
 * A successful delete, a default change or a form that returns RESULT_OK triggers a fresh fetch.
 */
package com.tellevel.jdl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tellevel.jdl.adapters.AddManageAdapter;
import com.tellevel.jdl.beans.Address;
import com.tellevel.jdl.beans.Addresss;
import com.tellevel.jdl.beans.Mess;
import com.tellevel.jdl.utils.HttpUtil;
import com.tellevel.jdl.utils.MyDialog;
import com.tellevel.jdl.utils.PreUtils;
import com.tellevel.jdl.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 管理收货地址
 */
@SuppressLint("NewApi")
public class MACActivity extends Activity {
    /**
     * Endpoint that getAddressManage posts the user id to in order to fetch the list.
     */
    private String addressListUrl = "http://shop.example/mobile/shop_api/user/address_list";
    /**
     * Backing list shared with the adapter; it is never replaced, only cleared and refilled, so
     * the adapter keeps seeing the current rows.
     */
    private List<Address> manageList = new ArrayList<Address>();
    private AddManageAdapter manageAdapter;
    private ListView manageListView;
    private TextView manageImageBack, manageTextView;
    /**
     * Endpoint deleteManage posts to when judge is false, to make an address the default.
     */
    private String defaults = "http://shop.example/mobile/shop_api/user/default_address";

    /**
     * Endpoint deleteManage posts to when judge is true.
     */
    private String deleteAddress = "http://shop.example/mobile/shop_api/user/del_address_list";
    /**
     * Id of the address last sent by deleteManage; it is only read there.
     */
    private String address_id;
    /**
     * Request codes for the edit form (EDIT) and the new-address form (EDITS); onActivityResult
     * treats both the same way.
     */
    private static final int EDIT = 10, EDITS = 11;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_manage_activity);
        initView();
        // The fetch starts before the adapter exists. If the reply arrives first, the callback
        // skips the notify, and the adapter created below wraps the already filled list.
        getAddressManage();
        manageAdapter = new AddManageAdapter(this, manageList);
        manageListView.setAdapter(manageAdapter);
        manageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                final int positions = position;
                // A row tap does not open the row; it asks whether to use the address as the
                // delivery address.
                initHint(positions);
            }
        });
        // Must run after the adapter is created, because it registers callbacks on it.
        initInterface();
    }

    protected void initHint(final int positions) {
        // Only the positive button acts, passing the row position on to creatAddress; the negative
        // button just closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("是否将该地址设置为收货地址");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                creatAddress(positions);

            }
        });
        builder.create().show();

    }

    /**
     * Puts the tapped address id under "addressid" with RESULT_OK and closes. If the list is
     * empty, no result is set, but the activity still finishes.
     */
    protected void creatAddress(int positions) {
        if (manageList != null && manageList.size() > 0) {
            Intent intent = new Intent();
            intent.putExtra("addressid",manageList.get(positions).address_id);
            setResult(RESULT_OK,intent);
        }
        finish();
    }

    private void initInterface() {
        // Edit opens the form with the id and the whole Address. Delete asks for confirmation
        // first. Defaults goes straight to deleteManage with judge false. Delete and defaults both
        // require a login, otherwise a toast asks the user to log in.
        manageAdapter.setDeleteAddress(new AddManageAdapter.DeleteAddress() {

            @Override
            public void edit(int position) {
                Intent intent = new Intent(MACActivity.this,
                        CreateAddressActivity.class);
                if (manageList != null && manageList.size() > 0) {
                    Bundle data = new Bundle();
                    data.putString("addressid",
                            manageList.get(position).address_id);
                    // The Address is cast to Serializable so the form receives the full record to
                    // prefill its fields.
                    data.putSerializable("managelist", (Serializable) manageList.get(position));
                    intent.putExtras(data);
                    startActivityForResult(intent, EDIT);
                }
                // The slide animation runs even when the list is empty and no form was started.
                overridePendingTransition(R.anim.right_to_left_in,
                        R.anim.right_to_left_out);

            }

            @Override
            public void delete(int position) {
                if (PreUtils.isLogin()) {
                    initManageDelete(position);
                } else {
                    ToastUtils.showTextToast("请先登录！");
                }
            }

            @Override
            public void defaults(int position) {
                if (PreUtils.isLogin()) {
                    deleteManage(position, false);
                } else {
                    ToastUtils.showTextToast("请先登录！");
                }
            }
        });
    }

    public void initManageDelete(int position) {
        // Builds a bottom-sheet style dialog that is full width and wraps its height. Its y is set
        // to the display height so it sits at the bottom, and an outside touch closes it.
        View layout = View.inflate(this, R.layout.delete_choose_dialog, null);
        Dialog dialog = new Dialog(MACActivity.this,
                R.style.transparentFrameWindowStyle);
        dialog.setContentView(layout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);

        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // The buttons are bound after show and receive the same dialog, so either button can
        // dismiss it.
        initDetele(position, layout, dialog);
    }

    private void initDetele(final int position, View layout, final Dialog dialog) {
        Button delete = (Button) layout
                .findViewById(R.id.delete_button_exit);
        Button cancel = (Button) layout
                .findViewById(R.id.delete_button_cancel);

        delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Confirming sends a delete request for this row, with judge true.
                deleteManage(position, true);
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void getAddressManage() {
        // Posts the user id and parses the reply as Addresss. The list is cleared before the null
        // check, so a reply without data empties the screen. A parse failure keeps the old rows
        // and shows a slow-network toast.
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", PreUtils.getUserId());
        HttpUtil.getPostResult(addressListUrl, map, new HttpUtil.GetResult() {

            @Override
            public void getMessage(String s) {
                try {
                    Addresss addresss = JSON.parseObject(s, Addresss.class);
                    manageList.clear();
                    if (addresss != null && addresss.data != null) {
                        manageList.addAll(addresss.data);
                    }
                    if (manageAdapter != null) {
                        manageAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    ToastUtils.showTextToast("网络慢……");

                }
            }
        });
    }

    private void initView() {
        // The back button returns the launching intent itself as a RESULT_OK result, so the caller
        // gets its own extras back, not an address id.
        final Intent intent = getIntent();
        manageImageBack = (TextView) findViewById(R.id.address_manage_back);
        manageImageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        manageListView = (ListView) findViewById(R.id.address_manage_listview);
        manageTextView = (TextView) findViewById(R.id.address_manage_textview);
        manageTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MACActivity.this,
                        CreateAddressActivity.class);
                Bundle data = new Bundle();
                // Id "0" tells the form it is creating a new address rather than editing one.
                data.putString("addressid", "0");
                intent.putExtras(data);
                startActivityForResult(intent, EDITS);
                overridePendingTransition(R.anim.right_to_left_in,
                        R.anim.right_to_left_out);

            }
        });

    }

    /**
     * judge true deletes the address and shows a progress dialog; judge false sets it as the
     * default. Both post the user id and the row's address id. The list is reloaded only when the
     * reply message equals the matching success text. For example, deleting row 2 posts that row's
     * address_id, and a reply saying the deletion succeeded reloads the list and shows a success
     * toast.
     */
    public void deleteManage(int position, final boolean judge) {
        String path = null;
        if (judge) {
            MyDialog.show(this, "删除地址中", true, null);
            path = deleteAddress;
        } else {
            path = defaults;
        }
        address_id = manageList.get(position).address_id;
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", PreUtils.getUserId());
        map.put("address_id", address_id);
        HttpUtil.getPostResult(path, map, new HttpUtil.GetResult() {

            @Override
            public void getMessage(String s) {
                try {
                    if (judge) {
                        // The progress dialog is stopped before parsing, so it closes even when
                        // parsing throws.
                        MyDialog.stop();
                        Mess mess = JSON.parseObject(s, Mess.class);
                        if (mess != null && mess.message != null) {
                            if (mess.message.equals("删除成功")) {
                                getAddressManage();
                                ToastUtils.showTextToast("删除成功！");
                            } else if (mess.message.equals("删除失败")) {
                                ToastUtils.showTextToast("删除失败！");
                            }
                        }
                    } else {

                        // For the default action, a message that is neither success nor failure,
                        // or no message at all, shows the slow-network toast.
                        Mess mess = JSON.parseObject(s, Mess.class);
                        if (mess != null && mess.message != null) {
                            if (mess.message.equals("设置成功")) {
                                getAddressManage();
                                ToastUtils.showTextToast(mess.message);
                            } else if (mess.message.equals("设置失败")) {
                                ToastUtils.showTextToast(mess.message);
                            } else {
                                ToastUtils.showTextToast("网络慢……");
                            }
                        } else {
                            ToastUtils.showTextToast("网络慢……");
                        }
                    }

                } catch (Exception e) {
                    ToastUtils.showTextToast("网络慢……");

                }

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both request codes reload the list, but only when the form reported RESULT_OK.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case EDIT:
                case EDITS:
                    getAddressManage();
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void finish() {
        // Every close, including the one in creatAddress and the back button, plays this exit
        // slide.
        super.finish();
        overridePendingTransition(R.anim.slide_null, R.anim.left_to_right_out);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the analytics session here; onPause ends it, so the two calls must stay paired.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
