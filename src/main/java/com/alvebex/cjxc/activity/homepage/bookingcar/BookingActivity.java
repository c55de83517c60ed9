/*
 * Runs the driving-lesson booking screen: a month calendar at the top, a coach drop-down, and a
 * list of bookable time slots for one chosen day. onCreate reads today's date, asks the user to
 * log in if no access token is stored, binds the views and draws the calendar, then posts
 * listDateStatus (day statuses and coach list) and listTime (today's slots). Choosing a coach,
 * paging months with the arrow buttons or a fling, and tapping a day send further posts that
 * rebuild the calendar grid from calendarList or reload list_time. Tapping a slot asks for
 * confirmation and posts appoint/add, with a second post carrying type "1" when the server answers
 * code 5. The calls share coachId, calendarList, list_time, clickDate and jumpMonth, while the
 * badge count lives in static fields and the "myAppointNum" preferences file.
 */
package com.alvebex.cjxc.activity.homepage.bookingcar;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.activity.homepage.bookingcar.Spinner.NiceSpinner;
import com.alvebex.cjxc.activity.homepage.myschedule.schedule.CalendarView;
import com.alvebex.cjxc.activity.login.LoginActivity;
import com.alvebex.cjxc.application.CJXCApplication;
import com.alvebex.cjxc.utils.HttpUtils;
import com.alvebex.cjxc.utils.LoginPreferencesUtils;
import com.alvebex.cjxc.utils.LoginUtils;
import com.alvebex.cjxc.utils.RoundView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/*********************************************
 预约界面：日历选择日期、教练及预约时段
 *********************************************/
public class BookingActivity extends Activity implements ListItemClickHelp, GestureDetector.OnGestureListener, View.OnClickListener {
    public static final String BROADCAST_ACTION = "com.example.corn";
    Context context;
    ViewFlipper flipper;
    TextView date_title;
    ImageButton btn_next, btn_before;
    TextView btn_back;
    Button btn_my_booking;
    /**
     * Fallback value passed to getInt in getPush; as an int field with no initializer it starts at
     * 0, so a missing preference reads as no pending bookings.
     */
    int count;
    LinearLayout layoutData;
    RelativeLayout layoutNoData, badgeViewRE;
    ListView BookingListView;
    BookingTimeAdapter adapter;
    NiceSpinner niceSpinner;
    /**
     * Starts empty, so any request sent before a coach list arrives carries an empty coachId; it
     * is overwritten by the first coach in a listDateStatus reply or by a spinner selection.
     */
    String coachId = "";
    /**
     * Day status entries (keys "date" and "status") handed to every CalendarView built with
     * statuses; each successful reply replaces the list rather than appending to it.
     */
    List<HashMap<String, Object>> calendarList;
    /**
     * Coach entries (keys "id" and "name") filled in the same loop as CoachList, so index i in
     * both lists is the same coach and a spinner position can be used directly as an index here.
     */
    List<HashMap<String, Object>> coachList;
    /**
     * Coach names only, in coachList order, because the spinner's attachDataSource takes a list of
     * strings.
     */
    List<String> CoachList;
    GestureDetector gestureDetector;
    /**
     * year_c, month_c and day_c hold today's parts parsed in onCreate and are passed unchanged to
     * every CalendarView; the month shown is selected by the jumpMonth and jumpYear offsets
     * instead.
     */
    private int year_c = 0;
    private int month_c = 0;
    private int day_c = 0;
    /**
     * Formatted as yyyy-MM-dd in onCreate and used as the first clickDate and as the date sent by
     * showTodayGridViewTime.
     */
    private String currentDate = "";    // 今天是哪一天

