/*
 * Shows the user's students grouped under collapsible headers, fetched from "student/list" with
 * the chosen sort. onCreateView wires the three sort tabs and the search button, then calls
 * getFromNetwork. The shared handler passes a code-1 reply to updateStudentList, which rebuilds
 * list and the map of group expansion flags, then calls updateShowList to filter list into
 * showList, the collection the adapter draws. Header rows are Student objects whose userId is
 * "-2". Tapping a header flips its group in map and refilters; tapping a student opens its detail
 * screen, whose result edits that row in place.
 */
package com.alvebex.cjxc.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alvebex.cjxc.R;
import com.alvebex.cjxc.activity.homepage.Student.MyStudentDetailActivity;
import com.alvebex.cjxc.activity.homepage.Student.StudentSearchActivity;
import com.alvebex.cjxc.adapter.MailListStudentAdapter;
import com.alvebex.cjxc.application.CJXCApplication;
import com.alvebex.cjxc.bean.Student;
import com.alvebex.cjxc.utils.HttpUtils;
import com.alvebex.cjxc.utils.LoginUtils;
import com.alvebex.cjxc.utils.Utils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;

public class StudentFragment extends Fragment {
	
	private final static String TAG = "StudentFragment";
	private View mBaseView;
	private TextView txtTab01,txtTab02,txtTab03;
	private View txtBg1,txtBg2,txtBg3;
	private int type = 1;// 排序方式，作为 sortType 提交
	private ListView lvStudent;
	private MailListStudentAdapter adapter;
	/**
	 * Full flattened result, with each group's header row followed by its students; replaced on
	 * every successful fetch.
	 */
	private ArrayList<Student> list;
	/**
	 * Rows currently shown; the adapter holds this same instance, so it is cleared and refilled
	 * rather than reassigned.
	 */
	private ArrayList<Student> showList;
	/**
	 * Expansion flag per group, keyed by the header name up to the first '(' (e.g. "A(3)" gives
	 * "A"); every group is true right after a fetch.
	 */
	private HashMap<String, Boolean> map;
	
	RelativeLayout btn_search1;
	
