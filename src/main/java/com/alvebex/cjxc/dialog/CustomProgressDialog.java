/*
 * Progress dialog that uses its own loading layout and shows a caller-supplied message, which can
 * be replaced while the dialog is open.
 */
package com.alvebex.cjxc.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.alvebex.cjxc.R;

public class CustomProgressDialog extends ProgressDialog {

    TextView l_tv;
    private Context mContext;

    private String mLoadingTv;

    public CustomProgressDialog(Context context, String content) {
        super(context);
        this.mContext = context;
        this.mLoadingTv = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
    }

    public void setContent(String content) {
        // l_tv is assigned only in initView during onCreate, so this must not be called before the
        // dialog has first been shown.
        l_tv.setText(content);
    }

    private void initView() {
        setContentView(R.layout.loading);
        l_tv = (TextView) findViewById(R.id.loading_tv);
        l_tv.setText(mLoadingTv);
    }
}
