/*
 * Runs a monthly schedule screen: a swipeable calendar grid shows per-day status from the server,
 * tapping a day loads that day's schedule list, and a slide-in panel creates or edits schedules
 * for one or many dates. Mode is held in IsAddingStatue (0 view, 1 edit), and the dates picked in
 * edit mode live in MapItemStatus as date-string to 0/1 entries. IsEmpty turns those entries into
 * the comma-joined Date field and checks the form before add_schedule_confirm posts it. The
 * calendar adapter calV must always describe the displayed month, because titles, click lookups
 * and status requests all read it. Panel widgets exist only after AddSchedule_In has inflated and
 * bound them, so every handler touching them depends on that call having run first.
 */
package com.alvebex.cjxc.activity.homepage.myschedule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.activity.homepage.bookingcar.CancelBookingDialog;
import com.alvebex.cjxc.activity.homepage.bookingsetting.SelectStudent.SelectStudentActivity;
import com.alvebex.cjxc.activity.homepage.myschedule.newpopupmenu.MenuItem;
import com.alvebex.cjxc.activity.homepage.myschedule.newpopupmenu.PopupMenu;
import com.alvebex.cjxc.activity.homepage.myschedule.schedule.CalendarView1;
import com.alvebex.cjxc.application.CJXCApplication;
import com.alvebex.cjxc.dialog.SelectAddressDialog;
import com.alvebex.cjxc.dialog.TimeDialog;
import com.alvebex.cjxc.utils.HttpUtils;
import com.alvebex.cjxc.utils.LoginUtils;
import com.alvebex.cjxc.utils.Utils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Also serves as the gesture listener for month swipes and as the row-menu callback of
 * ScheduleSettingAdapter, so onClick is overloaded for both views and menu items.
 */
public class MyScheduleActivity extends Activity implements View.OnClickListener, GestureDetector.OnGestureListener, ScheduleSettingAdapter.ListItemClickHelp{	
	
	//编辑模式、查看模式
	private int IsAddingStatue = 0;
	//单选、混合训练、其他
	public static int TYPE = 1;
	/**
	 * IsClick sets TYPE to the tapped button index plus one, so buttons 0, 1 and 2 map to these
	 * constants, which equal the ScheType values sent to the server.
	 */
	public static int TYPE_SINGLE = 1;
	public static int TYPE_MIX = 2;
	public static int TYPE_OTHER = 3;
	
	private int IsAllSelect = 0;
	
	//全选按钮
	TextView button_all_select;
	//列表视图
	ListView mListView;
	//无课
	RelativeLayout layout_ViewMode;
	//编辑模式
	ScrollView layout_EditMode;
	//展视框架
	ViewFlipper viewFlipper_addSchedule;
	//日期标题
	TextView date_title;
	//返回
	TextView s_back;
	//左右点击
	ImageButton s_next, s_before;
	//添加日程
	RelativeLayout btn_add;
	/**
	 * Holds the same view that several methods look up again through R.id.my_schedule.
	 */
	LinearLayout m_schedule;
	
	LinearLayout layout_training;
	LinearLayout layout_other;
	
	//日历点击项信息
	int ItemSchedule_startPosition;
	/**
	 * Captured on each grid tap so that ViewMode and EditMode can read the tap without parameters;
	 * taps outside the start..end position range are ignored by both.
	 */
	int ItemSchedule_endPosition;
	AdapterView<?> ItemSchedule_parent;
	View ItemSchedule_view;
	int ItemSchedule_position;
	long ItemSchedule_id;
	
	/**
	 * Raw JSON array text of the selected day's items, written by ScheduleData and parsed by
	 * DayScheduleListView; it stays null until the first successful response and keeps its old
	 * value if parsing fails.
	 */
	String JsonScheduleList = null;
	//滑动部分
	//记录当前的年月日
	private int year_c = 0;
	/**
	 * Filled from today's date by MyScheduleActivity() and passed unchanged to every CalendarView1
	 * together with the jumpMonth and jumpYear offsets.
	 */
	private int month_c = 0;
	private int day_c = 0;
	private String currentDate = "";
	GestureDetector gestureDetector;
	ViewFlipper flipper;
	/**
	 * Per-day entries with keys date and status from listDateStatus; next and before swap in an
	 * empty list so the new month draws without markers until the response arrives.
	 */
	List<HashMap<String,Object>> list;//日期状态列表
	/**
	 * Parsed rows of the day list; row positions match the ListView and the popup-menu positions
	 * used by onClick(MenuItem, int) and delete.
	 */
	List<HashMap<String,Object>> list_setting;
	/**
	 * Chosen students, each a map with name and userId, or null when none are chosen; it is sent
	 * to SelectStudentActivity and rebuilt when an existing schedule is opened.
	 */
	List<HashMap<String,Object>> list_select;
	/**
	 * Keys are year-month-day strings built from calV without zero padding; value 1 means the date
	 * is selected for submission and 0 means it is not.
	 */
	HashMap<String,Object> MapItemStatus;
	/**
	 * Select-all state per month, keyed only by calV.getShowMonth(), with 1 meaning every day of
	 * that month is selected and 0 meaning none.
	 */
	HashMap<String,Object> MapAllSelect;
	/**
	 * calV answers title, click-date and month queries; calV1 is the adapter attached after a
	 * swipe while the new month's statuses are loading.
	 */
	private CalendarView1 calV = null;//当前view
	private CalendarView1 calV1 = null;//滑动view
	/**
	 * Months away from the current month: next adds one and before subtracts one, while jumpYear
	 * is not assigned anywhere in this class.
	 */
	int jumpMonth = 0;
	int jumpYear = 0;
	private GridView gridView = null;
	/**
	 * Comma-joined selected dates built by IsEmpty, e.g. keys y-m-3 and y-m-4 with value 1 give
	 * "y-m-3,y-m-4"; after a submit the first entry drives the calendar highlight and list reload.
	 */
	String Date = "";
	/**
	 * ScheType 0 means no type picked yet; Content 0 means no subject picked, otherwise it is 2 or
	 * 4 as set by subject_type.
	 */
	int ScheType = 0;
	int Content = 0;
	/**
	 * Empty for a new schedule; set from a tapped list row when editing, and only then sent as the
	 * id parameter.
	 */
	String ScheduleId = "";
	String StartTime = "";
	String EndTime = "";
	String Place = "";
	String MaxPeople = "";
	String StudentId = "";
	/**
	 * Date tapped in view mode, cleared on month change and when edit mode ends; schedule_add
	 * pre-selects it and the appoint-result refresh reloads it.
	 */
	String ClickDate = "";
	String StatusDate = "";
	/**
	 * True while a panel opened from a list row or the details view is showing, so a day tap or
	 * month change first slides it out.
	 */
	Boolean Windows = false;
	String Other_StartTime = "";
	String Other_EndTime = "";
	String Note = "";
	/**
	 * Filled by getAddress with entries code (numeric id) and value (address text); entries are
	 * appended, never cleared, and the Two list serves Content 2 while the Three list serves
	 * Content 4.
	 */
	List<HashMap<String,Object>> AddressTwoList = new ArrayList<HashMap<String,Object>>();
	List<HashMap<String,Object>> AddressThreeList = new ArrayList<HashMap<String,Object>>();

	//定义控件
	ImageButton selectStudent;
	/**
	 * Static and rebound to the newest inflated panel by AddSchedule_FindViewById; TimeDialog
	 * writes the picked time into whichever label it is handed.
	 */
	public static TextView startTime, endTime;
	TextView tvPlace;
	TextView a_cancel, a_confirm;
	TextView tvType1, tvType2, tvType3; //单选、混合训练、其他
	TextView sbType1, sbType2; //科目类型
	TextView titleStudent;
	EditText editNum;
	