    /**
     * The calendar whose month is on screen: the title text, the first-of-month request dates and
     * the mapping from grid position to day are all read from it.
     */
    private CalendarView calV = null;
    /**
     * Built only in Sendvalue to put the fetched statuses into the current grid; calV keeps
     * serving title and click lookups for that same month.
     */
    private CalendarView calV1 = null;
    BookingTimeAdapter bookingTimeAdapter;
    int jumpMonth = 0;      //每次滑动，增加或减去一个月,默认为0（即显示当前月）
    int jumpYear = 0;       //滑动跨越一年，则增加或者减去一年,默认为0(即当前年)
    private GridView gridView = null;
    /**
     * Slots for clickDate in the order the server sent them; adapter callbacks and the booking
     * dialogs index it by position, and each successful load replaces it with a new list and a new
     * adapter.
     */
    private ArrayList<HashMap<String, Object>> list_time = new ArrayList<HashMap<String, Object>>();
    /**
     * Must be set before Dialog_Booking or Dialog_OverTime is called, because both read it when
     * they build their dialog.
     */
    private String Dialog_title = null;
    /**
     * Date of the selected day, used as the listTime request date and in the confirmation text; it
     * starts as today and is set again on each tap of an in-month day.
     */
    String clickDate = "";
    CancelBookingDialog cancelBookingDialog;
    BookingDialog bookingDialog;
    /**
     * Static so that the count read in getPush is still there when onCreate decides whether to
     * show the badge.
     */
    static int meAppointNum;
    /**
     * Static so the handler below can reach the badge; it stays null until onCreate creates it,
     * which is why the handler checks for null.
     */
    static RoundView myBookingBadgeView;
    static String myBookingTag = "0";
    private RoundView ownBadgeView;

