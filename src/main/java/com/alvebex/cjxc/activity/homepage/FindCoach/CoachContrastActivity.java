/*
 * Shows a two-column side-by-side comparison of coaches chosen from a horizontal strip of coaches
 * stored locally. Tapping a strip item fills the first hidden column with that coach's name and
 * avatar, records the column in pos and posts a request for comparison data. The response handler
 * passes the parsed data to updateContrastInfo, which fills and reveals the column named by pos.
 * The delete buttons set pos and call updateContrastInfo with null, which hides and clears that
 * column. A column's visibility is the only record of whether it is filled.
 */
package com.alvebex.cjxc.activity.homepage.FindCoach;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alvebex.cjxc.R;
import com.alvebex.cjxc.adapter.ContrastCoachAdapter;
import com.alvebex.cjxc.application.CJXCApplication;
import com.alvebex.cjxc.bean.ContrastInfo;
import com.alvebex.cjxc.bean.TContrastCoach;
import com.alvebex.cjxc.dao.TContrastCoachDao;
import com.alvebex.cjxc.utils.FontIcon;
import com.alvebex.cjxc.utils.HttpUtils;
import com.alvebex.cjxc.utils.ShowPictureCache;
import com.alvebex.cjxc.utils.Utils;
import com.alvebex.cjxc.view.HorizontalListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 教练对比
 */
public class CoachContrastActivity extends Activity{

    /**
     * These are compile-time constants because they are final and set from literals, which is what
     * lets them be used as case labels in the switch statements on pos.
     */
    private final int POSITION_01 = 0;//对比第一列
    private final int POSITION_02 = 1;//对比第二列

    private Activity mContext;
    private TextView btn_back;
    private HorizontalListView hlvCoach;//教练横向条目listView

    private RelativeLayout relCoach01;//教练1对比层
    private ImageView imgCoach01;//教练头像
    private ImageView imgDelete01;//删除教练对比
    private TextView txtCoach01;//教练姓名
    private ImageView imgStar011,imgStar012,imgStar013,imgStar014,imgStar015;//星级评价
    private TextView txtPrize01;//价格
    private TextView txtTakeCardPeriod01;//拿证周期
    private TextView txtIsShuttle01;//是否接送
    private TextView txtTeachAge01;//教龄
    private TextView txtAgeRange01;//年龄
    private TextView txtCulturalDegree01;//文化程度
    private TextView txtCarModel01;//车型
    private TextView txtTobacco01;//吸烟
    private TextView txtTrainingFieldPosition01;//训练场地位置
    private TextView txtTrainingFieldArea01;//训练场地

    private RelativeLayout relCoach02;//教练2对比层
    private ImageView imgCoach02;//教练头像
    private ImageView imgDelete02;//删除教练对比
    private TextView txtCoach02;//教练姓名
    private ImageView imgStar021,imgStar022,imgStar023,imgStar024,imgStar025;//星级评价
    private TextView txtPrize02;//价格
    private TextView txtTakeCardPeriod02;//拿证周期
    private TextView txtIsShuttle02;//是否接送
    private TextView txtTeachAge02;//教龄
    private TextView txtAgeRange02;//年龄
    private TextView txtCulturalDegree02;//文化程度
    private TextView txtCarModel02;//车型
    private TextView txtTobacco02;//吸烟
    private TextView txtTrainingFieldPosition02;//训练场地位置
    private TextView txtTrainingFieldArea02;//训练场地

