/*
 * Lets the user pick students from grouped lists and then either notify them or add them to an
 * appointment. onCreate reads the type, content and setId extras and attaches SelectStudentAdapter
 * to three shared lists. showStudent() fills those lists from "schedule/listStudent". StudentList
 * interleaves group-title maps and student maps in display order; TitleList holds the same title
 * maps so header rows can be recognised; SaveSelectList.get(0) maps each userId to a {status} map.
 * Row taps and allSelect() flip status between 0 and 1. confirm() joins the selected ids and
 * passes them to PostData, which posts to the server and returns result code 2 on success.
 */
package com.alvebex.cjxc.activity.homepage.myschedule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.activity.homepage.bookingsetting.SelectStudent.SelectStudentAdapter;
import com.alvebex.cjxc.application.CJXCApplication;
import com.alvebex.cjxc.utils.HttpUtils;
import com.alvebex.cjxc.utils.LoginUtils;
import com.alvebex.cjxc.utils.Utils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择学员(消息通知、 预约安排)
 */
public class ScheduleSelectStudentActivity extends Activity implements View.OnClickListener {
	ListView listView;
	TextView btn_back,tv_title,btn_all_select;
	ImageButton btn_confirm;
	RelativeLayout layout_search;
	SelectStudentAdapter adapter;
	Intent mIntent;
	/**
	 * These match the "type" extra. confirm() posts only for MESSAGE and APPOINT.
	 */
	public static int SCHEDULE=1,MESSAGE=2,APPOINT=3;
	/**
	 * Content is sent to the server only when Type is 1; every other type sends setId.
	 */
	int Type,Content;
	String SetId;
	Boolean IsAllSelect=false;
	String Students="";
	/**
	 * Headers and students share this list, so a ListView position indexes it directly.
	 */
	List<HashMap<String, Object>> StudentList=new ArrayList<HashMap<String, Object>>();
    List<HashMap<String, Object>> TitleList=new ArrayList<HashMap<String, Object>>();
	/**
	 * Only index 0 is ever read: one map from userId to that student's status map.
	 */
	List<HashMap<String, Object>> SaveSelectList=new ArrayList<HashMap<String,Object>>();
	/**
	 * Stays 0 until a post succeeds and then becomes 2. The back button and the back key both
	 * return it to the caller.
	 */
	private int resultCode=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_student);
		findViewById();

		Intent mIntent=getIntent();
		// Defaults to 0 when the extra is absent.
		Type=mIntent.getIntExtra("type", 0);//接收类型，1课程名称，2驾校发消息的学员， 3只有未约的学员
		Content=mIntent.getIntExtra("content",0);
		SetId=mIntent.getStringExtra("setId");
		// The adapter gets the lists while they are still empty; later loads append to the same
		// objects.
		adapter=new SelectStudentAdapter
				(ScheduleSelectStudentActivity.this,TitleList,StudentList,SaveSelectList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(onItemClickListener);
		showStudent();
	}
	public void findViewById(){
		listView=(ListView)findViewById(R.id.select_student_listview);
		btn_back=(TextView)findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		btn_confirm=(ImageButton)findViewById(R.id.select_student_confirm);
		btn_confirm.setOnClickListener(this);
		tv_title=(TextView)findViewById(R.id.tv_title);
		btn_all_select=(TextView)findViewById(R.id.button_all_select);
		btn_all_select.setOnClickListener(this);
		//隐藏搜索栏
		layout_search=(RelativeLayout)findViewById(R.id.layout_search);
		layout_search.setVisibility(View.GONE);
	}
	/**
	 * Builds the same list shape from a "noAptStudentList" JSON array extra: one header followed
	 * by its students. When the extra is exactly "[]", it loads from the server instead.
	 */
	public void Message() {
		Intent mIntent=getIntent();
		String noAptStudentList=mIntent.getStringExtra("noAptStudentList");//3只有未约的学员
		if (!noAptStudentList.equals("[]")){
			JSONArray jsonArray;
			try {
				jsonArray = new JSONArray(noAptStudentList);
				HashMap<String, Object> TitleMap = new HashMap<String, Object>();
				// With three students, for example, the header reads "未约(3人)".
				TitleMap.put("title", "未约("+jsonArray.length()+"人)");
				TitleList.add(TitleMap);
				// The same map object goes into both lists, so the click handler can match it as a
				// header.
				StudentList.add(TitleMap);
				HashMap<String, Object> map1=new HashMap<String, Object>();
				for(int i=0;i<jsonArray.length();i++){
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					HashMap<String, Object> map=new HashMap<String, Object>();
					map.put("userId", jsonObject.getString("id"));
					map.put("name", jsonObject.getString("name"));
 					// The avatar field is itself JSON; only its "key" is kept as the image
 					// reference.
 					map.put("key", LoginUtils.jsonMessage(jsonObject.getString("avatar"),"key"));
					map.put("loginName", jsonObject.getString("loginName"));
					map.put("sex", jsonObject.getString("sex"));
					StudentList.add(map);

					HashMap<String, Object> map2=new HashMap<String, Object>();
					map2.put("status", 0);
					// Every student starts unselected, with status 0.
					map1.put(jsonObject.getString("id") , map2);
				}
				SaveSelectList.add(map1);
			}catch (JSONException e) {
				e.printStackTrace();
			}
			// Setting the adapter again makes the ListView redraw from the filled lists.
			listView.setAdapter(adapter);

		}else {
			showStudent();
		}
	}
	/*
	*展示学员列表
	 */
	public void showStudent() {
		RequestParams params = new RequestParams();
		params.add("token", CJXCApplication.token);
		params.add("type", String.valueOf(Type));
		if(Type==SCHEDULE){
			params.add("content", String.valueOf(Content));
		}
		else {
			params.add("setId", SetId);
		}
		HttpUtils.post("schedule/listStudent",params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String str = HttpUtils.parseString(responseBody);
				int code= LoginUtils.jsonInt(str, "code");
				String message = LoginUtils.jsonMessage(str, "message");
				if (code == 1) {
					try {
						// "items" must be an array of groups, each with a "name" and a "rows"
						// array of students.
						JSONArray jsonArray = new JSONArray(LoginUtils.jsonMessage(str,"items"));
						// A single status map covers every group, so a userId listed in two groups
						// shares one entry and toggles in both rows.
						HashMap<String,Object> map1=new HashMap<String, Object>();
						for (int j=0;j<jsonArray.length();j++){
							JSONObject jsonObject = jsonArray.getJSONObject(j);
							HashMap<String, Object> TitleMap = new HashMap<String, Object>();
							TitleMap.put("title", jsonObject.getString("name"));
							TitleList.add(TitleMap);
							// Each group's title map is added before its students, so it displays
							// as that group's header.
							StudentList.add(TitleMap);
							String rows=jsonObject.getString("rows");
							JSONArray jsonArray1 = new JSONArray(rows);
							for(int i=0;i<jsonArray1.length();i++){
								JSONObject jsonObject1=jsonArray1.getJSONObject(i);
								HashMap<String, Object> map=new HashMap<String, Object>();
								map.put("userId", jsonObject1.getString("id"));
								map.put("name", jsonObject1.getString("name"));
								map.put("sex", jsonObject1.getString("sex"));
								map.put("loginName", jsonObject1.getString("loginName"));
								String avatar=jsonObject1.getString("avatar");
								map.put("key",LoginUtils.jsonMessage(avatar,"key"));
								StudentList.add(map);

								HashMap<String, Object> map2 = new HashMap<String, Object>();
								map2.put("status", 0);
								map1.put(jsonObject1.getString("id"), map2);
							}
							}
						// Added once after all groups, so it becomes the index-0 map that the rest
						// of the class reads.
						SaveSelectList.add(map1);
					}catch (JSONException e) {
						e.printStackTrace();
					}
					listView.setAdapter(adapter);
				} else {
					// A nonzero code shows the server's message, and the list stays empty.
					Utils.showToast(message);
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
	}

	/**
	 * Requires the list to be loaded; until then SaveSelectList is empty and get(0) throws. Header
	 * rows have no userId, so the lookup with a null key finds nothing and they are skipped.
	 */
	public void confirm() {
		List<HashMap<String, Object>> list=new ArrayList<>();
		for(int i=0;i<StudentList.size();i++){
			HashMap<String, Object> _map=new HashMap<String, Object>();
			String userId=(String) StudentList.get(i).get("userId");
			HashMap<String, Object> map=(HashMap<String, Object>) SaveSelectList.get(0).get(userId);
			if(map!=null){
				int st=(Integer)map.get("status");
				if(st==1){
					_map.put("userId", userId);
					list.add(_map);
				}
			}
		}
		// Builds a comma list in display order: selected ids a, b and c give "a,b,c", and no
		// selection gives "". An id listed in two groups appears twice.
		Students="";
		for(int i=0;i<list.size();i++){
			if(i<list.size()-1){
				Students=Students+list.get(i).get("userId")+",";
			}else{
				Students=Students+list.get(i).get("userId");
			}
		}
		//发消息
		if(Type==MESSAGE){
			PostData(MESSAGE);
		}else if(Type==APPOINT){
			PostData(APPOINT);
		}
	}

	/**
	 * This parameter shadows the field. MESSAGE posts to "schedule/notice", APPOINT posts to
	 * "schedule/add", and any other value leaves the URL empty.
	 */
	public void PostData(int Type) {
		RequestParams params = new RequestParams();
		params.add("token", CJXCApplication.token);
		params.add("setId", SetId);
		// This is the list confirm() just built, so PostData depends on confirm() running first.
		params.add("students",Students);
		String URL="";
		if(Type==MESSAGE){
			URL="schedule/notice";
		}else if (Type==APPOINT){
			URL="schedule/add";
		}
		HttpUtils.post(URL,params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String str = HttpUtils.parseString(responseBody);
				int code= LoginUtils.jsonInt(str, "code");
				String message = LoginUtils.jsonMessage(str, "message");
				if (code == 1) {
					Utils.showToast(message);
					// Result code 2 tells the caller that the post succeeded before the activity
					// closes.
					resultCode = 2;
					setResult(resultCode, mIntent);
					finish();
				} else {
					Utils.showToast(message);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}

		});
	}

	AdapterView.OnItemClickListener onItemClickListener=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Taps on header rows are ignored.
			if(!TitleList.contains(StudentList.get(position))){
				String userId=(String) StudentList.get(position).get("userId");
				HashMap<String, Object> map1=(HashMap<String, Object>) SaveSelectList.get(0).get(userId);
				// The icon is changed directly on the tapped row rather than through a data-set
				// refresh.
				ImageView select=(ImageView)view.findViewById(R.id.item_select_student_point);
				if(map1.get("status")!=null){
					int int_status=(Integer)map1.get("status");
					// Status 0 becomes 1 with icon click1, and status 1 becomes 0 with icon
					// click2.
					if(int_status==0){
						select.setImageResource(R.drawable.click1);
						map1.put("status", 1);
					}else if(int_status==1){
						select.setImageResource(R.drawable.click2);
						map1.put("status", 0);
					}
				}else{
					// When a status map has no "status" key, the tap selects the student and
					// stores the map under its userId.
					select.setImageResource(R.drawable.click1);
					map1.put("status", 1);
					SaveSelectList.get(0).put(userId, map1);
				}
			}
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// Returns the current resultCode, which is 0 unless a post succeeded.
			setResult(resultCode, mIntent);
			finish();
			break;
		case R.id.select_student_confirm:
			confirm();
			break;
		case R.id.button_all_select:
			allSelect();
			break;

		default:
			break;
		}
	}

	/**
	 * Sets every student's status to 1, or every status to 0 when all are already selected. The
	 * button label and IsAllSelect flip to match.
	 */
	public void allSelect() {
		if (!IsAllSelect){
			for(int i=0;i<StudentList.size();i++){
				String userId=(String) StudentList.get(i).get("userId");
				// Header rows carry no userId, so they are skipped.
				if(userId!=null&&!userId.equals("")){
					HashMap<String, Object> map1=(HashMap<String, Object>) SaveSelectList.get(0).get(userId);
					map1.put("status",1);
				}
			}
			btn_all_select.setText("全不选");
			IsAllSelect=true;
		}else if(IsAllSelect){
			for(int i=0;i<StudentList.size();i++){
				String userId=(String) StudentList.get(i).get("userId");
				if(userId!=null&&!userId.equals("")){
					HashMap<String, Object> map1=(HashMap<String, Object>) SaveSelectList.get(0).get(userId);
					map1.put("status",0);
				}
			}
			btn_all_select.setText("全选");
			IsAllSelect=false;
		}
			// Redraws every row after the bulk change, since no single row view was updated.
			adapter.notifyDataSetChanged();
	}
	//返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Acts only on the first back event of a press and ignores repeats, returning the same
		// result as the back button.
		if ((keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
			setResult(resultCode, mIntent);
			finish();
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}

	}
}