	//其他
	TextView other_startTime, other_endTime;
	EditText other_note;
		
	//记录当前的年月日
	public void MyScheduleActivity() {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
		currentDate = sdf.format(date);
		year_c = Integer.parseInt(currentDate.split("-")[0]);
		month_c = Integer.parseInt(currentDate.split("-")[1]);
		day_c = Integer.parseInt(currentDate.split("-")[2]);
	}
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);	
		
		// The layout must be set before findViewById() binds widgets, or every lookup returns
		// null.
		this.setContentView(R.layout.activity_my_schedule);
		
		MyScheduleActivity();//记录当前的年月日
		
		MapItemStatus = new HashMap<String, Object>();
		MapAllSelect = new HashMap<String, Object>();
		
		findViewById();//初始化
		
		// ClickDate is still empty at this point, so the first list request carries an empty date.
		ScheduleData(ClickDate);//设置数据
		
		// Draws with list still null; when showDateStatus succeeds with Slide false it calls
		// showCalendar again and redraws with the statuses.
		showCalendar();//日历
		
		//获取日程安排状态
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		// Today's date is zero-padded here, unlike the unpadded keys used in MapItemStatus.
		StatusDate = df.format(new Date());
		showDateStatus(StatusDate, false);
		
		// Runs asynchronously, so subject_type fills a default address only if this response has
		// already arrived.
		getAddress();//获取地址
	}
	
	//初始化控件
	public void findViewById(){
		date_title = (TextView) findViewById(R.id.date_title);//日期标题
		s_before = (ImageButton) findViewById(R.id.date_before);
		s_next = (ImageButton) findViewById(R.id.date_next);
		s_back = (TextView) findViewById(R.id.schedule_setting_back);
		btn_add = (RelativeLayout) findViewById(R.id.btn_add);
		
		s_next.setOnClickListener(this);
		s_before.setOnClickListener(this);
		s_back.setOnClickListener(this);
		btn_add.setOnClickListener(this);
		
		mListView = (ListView) findViewById(R.id.schedule_setting_listView);//日程列表
		mListView.setFocusable(false);
		
		layout_ViewMode = (RelativeLayout) findViewById(R.id.my_schedule_ViewMode);//无课
		layout_EditMode = (ScrollView) findViewById(R.id.my_schedule_EditMode);//编辑模式
		m_schedule = (LinearLayout) findViewById(R.id.my_schedule);
		
		//全选
		button_all_select = (TextView) findViewById(R.id.add_schedule_all_select);
		button_all_select.setOnClickListener(this);
		viewFlipper_addSchedule = (ViewFlipper) findViewById(R.id.add_schedule);
		
		layout_view = (LinearLayout) findViewById(R.id.layout_view);
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		// Screen height minus element 1 of PopupMenu.getLocation for layout_view, computed once
		// during onCreate.
		ViewFlipperHeight = wm.getDefaultDisplay().getHeight() - PopupMenu.getLocation(layout_view)[1];
	}
	
	//控件点击事件
	public void onClick(View v) {
		WindowManager windowMgr = null;
		Intent intent = null;
		switch (v.getId()) {
		
		//上一个
		case R.id.date_before:
			before();
			break;
			
		//下一个
		case R.id.date_next:
			next();
			break;
			
		//返回
		case R.id.schedule_setting_back:
			finish();
			break;
			
		//全选按钮
		case R.id.add_schedule_all_select:
			all_select();
			break;
			
		//添加日程按钮
		case R.id.btn_add:			
			schedule_add();			
			break;			
			
		//取消
		case R.id.add_schedule_cancel:
			add_schedule_cancel();
			break;
			
		//提交
		case R.id.add_schedule_confirm:
			add_schedule_confirm();
			break;		
			
			//单选		
		case R.id.schedule_type1:
			schedule_type(0);
			break;
			
		//混合训练	
		case R.id.schedule_type2:
			schedule_type(1);
			break;
			
		//其他	
		case R.id.schedule_type3:
			schedule_type(2);
			break;
		
		//场地训练
		case R.id.subject_type1:
			subject_type(0);
			break;
			
		//道路训练
		case R.id.subject_type2:
			subject_type(1);
			break;			
			
		//开始时间
		case R.id.add_schedule_starttime:
			windowMgr = getWindowManager();
			TimeDialog.TimeDialog(this, windowMgr, startTime);
			break;
			
		//结束时间
		case R.id.add_schedule_endtime:	
			windowMgr = getWindowManager();
			TimeDialog.TimeDialog(this, windowMgr, endTime);
			break;
			
		//添加学生	
		case R.id.add_schedule_select_student:
			intent = new Intent();
			intent.setClass(MyScheduleActivity.this, SelectStudentActivity.class);
			intent.putExtra("savelist",(Serializable) list_select);
			// Request code 200 is matched in onActivityResult; the current selection, possibly
			// null, is passed under savelist.
			startActivityForResult(intent, 200);
			break;
			
		//场地训练、道路训练
		case R.id.add_schedule_place:
			// The address picker opens only when a subject is chosen and its address list is
			// non-empty; with Content 0 the tap does nothing.
			if (Content == 2) {
				if (AddressTwoList.size() != 0) {//场地训练
					SelectAddress(AddressTwoList);
				}
			} else {
				if (Content == 4 && AddressThreeList.size() != 0) {//道路训练
					SelectAddress(AddressThreeList);
				}
			}			
			break;
			
		//其他 开始时间
		case R.id.other_startTime:
			windowMgr = getWindowManager();
			TimeDialog.TimeDialog(this, windowMgr, other_startTime);
			break;	
			
		//其他 结束时间
		case R.id.other_endTime:
			windowMgr = getWindowManager();
			TimeDialog.TimeDialog(this, windowMgr, other_endTime);
			break;
			
		default:
			break;
		}
	}
	
	//接收回调： 1、设置代约学员后刷新 2、学员选择
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode==2 && resultCode==2) {
			ScheduleData(ClickDate);
		} else if (requestCode==200 && resultCode == 0) {
			int code = data.getExtras().getInt("code");
			if (code != 0) {
				if (code == 1) {
					list_select = (List<HashMap<String, Object>>) data.getSerializableExtra("list");
					String Student = "";
					int i;
					StudentId = "";
					// Joins names with the enumeration mark and ids with commas, adding the
					// separator to every entry but the last; e.g. A with id 7 and B with id 9 give
					// the label A、B and ids 7,9.
					for (i=0; i<list_select.size(); i++) {
						
						if (i< list_select.size()-1) {
							Student = Student+list_select.get(i).get("name")+"、";
							StudentId = StudentId + list_select.get(i).get("userId")+",";
						} else {
							Student = Student+list_select.get(i).get("name");
							StudentId = StudentId + list_select.get(i).get("userId");
						}
					}
					titleStudent.setText(Student);
				} else {
					if (code == 2) {
						String Student="";
						StudentId = "";
						titleStudent.setText(Student);
						list_select = null;
					}
				}
			}
		}
	}
	
	//设置日历
	public void showCalendar() {
		
		//手势监听
		gestureDetector = new GestureDetector((GestureDetector.OnGestureListener) this);

		// Clearing the flipper first leaves the new grid as its only child at index 0.
		flipper = (ViewFlipper) findViewById(R.id.flipper);
		flipper.removeAllViews();
		
		// After a submit, the first submitted date is marked 1 so the new calendar highlights it.
		if (!Date.equals("")) {//有课日期显示

			MapItemStatus.put(Date.split(",")[0], 1);
		}
		//展现的日历
		calV = new CalendarView1(MyScheduleActivity.this,getResources(), jumpMonth, jumpYear, year_c, month_c, day_c, list, MapItemStatus);

		addGridView();//网格视图显示

		gridView.setAdapter(calV);

		flipper.addView(gridView,0);
		flipper.setDisplayedChild(0);
		addTextToTopTextView(date_title);//日期标题
	}
	
	//获取有课无课的日期设置
	public void showDateStatus(String date, final Boolean Slide) {
		
		RequestParams params = new RequestParams();
		params.add("token", CJXCApplication.token);
		params.add("date", date);
		
		HttpUtils.post("schedule/listDateStatus", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				String str = HttpUtils.parseString(responseBody);
				// The code arrives as a string from jsonMessage and is parsed, so a non-numeric
				// code throws NumberFormatException inside the callback.
				int code = Integer.parseInt(LoginUtils.jsonMessage(str, "code"));
				
				if (code == 1) {

					try {
						JSONTokener jsonTokener = new JSONTokener(str.toString());
						JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();		
						String items = jsonObject.getString("items");		
						// The list is replaced rather than appended; if parsing stops partway the
						// entries parsed so far are kept and the calendar still redraws.
						list = new ArrayList<HashMap<String,Object>>();
						JSONArray array = new JSONArray(items);
						for (int i=0; i<array.length(); i++) {
							JSONObject newObject = array.getJSONObject(i);
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("date", newObject.getString("date"));
							map.put("status", newObject.getInt("status"));
							list.add(map);		
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					if (Slide == true) {	//滑动日历

						calV1 = new CalendarView1(MyScheduleActivity.this,getResources(), jumpMonth, jumpYear, year_c, month_c, day_c, list, MapItemStatus);

						gridView.setAdapter(calV1);	
					}else {

						showCalendar();
					}
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
	}
	
	/**
	 * Builds year, the year mark, a two-digit month, the month mark and a tab; month 3 becomes 03
	 * while 11 stays 11. It reads calV, so calV must already describe the displayed month.
	 */
	public void addTextToTopTextView(TextView view){
		StringBuffer textDate = new StringBuffer();
		if (Integer.parseInt(calV.getShowMonth())<10) {
			textDate.append(calV.getShowYear()).append("年").append(
					"0"+calV.getShowMonth()).append("月").append("\t");
		}else {
			textDate.append(calV.getShowYear()).append("年").append(
					calV.getShowMonth()).append("月").append("\t");
		}
		view.setText(textDate);
	}

	/**
	 * Builds a detached seven-column grid each call; callers set the adapter and add it to the
	 * flipper themselves.
	 */
	private void addGridView() {

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

		gridView = new GridView(this);
		gridView.setNumColumns(7);
		gridView.setGravity(Gravity.CENTER);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

		gridView.setVerticalSpacing(0);
		gridView.setHorizontalSpacing(0);

		gridView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Touches feed the gesture detector; because onDown and onSingleTapUp return
				// false, plain taps are not consumed and still reach the item click listener.
				return gestureDetector.onTouchEvent(event);
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					ItemSchedule_startPosition = calV.getStartPositon();
					ItemSchedule_endPosition = calV.getEndPosition();
					ItemSchedule_parent = parent;
					ItemSchedule_view = view;
					ItemSchedule_position = position;
					ItemSchedule_id = id;
				// Mode 0 opens the tapped day's list, mode 1 toggles the day's selection.
				if (IsAddingStatue == 0) {
					ViewMode();
				} else {
					if (IsAddingStatue == 1) {
						EditMode();
					}
				}
			}
		});

		gridView.setLayoutParams(params);
	}
	//日历点击
	public void ViewMode(){
		
		MapItemStatus = new HashMap<String, Object>();
		int i;
		View v;	
		//点击的日期
		String scheduleDay = calV.getDateByClickItem(ItemSchedule_position).split("\\.")[0];
		String scheduleYear = calV.getShowYear();
		String scheduleMonth = calV.getShowMonth();
		String date = scheduleYear+"-"+scheduleMonth+"-"+scheduleDay;	
		
		//设置选中日期状态
		if (ItemSchedule_startPosition <= ItemSchedule_position && ItemSchedule_position  <= ItemSchedule_endPosition) { //当前月份的日期背景
		
			// Gives the tapped cell the selected background, records it as ClickDate and clears
			// the background of the other cells.
			for (i =0; i<ItemSchedule_parent.getCount(); i++) {
				
				v = ItemSchedule_parent.getChildAt(i);
				
				if (ItemSchedule_position == i) {
					RelativeLayout Selected = (RelativeLayout) ItemSchedule_view.findViewById(R.id.calendar_circle);
					Selected.setBackgroundResource(R.drawable.rc_click_shi);	
					
					ClickDate = date;
				} else {
					
					RelativeLayout UnSelected = (RelativeLayout)v.findViewById(R.id.calendar_circle);		
				    UnSelected.setBackgroundColor(Color.TRANSPARENT);
				}
			}
		}
		
		//设置当日日程的动画弹窗
		if (ItemSchedule_startPosition <= ItemSchedule_position && ItemSchedule_position  <= ItemSchedule_endPosition) {

			//点击日添加日程后进行的操作，原点变回日期
			if (Windows == true) {
				// Slides out a panel opened from a list row before loading the new day, so the
				// list area is not left covered.
				AddSchedule_Out();
				Windows = false;
			}
			
			Log.i("date", date);
			ScheduleData(date);//当前弹窗的日程信息
		}
	}
	
	//编辑模式
    public void EditMode() {

    	RelativeLayout Selected;
		RelativeLayout UnSelected;		

		if (ItemSchedule_startPosition <= ItemSchedule_position && ItemSchedule_position  <= ItemSchedule_endPosition) { //当前月份的日期背景
			//点击的日期
			String scheduleDay = calV.getDateByClickItem(ItemSchedule_position).split("\\.")[0];
			String scheduleYear = calV.getShowYear();
			String scheduleMonth = calV.getShowMonth();
			String date = scheduleYear+"-"+scheduleMonth+"-"+scheduleDay;		

			if (MapItemStatus.get(date) == null) {
				
				Selected = (RelativeLayout) ItemSchedule_view.findViewById(R.id.calendar_circle);
				Selected.setBackgroundResource(R.drawable.rc_click_shi);
				MapItemStatus.put(date, 1);
			} else if ((Integer) MapItemStatus.get(date) == 0){

				Selected = (RelativeLayout) ItemSchedule_view.findViewById(R.id.calendar_circle);
				Selected.setBackgroundResource(R.drawable.rc_click_shi);	
				MapItemStatus.put(date, 1);
			}else if ((Integer) MapItemStatus.get(date) == 1){

				UnSelected = (RelativeLayout) ItemSchedule_view.findViewById(R.id.calendar_circle);		
				UnSelected.setBackgroundColor(Color.TRANSPARENT);
				MapItemStatus.put(date, 0);
			}  		
		}
    }
	
	//添加日程
	public void schedule_add() {
		
		if (IsAddingStatue == 0) {
			
			//有课需要显示列表
			LinearLayout yes = (LinearLayout) findViewById(R.id.my_schedule);
			yes.setVisibility(View.GONE);
			
			//转场动画
			AddSchedule_In();
			
			//默认类型
			IsClick(0);
			
			// IsClick(0) above already set ScheType to 1; resetting it to 0 here makes IsEmpty
			// demand an explicit type choice.
			ScheType = 0;
			//默认科目
			Content = 0;
			//学员ID
			StudentId = "";
			ScheduleId = "";
			//默认状态--编辑模式
			button_all_select.setText("全选");
			button_all_select.setVisibility(View.VISIBLE);
			IsAllSelect = 0;
			btn_add.setVisibility(View.GONE);
			
			//默认无课选中按钮
			MapAllSelect = new HashMap<String,Object>();
			// The shown month starts with select-all off, matching the select-all label set above.
			MapAllSelect.put(calV.getShowMonth(),0);
			
			IsAddingStatue = 1;
			// Pre-selects the day tapped in view mode, so a user who picked a day first does not
			// have to pick it again; with no day tapped there is none.
			if (!ClickDate.equals("")) {
				MapItemStatus.put(ClickDate, 1);
			}
			
			list_select = null;
		} else {
			
			if (IsAddingStatue == 1) {
				
				//有课需要显示列表
				LinearLayout yes = (LinearLayout) findViewById(R.id.my_schedule);
				yes.setVisibility(View.VISIBLE);
				
				//转场动画
				AddSchedule_Out();
				
				//默认状态--查看模式
				IsAddingStatue = 0;
				button_all_select.setVisibility(View.GONE);
				btn_add.setVisibility(View.VISIBLE);
				
				//清除选中状态
				Iterator<String> iterator = MapItemStatus.keySet().iterator();
				while (iterator.hasNext()) {
					// Zeroing every key before building the adapter clears all highlights in the
					// redrawn grid.
					MapItemStatus.put(String.valueOf(iterator.next()), 0);
				}
				
				//展现新的日历gridview
				calV = new CalendarView1(MyScheduleActivity.this,getResources(), jumpMonth, jumpYear, year_c, month_c, day_c, list, MapItemStatus);
				gridView.setAdapter(calV);
				
				// The zeroed map goes to the adapter; the field then starts empty for the next
				// edit session.
				MapItemStatus = new HashMap<String, Object>();	

				ClickDate = "";
			}
		}
	}
	
	//全选
	public void all_select() {
		if (IsAddingStatue == 1) {
		// Number of cells in the current-month range, e.g. start 3 and end 32 give 30, so days 1
		// through 30 are set; keys use the same unpadded format as EditMode so both agree.
		int position = calV.getEndPosition()-calV.getStartPositon()+1;
		
		
			if ((Integer)MapAllSelect.get(calV.getShowMonth()) == 0) {
				MapAllSelect.put(calV.getShowMonth(), 1);
				button_all_select.setText("全不选");
				for (int i=1; i<=position; i++) {
					String date = calV.getShowYear()+"-"+calV.getShowMonth()+"-"+i;
					MapItemStatus.put(date, 1); 
				}
			} else {
				if ((Integer)MapAllSelect.get(calV.getShowMonth()) == 1) {
					MapAllSelect.put(calV.getShowMonth(), 0);
					button_all_select.setText("全选");
					for (int i=1; i<=position; i++) {
						String date = calV.getShowYear()+"-"+calV.getShowMonth()+"-"+i;
						MapItemStatus.put(date,0); 
					}
				} 
			}				
					
			// Rebuilding the adapter with the updated map is what redraws all the highlights at
			// once.
			calV = new CalendarView1(MyScheduleActivity.this,getResources(), jumpMonth, jumpYear, year_c, month_c, day_c,list, MapItemStatus);

			gridView.setAdapter(calV);			

		}
	}
	
	//提交
	public void add_schedule_confirm() {
		
		// IsEmpty both validates and copies the widget values into Date, StartTime, Place and the
		// other fields read below, so it must run first.
		if (IsEmpty() == true) {
			
			RequestParams params = new RequestParams();
			
			params.add("token", CJXCApplication.token);
			params.add("date", Date);
			params.add("scheType", String.valueOf(ScheType));
			if (!ScheduleId.equals("")) {
				
				params.add("id", ScheduleId);
			}
			
			// TYPE picks the field set: training types send subject, times, place, capacity and
			// students, while the other type sends only times and note.
			if (TYPE == TYPE_SINGLE || TYPE == TYPE_MIX) {
				
				params.add("content", String.valueOf(Content));
				params.add("startTime", StartTime);
				params.add("endTime", EndTime);
				params.add("place", Place);
				params.add("maxPeople", MaxPeople);	
				params.add("students", StudentId);
			}
			if (TYPE == TYPE_OTHER) {
				
				params.add("startTime", Other_StartTime);
				params.add("endTime", Other_EndTime);
				params.add("note", Note);
			}
			
			HttpUtils.post("schedule/addOrUpdateSet", params, new AsyncHttpResponseHandler() {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {	
					String str = HttpUtils.parseString(responseBody);
					int code =LoginUtils.jsonInt(str, "code");					
					String message = LoginUtils.jsonMessage(str, "message");					
					if (code == 1) {
						
						// A new schedule leaves edit mode through schedule_add; an edited one only
						// slides its panel out.
						if (ScheduleId.equals("")) {
							
							schedule_add();
						} else {
							//有课需要显示列表
							LinearLayout yes = (LinearLayout) findViewById(R.id.my_schedule);
							yes.setVisibility(View.VISIBLE);
							
							//转场动画
							AddSchedule_Out();
						}
						
						Utils.showToast(message);
						
						//更新日期状态
						new Thread( new Runnable() {
						     public void run() { 
						          runOnUiThread(new Runnable() {
						               public void run() {                    
						            	  StatusDate = calV.getShowYear()+"-"+calV.getShowMonth()+"-"+1;
						            	  showDateStatus(StatusDate, false);
						               }
						          });
						     }
						}).start();	
						
						Log.i("qq", Date.split(",")[0]);
						// Reloads the day list for the first submitted date so the new entry shows,
						// or, after an edit (which submits no date), the day being viewed.
						ScheduleData(ScheduleId.equals("") ? Date.split(",")[0] : ClickDate);
					} else {
							Utils.showToast(message);
					}
					
				}				
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				}
			});		
		}
	}

	//判断提交内容是否为空
	public boolean IsEmpty() {
		Iterator<Map.Entry<String, Object>> iter = MapItemStatus.entrySet().iterator();
		Date = "";
		while (iter.hasNext()) {
			Map.Entry<String, Object> entry = iter.next();
			String date = entry.getKey();
			int status = (Integer) entry.getValue();
			
			if (status == 1) {
				Date = Date+date+",";
			}
		}
		
		if (ScheduleId.equals("")) {
			
			if (Date.equals("")) {
				
				Utils.showToast("请选择日期！");
			} else {
				
				// Drops the trailing comma, e.g. "a,c," becomes "a,c".
				Date = Date.substring(0, Date.length()-1);				
				
				if (ScheType == 0) {
					
					Utils.showToast("请选择日程类型！");
				} else {
					if (ScheType == 1 || ScheType == 2) {
						
						if (Content == 0) {
							
							Utils.showToast("请选择科目类型！");
						} else {
							StartTime = startTime.getText().toString();
							EndTime = endTime.getText().toString();
							// The labels still hold their default placeholder text when no time
							// was picked.
							if (StartTime.equals("开始时间") || EndTime.equals("结束时间")) {
								
								Utils.showToast("请选择时间！");
							} else {
								
								// Compares the parsed values of both times, so equal times fail
								// just like reversed ones.
								long startTime = getTime(StartTime);
								long endTime = getTime(EndTime);
								
								if (startTime < endTime) {
									Place = tvPlace.getText().toString();
									MaxPeople = editNum.getText().toString();
									
									return true;								
								} else {
									Toast.makeText(this, "时间选择有误，请重新选择时间！", Toast.LENGTH_SHORT).show();
								}
							}
						}
					} else {
						if (ScheType == 3) {
							Other_StartTime = other_startTime.getText().toString();
							Other_EndTime = other_endTime.getText().toString();
							if (Other_StartTime.equals("开始时间") || Other_EndTime.equals("结束时间")) {
								
								Utils.showToast("请选择时间！");
							} else {
								
								long startTime = getTime(Other_StartTime);
								long endTime = getTime(Other_EndTime);
								
								if (startTime < endTime) {
									
									Note = other_note.getText().toString();
									
									return true;								
								} else {
									Toast.makeText(this, "时间选择有误，请重新选择时间！", Toast.LENGTH_SHORT).show();
								}
							}
						} else {
							
							Utils.showToast("请选择科目类型！");	
						}						
					}
				}
			}
		} else {
			// When editing, no date check is made; the rest repeats the new-schedule checks.
			if (ScheType == 0) {
				
				Utils.showToast("请选择日程类型！");
			} else {
				if (ScheType == 1 || ScheType == 2) {
					
					if (Content == 0) {
						
						Utils.showToast("请选择科目类型！");
					} else {
						StartTime = startTime.getText().toString();
						EndTime = endTime.getText().toString();
						if (StartTime.equals("开始时间") || EndTime.equals("结束时间")) {
							
							Utils.showToast("请选择时间！");
						} else {
							
							long startTime = getTime(StartTime);
							long endTime = getTime(EndTime);
							
							if (startTime < endTime) {
								Place = tvPlace.getText().toString();
								MaxPeople = editNum.getText().toString();
								
								return true;								
							} else {
								Toast.makeText(this, "时间选择有误，请重新选择时间！", Toast.LENGTH_SHORT).show();
							}
						}
					}
				} else {
					if (ScheType == 3) {
						Other_StartTime = other_startTime.getText().toString();
						Other_EndTime = other_endTime.getText().toString();
						if (Other_StartTime.equals("开始时间") || Other_EndTime.equals("结束时间")) {
							
							Utils.showToast("请选择时间！");
						} else {
							
							long startTime = getTime(Other_StartTime);
							long endTime = getTime(Other_EndTime);
							
							if (startTime < endTime) {
								
								Note = other_note.getText().toString();
								
								return true;								
							} else {
								Toast.makeText(this, "时间选择有误，请重新选择时间！", Toast.LENGTH_SHORT).show();
							}
						}
					} else {
						
						Utils.showToast("请选择科目类型！");	
					}						
				}
			}
		}	
		return false;
	}

	//判断时间大小
	public static long getTime(String user_time) {
		
		String[] my = user_time.split(":");
		int min = Integer.parseInt(my[0]);
		int sec = Integer.parseInt(my[1]);
		long totalSec = min * 60 + sec;
		return totalSec;
	}

	//取消
	public void add_schedule_cancel() {
		
		//有课需要显示列表
		LinearLayout yes = (LinearLayout) findViewById(R.id.my_schedule);
		yes.setVisibility(View.VISIBLE);
		
		//转场动画
		AddSchedule_Out();
		
		//默认状态--查看模式
		IsAddingStatue = 0;
		button_all_select.setVisibility(View.GONE);
		btn_add.setVisibility(View.VISIBLE);
		
		//清除选中状态
		Iterator<String> iterator = MapItemStatus.keySet().iterator();
		while (iterator.hasNext()) {
			MapItemStatus.put(String.valueOf(iterator.next()), 0);
		}
	
		calV = new CalendarView1(MyScheduleActivity.this,getResources(), jumpMonth, jumpYear, year_c, month_c, day_c, list, MapItemStatus);//设置GridView

		gridView.setAdapter(calV);
	}

	//切换日程类型
	public void schedule_type(int type) {
		
		ArrayList<TextView> tvs01 = new ArrayList<TextView>();
		tvs01.add(tvType1);
		tvs01.add(tvType2);
		tvs01.add(tvType3);
		for (int i = 0; i < 3; i++) {
			if (i == type) {
				tvs01.get(i).setBackgroundResource(R.drawable.icon_dx_blue);
				tvs01.get(i).setTextColor(Color.WHITE);
			} else {
				tvs01.get(i).setBackgroundResource(R.drawable.icon_dx_grey);
				tvs01.get(i).setTextColor(Color.rgb(0x66, 0x66, 0x66));
			}
		}
		IsClick(type);
	}
	
	//根据类型切换布局并设置日程类型
	public void IsClick(int type) {		
		
		TYPE = type+1;
		if (TYPE==TYPE_SINGLE || TYPE==TYPE_MIX) {
			
			layout_training.setVisibility(View.VISIBLE);
			layout_other.setVisibility(View.GONE);
		} else {
			if (TYPE==TYPE_OTHER) {
				
				layout_training.setVisibility(View.GONE);
				layout_other.setVisibility(View.VISIBLE);
			}
		}		
		if (TYPE == TYPE_SINGLE) {
			ScheType = 1;
		} else {
			if (TYPE == TYPE_MIX) {
				ScheType = 2;
			} else {
				if (TYPE == TYPE_OTHER) {
					ScheType = 3;
				}
			}
		}
	}
	
	//切换科目类型
	public void subject_type(int type) {
		
		ArrayList<TextView> sb01 = new ArrayList<TextView>();
		sb01.add(sbType1);
		sb01.add(sbType2);
	
		for (int i = 0; i < 2; i++) {
			if (i == type) {
				sb01.get(i).setBackgroundResource(R.drawable.icon_dx_blue);
				sb01.get(i).setTextColor(Color.WHITE);
			} else {
				sb01.get(i).setBackgroundResource(R.drawable.icon_dx_grey);
				sb01.get(i).setTextColor(Color.rgb(0x66, 0x66, 0x66));
			}
		}
		if (type == 0) {
			Content = 2;
			if (AddressTwoList.size() != 0) {
				tvPlace.setText((String)AddressTwoList.get(0).get("value"));
			} else {
				tvPlace.setText("");
			}
		} else {	
			if (type == 1) {
				Content = 4;
				if (AddressThreeList.size() != 0) {
					tvPlace.setText((String)AddressThreeList.get(0).get("value"));
				} else {
					tvPlace.setText("");
				}
			}
		}
	}
	
	//动画
	public void AddSchedule_In() {
		btn_add.setVisibility(View.GONE);
	
		viewFlipper_addSchedule = (ViewFlipper) findViewById(R.id.add_schedule);
		view_addSchedule = LayoutInflater.from(this).inflate(R.layout.layout_add_schedule, null);
		viewFlipper_addSchedule.removeAllViews();
		Animation in = AnimationUtils.loadAnimation(this, R.anim.push_up_in);
		viewFlipper_addSchedule.setInAnimation(in);
		viewFlipper_addSchedule.addView(view_addSchedule, 0);
		in.setFillAfter(true);
		viewFlipper_addSchedule.showNext();
		AddSchedule_FindViewById();
	}

	/**
	 * Plays the out animation, then removes all views; the add button comes back even when the
	 * panel came from a list row.
	 */
	public void AddSchedule_Out() {
		Animation in = AnimationUtils.loadAnimation(this, R.anim.push_up_out);
		viewFlipper_addSchedule.setInAnimation(in);
		in.setFillAfter(true);
		viewFlipper_addSchedule.showNext();
		viewFlipper_addSchedule.removeAllViews();
		btn_add.setVisibility(View.VISIBLE);
	}
	
	//动画页面控件初始化
	public void AddSchedule_FindViewById() {
	
		a_cancel = (TextView) view_addSchedule.findViewById(R.id.add_schedule_cancel);
		a_cancel.setOnClickListener(this);
		a_confirm = (TextView) view_addSchedule.findViewById(R.id.add_schedule_confirm);
		a_confirm.setOnClickListener(this);
		tvType1 = (TextView) view_addSchedule.findViewById(R.id.schedule_type1);
		tvType1.setOnClickListener(this);
		tvType2 = (TextView) view_addSchedule.findViewById(R.id.schedule_type2);
		tvType2.setOnClickListener(this);
		tvType3 = (TextView) view_addSchedule.findViewById(R.id.schedule_type3);
		tvType3.setOnClickListener(this);
		sbType1 = (TextView) view_addSchedule.findViewById(R.id.subject_type1);
		sbType1.setOnClickListener(this);
		sbType2 = (TextView) view_addSchedule.findViewById(R.id.subject_type2);	
		sbType2.setOnClickListener(this);		
		startTime = (TextView) view_addSchedule.findViewById(R.id.add_schedule_starttime);
		startTime.setOnClickListener(this);
		endTime = (TextView) view_addSchedule.findViewById(R.id.add_schedule_endtime);
		endTime.setOnClickListener(this);
		titleStudent = (TextView) view_addSchedule.findViewById(R.id.add_title_student);
		selectStudent = (ImageButton) view_addSchedule.findViewById(R.id.add_schedule_select_student);
		selectStudent.setOnClickListener(this);
		tvPlace = (TextView) view_addSchedule.findViewById(R.id.add_schedule_place);
		tvPlace.setOnClickListener(this);
		editNum = (EditText) view_addSchedule.findViewById(R.id.add_schedule_num);
		layout_training = (LinearLayout) view_addSchedule.findViewById(R.id.layout_training);
		layout_other = (LinearLayout) view_addSchedule.findViewById(R.id.layout_other);
		other_startTime = (TextView) view_addSchedule.findViewById(R.id.other_startTime);
		other_startTime.setOnClickListener(this);
		other_endTime = (TextView) view_addSchedule.findViewById(R.id.other_endTime);
		other_endTime.setOnClickListener(this);
		other_note = (EditText) view_addSchedule.findViewById(R.id.other_note);		
	}
	
	//日程信息展示
	public void ScheduleData(String date) {
		
		RequestParams params = new RequestParams();
		
		params.add("token", CJXCApplication.token);
		params.add("date", date);
		
		HttpUtils.post("schedule/list", params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				
				String str = HttpUtils.parseString(responseBody);				
				int code = Integer.parseInt(LoginUtils.jsonMessage(str, "code"));				
				String message = LoginUtils.jsonMessage(str, "message");
				
				if (code == 1) {					
					JSONTokener jsonTokener = new JSONTokener(str.toString());
					try {
						JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();		
						JsonScheduleList = jsonObject.getString("items");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					//展示当前日期日程列表
					DayScheduleListView();	
				} else {
					Utils.showToast(message);	
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
	}

	//展示当日日程列表
	public void DayScheduleListView() {
		
		//无课----------------------------------------------------------------
		RelativeLayout no = (RelativeLayout) findViewById(R.id.my_schedule_no);
		//有课显示列表------------------------------------------------------------------------------------------
		LinearLayout yes = (LinearLayout) findViewById(R.id.my_schedule);
		
		if (JsonScheduleList != null) {
			if (JsonScheduleList.equals("[]")) {
				no.setVisibility(View.VISIBLE);
				yes.setVisibility(View.GONE);
			} else {
				no.setVisibility(View.GONE);
				yes.setVisibility(View.VISIBLE);
			}
		}
		list_setting = new ArrayList<HashMap<String,Object>>();
		try {
			JSONArray jsonArray = new JSONArray(JsonScheduleList);
			for (int i=0; i<jsonArray.length(); i++) {
				
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<String, Object>();

				map.put("id",jsonObject.getString("id"));
				map.put("timeDesc", jsonObject.getString("timeDesc"));
				map.put("startTime", jsonObject.getString("startTime"));
				map.put("endTime", jsonObject.getString("endTime"));
				map.put("content", jsonObject.getInt("content"));
				map.put("contentDesc", jsonObject.getString("contentDesc"));
				map.put("noAptStudentList", jsonObject.getString("noAptStudentList"));
				map.put("aptStudentList", jsonObject.getString("aptStudentList"));
				map.put("scheType", jsonObject.getInt("scheType"));
				map.put("scheTypeDesc", jsonObject.getString("scheTypeDesc"));
				map.put("studentList", jsonObject.getString("studentList"));
				map.put("place", jsonObject.getString("place"));
				map.put("maxPeople", jsonObject.getString("maxPeople"));
				map.put("note", jsonObject.getString("note"));
				list_setting.add(map);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}		
		mListView.setAdapter(new ScheduleSettingAdapter(this, list_setting, this));
		//日程列表项点击
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Marks the panel as opened from a row so a day tap or month change closes it.
				Windows = true;
				
				LinearLayout yes = (LinearLayout) findViewById(R.id.my_schedule);
				yes.setVisibility(View.GONE);
				
				// The panel widgets must exist before the row values are written into them below.
				AddSchedule_In();
				button_all_select.setVisibility(View.GONE);
				
				ScheduleId = (String) list_setting.get(position).get("id"); 
				//日程类型
				ScheType = (Integer) list_setting.get(position).get("scheType");
				if (ScheType == 1) {
					schedule_type(0);
				} else {
					if (ScheType == 2) {
						schedule_type(1);
					} else {
						if (ScheType == 3) {
							schedule_type(2);
						}						
					}
				}
				// Training types restore subject, times, place, capacity and students;
				// subject_type picks a default address, which the stored place then overwrites.
				if (ScheType == 1 || ScheType == 2) {
					//科目类型
					Content = (Integer) list_setting.get(position).get("content");
					if (Content == 2) {
						subject_type(0);
					} else {
						if (Content == 4) {
							subject_type(1);
						}
					}
					//开始时间
					StartTime = (String) list_setting.get(position).get("startTime");
					//结束时间
					EndTime = (String) list_setting.get(position).get("endTime");
					//时间显示
					startTime.setText(StartTime);
					endTime.setText(EndTime);
					
					// Copying the times into the other-layout labels keeps them filled if the user
					// switches type.
					other_startTime.setText(StartTime);
					other_endTime.setText(EndTime);
					//训练地点
					Place = (String) list_setting.get(position).get("place");
					tvPlace.setText(Place);
					//最大人数
					MaxPeople = (String) list_setting.get(position).get("maxPeople");
					editNum.setText(MaxPeople);
					
					//学员ID
					String studentList = (String) list_setting.get(position).get("studentList");
					// Rebuilds list_select with the server's id stored under userId, the same
					// shape the student picker returns in onActivityResult.
					list_select = new ArrayList<HashMap<String,Object>>();
					String Student = "";
					StudentId = "";
					try {
						JSONArray jsonArray = new JSONArray(studentList);
						for (int i=0; i<jsonArray.length(); i++) {
							
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							HashMap<String, Object> map1 = new HashMap<String, Object>();

							map1.put("name", jsonObject.getString("name"));
							map1.put("userId", jsonObject.getString("id"));
							
							list_select.add(map1);
						}
						for (int i=0; i<list_select.size(); i++) {
							
							if (i< list_select.size()-1) {
								
								Student = Student+list_select.get(i).get("name")+"、";
								StudentId = StudentId + list_select.get(i).get("userId")+",";
							} else {
								
								Student = Student+list_select.get(i).get("name");
								
								StudentId = StudentId + list_select.get(i).get("userId");
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}					
					titleStudent.setText(Student);
					
				} else {
					// Switches layouts directly and fills times and note; the times are copied
					// into the training labels as well.
					if (ScheType == 3) {
						layout_training.setVisibility(View.GONE);
						layout_other.setVisibility(View.VISIBLE);
						Other_StartTime = (String) list_setting.get(position).get("startTime");
						Other_EndTime = (String) list_setting.get(position).get("endTime");
						other_startTime.setText(Other_StartTime);
						other_endTime.setText(Other_EndTime);
						startTime.setText(Other_StartTime);
						endTime.setText(Other_EndTime);
						Note = (String) list_setting.get(position).get("note");
						other_note.setText(Note);
					}
				}				
			}});
	}
		
	/**
	 * Set in findViewById(); view_addSchedule is the root of the most recently inflated add or
	 * edit panel.
	 */
	int ViewFlipperHeight;
	LinearLayout layout_view;
	View view_addSchedule;
    
	/**
	 * Converts dp to pixels with the display density, e.g. 10 dp at density 2 gives 20.
	 */
	private int dp2px(int dp){
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
		
	}
	//日程详情动画
	public void ScheduleDetails_In(String id) {	
		
		viewFlipper_addSchedule = (ViewFlipper) findViewById(R.id.add_schedule);
		View view = LayoutInflater.from(this).inflate(R.layout.layout_schedule_details, null);
		viewFlipper_addSchedule.removeAllViews();
		Animation in = AnimationUtils.loadAnimation(this, R.anim.push_up_in_fast);
		viewFlipper_addSchedule.setInAnimation(in);
		viewFlipper_addSchedule.addView(view, 0);
		in.setFillAfter(true);
		viewFlipper_addSchedule.showNext();
		m_schedule.setVisibility(View.GONE);
		
		showDetails(view, id);
		Windows = true;
	}	
	
	/**
	 * The cancel icon closes the view; the response fills the header texts and one list row per
	 * entry, with name, evalCoach and the key read from the nested avatar JSON.
	 */
	public void showDetails(View view, String id) {
		
		TextView tv_date, tv_time, tv_content, tv_place;
		ListView listView;
		
		ImageView cancel = (ImageView) view.findViewById(R.id.schedule_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ScheduleDetails_Out();
			}
		});
		
		tv_date = (TextView) view.findViewById(R.id.title_date);
		tv_time = (TextView) view.findViewById(R.id.title_time);
		tv_content = (TextView) view.findViewById(R.id.title_content);
		tv_place = (TextView) view.findViewById(R.id.title_place);
		listView = (ListView) view.findViewById(R.id.schedule_setting_listview);
		
		RequestParams params = new RequestParams();
		params.add("id", id);
		params.add("token", CJXCApplication.token);
		
		HttpUtils.post("schedule/getBatch", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				
				String str = HttpUtils.parseString(responseBody);
				
				String items = LoginUtils.jsonMessage(str, "items");
				
				String date = LoginUtils.jsonMessage(items, "date");
				String timeDesc = LoginUtils.jsonMessage(items, "timeDesc");
				String content = LoginUtils.jsonMessage(items, "contentDesc");
				String place = LoginUtils.jsonMessage(items, "place");
				String schedules = LoginUtils.jsonMessage(items, "schedules");
				
				List<HashMap<String, Object>> list = new ArrayList<HashMap<String,Object>>();
				
				try {
					JSONArray jsonArray = new JSONArray(schedules);
					for (int i=0; i<jsonArray.length(); i++) {
						
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						HashMap<String, Object> map = new HashMap<String, Object>();

						map.put("name", jsonObject.getString("name"));
						map.put("evalCoach", jsonObject.getInt("evalCoach"));
						String avatar = jsonObject.getString("avatar");
						map.put("key",LoginUtils.jsonMessage(avatar, "key"));
						list.add(map);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}									
				tv_date.setText(date);
				tv_time.setText(timeDesc);
				tv_content.setText(content);
				tv_place.setText(place);
			
				listView.setAdapter(new ScheduleDetailsAdapter(MyScheduleActivity.this, list));
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
	}
	
	/**
	 * Restores the list first, then animates and empties the flipper like AddSchedule_Out, without
	 * touching the add button.
	 */
	public void ScheduleDetails_Out() {
		
		m_schedule.setVisibility(View.VISIBLE);
		Animation in = AnimationUtils.loadAnimation(this, R.anim.push_up_out);
		viewFlipper_addSchedule.setInAnimation(in);
		in.setFillAfter(true);
		viewFlipper_addSchedule.showNext();
		viewFlipper_addSchedule.removeAllViews();
	}

	/**
	 * Closes any open panel, moves one month forward and swaps in a new grid. calV has no status
	 * data and serves title and date queries, while calV1 with an empty list is displayed until
	 * showDateStatus(date, true) attaches the real adapter.
	 */
	public void next() {
		
		//点击日添加日程后进行的操作，原点变回日期
		if (Windows == true) {
			AddSchedule_Out();
			Windows = false;
		}
		ClickDate = "";
		int gvFlag = 0;		
		addGridView(); // 添加一个gridView
		jumpMonth++; // 下一个月
		
		calV = new CalendarView1(MyScheduleActivity.this,getResources(),jumpMonth,jumpYear,year_c,month_c,day_c);
		
		list = new ArrayList<HashMap<String,Object>>();
		calV1 = new CalendarView1(MyScheduleActivity.this,getResources(),jumpMonth,jumpYear,year_c,month_c,day_c, list, MapItemStatus);
		gridView.setAdapter(calV1);
		
		addTextToTopTextView(date_title);
		gvFlag++;
		// gvFlag is always 1 here, so the new grid sits after the old one and the removeViewAt(0)
		// below leaves it as the only child.
		flipper.addView(gridView, gvFlag);

		this.flipper.setInAnimation(AnimationUtils.loadAnimation(this,
				R.anim.push_left_in));
		this.flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
				R.anim.push_left_out));
		this.flipper.showNext();
		flipper.removeViewAt(0);
		
		// Day 1 of the new month, unpadded, is the status request date.
		String date = calV.getShowYear()+"-"+calV.getShowMonth()+"-"+1;
		showDateStatus(date, true);
		
		// In edit mode the select-all label follows the stored state of the new month, defaulting
		// to off for a month not seen yet.
		if (IsAddingStatue == 1) {
			
			if (MapAllSelect.get(calV.getShowMonth()) == null) {
				MapAllSelect.put(calV.getShowMonth(), 0);
				button_all_select.setText("全选");				
			} else {
				if ((Integer)MapAllSelect.get(calV.getShowMonth()) == 1) {
					button_all_select.setText("全不选");
				} else {
					button_all_select.setText("全选");
				}
			}
		}
		
		//无课----------------------------------------------------------------
		RelativeLayout no = (RelativeLayout) findViewById(R.id.my_schedule_no);
		//有课显示列表------------------------------------------------------------------------------------------
		LinearLayout yes = (LinearLayout) findViewById(R.id.my_schedule);
		
		// The day list for the new month is not loaded, so the no-class view is forced.
		no.setVisibility(View.VISIBLE);
		yes.setVisibility(View.GONE);
	}

	/**
	 * Mirror of next: one month back, right-side animations and showPrevious, which with two
	 * children brings the new grid in.
	 */
	public void before() {

		//点击日添加日程后进行的操作，原点变回日期
		if (Windows == true) {
			AddSchedule_Out();
			Windows = false;
		}
		ClickDate = "";
		int gvFlag = 0;
		addGridView();
		jumpMonth--; // 上一个月
		
		calV = new CalendarView1(MyScheduleActivity.this,getResources(),jumpMonth,jumpYear,year_c,month_c,day_c );
		
		list = new ArrayList<HashMap<String,Object>>();
		calV1 = new CalendarView1(MyScheduleActivity.this,getResources(),jumpMonth,jumpYear,year_c,month_c,day_c,list, MapItemStatus);
		gridView.setAdapter(calV1);	

		gvFlag++;
		addTextToTopTextView(date_title);
		flipper.addView(gridView, gvFlag);
		
		this.flipper.setInAnimation(AnimationUtils.loadAnimation(this,
				R.anim.push_right_in));
		this.flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
				R.anim.push_right_out));
		this.flipper.showPrevious();
		flipper.removeViewAt(0);
		
		String date = calV.getShowYear()+"-"+calV.getShowMonth()+"-"+1;
		showDateStatus(date, true);
		
		if (IsAddingStatue == 1) {
			
			if (MapAllSelect.get(calV.getShowMonth()) == null) {
				MapAllSelect.put(calV.getShowMonth(), 0);
				button_all_select.setText("全选");				
			} else {
				if ((Integer)MapAllSelect.get(calV.getShowMonth()) == 1) {
					button_all_select.setText("全不选");
				} else {
					button_all_select.setText("全选");
				}
			}
		}
		//无课----------------------------------------------------------------
		RelativeLayout no = (RelativeLayout) findViewById(R.id.my_schedule_no);
		//有课显示列表------------------------------------------------------------------------------------------
		LinearLayout yes = (LinearLayout) findViewById(R.id.my_schedule);
		
		no.setVisibility(View.VISIBLE);
		yes.setVisibility(View.GONE);
	}

	/**
	 * Returning false from onDown and onSingleTapUp leaves taps to the grid's item click handling.
	 */
	public boolean onDown(MotionEvent e) {
		return false;
	}

	public void onShowPress(MotionEvent e) {

	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	public void onLongPress(MotionEvent e) {

	}

	/**
	 * Horizontal travel above 120 pixels triggers a month change, e.g. from x 400 to x 200 is 200
	 * leftward, so next runs; the same distance rightward runs before. Shorter swipes are not
	 * consumed.
	 */
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		
		if (e1.getX() - e2.getX() > 120) {

			next();
			return true;
		} else if (e1.getX() - e2.getX() < -120) {
			before();
			
			return true;
		}
		return false;
	}
	
	//获取安排日程地址接口
	public void getAddress() {
		
		RequestParams params = new RequestParams();
		
		params.add("token", CJXCApplication.token);
		
		HttpUtils.post("common/addr/list", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				
				String str = HttpUtils.parseString(responseBody);
				
				int code = LoginUtils.jsonInt(str, "code");
				String message = LoginUtils.jsonMessage(str, "message");
				
				if (code == 1) {					
					String items = LoginUtils.jsonMessage(str, "items");	
					try {
						JSONArray addrTwoArray = new JSONArray(LoginUtils.jsonMessage(items, "addrOfSubTwo"));
						for (int i=0; i<addrTwoArray.length(); i++) {
							JSONObject jsonObject = addrTwoArray.getJSONObject(i);
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("code", Integer.parseInt(jsonObject.getString("id")));
							map.put("value", jsonObject.getString("addr"));
							AddressTwoList.add(map);
						}
						JSONArray addrThreeArray = new JSONArray(LoginUtils.jsonMessage(items, "addrOfSubThree"));
						for (int i=0; i<addrThreeArray.length(); i++) {
							JSONObject jsonObject = addrThreeArray.getJSONObject(i);
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("code", Integer.parseInt(jsonObject.getString("id")));
							map.put("value", jsonObject.getString("addr"));
							AddressThreeList.add(map);
						}						
					} catch (JSONException e) {
						e.printStackTrace();
					}					
				} else {
					Utils.showToast(message);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
	}
	
	//展示日程地址
	public void SelectAddress(final List<HashMap<String, Object>> list) {
		
		// On confirm, the dialog's static Item index is read against the list passed here, so that
		// list must be the one the dialog displayed.
		SelectAddressDialog.SelectDialog(this, getWindowManager(), list,"请选择训练地址", new SelectAddressDialog.SelectDialogAdapter.SelectDialogAdapterListener() {
			@Override
			public void onClick(View v) {
				if(v.getId() == R.id.dialog_confirm){
					
					Place = (String) list.get(SelectAddressDialog.Item).get("value");
					tvPlace.setText(Place);
					SelectAddressDialog.selectDialogAdapter.dismiss();
				}
			}
		});
	}
	
	//点击菜单
	public void onClick(MenuItem item, int position) {
		
		switch (item.getItemId()) {
		case 0:
			Intent scheduleIntent = new Intent(MyScheduleActivity.this, ScheduleSelectStudentActivity.class);
			scheduleIntent.putExtra("type", ScheduleSelectStudentActivity.MESSAGE);
			scheduleIntent.putExtra("setId", (String)list_setting.get(position).get("id"));
			startActivityForResult(scheduleIntent, 1);
			break;
		case 1:
			Intent appointIntent = new Intent(MyScheduleActivity.this, ScheduleSelectStudentActivity.class);
			appointIntent.putExtra("type", ScheduleSelectStudentActivity.APPOINT);
			appointIntent.putExtra("setId", (String)list_setting.get(position).get("id"));			
			startActivityForResult(appointIntent, 2);			
			break;
		case 2:
			delete(position);
			break;
		default:
			break;
		}
	}

	/**
	 * Kept in a field so the callbacks can dismiss the dialog after the server replies.
	 */
	CancelBookingDialog cancelBookingDialog;
	
	/**
	 * On confirm, posts delSet for the row's id; on success removes that row, rebuilds the list
	 * adapter so positions stay aligned, and refreshes the month statuses from day 1. With
	 * setCancelable(false) only the two buttons close the dialog.
	 */
	public void delete(final int position){
		cancelBookingDialog = new CancelBookingDialog(this, R.style.NoticeDialog,"是否删除当前日程？", new CancelBookingDialog.CancelBookingDialogListener() {
			
			@Override
			public void onClick(View v) {
				try {
					
					if(v.getId() == R.id.dialog_cancel_booking_confirm){
						
						String id = (String) list_setting.get(position).get("id");
						RequestParams params = new RequestParams();
						params.add("id", id);
						params.add("token", CJXCApplication.token);
						HttpUtils.post("schedule/delSet", params, new AsyncHttpResponseHandler() {							

							@Override
							public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
								String str = HttpUtils.parseString(responseBody);							
								int code = Integer.parseInt(LoginUtils.jsonMessage(str, "code"));								
								String message = LoginUtils.jsonMessage(str, "message");	
								
								if (code == 1) {
									cancelBookingDialog.dismiss();

									list_setting.remove(position);
									mListView.setAdapter(new ScheduleSettingAdapter(MyScheduleActivity.this,list_setting, MyScheduleActivity.this));
									Toast.makeText(MyScheduleActivity.this, "已删除", Toast.LENGTH_SHORT).show();

									StatusDate = calV.getShowYear()+"-"+calV.getShowMonth()+"-"+1;
									showDateStatus(StatusDate, false);
								} else {
									Utils.showToast(message);					
								}
							}
							
							@Override
							public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
							}
						});						
					}
					else if(v.getId() == R.id.dialog_cancel_booking_cancel){
						cancelBookingDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
		cancelBookingDialog.setContentView(R.layout.dialog_cancel_booking);
		cancelBookingDialog.setCancelable(false);
		cancelBookingDialog.show();
	}

}
