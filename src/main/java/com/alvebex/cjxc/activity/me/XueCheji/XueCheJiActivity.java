/*
 * Shows the me_xuecheji screen, which has a back button, a toggle button that shows or hides a
 * panel, and a tappable area that opens XCJFinishActivity. onCreate inflates the layout first,
 * because getId looks up views in it, binds them and registers this activity as their click
 * listener. onClick then dispatches on the tapped view's id.
 */
package com.alvebex.cjxc.activity.me.XueCheji;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alvebex.cjxc.R;

public class XueCheJiActivity extends Activity implements View.OnClickListener{
     ImageButton m_xcj_back;
     Button m_xcj_pj;
     RelativeLayout  m_xcj_finish;
     LinearLayout   m_xcj_pj_show;
     /**
      * pj is static, so the toggle state is shared by every instance; onCreate resets it so it
      * matches the freshly inflated layout.
      */
     public static int pj=0;
	 public static int pj_visible=1;
	 public static int pj_gone=2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_xuecheji);
		pj=0;
		getId();
	}
  public void getId(){
	  m_xcj_back=(ImageButton)findViewById(R.id.me_xcj_back);
	  m_xcj_pj=(Button)findViewById(R.id.me_xcj_pj);
	  m_xcj_back.setOnClickListener(this);
	  m_xcj_pj.setOnClickListener(this);
	  m_xcj_pj_show=(LinearLayout)findViewById(R.id.me_xcj_pj_show);
	  m_xcj_finish=(RelativeLayout)findViewById(R.id.me_xcj_finish);
	  m_xcj_finish.setOnClickListener(this);
	  
  }
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.me_xcj_back:
			finish();
			break;
		case R.id.me_xcj_pj:
			// The starting value 0 is neither pj_visible nor pj_gone, so the first tap shows the
			// panel. Later taps alternate between showing and hiding it, and the button text is
			// swapped each time.
			if (pj!=pj_visible) {
				m_xcj_pj_show.setVisibility(View.VISIBLE);
				m_xcj_pj.setText("\u63d0\u4ea4");
				pj=pj_visible;
			}
			else {
				m_xcj_pj_show.setVisibility(View.GONE);
				m_xcj_pj.setText("\u8bc4\u4ef7");
				pj=pj_gone;
			}
			break;
        case R.id.me_xcj_finish:
            Intent xcj_finish=new Intent(XueCheJiActivity.this,XCJFinishActivity.class);
        	startActivity(xcj_finish);
			break;
		default:
			break;
		}
		
	}

}