    /**
     * Position last tapped, read back in onActivityResult to find the row to update; it indexes
     * showList as it stood at the tap.
     */
    int ItemPosition = 0;

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			ItemPosition = position;
			Student student = showList.get(position);
			// A userId of "-2" marks a synthetic group header built in updateStudentList, not a
			// real student.
			if(student.getUserId().equals("-2")){
				// Strips the count suffix so the key matches the one stored in map, e.g. "A(3)"
				// becomes "A".
				String type = student.getType().split("\\(")[0];
				if(map.get(type)){
					map.put(type, false);
				}else{
					map.put(type, true);
				}
				// Refilter so the group's students appear or disappear under the header.
				updateShowList();
			}else{
				Intent intent = new Intent(getActivity(),
						MyStudentDetailActivity.class);
				intent.putExtra("id",student.getUserId());
				// 0x84 is matched in onActivityResult to apply edits made on the detail screen. It is
				// started through AddressBookFragment, which hands the result back to this child.
				getParentFragment().startActivityForResult(intent, 0x84);
			}
		}
	};

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);   //处理其他Result
        boolean result = resultCode==2;
        // Only result code 2 for this request counts as an edit: the returned name and sex are
        // copied onto the tapped row, then the list is refiltered so the adapter redraws it.
        if((requestCode==0x84)&(result)){
        	Student student = showList.get(ItemPosition);
        	student.setName(data.getStringExtra("name"));
        	student.setSex(data.getStringExtra("sex"));
        	updateShowList();
        }
    }
	
	 public void Search() {
		    Intent intent = new Intent();
			intent.setClass(getActivity(), StudentSearchActivity.class);
			startActivity(intent);
			getActivity().overridePendingTransition(0, 0);//消除切换动画
	 }

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; this root is also searched later by updateShowList for the
		// empty-state layouts.
		mBaseView = inflater.inflate(R.layout.fragment_mail_list_student, null);
		txtTab01 = (TextView) mBaseView.findViewById(R.id.txt_tab_01);
		txtTab02 = (TextView) mBaseView.findViewById(R.id.txt_tab_02);
		txtTab03 = (TextView) mBaseView.findViewById(R.id.txt_tab_03);
		txtBg1 = mBaseView.findViewById(R.id.txt_bg1);
		txtBg2 = mBaseView.findViewById(R.id.txt_bg2);
		txtBg3 = mBaseView.findViewById(R.id.txt_bg3);
		
		lvStudent = (ListView) mBaseView.findViewById(R.id.lv_student);
		
		btn_search1 = (RelativeLayout)mBaseView.findViewById(R.id.btn_search1);
		btn_search1.setOnClickListener(onClickListener);
		
		
		txtTab01.setOnClickListener(onClickListener);
		txtTab02.setOnClickListener(onClickListener);
		txtTab03.setOnClickListener(onClickListener);
		// The collections must exist before the adapter is built, since the adapter is given
		// showList itself.
		map = new HashMap<String, Boolean>();
		list = new ArrayList<Student>();
		showList = new ArrayList<Student>();
		adapter = new MailListStudentAdapter(getActivity(), this,showList);
		lvStudent.setAdapter(adapter);
		lvStudent.setOnItemClickListener(onItemClickListener);
		// The first load uses the default sort type 1; the list stays empty until the reply
		// arrives.
		getFromNetwork();
		return mBaseView;
	}

	/**
	 * 设置文字颜色并显示
	 * @param tv
	 * @param view
	 */
	private void setClickColor(TextView tv,View view){
		// All three tabs are reset to grey with their underline views hidden before the chosen
		// pair is highlighted, so only one tab appears selected.
		txtTab01.setTextColor(Color.rgb(101, 101, 101));
		txtTab02.setTextColor(Color.rgb(101, 101, 101));
		txtTab03.setTextColor(Color.rgb(101, 101, 101));
		
		txtBg1.setVisibility(View.GONE);
		txtBg2.setVisibility(View.GONE);
		txtBg3.setVisibility(View.GONE);
		
		tv.setTextColor(Color.rgb(40, 170, 250));
		view.setVisibility(View.VISIBLE);
	}
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.txt_tab_01:
				// Each tab sets the sortType sent by getFromNetwork and refetches; the reply
				// replaces list and map, so groups the user had collapsed open again.
				type = 1;
				setClickColor(txtTab01, txtBg1);
				getFromNetwork();
				break;
			case R.id.txt_tab_02:
				type = 2;
				setClickColor(txtTab02, txtBg2);
				getFromNetwork();
				break;
			case R.id.txt_tab_03:
				type = 3;
				setClickColor(txtTab03, txtBg3);
				getFromNetwork();
				break;
			case R.id.btn_search1:
				Search();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 获取网络数据
	 */
	public void getFromNetwork(){
		// Sends the session token and the current type; the reply arrives asynchronously in
		// handler.
		RequestParams params = new RequestParams();
		params.put("token", CJXCApplication.token);
		params.put("sortType",type);
		HttpUtils.post("student/list", params, handler);
	}
	
	/**
	 * 显示列表
	 */
	private void updateShowList(){
		showList.clear();
		for (Student student : list) {
			// Keeps every header, plus each student whose type maps to true; a student's type is
			// looked up as is, without the '(' split used for headers, and one of no group is left out.
			if(student.getUserId().equals("-2")||Boolean.TRUE.equals(map.get(student.getType()))){
				showList.add(student);
			}
		}
	 	adapter.notifyDataSetChanged();
	 	
	 	LinearLayout NoData = (LinearLayout)mBaseView.findViewById(R.id.dialog_no_data);
	 	LinearLayout Data = (LinearLayout)mBaseView.findViewById(R.id.dialog_data);
	 	
	 	// With nothing to show, the no-data layout replaces the list layout.
	 	if(showList.isEmpty()||showList.size()==0){//没有数据，无信息
	 		NoData.setVisibility(View.VISIBLE);
	 		Data.setVisibility(View.GONE);
	 	}else{
	 		NoData.setVisibility(View.GONE);
	 		Data.setVisibility(View.VISIBLE);
	 	}
	 	
	}
	
	/**
	 * 更新学生列表
	 * @param result
	 */
	private void updateStudentList(String result){
		// A fresh map and list are built, so each fetch discards earlier expansion state; showList
		// keeps its old rows until updateShowList refills it.
		map = new HashMap<String, Boolean>();
		list = new ArrayList<Student>();
		try {
			Gson gson = new Gson();
			Result re = gson.fromJson(result, Result.class);
			// With any code other than 1, nothing further is changed here.
			if(re.getCode()==1){
				for (Item item : re.getItems()) {
					Student student = new Student();
					// Each group gets a synthetic header carrying the group name as its type,
					// placed before its students, e.g. items [{name:"A(2)", rows:[s1,s2]}] give
					// list [header, s1, s2] and map {A=true}.
					student.setUserId("-2");
					student.setType(item.getName());
					map.put(item.getName().split("\\(")[0], true);
					list.add(student);
					for (Student std : item.getRows()) {
						list.add(std);
					}
				}
				updateShowList();
			}
		} catch (Exception e) {
			// A parse failure is logged, and list and map are left empty; showList is refilled
			// from them so no stale rows stay shown and the no-data layout appears.
			e.printStackTrace();
			map = new HashMap<String, Boolean>();
			list = new ArrayList<Student>();
			updateShowList();
		}
	}
	
	private AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
		
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			String result = HttpUtils.parseString(responseBody);
			// code and message are read from the raw JSON before the full parse; a non-1 code
			// shows the server message as a toast.
			int code = LoginUtils.jsonInt(result, "code");
			String message = LoginUtils.jsonMessage(result, "message");
			if (code == 1) {
				updateStudentList(result);
			} else {
				Utils.showToast(message);
			}
		}
		// Network failures are ignored, leaving the current list on screen.
		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
		}
	};
	
	/**
	 * Gson target for the whole reply; its fields match the JSON keys code, message and items.
	 */
	class Result{
		private int code;
		private String message;
		private ArrayList<Item> items;
		
		public int getCode() {
			return code;
		}
		public void setCode(int code) {
			this.code = code;
		}
		public String getMessage() {
			return message;
		}
		public void setMessage(String message) {
			this.message = message;
		}
		public ArrayList<Item> getItems() {
			return items;
		}
		public void setItems(ArrayList<Item> items) {
			this.items = items;
		}
	}
	
	/**
	 * One group: its display name and the students listed under it.
	 */
	class Item{
		private String name;
		private ArrayList<Student> rows;
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public ArrayList<Student> getRows() {
			return rows;
		}
		public void setRows(ArrayList<Student> rows) {
			this.rows = rows;
		}
	}
}