    /**
     * Handles message what 1 by showing the badge; returning false lets the Handler's own
     * handleMessage run as well, and every other message code is ignored.
     */
    Handler myBookingHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (myBookingBadgeView != null) {
                        myBookingBadgeView.show();
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById binds views and before showCalendar looks up
        // the flipper.
        setContentView(R.layout.activity_booking);
        context = getApplicationContext();
        // The login prompt does not stop the rest of onCreate; the calendar and both requests
        // still go out with whatever CJXCApplication.token holds.
        login();
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        currentDate = sdf.format(date);   //当期日期
        // Splits the yyyy-MM-dd string; parseInt drops leading zeros, so a month part of "03"
        // becomes 3.
        year_c = Integer.parseInt(currentDate.split("-")[0]);
        month_c = Integer.parseInt(currentDate.split("-")[1]);
        day_c = Integer.parseInt(currentDate.split("-")[2]);
        // Loads the stored booking count before the badge is created further down, where it
        // decides between show and hide.
        getPush();
        findViewById();
        // Draws a first calendar right away; calendarList is still null at this point, so this
        // grid has no day statuses until the listDateStatus reply calls showCalendar again.
        showCalendar();

        // Attaches an adapter over the empty list_time so the list view has an adapter before any
        // slot data arrives.
        adapter = new BookingTimeAdapter(this, list_time, this);
        BookingListView.setAdapter(adapter);
        // Both requests go out here one after the other; each sends coachId as it stands at the
        // moment of its call.
        showtDateStatus();
        showTodayGridViewTime();

        // Anchored to badgeViewRE, which findViewById has already bound.
        ownBadgeView = new RoundView(this, badgeViewRE);
        myBookingBadgeView = ownBadgeView;

        // A positive stored count shows the badge; zero, which is also the default, hides it.
        if (meAppointNum > 0) {
            myBookingBadgeView.show();
        } else {
            myBookingBadgeView.hide();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (myBookingBadgeView == ownBadgeView) {
            myBookingBadgeView = null;
        }
    }

    /**
     * 提示登陆
     */
    private void login() {
        // An empty stored accessToken is treated as not logged in; the dialog is not cancellable,
        // so it closes only through its confirm button (which opens LoginActivity) or its cancel
        // button.
        if (LoginPreferencesUtils.selectValue(this, "accessToken").equals("")) {
            cancelBookingDialog = new CancelBookingDialog(this, R.style.NoticeDialog, "亲，您还没有登录，请登录", new CancelBookingDialog.CancelBookingDialogListener() {

                @Override
                public void onClick(View v) {
                    try {
                        if (v.getId() == R.id.dialog_cancel_booking_confirm) {
                            Intent intent = new Intent(BookingActivity.this, LoginActivity.class);
                            BookingActivity.this.startActivity(intent);
                            cancelBookingDialog.dismiss();
                        } else if (v.getId() == R.id.dialog_cancel_booking_cancel) {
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

    /**
     * 预约推送
     */
    private void getPush() {
        // Reads the pending booking count from the private "myAppointNum" file; onClick writes 0
        // back to the same key when the user opens My Booking.
        SharedPreferences sharedPreferences = getSharedPreferences("myAppointNum", Activity.MODE_PRIVATE);
        meAppointNum = sharedPreferences.getInt("myAppointNum", count);
    }

    /**
     * 初始化控件
     */
    public void findViewById() {
        layoutData = (LinearLayout) findViewById(R.id.booking_data);
        layoutNoData = (RelativeLayout) findViewById(R.id.booking_nodata);
        date_title = (TextView) findViewById(R.id.date_title);
        btn_before = (ImageButton) findViewById(R.id.date_before);
        btn_before.setOnClickListener(this);
        btn_next = (ImageButton) findViewById(R.id.date_next);
        btn_next.setOnClickListener(this);
        btn_back = (TextView) findViewById(R.id.booking_back);
        btn_back.setOnClickListener(this);
        btn_my_booking = (Button) findViewById(R.id.booking_my_booking);
        btn_my_booking.setOnClickListener(this);
        niceSpinner = (NiceSpinner) findViewById(R.id.nice_spinner);
        BookingListView = (ListView) findViewById(R.id.booking_listView);
        // The list view is made non-focusable here; slot taps reach this activity through the
        // adapter's ListItemClickHelp callback instead.
        BookingListView.setFocusable(false);

        // The badge container is bound last, but before onCreate builds the badge on it.
        badgeViewRE = (RelativeLayout) findViewById(R.id.mybooking_badgeview);
    }

    /**
     * 日期状态及教练列表的请求
     */
    public void showtDateStatus() {
        // 获取系统时间
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
        // Asks with today's date rather than the displayed month, so on startup the reply covers
        // the period that contains today.
        String date = df.format(new Date());
        RequestParams params = new RequestParams();
        // Authenticates with CJXCApplication.token, not with the accessToken value that login()
        // checks in preferences.
        params.add("token", CJXCApplication.token);
        params.add("date", date);
        params.add("coachId", coachId);
        HttpUtils.post("appoint/listDateStatus", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = HttpUtils.parseString(responseBody);
                // A code of 1 is the only value treated as success; any other code leaves the
                // calendar and spinner as they are.
                int success = LoginUtils.jsonInt(response, "code");
                LoginUtils.jsonMessage(response, "message");
                if (success == 1) {
                    try {
                        JSONTokener jsonTokener = new JSONTokener(response);
                        JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
                        // "items" is read as a string and the two arrays are pulled out of it by
                        // key, then parsed again as JSONArray.
                        String items = jsonObject.getString("items");
                        String calendarListStr = LoginUtils.jsonMessage(items, "calendarList");
                        String coachListStr = LoginUtils.jsonMessage(items, "coachList");
                        // Fresh lists are made for every successful reply, so a repeated call
                        // replaces the data instead of doubling it.
                        calendarList = new ArrayList<HashMap<String, Object>>();
                        coachList = new ArrayList<HashMap<String, Object>>();
                        CoachList = new ArrayList<String>();
                        //calendarList
                        JSONArray calendarArray = new JSONArray(calendarListStr);
                        for (int i = 0; i < calendarArray.length(); i++) {
                            JSONObject CL = calendarArray.getJSONObject(i);
                            HashMap<String, Object> hashMap = new HashMap<String, Object>();
                            hashMap.put("date", CL.getString("date"));
                            hashMap.put("status", CL.getInt("status"));
                            calendarList.add(hashMap);
                        }
                        //coachList
                        JSONArray coachArray = new JSONArray(coachListStr);
                        for (int i = 0; i < coachArray.length(); i++) {
                            JSONObject CL = coachArray.getJSONObject(i);
                            HashMap<String, Object> hashMap = new HashMap<String, Object>();
                            hashMap.put("id", CL.getString("id"));
                            hashMap.put("name", CL.getString("name"));
                            coachList.add(hashMap);
                            CoachList.add(CL.getString("name"));
                            // The first coach in the reply becomes the current coachId, which
                            // later listTime and listDateStatus requests then use.
                            if (i == 0) {
                                coachId = CL.getString("id");
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Rebuilds the grid now that calendarList holds statuses, then fills the coach
                    // spinner from CoachList.
                    showCalendar();
                    showCoach();
                }
            }

            // Failures are ignored, so the screen keeps the calendar without statuses and an empty
            // spinner.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }

    /**
     * 显示教练的下拉列表
     */
    public void showCoach() {
        // An empty coach list leaves the spinner unbound and without a selection listener.
        if (CoachList.size() != 0) {
            niceSpinner.attachDataSource(CoachList);
            niceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view,
                                           int position, long id) {
                    // The slot list is hidden on every coach change until a day is tapped again,
                    // because the old slots belonged to the previous coach.
                    layoutData.setVisibility(View.GONE);
                    layoutNoData.setVisibility(View.VISIBLE);
                    // This CalendarView is built only to learn the displayed year and month for
                    // the request date.
                    calV = new CalendarView(BookingActivity.this, getResources(),
                            jumpMonth, jumpYear, year_c, month_c, day_c, calendarList);
                    // The spinner position indexes coachList directly, because CoachList and
                    // coachList share one order.
                    coachId = (String) coachList.get(position).get("id");
                    // Year and month are joined as returned by getShowYear and getShowMonth, with
                    // day "1", so a month of "3" gives a date ending in "-3-1".
                    String date = calV.getShowYear() + "-" + calV.getShowMonth() + "-" + "1";
                    RequestParams params = new RequestParams();
                    params.add("token", CJXCApplication.token);
                    params.add("date", date);
                    params.add("coachId", coachId);
                    final int requestMonth = jumpMonth;
                    HttpUtils.post("appoint/listDateStatus", params, new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            if (requestMonth != jumpMonth) {
                                return;
                            }
                            String response = HttpUtils.parseString(responseBody);
                            // Here the code is read with jsonMessage and converted with parseInt,
                            // unlike the jsonInt call used in showtDateStatus.
                            int success = Integer.parseInt(LoginUtils.jsonMessage(response, "code"));
                            LoginUtils.jsonMessage(response, "message");
                            if (success == 1) {
                                try {
                                    JSONTokener jsonTokener = new JSONTokener(response);
                                    JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
                                    String items = jsonObject.getString("items");
                                    String calendarListStr = LoginUtils.jsonMessage(items, "calendarList");
                                    calendarList = new ArrayList<HashMap<String, Object>>();
                                    //calendarList
                                    JSONArray calendarArray = new JSONArray(calendarListStr);
                                    for (int i = 0; i < calendarArray.length(); i++) {
                                        JSONObject CL = calendarArray.getJSONObject(i);
                                        HashMap<String, Object> hashMap = new HashMap<String, Object>();
                                        hashMap.put("date", CL.getString("date"));
                                        hashMap.put("status", CL.getInt("status"));
                                        calendarList.add(hashMap);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Repeats the showCalendar steps: a new gesture detector, an
                                // emptied flipper and one fresh grid at index 0, now built from
                                // the refreshed statuses.
                                gestureDetector = new GestureDetector(BookingActivity.this);
                                flipper = (ViewFlipper) findViewById(R.id.flipper);
                                flipper.removeAllViews();
                                addGridView();
                                calV = new CalendarView(BookingActivity.this, getResources(),
                                        jumpMonth, jumpYear, year_c, month_c, day_c, calendarList);
                                gridView.setAdapter(calV);
                                flipper.addView(gridView, 0);
                                flipper.setDisplayedChild(0);
                                // The title is redrawn from calV, which the line above set to the
                                // same month.
                                addTextToTopTextView(date_title);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        }
                    });
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
    }

    /**
     * 当前时间的时间段
     */
    public void showTodayGridViewTime() {
        // list_time is replaced at once, but the adapter made in onCreate still holds the earlier
        // list until a reply with slots attaches a new adapter.
        list_time = new ArrayList<HashMap<String, Object>>();
        // Sets clickDate to today so the confirmation dialog shows the right day when the user
        // books without tapping a date.
        clickDate = currentDate;
        RequestParams params = new RequestParams();
        params.add("token", CJXCApplication.token);
        params.add("date", currentDate);
        params.add("coachId", coachId);
        HttpUtils.post("appoint/listTime", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = HttpUtils.parseString(responseBody);
                int success = LoginUtils.jsonInt(response, "code");
                LoginUtils.jsonMessage(response, "message");
                if (success == 1) {
                    try {
                        JSONTokener jsonTokener = new JSONTokener(response);
                        JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
                        String items = jsonObject.getString("items");
                        JSONArray itemsArray = new JSONArray(items);
                        // An empty slot array switches to the no-data layout and leaves the old
                        // adapter in place.
                        if (itemsArray.length() != 0) {
                            layoutNoData.setVisibility(View.GONE);
                            layoutData.setVisibility(View.VISIBLE);
                            for (int i = 0; i < itemsArray.length(); i++) {
                                JSONObject CL = itemsArray.getJSONObject(i);
                                HashMap<String, Object> hashMap = new HashMap<String, Object>();
                                hashMap.put("id", CL.getString("id"));
                                hashMap.put("startTime", CL.getString("startTime"));
                                hashMap.put("endTime", CL.getString("endTime"));
                                hashMap.put("timeDesc", CL.getString("timeDesc"));
                                hashMap.put("status", CL.getInt("status"));
                                hashMap.put("note", CL.getString("note"));
                                hashMap.put("subject", CL.getString("subject"));
                                hashMap.put("aptStatus", CL.getString("aptStatus"));
                                list_time.add(hashMap);
                            }
                            // A new adapter is built over the new list, because the old adapter
                            // still refers to the list that was replaced.
                            adapter = new BookingTimeAdapter(BookingActivity.this, list_time, BookingActivity.this);
                            BookingListView.setAdapter(adapter);

                        } else {
                            layoutNoData.setVisibility(View.VISIBLE);
                            layoutData.setVisibility(View.GONE);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }

    /**
     * 初始化上边的日历
     */
    public void showCalendar() {
        // The detector gets this activity as its listener, so flings on the grid reach onFling and
        // page the months; it must exist before any touch arrives at the grid.
        gestureDetector = new GestureDetector(this);
        flipper = (ViewFlipper) findViewById(R.id.flipper);
        // Clears the flipper so it holds only the grid added at index 0 below.
        flipper.removeAllViews();
        calV = new CalendarView(this, getResources(), jumpMonth, jumpYear,
                year_c, month_c, day_c, calendarList);
        // addGridView stores the new grid in the gridView field, which the next lines use to set
        // its adapter and add it to the flipper.
        addGridView();
        gridView.setAdapter(calV);
        flipper.addView(gridView, 0);
        flipper.setDisplayedChild(0);
        addTextToTopTextView(date_title);
    }

    /**
     * Fetches statuses for the first day of the month calV shows, for the current coach, and on
     * success swaps a status-aware calV1 into the grid now on screen; next and before call it
     * after they page, because they build their grids without statuses.
     */
    public void Sendvalue() {
        final int requestMonth = jumpMonth;
        String date = calV.getShowYear() + "-" + calV.getShowMonth() + "-" + "1";
        RequestParams params = new RequestParams();
        params.add("token", CJXCApplication.token);
        params.add("date", date);
        params.add("coachId", coachId);
        HttpUtils.post("appoint/listDateStatus", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (requestMonth != jumpMonth) {
                    return;
                }
                String response = HttpUtils.parseString(responseBody);
                int success = LoginUtils.jsonInt(response, "code");
                LoginUtils.jsonMessage(response, "message");
                if (success == 1) {
                    try {
                        JSONTokener jsonTokener = new JSONTokener(response);
                        JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
                        String items = jsonObject.getString("items");
                        String calendarListStr = LoginUtils.jsonMessage(items, "calendarList");
                        calendarList = new ArrayList<HashMap<String, Object>>();
                        //calendarList
                        JSONArray calendarArray = new JSONArray(calendarListStr);
                        for (int i = 0; i < calendarArray.length(); i++) {
                            JSONObject CL = calendarArray.getJSONObject(i);
                            HashMap<String, Object> hashMap = new HashMap<String, Object>();
                            hashMap.put("date", CL.getString("date"));
                            hashMap.put("status", CL.getInt("status"));
                            calendarList.add(hashMap);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // calV1 is built with the same jumpMonth as calV, so it describes the same
                    // month, only now with the statuses filled in.
                    calV1 = new CalendarView(BookingActivity.this, getResources(),
                            jumpMonth, jumpYear, year_c, month_c, day_c, calendarList);
                    gridView.setAdapter(calV1);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }

    /**
     * 选择后一个月
     */
    public void next() {
        // gvFlag ends at 1, so the new grid goes in after the current one; showNext animates to it
        // and removeViewAt(0) drops the old grid, leaving the flipper with one child again.
        int gvFlag = 0;
        addGridView();
        // Incremented before the CalendarView is built, so calV and the title already describe the
        // next month.
        jumpMonth++;
        // This constructor takes no status list, so the new month is drawn without statuses until
        // Sendvalue's reply arrives.
        calV = new CalendarView(this, getResources(), jumpMonth, jumpYear,
                year_c, month_c, day_c);
        gridView.setAdapter(calV);
        gvFlag++;
        addTextToTopTextView(date_title);
        flipper.addView(gridView, gvFlag);

        this.flipper.setInAnimation(AnimationUtils.loadAnimation(this,
                R.anim.push_left_in));
        this.flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
                R.anim.push_left_out));
        this.flipper.showNext();
        flipper.removeViewAt(0);
        // Requests the statuses only after calV points at the new month, since Sendvalue reads its
        // year and month from calV.
        Sendvalue();
        RelativeLayout no = (RelativeLayout) this.findViewById(R.id.booking_nodata);
        LinearLayout yes = (LinearLayout) this.findViewById(R.id.booking_data);
        // The slot list is hidden because no day of the new month is selected yet; clickDate still
        // holds the day chosen before.
        no.setVisibility(View.VISIBLE);
        yes.setVisibility(View.GONE);

    }

    /**
     * 选择前一个月
     */
    public void before() {

        // Builds the new grid at index 1 just as next does; showPrevious from child 0 wraps round
        // to the last child, which is that new grid, before child 0 is removed.
        int gvFlag = 0;
        addGridView();
        jumpMonth--; //将系统月份减一于是得到上一个月

        // Built without statuses, the same as in next, and filled in later by Sendvalue.
        calV = new CalendarView(this, getResources(), jumpMonth, jumpYear,
                year_c, month_c, day_c);
        gridView.setAdapter(calV);
        gvFlag++;
        addTextToTopTextView(date_title);
        flipper.addView(gridView, gvFlag);

        this.flipper.setInAnimation(AnimationUtils.loadAnimation(this,
                R.anim.push_right_in));
        this.flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
                R.anim.push_right_out));
        this.flipper.showPrevious();
        flipper.removeViewAt(0);
        Sendvalue();
        RelativeLayout no = (RelativeLayout) this.findViewById(R.id.booking_nodata);
        LinearLayout yes = (LinearLayout) this.findViewById(R.id.booking_data);
        no.setVisibility(View.VISIBLE);
        yes.setVisibility(View.GONE);
    }

    //修改顶上的文本显示
    public void addTextToTopTextView(TextView view) {
        // Builds the title as year + "年" + two-digit month + "月" + a tab; a month of "3" becomes
        // "03月", while "11" is used as it is.
        StringBuffer textDate = new StringBuffer();
        // The month string is parsed to decide whether a leading zero is needed.
        if (Integer.parseInt(calV.getShowMonth()) < 10) {
            textDate.append(calV.getShowYear()).append("年")
                    .append("0" + calV.getShowMonth()).append("月").append("\t");
        } else {
            textDate.append(calV.getShowYear()).append("年")
                    .append(calV.getShowMonth()).append("月").append("\t");
        }
        view.setText(textDate);
    }

    /**
     * 创建gridview并为其添加手势监听事件
     */
    private void addGridView() {
        // Builds a 7-column grid, one column per weekday, with a transparent selector and no
        // spacing; the grid is created anew on every call, and the caller must attach it to the
        // flipper.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        gridView = new GridView(this);
        gridView.setNumColumns(7);
        gridView.setGravity(Gravity.CENTER);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setVerticalSpacing(0);
        gridView.setHorizontalSpacing(0);
        gridView.setOnTouchListener(new View.OnTouchListener() {

            /**
             * 将GridView上的触摸事件交给手势检测处理
             */
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch is passed to gestureDetector, so showCalendar must have created the
                // detector before the grid gets touches; the return value follows the listener's
                // onDown and onFling results.
                return BookingActivity.this.gestureDetector.onTouchEvent(event);
            }
        });

        //点击选择日期
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position,
                                    long arg3) {
                // Marks the tapped cell with the selection drawable and clears the background of
                // every other cell, taken from parent.getChildAt by index.
                for (int i = 0; i < parent.getCount(); i++) {
                    View view2 = parent.getChildAt(i);
                    if (position == i) {
                        ((RelativeLayout) view.findViewById(R.id.calendar_circle))
                                .setBackgroundResource(R.drawable.rc_click_shi);
                    } else {
                        ((RelativeLayout) view2.findViewById(R.id.calendar_circle))
                                .setBackgroundColor(0);
                    }
                }
                // Only positions from getStartPositon to getEndPosition belong to the displayed
                // month; a cell outside that range is highlighted but sends no request and leaves
                // clickDate unchanged.
                int startPosition = calV.getStartPositon();
                int endPosition = calV.getEndPosition();
                if (startPosition <= position && position <= endPosition) {
                    // Takes the text before the first "." of the cell's date string as the day
                    // number.
                    String scheduleDay = calV.getDateByClickItem(position).split("\\.")[0];  //这一天的阳历
                    String scheduleYear = calV.getShowYear();   //今年
                    String scheduleMonth = calV.getShowMonth();  //当前月

                    // Built from unpadded parts, so the same day can reach the server in a
                    // different format than the yyyy-MM-dd currentDate.
                    clickDate = scheduleYear + "-" + scheduleMonth + "-" + scheduleDay;
                    Log.i("aa", clickDate);
                    RequestParams params = new RequestParams();
                    params.add("token", CJXCApplication.token);
                    params.add("date", clickDate);
                    params.add("coachId", coachId);
                    HttpUtils.post("appoint/listTime", params, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            String response = HttpUtils.parseString(responseBody);
                            int success = Integer.parseInt(LoginUtils.jsonMessage(response, "code"));
                            LoginUtils.jsonMessage(response, "message");
                            if (success == 1) {
                                // Unlike showTodayGridViewTime, list_time is replaced only after a
                                // successful reply, so a failed request keeps the previous slots.
                                list_time = new ArrayList<HashMap<String, Object>>();
                                try {
                                    JSONTokener jsonTokener = new JSONTokener(response);
                                    JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
                                    String items = jsonObject.getString("items");
                                    JSONArray itemsArray = new JSONArray(items);
                                    if (itemsArray.length() != 0) {
                                        layoutData.setVisibility(View.VISIBLE);
                                        layoutNoData.setVisibility(View.GONE);
                                        if (itemsArray.length() != 0) {
                                            for (int i = 0; i < itemsArray.length(); i++) {
                                                JSONObject CL = itemsArray.getJSONObject(i);
                                                HashMap<String, Object> hashMap = new HashMap<String, Object>();
                                                hashMap.put("id", CL.getString("id"));
                                                hashMap.put("startTime", CL.getString("startTime"));
                                                hashMap.put("endTime", CL.getString("endTime"));
                                                hashMap.put("timeDesc", CL.getString("timeDesc"));
                                                hashMap.put("status", CL.getInt("status"));
                                                hashMap.put("note", CL.getString("note"));
                                                hashMap.put("subject", CL.getString("subject"));
                                                hashMap.put("aptStatus", CL.getString("aptStatus"));
                                                list_time.add(hashMap);
                                            }
                                        }
                                        // A new adapter is needed because list_time now refers to
                                        // a new list.
                                        adapter = new BookingTimeAdapter(BookingActivity.this, list_time, BookingActivity.this);
                                        BookingListView.setAdapter(adapter);
                                    } else {
                                        // An empty slot list shows the no-data layout, but
                                        // list_time has already been emptied, so the old adapter
                                        // no longer matches it.
                                        layoutData.setVisibility(View.GONE);
                                        layoutNoData.setVisibility(View.VISIBLE);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        }
                    });

                }
            }
        });
        gridView.setLayoutParams(params);
    }


    /**
     * 对话框
     */
    public void Dialog_Booking() {
        // Shows Dialog_title in a simple notice whose only button closes the dialog.
        bookingDialog = new BookingDialog(BookingActivity.this, R.style.NoticeDialog, Dialog_title, new BookingDialog.BookingDialogListener() {

            @Override
            public void onClick(View v) {
                try {
                    if (v.getId() == R.id.dialog_booking_button) {
                        bookingDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        bookingDialog.setContentView(R.layout.dialog_booking);
        bookingDialog.show();
    }

    //过时发送请求
    public void Dialog_OverTime(final int position) {

        // Shown when appoint/add answers code 5; pressing the button closes it and posts
        // appoint/add again for the same slot with type "1", then reports the result with
        // Dialog_Booking whatever the code.
        bookingDialog = new BookingDialog(BookingActivity.this, R.style.NoticeDialog, Dialog_title, new BookingDialog.BookingDialogListener() {

            @Override
            public void onClick(View v) {
                try {
                    if (v.getId() == R.id.dialog_booking_button) {
                        bookingDialog.dismiss();
                        RequestParams params = new RequestParams();
                        params.add("token", CJXCApplication.token);
                        // position is looked up in list_time when the button is pressed, not when
                        // the dialog was opened.
                        params.add("id", (String) list_time.get(position).get("id"));
                        params.add("type", "1");
                        HttpUtils.post("appoint/add", params, new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                String response = HttpUtils.parseString(responseBody);
                                int success = LoginUtils.jsonInt(response, "code");
                                String message = LoginUtils.jsonMessage(response, "message");
                                if (success == 1) {
                                    message = "已成功预约";
                                    // Marks the slot with status -1 and aptStatus "-1" locally,
                                    // then notifies the adapter, so the row redraws without a
                                    // reload.
                                    list_time.get(position).put("status",-1);
                                    list_time.get(position).put("aptStatus", -1+"");
                                    adapter.notifyDataSetChanged();
                                }
                                // On success the server message is replaced by a fixed success
                                // text; on any other code the server's message is shown as it
                                // came.
                                Dialog_title = message;
                                Dialog_Booking();
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                Dialog_title = "预约失败，请稍后重试";
                                Dialog_Booking();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        bookingDialog.setContentView(R.layout.dialog_booking);
        bookingDialog.show();
    }


    @Override
    public void onClick(View view) {
        // Dispatches clicks from the back text, the My Booking button and the two month arrows,
        // all registered in findViewById.
        switch (view.getId()) {
            case R.id.booking_back:
                this.finish();
                break;
            case R.id.booking_my_booking:
                Intent intent = new Intent(BookingActivity.this, MyBookingActivity.class);
                // Resets the stored count to 0 with a synchronous commit and hides the badge
                // before opening MyBookingActivity, so the badge stays hidden on the next
                // onCreate.
                SharedPreferences sharedPreferences = getSharedPreferences("myAppointNum",
                        Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("myAppointNum", 0);
                editor.commit();
                myBookingBadgeView.hide();
                BookingActivity.this.startActivity(intent);
                break;
            case R.id.date_before:
                before();
                break;
            case R.id.date_next:
                next();
                break;
            default:
                break;
        }
    }

    /**
     * Returning false on down lets the GridView keep handling the touch itself, so item taps still
     * work alongside fling detection.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    /**
     * Pages by horizontal distance alone, ignoring velocity: a drag from x 400 to x 250 gives 150
     * > 120 and moves to the next month, while 400 to 550 gives -150 and moves back; anything
     * within 120 pixels is not consumed.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        boolean isFling = false;
        if ((e1.getX() - e2.getX()) > 120) {
            next();
            isFling = true;
        } else if ((e1.getX() - e2.getX()) < -120) {
            before();
            isFling = true;
        }
        return isFling;
    }

    /**
     * Called by BookingTimeAdapter through ListItemClickHelp; position indexes list_time, and the
     * prompt shows clickDate with that slot's startTime-endTime.
     */
    @Override
    public void onClick(View item, final View widget, final int position, int which) {
        cancelBookingDialog = new CancelBookingDialog(this, R.style.NoticeDialog,
                "是否预约该时段？\n" + clickDate + "  "
                        + (String) list_time.get(position).get("startTime") + "-"
                        + (String) list_time.get(position).get("endTime"),
                new CancelBookingDialog.CancelBookingDialogListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            if (v.getId() == R.id.dialog_cancel_booking_confirm) {
                                cancelBookingDialog.dismiss();
                                RequestParams params = new RequestParams();
                                params.add("token", CJXCApplication.token);
                                // This first request has no type parameter; only the retry in
                                // Dialog_OverTime sends type "1".
                                params.add("id", (String) list_time.get(position).get("id"));
                                HttpUtils.post("appoint/add", params, new AsyncHttpResponseHandler() {
                                    @Override
                                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                        String response = HttpUtils.parseString(responseBody);
                                        int success = LoginUtils.jsonInt(response, "code");
                                        String message = LoginUtils.jsonMessage(response, "message");
                                        // Code 1 marks the slot as booked locally and shows the
                                        // success text; code 5 opens the retry dialog; every other
                                        // code shows the server's message.
                                        if (success == 1) {
                                            message = "已成功预约";
                                            list_time.get(position).put("status",-1);
                                            list_time.get(position).put("aptStatus", -1+"");
                                            adapter.notifyDataSetChanged();
                                            Dialog_title = message;
                                            Dialog_Booking();
                                        } else if (success == 5) {
                                            Dialog_title = message;
                                            Dialog_OverTime(position);
                                        } else {
                                            Dialog_title = message;
                                            Dialog_Booking();
                                        }
                                    }

                                    @Override
                                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                        Dialog_title = "预约失败，请稍后重试";
                                        Dialog_Booking();
                                    }
                                });
                            } else if (v.getId() == R.id.dialog_cancel_booking_cancel) {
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

    /**
     * 消息
     */
    public class MyBookingBroadcastReceiver extends BroadcastReceiver {
        /**
         * Turns any broadcast it receives into message what 1 for myBookingHandler, which shows
         * the booking badge; as an inner class it uses this activity's handler.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            Message msg = Message.obtain();
            msg.what = 1;
            myBookingHandler.sendMessage(msg);
        }
    }

    BroadcastReceiver mBroadcastReceiver;

}