    /**
     * A copy of every row the DAO returns when the screen opens. The adapter is given this same
     * list, so the strip and the click handler index into one shared list.
     */
    private ArrayList<TContrastCoach> list;//本地存储的教练头像列表
    private ContrastCoachAdapter adapter;//本地存储的对比教练头像列表适配器
    /**
     * Shared between the click handlers and the network callback. It is written when a coach is
     * tapped or deleted and read later by updateContrastInfo. Each request sets pos back to the
     * column it was sent for before its response is applied.
     */
    private int pos = POSITION_01;//当前对比列是第一列教练还是第二列教练
    private int requestCount;
    private int latestRequest01, latestRequest02;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //去掉Activity的标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The no-title feature is requested before super.onCreate and setContentView because
        // Android refuses window feature requests once content has been added.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coach_contrast);
        // Kept as the context for the DAO, adapter, image loader and font icon calls made from
        // inside the anonymous listeners.
        mContext = this;
        init();
    }

    /**
     * 初始化视图
     */
    private void init(){
        btn_back = (TextView) findViewById(R.id.btn_back);
        hlvCoach = (HorizontalListView) findViewById(R.id.hlv_coach);
        relCoach01 = (RelativeLayout) findViewById(R.id.rel_coach_01);
        imgCoach01 = (ImageView) findViewById(R.id.img_coach_01);
        imgDelete01 = (ImageView) findViewById(R.id.img_delete_01);
        txtCoach01 = (TextView) findViewById(R.id.txt_coach_01);
        imgStar011 = (ImageView) findViewById(R.id.img_star_011);
        imgStar012 = (ImageView) findViewById(R.id.img_star_012);
        imgStar013 = (ImageView) findViewById(R.id.img_star_013);
        imgStar014 = (ImageView) findViewById(R.id.img_star_014);
        imgStar015 = (ImageView) findViewById(R.id.img_star_015);
        txtPrize01 = (TextView) findViewById(R.id.txt_prize_01);
        txtTakeCardPeriod01 = (TextView) findViewById(R.id.txt_take_card_period_01);
        txtIsShuttle01 = (TextView) findViewById(R.id.txt_is_shuttle_01);
        txtTeachAge01 = (TextView) findViewById(R.id.txt_teach_age_01);
        txtAgeRange01 = (TextView) findViewById(R.id.txt_age_range_01);
        txtCulturalDegree01 = (TextView) findViewById(R.id.txt_cultural_degree_01);
        txtCarModel01 = (TextView) findViewById(R.id.txt_car_model_01);
        txtTobacco01 = (TextView) findViewById(R.id.txt_tobacco_01);
        txtTrainingFieldPosition01 = (TextView) findViewById(R.id.txt_training_field_position_01);
        txtTrainingFieldArea01 = (TextView) findViewById(R.id.txt_training_field_area_01);
        relCoach02 = (RelativeLayout) findViewById(R.id.rel_coach_02);
        imgCoach02 = (ImageView) findViewById(R.id.img_coach_02);
        imgDelete02 = (ImageView) findViewById(R.id.img_delete_02);
        txtCoach02 = (TextView) findViewById(R.id.txt_coach_02);
        imgStar021 = (ImageView) findViewById(R.id.img_star_021);
        imgStar022 = (ImageView) findViewById(R.id.img_star_022);
        imgStar023 = (ImageView) findViewById(R.id.img_star_023);
        imgStar024 = (ImageView) findViewById(R.id.img_star_024);
        imgStar025 = (ImageView) findViewById(R.id.img_star_025);
        txtPrize02 = (TextView) findViewById(R.id.txt_prize_02);
        txtTakeCardPeriod02 = (TextView) findViewById(R.id.txt_take_card_period_02);
        txtIsShuttle02 = (TextView) findViewById(R.id.txt_is_shuttle_02);
        txtTeachAge02 = (TextView) findViewById(R.id.txt_teach_age_02);
        txtAgeRange02 = (TextView) findViewById(R.id.txt_age_range_02);
        txtCulturalDegree02 = (TextView) findViewById(R.id.txt_cultural_degree_02);
        txtCarModel02 = (TextView) findViewById(R.id.txt_car_model_02);
        txtTobacco02 = (TextView) findViewById(R.id.txt_tobacco_02);
        txtTrainingFieldPosition02 = (TextView) findViewById(R.id.txt_training_field_position_02);
        txtTrainingFieldArea02 = (TextView) findViewById(R.id.txt_training_field_area_02);

        // The listener fields are set by field initializers, which run during construction, so
        // they are already non-null when onCreate reaches this point.
        btn_back.setOnClickListener(onClickListener);
        // Both columns start hidden. The item click handler treats GONE as meaning the column is
        // free to take a new coach.
        relCoach01.setVisibility(View.GONE);
        relCoach02.setVisibility(View.GONE);

        list = new ArrayList<TContrastCoach>();
        // Whatever the DAO returns at this moment is the full set for the life of the screen.
        // Nothing in this activity reloads it.
        List<TContrastCoach> infos = new TContrastCoachDao(mContext).all();
        for(TContrastCoach coach : infos){
            list.add(coach);
        }
        adapter = new ContrastCoachAdapter(mContext,list);
        hlvCoach.setAdapter(adapter);
        hlvCoach.setOnItemClickListener(onItemClickListener);
        imgDelete01.setOnClickListener(onClickListener);
        imgDelete02.setOnClickListener(onClickListener);
    }

    /**
     * 教练对比
     * 从横向的listView条目中获取一个教练头像，填充到对比列中的第一列或者第二列
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position comes straight from the strip, so it indexes the same list the adapter was
            // built from.
            TContrastCoach coach = list.get(position);
            // Column one is always preferred. Column two is used only when column one is already
            // visible. If both are visible, the user only gets a toast. Column one stays hidden
            // until the response arrives, so a second tap before then also targets column one and
            // overwrites its name and avatar.
            if(relCoach01.getVisibility() == View.GONE){//如果教练对比第一列的层被隐藏
                pos = POSITION_01;
                // The name and avatar are written at once, even though the column stays hidden
                // until the network data comes back. If the request fails, they remain set but are
                // not shown.
                txtCoach01.setText(coach.getName());
                // A null or empty key means there is no stored picture. In that case a generated
                // icon is drawn from the coach's name instead of loading from the image cache.
                if(coach.getKey() != null && !coach.getKey().equals("")){
                    ShowPictureCache.ImageLoaderCache(mContext, coach.getKey(), "", imgCoach01);
                }else{
                    imgCoach01.setImageBitmap(FontIcon.getFontIcon(mContext, 58, 58, coach.getName(), 17));
                }
                // The request is asynchronous. The column is revealed later, in
                // updateContrastInfo, and only if the server replies with code 1.
                getFromNetwork(coach.getAdminssionsId(),coach.getUserId());
            }else if(relCoach02.getVisibility() == View.GONE){//如果教练对比第二列的层被隐藏
                // Same steps as for column one, but aimed at the second set of views.
                pos = POSITION_02;
                txtCoach02.setText(coach.getName());
                if(coach.getKey() != null && !coach.getKey().equals("")){
                    ShowPictureCache.ImageLoaderCache(mContext, coach.getKey(), "", imgCoach02);
                }else{
                    imgCoach02.setImageBitmap(FontIcon.getFontIcon(mContext, 58, 58, coach.getName(), 17));
                }
                getFromNetwork(coach.getAdminssionsId(), coach.getUserId());
            }else{
                // Both columns are occupied. Nothing changes until one of them is deleted.
                Utils.showToast(getResources().getString(R.string.coach_contrast_error_hint));
            }
        }
    };

    /**
     * 返回以及删除对比教练
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves the back button and both delete icons, and it dispatches on the
            // clicked view's id.
            switch(v.getId()){
                case R.id.btn_back:
                    CoachContrastActivity.this.finish();
                    break;
                case R.id.img_delete_01:
                    // pos must be set before the call, because updateContrastInfo picks the column
                    // to clear from pos alone.
                    pos
                            = POSITION_01;
                    // Passing null selects the clearing branch. The name label and avatar are left
                    // as they are and get overwritten on the next selection.
                    updateContrastInfo(null);
                    break;
                case R.id.img_delete_02:
                    pos = POSITION_02;
                    updateContrastInfo(null);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 从网络端获取教练的对比信息
     */
    private void getFromNetwork(String adminssionsId,String userId){
        // The session token comes from the application class. The two ids come from the locally
        // stored coach row that was tapped.
        RequestParams params = new RequestParams();
        params.put("token",CJXCApplication.token);
        params.put("adminssionsId",adminssionsId);
        params.put("userId",userId);
        // Each request remembers the column pos named when it was sent, and only the latest request
        // for that column is passed on to the shared handler.
        final int column = pos;
        final int request = ++requestCount;
        if(column == POSITION_01){
            latestRequest01 = request;
        }else{
            latestRequest02 = request;
        }
        HttpUtils.post("adminssions/contrast/info", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                if(request != (column == POSITION_01 ? latestRequest01 : latestRequest02)){
                    return;
                }
                pos = column;
                handler.onSuccess(i, headers, bytes);
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                handler.onFailure(i, headers, bytes, throwable);
            }
        });
    }

    /**
     * This handler turns the server reply into a ContrastInfo and hands it to updateContrastInfo.
     */
    private AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            // The body must be a JSON object with an integer code. Only code 1 counts as success,
            // and the payload is read from the items field as a JSON string.
            String result = HttpUtils.parseString(bytes);
            try {
                JSONObject obj = new JSONObject(result);
                if(obj.getInt("code") == 1){
                    Gson gson = new Gson();
                    // Gson maps the items JSON onto ContrastInfo. Its getters supply every text
                    // field and the star count shown in the column.
                    ContrastInfo info = gson.fromJson(obj.getString("items"),ContrastInfo.class);
                    updateContrastInfo(info);
                }
            }catch (JSONException e){
                // A malformed body is only logged. The column stays hidden, just as when code is
                // not 1.
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

        }
    };

    /**
     * 更新或者删除对比教练
     * info为null时清空当前列
     */
    private void updateContrastInfo(ContrastInfo info){
        // A null argument means delete and a non-null one means fill. In both cases pos alone
        // chooses which column is affected.
        if(info == null){
            switch(pos){
                case POSITION_01:
                    // Hiding the layer marks the column as free again for the next strip tap.
                    relCoach01.setVisibility(View.GONE);
                    // All five stars are reset to the grey image so the next coach starts from
                    // zero.
                    imgStar011.setImageResource(R.drawable.jldb_wx_hui);
                    imgStar012.setImageResource(R.drawable.jldb_wx_hui);
                    imgStar013.setImageResource(R.drawable.jldb_wx_hui);
                    imgStar014.setImageResource(R.drawable.jldb_wx_hui);
                    imgStar015.setImageResource(R.drawable.jldb_wx_hui);
                    txtPrize01.setText("");
                    txtTakeCardPeriod01.setText("");
                    txtIsShuttle01.setText("");
                    txtTeachAge01.setText("");
                    txtAgeRange01.setText("");
                    txtCulturalDegree01.setText("");
                    txtCarModel01.setText("");
                    txtTobacco01.setText("");
                    txtTrainingFieldPosition01.setText("");
                    txtTrainingFieldArea01.setText("");
                    break;
                case POSITION_02:
                    // Mirror of the column-one reset, applied to the second column's views.
                    relCoach02.setVisibility(View.GONE);
                    imgStar021.setImageResource(R.drawable.jldb_wx_hui);
                    imgStar022.setImageResource(R.drawable.jldb_wx_hui);
                    imgStar023.setImageResource(R.drawable.jldb_wx_hui);
                    imgStar024.setImageResource(R.drawable.jldb_wx_hui);
                    imgStar025.setImageResource(R.drawable.jldb_wx_hui);
                    txtPrize02.setText("");
                    txtTakeCardPeriod02.setText("");
                    txtIsShuttle02.setText("");
                    txtTeachAge02.setText("");
                    txtAgeRange02.setText("");
                    txtCulturalDegree02.setText("");
                    txtCarModel02.setText("");
                    txtTobacco02.setText("");
                    txtTrainingFieldPosition02.setText("");
                    txtTrainingFieldArea02.setText("");
                    break;
            }
        }else{
            switch(pos){
                case POSITION_01:
                    // The layer becomes visible only here. From now on, taps go to column two or
                    // are refused.
                    relCoach01.setVisibility(View.VISIBLE);
                    txtPrize01.setText(info.getPrice());
                    txtTakeCardPeriod01.setText(info.getGetLicenseCycleView());
                    txtIsShuttle01.setText(info.getPickUpView());
                    txtTeachAge01.setText(info.getCoachYear());
                    txtAgeRange01.setText(info.getAge());
                    txtCulturalDegree01.setText(info.getEduLevel());
                    txtCarModel01.setText(info.getCarModel());
                    txtTobacco01.setText(info.getIsSmokingView());
                    txtTrainingFieldPosition01.setText(info.getTrainingAddr());
                    txtTrainingFieldArea01.setText(info.getTrainingArea());
                    // The five star views are collected in display order, so index i in the loop
                    // is the i-th star from the left.
                    ArrayList<ImageView> imgs01 = new ArrayList<ImageView>();
                    imgs01.add(imgStar011);
                    imgs01.add(imgStar012);
                    imgs01.add(imgStar013);
                    imgs01.add(imgStar014);
                    imgs01.add(imgStar015);
                    // Star i is lit when i is less than the total evaluation. For example, with a
                    // value of 3, indexes 0 to 2 are lit and 3 to 4 are grey. A value of 0 or less
                    // gives five grey stars, and 5 or more gives five lit ones.
                    for(int i =0;i<5;i++){
                        if(i < info.getTotalEval()){
                            imgs01.get(i).setImageResource(R.drawable.jldb_wx_h);
                        }else{
                            imgs01.get(i).setImageResource(R.drawable.jldb_wx_hui);
                        }
                    }
                    break;
                case POSITION_02:
                    // Mirror of the column-one fill, applied to the second column's views.
                    relCoach02.setVisibility(View.VISIBLE);
                    txtPrize02.setText(info.getPrice());
                    txtTakeCardPeriod02.setText(info.getGetLicenseCycleView());
                    txtIsShuttle02.setText(info.getPickUpView());
                    txtTeachAge02.setText(info.getCoachYear());
                    txtAgeRange02.setText(info.getAge());
                    txtCulturalDegree02.setText(info.getEduLevel());
                    txtCarModel02.setText(info.getCarModel());
                    txtTobacco02.setText(info.getIsSmokingView());
                    txtTrainingFieldPosition02.setText(info.getTrainingAddr());
                    txtTrainingFieldArea02.setText(info.getTrainingArea());
                    ArrayList<ImageView> imgs02 = new ArrayList<ImageView>();
                    imgs02.add(imgStar021);
                    imgs02.add(imgStar022);
                    imgs02.add(imgStar023);
                    imgs02.add(imgStar024);
                    imgs02.add(imgStar025);
                    // Same rule as column one. With a value of 4, indexes 0 to 3 are lit and index
                    // 4 is grey.
                    for(int i =0;i<5;i++){
                        if(i < info.getTotalEval()){
                            imgs02.get(i).setImageResource(R.drawable.jldb_wx_h);
                        }else{
                            imgs02.get(i).setImageResource(R.drawable.jldb_wx_hui);
                        }
                    }
                    break;
            }
        }
    }

}
