/*
 * Searches the user's contacts for the keyword passed in the "search" intent extra and lists the
 * matches. The request to contact/searchFriend is sent once, from init, while a progress dialog is
 * shown. The response handler passes the body to updateList, which rebuilds the shared list and
 * refreshes the adapter. Tapping a row opens either a coach or a student profile, depending on the
 * contact's type.
 */
package com.alvebex.cjxc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alvebex.cjxc.R;
import com.alvebex.cjxc.adapter.AddFriendTwoTabAdapter;
import com.alvebex.cjxc.application.CJXCApplication;
import com.alvebex.cjxc.bean.Contact;
import com.alvebex.cjxc.dialog.CustomProgressDialog;
import com.alvebex.cjxc.fragment.ContactsFragment;
import com.alvebex.cjxc.utils.HttpUtils;
import com.alvebex.cjxc.utils.Utils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索好友界面
 */
public class SearchFriendActivity extends Activity {

    private TextView imgLeft, txtHeaderTitle; /**上方标题栏的左端按钮和中间的标题文本*/
    private ListView lvContact; /**显示搜索到的好友列表的listview*/
    private AddFriendTwoTabAdapter adapter; /**listview的适配器*/
    private Activity mContext; /**当前的activity*/
    private ArrayList<Contact> list; /**存放搜好友信息数据的集合*/
    private CustomProgressDialog dialog = null; /**加载的圈圈*/
    private String search; /**传来的搜索好友的关键字*/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_friend);
        mContext = this;
        init();
    }

    private void init() {
        txtHeaderTitle = (TextView) findViewById(R.id.header_title);
        imgLeft = (TextView) findViewById(R.id.img_left);
        lvContact = (ListView) findViewById(R.id.lv_contact);
        dialog = new CustomProgressDialog(mContext, getString(R.string.progress_dialog_message_01));

        txtHeaderTitle.setText(R.string.title_activity_search_friend);
        Utils.setReturnListener(mContext, imgLeft);
        // May be null if the extra is missing; it is sent unchanged as searchPara.
        search = getIntent().getStringExtra("search");
        list = new ArrayList<Contact>();
        adapter = new AddFriendTwoTabAdapter(mContext, list);
        lvContact.setAdapter(adapter);
        lvContact.setOnItemClickListener(onItemClickListener);
        // The search runs right away with no user action, so the screen's content depends entirely
        // on the launching intent.
        getFromNetwork();
    }

    /**
     * 根据关键字到网络获取好友数据
     */
    private void getFromNetwork() {
        dialog.show();
        RequestParams params = new RequestParams();
        params.put("token", CJXCApplication.token);
        params.put("searchPara", search);
        HttpUtils.post("contact/searchFriend", params, handler);
    }

    /**
     * listview点击事件监听器
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // The list position is used directly as the index into list, with no offset.
            Contact contact = list.get(position);
            Intent intent;
            // Type 0 opens ViewCoachActivity and any other type opens ViewStudentActivity. Both
            // receive the contact id under the "id" key.
            if(contact.getType() == 0){
                intent = new Intent(mContext, ViewCoachActivity.class);
            }else{
                intent = new Intent(mContext, ViewStudentActivity.class);
            }
            intent.putExtra("id", contact.getId());
            startActivity(intent);
        }
    };

    /**
     * 请求成功后的处理函数，把搜到的好友显示到listview中
     */
    private AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // The dialog is closed before parsing, so a malformed body still removes it.
            dialog.dismiss();
            String result = HttpUtils.parseString(responseBody);
            updateList(result);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // On failure the list is left untouched and no empty-result toast is shown.
            dialog.dismiss();
        }

    };

    /**
     * 更新listview中的好友信息
     * 
     * @param result
     */
    private void updateList(String result) {
        // The list is cleared before parsing. A response whose code is not 1 therefore leaves the
        // list empty and triggers the empty toast below.
        list.clear();
        JSONObject resultObj;
        try {
            resultObj = new JSONObject(result);
            if (resultObj.getInt("code") == 1) {
                Gson gson = new Gson();
                // This reuses ContactsFragment.Item as the Gson target, so the "items" JSON must
                // have the shape that class expects, with a rows list of Contact.
                ContactsFragment.Item item = gson.fromJson(resultObj.getString("items"), ContactsFragment.Item.class);
                for (Contact mContact : item.getRows()) {
                    list.add(mContact);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This runs whatever the outcome of parsing, so the cleared list is always shown.
        adapter.notifyDataSetChanged();
        // The check runs whatever the outcome of parsing, so a parse error also shows the
        // empty-result message.
        if (list.isEmpty() || list.size() == 0) {
            Utils.showToast(getResources().getString(R.string.search_friend_empty));
        }
    }
}
