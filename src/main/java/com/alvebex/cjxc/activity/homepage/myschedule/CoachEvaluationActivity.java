/*
 * Fetches one schedule entry from the server by the id passed in the launching intent and shows
 * its date, time, content, learning hours and coach rating. onCreate reads the "id" extra, binds
 * the views, then calls show(), which posts the token and id to "schedule/get". Only a response
 * whose "code" is 1 fills the views, from the nested "items" object. The back button just finishes
 * the activity.
 */
package com.alvebex.cjxc.activity.homepage.myschedule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.application.CJXCApplication;
import com.alvebex.cjxc.utils.HttpUtils;
import com.alvebex.cjxc.utils.LoginUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/*
* 教练评价
 */
public class CoachEvaluationActivity extends Activity implements View.OnClickListener {
    TextView c_date;
    TextView c_time;
    TextView c_content;
    TextView c_learning_time;
    RatingBar c_coach;
    ImageButton c_back;
    Intent mIntent;
    int evalCoach;
    private int resultCode=0;
    String _id,Date,Time,Content,LearningTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coach_evaluation1);
        Intent intent=getIntent();
        // The caller must supply a string extra "id". It is the schedule key that show() sends to
        // the server.
        _id=intent.getExtras().getString("id");
        mIntent=new Intent();
        // Views must be bound before show(), because the response callback writes straight into
        // them.
        findViewById();
        show();
    }

    public void findViewById() {
        c_date = (TextView) findViewById(R.id.title_date);
        c_time = (TextView) findViewById(R.id.title_time);
        c_content = (TextView) findViewById(R.id.title_content);
        c_learning_time = (TextView) findViewById(R.id.title_learning_time);
        c_coach = (RatingBar) findViewById(R.id.coach_ratingbar);
        c_back=(ImageButton)findViewById(R.id.coach_evaluation_back);
        c_back.setOnClickListener(this);
    }

    public void show() {
        RequestParams params = new RequestParams();
        params.add("token", CJXCApplication.token);
        params.add("id", _id);
        // The request is asynchronous, so the views are filled only after onCreate has returned.
        HttpUtils.post("schedule/get", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String str = HttpUtils.parseString(responseBody);
                int code = LoginUtils.jsonInt(str, "code");
                LoginUtils.jsonMessage(str, "message");
                if (code == 1) {
                    try {
                        JSONTokener jsonTokener = new JSONTokener(str);
                        JSONObject jsonObject0 = (JSONObject)jsonTokener.nextValue();
                        // "items" is read as text and tokenized again, so the server value must be
                        // a JSON object or a string that holds one.
                        String items=jsonObject0.getString("items");
                        JSONTokener jsonTokener1 = new JSONTokener(items);
                        JSONObject jsonObject1 = (JSONObject)jsonTokener1.nextValue();
                        Date = jsonObject1.getString("date");
                        Time = jsonObject1.getString("timeDesc");
                        Content = jsonObject1.getString("contentDesc");
                        evalCoach = jsonObject1.getInt("evalCoach");
                        LearningTime = jsonObject1.getString("learningTime");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // These calls run even after a caught JSONException, so any field the parse
                    // did not reach keeps its earlier value.
                    c_date.setText(Date);
                    c_time.setText(Time);
                    c_content.setText(Content);
                    // Appends the hours unit, so a learningTime of "2" displays as "2学时".
                    c_learning_time.setText(LearningTime+"学时");
                    // The integer score becomes whole stars; for example, evalCoach 4 fills four
                    // stars.
                    c_coach.setRating(evalCoach);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back button registers this listener.
        switch (v.getId()) {
            case R.id.coach_evaluation_back:
                finish();
            break;
        }
    }
}
