/*
 * Checks whether an access token is stored. If none is stored, it shows a prompt dialog. Choosing
 * confirm starts LoginActivity, and choosing cancel does nothing. When a token exists, the method
 * returns without doing anything.
 */
package com.alvebex.cjxc.utils;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.activity.homepage.bookingcar.CancelBookingDialog;
import com.alvebex.cjxc.activity.login.LoginActivity;

public class MyLoginUtil {

    public  static void login (final Context context, CancelBookingDialog cancelBookingDialog) {
        // selectValue returns "" both for a user who never logged in and after the preferences are
        // cleared, so both cases take this branch.
        if(LoginPreferencesUtils.selectValue(context, "accessToken").equals("")) {
            CancelBookingDialog cancelDialog = new CancelBookingDialog(context, R.style.NoticeDialog, "尚未登录，去登录吧", new CancelBookingDialog.CancelBookingDialogListener() {
                @Override
                public void onClick(View v) {
                    try {
                        switch (v.getId()) {
                            case R.id.dialog_cancel_booking_confirm:
                                Intent intent = new Intent(context, LoginActivity.class);
                                context.startActivity(intent);
                                break;
                            case R.id.dialog_cancel_booking_cancel:
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            cancelDialog.setContentView(R.layout.dialog_cancel_booking);
            // Because the dialog is not cancelable, back presses and outside taps do not dismiss
            // it. The user must press one of the dialog's buttons.
            cancelDialog.setCancelable(false);
            cancelDialog.show();
        }
    }
}
