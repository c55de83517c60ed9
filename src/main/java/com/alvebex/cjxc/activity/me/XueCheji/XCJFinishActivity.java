/*
 * Shows the finish screen from the me_xcj_finish layout and closes itself when its back button is
 * tapped, returning to the activity that started it.
 */
package com.alvebex.cjxc.activity.me.XueCheji;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.alvebex.cjxc.R;

public class XCJFinishActivity extends Activity implements View.OnClickListener{
     ImageButton m_xcj_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_xcj_finish);
		m_xcj_back=(ImageButton)findViewById(R.id.me_xcj_back);
		m_xcj_back.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		// Only the back button is given this listener, so every other id falls through to the
		// empty default branch.
		switch (v.getId()) {
		case R.id.me_xcj_back:
			finish();
			break;

		default:
			break;
		}
		
	}
}
