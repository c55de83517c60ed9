/*
 * Shows one invite page: a QR image and a caption chosen by type. setType must be called before
 * the view is created. Type 1 shows the app download code, type 2 shows the official account code,
 * and any other value leaves the layout's own image and text.
 */
package com.alvebex.cjxc.activity.me.InviteFriends;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvebex.cjxc.R;

public class InviteFriendFragment extends Fragment {
    RelativeLayout view;
    ImageView img_invite;
    TextView text_invite;
    int type;
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            type = savedInstanceState.getInt("type", type);
        }
        view = (RelativeLayout)inflater.inflate(R.layout.layout_invite_friend_page,null);
        img_invite = (ImageView) view.findViewById(R.id.invite_img);
        text_invite = (TextView) view.findViewById(R.id.invite_text);
        // The type is read only here, when the view is inflated, so changing it afterwards does
        // not update a page that is already shown.
        if(getType() == 1){
            img_invite.setImageResource(R.drawable.ewm_xz);
            text_invite.setText("扫我下载APP");

        }else if(getType() == 2){
            text_invite.setText("扫我加微信公众号");
            img_invite.setImageResource(R.drawable.ewm_gzh);
        }
        return view;

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("type", type);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
