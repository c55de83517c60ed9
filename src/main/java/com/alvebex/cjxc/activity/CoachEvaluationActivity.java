/*
 * Shows a coach's evaluations. The coach id comes from the launching intent, a progress dialog
 * covers the post to coach/getEvaluation with the app token, and the response fills a five-star
 * header and the list. init builds the dialog, star views, list and adapter that the response
 * handler uses, then starts the request last. The list object is shared with the adapter, so it is
 * cleared and refilled in place before the adapter is notified.
 */
package com.alvebex.cjxc.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alvebex.cjxc.R;
import com.alvebex.cjxc.adapter.CoachEvaluationAdapter;
import com.alvebex.cjxc.application.CJXCApplication;
import com.alvebex.cjxc.bean.CoachEvaluation;
import com.alvebex.cjxc.dialog.CustomProgressDialog;
import com.alvebex.cjxc.utils.HttpUtils;
import com.alvebex.cjxc.utils.Utils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CoachEvaluationActivity extends Activity {

    private Activity mContext;
    private TextView txtHeaderTitle;
    private TextView imgLeft;
    private ImageView imgStar01;
    private ImageView imgStar02;
    private ImageView imgStar03;
    private ImageView imgStar04;
    private ImageView imgStar05;
    private ListView lvEvaluation;

    private ArrayList<ImageView> imgs;
    private ArrayList<CoachEvaluation> list;
    private CoachEvaluationAdapter adapter;

    private String id;
    private CustomProgressDialog dialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature is requested before setContentView because Android requires window
        // features to be set before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coach_evaluation);
        mContext = CoachEvaluationActivity.this;
        init();
    }

    private void init() {
        txtHeaderTitle = (TextView) findViewById(R.id.header_title);
        imgLeft = (TextView) findViewById(R.id.img_left);
        imgStar01 = (ImageView) findViewById(R.id.img_star_01);
        imgStar02 = (ImageView) findViewById(R.id.img_star_02);
        imgStar03 = (ImageView) findViewById(R.id.img_star_03);
        imgStar04 = (ImageView) findViewById(R.id.img_star_04);
        imgStar05 = (ImageView) findViewById(R.id.img_star_05);
        lvEvaluation = (ListView) findViewById(R.id.lv_evaluation);
        dialog = new CustomProgressDialog(mContext, mContext.getString(R.string.progress_dialog_message_01));

        txtHeaderTitle.setText(R.string.title_activity_coach_evaluation);
        Utils.setReturnListener(mContext, imgLeft);

        // The id is read once here, and every request sends this same value.
        id = getIntent().getStringExtra("id");

        // The star views are kept in display order, so index 0 is the first star.
        imgs = new ArrayList<ImageView>();
        imgs.add(imgStar01);
        imgs.add(imgStar02);
        imgs.add(imgStar03);
        imgs.add(imgStar04);
        imgs.add(imgStar05);

        list = new ArrayList<CoachEvaluation>();
        adapter = new CoachEvaluationAdapter(mContext, list);
        lvEvaluation.setAdapter(adapter);

        getFromNetwork();
    }

    private void getFromNetwork() {
        dialog.show();

        RequestParams params = new RequestParams();
        params.put("token", CJXCApplication.token);
        params.put("id", id);
        HttpUtils.post("coach/getEvaluation", params, handler);
    }

    /**
     * Both callbacks dismiss the dialog. On failure the list and stars are left as they were, with
     * no message shown.
     */
    private AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            dialog.dismiss();
            String result = HttpUtils.parseString(responseBody);
            updateList(result);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            dialog.dismiss();

        }
    };

    private void updateList(String result) {
        // The list is cleared before parsing, so a code other than 1, or bad JSON, leaves it
        // empty; the adapter is notified in every case.
        list.clear();
        try {
            JSONObject re = new JSONObject(result);
            if (re.getInt("code") == 1) {
                Gson gson = new Gson();
                // Gson maps the items JSON text onto Item by the field names rows and totalEval.
                Item items = gson.fromJson(re.getString("items"), Item.class);
                // Star i is filled when i is below totalEval. For example, totalEval 3 fills stars
                // 0 to 2 and dims 3 and 4; any value of 5 or more fills all five, and 0 or less
                // fills none.
                for (int i = 0; i < 5; i++) {
                    if (i < items.getTotalEval()) {
                        imgs.get(i).setImageResource(R.drawable.czjl_wx);
                    } else {
                        imgs.get(i).setImageResource(R.drawable.czjl_wx_h);
                    }
                }
                // If the items JSON has no rows field, Gson leaves rows null and this loop throws
                // a NullPointerException, which is not caught here.
                for (CoachEvaluation e : items.getRows()) {
                    list.add(e);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Item is the Gson target for the items object: the evaluation rows for the list and the total
     * that drives the stars.
     */
    class Item {
        private ArrayList<CoachEvaluation> rows;
        private int totalEval;

        public ArrayList<CoachEvaluation> getRows() {
            return rows;
        }

        public void setRows(ArrayList<CoachEvaluation> rows) {
            this.rows = rows;
        }

        public int getTotalEval() {
            return totalEval;
        }

        public void setTotalEval(int totalEval) {
            this.totalEval = totalEval;
        }
    }
}
