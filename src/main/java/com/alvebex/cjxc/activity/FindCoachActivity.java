/*
 * Hosts a two-tab coach finder whose content frame shows either a nearby-coach fragment or a
 * condition-select fragment, plus a search icon that opens SearchCoachActivity. The selected tab
 * is kept in type, which is first read from the launching intent. Every tab switch goes through
 * onClickChange, which restyles both tabs, sets the header title and swaps the fragment.
 */
package com.alvebex.cjxc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.fragment.FindCoachConditionSelectFragment;
import com.alvebex.cjxc.fragment.FindCoachNearByFragment;
import com.alvebex.cjxc.utils.Utils;

public class FindCoachActivity extends FragmentActivity {
    private final String TAG = FindCoachActivity.class.getSimpleName();

    private Activity mContext;
    private TextView txtHeaderTitle;
    private TextView imgLeft,txtNearby, txtConditionSelect;
    private ImageView imgSearch;
    /**
     * Selected tab: 0 means nearby and any other value means condition select; clicks only ever
     * write 0 or 1.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, because window features cannot be requested once content
        // has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_coach);
        mContext = this;
        if (savedInstanceState != null) {
            getIntent().putExtra("type", savedInstanceState.getInt("type", 0));
        }
        init();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("type", type);
    }

    private void init() {
        txtHeaderTitle = (TextView) findViewById(R.id.header_title);
        imgLeft = (TextView)findViewById(R.id.img_left);
        txtNearby = (TextView) findViewById(R.id.txt_nearby);
        txtConditionSelect = (TextView) findViewById(R.id.txt_condition_select);

        imgSearch = (ImageView) findViewById(R.id.img_search);
        // A caller can open either tab directly, and without the extra the nearby tab is shown.
        // This is read before onClickChange so the first fragment matches it.
        type = getIntent().getIntExtra("type",0);
        Utils.setReturnListener(mContext,imgLeft);
        onClickChange();

        txtNearby.setOnClickListener(onClickListener);
        txtConditionSelect.setOnClickListener(onClickListener);
        imgSearch.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.txt_nearby:
                    // Clicking the tab that is already shown does nothing, so the current fragment
                    // is not replaced by a fresh instance.
                    if(type != 0) {
                        type = 0;
                        onClickChange();
                    }
                    break;

                case R.id.txt_condition_select:
                    if(type != 1) {
                        type = 1;
                        onClickChange();
                    }
                    break;

                case R.id.img_search:
                    Intent intent = new Intent(mContext,SearchCoachActivity.class);
                    startActivity(intent);

                    break;
            }
        }
    };

    /**
     * Resets both tabs to transparent grey first, so exactly one tab ends up highlighted whatever
     * was selected before.
     */
    private void onClickChange() {
        txtNearby.setBackgroundColor(getResources().getColor(R.color.transparent));
        txtNearby.setTextColor(getResources().getColor(R.color.light_grey_color));
        txtConditionSelect.setBackgroundColor(getResources().getColor(R.color.transparent));
        txtConditionSelect.setTextColor(getResources().getColor(R.color.light_grey_color));

        if(type == 0) {
            txtHeaderTitle.setText(R.string.find_coach_nearby);
            txtNearby.setBackgroundResource(R.drawable.shape_btn_red_small_radius);
            txtNearby.setTextColor(getResources().getColor(R.color.whites));

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            FindCoachNearByFragment fragment = new FindCoachNearByFragment();
            // Both fragments use the same container and tag, so replace drops whichever one was
            // there. For example, switching to type 1 after 0 removes the nearby fragment.
            ft.replace(R.id.fl_content,fragment,TAG);
            ft.commit();
        } else {
            txtHeaderTitle.setText(R.string.find_coach_condition_select);
            txtConditionSelect.setBackgroundResource(R.drawable.shape_btn_red_small_radius);
            txtConditionSelect.setTextColor(getResources().getColor(R.color.whites));

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            FindCoachConditionSelectFragment fragment = new FindCoachConditionSelectFragment();
            ft.replace(R.id.fl_content,fragment,TAG);
            ft.commit();
        }
    }
}
