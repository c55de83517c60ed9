/*
 * Shows one coach's full profile for the id passed in the launching Intent under "id". onCreate
 * binds the views and then calls show(). show() posts that id to coach/get. Its response handler
 * reads the "items" object one field at a time, keeps each value in a field and writes it straight
 * into its view. The avatar comes from the image cache when the response carries a key; otherwise
 * a generated font icon is drawn. The back view is the only click target, and it closes the
 * screen.
 */
package com.alvebex.cjxc.activity.me.MyCoach;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.utils.FontIcon;
import com.alvebex.cjxc.utils.HttpUtils;
import com.alvebex.cjxc.utils.LoginUtils;
import com.alvebex.cjxc.utils.ShowPictureCache;
import com.alvebex.cjxc.utils.Utils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCoachDetailsActivity extends Activity implements View.OnClickListener {
    TextView m_back;
    Intent intent;
    /**
     * These fields hold the values parsed from the latest response; they are read back only inside
     * the same handler (Name for the font icon, Area after the loop), so the views carry the
     * visible state.
     */
    String Id,Key ="", Name = "", CoachYear = "", Age = "", NativePlace = "", CollectNum = "", Sex = "";
    String Edu, IsSmoking, Area, School, SignUpAddr, TrainingAddr, TrainingArea;
    int Auth, TotalEval;

    TextView m_name;
    TextView m_sex;
    TextView m_age;
    TextView m_nativePlace;
    TextView m_edu;
    TextView m_coachYear;
    TextView m_smoking;
    TextView m_area;
    TextView m_school;
    TextView m_signUpAddr;
    TextView m_trainingAddr;
    TextView m_trainingArea;
    TextView m_collectNum;
    RatingBar ratingBar;
    ImageView m_tx;
    ImageView m_auth;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_coach_details);
        // Must run before show(), because the response handler writes into the views bound here;
        // this is a no-argument overload of Activity.findViewById(int).
        findViewById();
        intent = getIntent();
        // The same id string is the request parameter and, when no avatar key comes back, the
        // integer passed to FontIcon, so it has to be a decimal number.
        Id = intent.getStringExtra("id");
        show();
    }

    public void findViewById() {
        m_back = (TextView) findViewById(R.id.my_coach_back);
        m_back.setOnClickListener(this);
        m_tx = (ImageView) findViewById(R.id.my_coach_tx);
        m_auth = (ImageView) findViewById(R.id.my_coach_rz);
        m_sex = (TextView) findViewById(R.id.my_coach_sex);
        m_name = (TextView) findViewById(R.id.my_coach_name);
        m_age = (TextView) findViewById(R.id.my_coach_age);
        m_nativePlace = (TextView) findViewById(R.id.my_coach_nativePlace);
        m_edu = (TextView) findViewById(R.id.my_coach_edu);
        m_coachYear = (TextView) findViewById(R.id.my_coach_coachYear);
        m_smoking = (TextView) findViewById(R.id.my_coach_smoking);
        m_area = (TextView) findViewById(R.id.my_coach_area);
        m_school = (TextView) findViewById(R.id.my_coach_school);
        m_signUpAddr = (TextView) findViewById(R.id.my_coach_signUpAddr);
        m_trainingAddr = (TextView) findViewById(R.id.my_coach_trainingAddr);
        m_trainingArea = (TextView) findViewById(R.id.my_coach_trainingArea);
        m_collectNum = (TextView) findViewById(R.id.my_coach_collectNum);
        ratingBar = (RatingBar) findViewById(R.id.my_coach_ratingbar);
    }

    public void show() {
        RequestParams params = new RequestParams();
        params.add("id", Id);
        // The handler runs once the request completes: code 1 fills the screen, and any other code
        // shows the server's message as a toast; onFailure does nothing.
        HttpUtils.post("coach/get", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String re = HttpUtils.parseString(responseBody);
                int code = LoginUtils.jsonInt(re, "code");
                String message = LoginUtils.jsonMessage(re, "message");

                if (code == 1) {
                    // "items" comes back as a JSON string, and every later lookup parses it again
                    // by key.
                    String items = LoginUtils.jsonMessage(re, "items");
                    Name = LoginUtils.jsonMessage(items, "name");
                    m_name.setText(Name);
                    String avatar = LoginUtils.jsonMessage(items, "avatar");
                    // The avatar is itself a nested object, and only its "key" is used to pick
                    // between the cached image and the generated icon.
                    Key = LoginUtils.jsonMessage(avatar, "key");
                    if(!Key.equals("")){
                        ShowPictureCache.ImageLoaderCache(MyCoachDetailsActivity.this,Key,"",m_tx);
                    }else{
                        // Fallback avatar: a 58x58 icon built from the coach's name at size 17,
                        // with the parsed Id as its last argument.
                        m_tx.setImageBitmap(FontIcon.getFontIcon(MyCoachDetailsActivity.this,58,58,Name,17,Integer.parseInt(Id)));

                    }

                    // Any isAuth value other than 0 shows the verification badge; 0 hides it.
                    Auth = Integer.parseInt(LoginUtils.jsonMessage(items, "isAuth"));
                    if (Auth == 0) {
                        m_auth.setVisibility(View.GONE);
                    } else {
                        m_auth.setVisibility(View.VISIBLE);
                    }
                    CoachYear = LoginUtils.jsonMessage(items, "coachYear");
                    // The year count gets a fixed suffix, e.g. "5" becomes "5年教龄".
                    m_coachYear.setText(CoachYear+"年教龄");

                    Age=LoginUtils.jsonMessage(items, "ageDesc");
                    m_age.setText(Age);
                    NativePlace = LoginUtils.jsonMessage(items, "nativePlace");
                    m_nativePlace.setText(NativePlace);

                    CollectNum = LoginUtils.jsonMessage(items, "collectNum");
                    m_collectNum.setText(CollectNum);

                    TotalEval=Integer.parseInt(LoginUtils.jsonMessage(items, "totalEval"));
                    // totalEval is parsed as an int, so the bar only ever gets whole ratings, e.g.
                    // 4 gives four stars.
                    ratingBar.setRating(TotalEval);
                    Sex = LoginUtils.jsonMessage(items, "sex");
                    m_sex.setText(Sex);
                    Edu = LoginUtils.jsonMessage(items, "eduLevelDesc");
                    m_edu.setText(Edu);
                    IsSmoking = LoginUtils.jsonMessage(items, "isSmokingDesc");
                    m_smoking.setText(IsSmoking);
                    String area=LoginUtils.jsonMessage(items,"area");
                    JSONArray jsonArray=null;
                    try {
                         // "area" is a JSON array of objects. Each pass overwrites Area, so only
                         // the last entry's name is shown: [{"name":"A"},{"name":"B"}] shows "B".
                         // On an empty array or a parse error, Area keeps its earlier value.
                         jsonArray = new JSONArray(area);
                        for(int i=0;i<jsonArray.length();i++){
                            JSONObject jsonObject=jsonArray.getJSONObject(i);
                            Area=jsonObject.getString("name");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    m_area.setText(Area);

                    School = LoginUtils.jsonMessage(items, "schoolName");
                    m_school.setText(School);
                    SignUpAddr = LoginUtils.jsonMessage(items, "signUpAddr");
                    m_signUpAddr.setText(SignUpAddr);
                    TrainingAddr = LoginUtils.jsonMessage(items, "trainingAddr");
                    m_trainingAddr.setText(TrainingAddr);
                    TrainingArea = LoginUtils.jsonMessage(items, "trainingArea");
                    m_trainingArea.setText(TrainingArea);

                } else {
                    Utils.showToast(message);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back view is registered with this listener, so it is the only case handled.
        switch (v.getId()) {
            case R.id.my_coach_back:
                finish();
                break;
        }
    }
}
