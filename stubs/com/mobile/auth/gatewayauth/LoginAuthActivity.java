// Stand-in for the auth page of Aliyun's phone-number auth SDK (com.mobile.auth.gatewayauth), a sign-in service: a plain
// page with the SIM's number. Once it is up, PhoneNumberAuthHelper answers the app; the app's quitLoginPage closes it.
package com.mobile.auth.gatewayauth;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class LoginAuthActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView number = new TextView(this);
        number.setGravity(Gravity.CENTER);
        setContentView(number);
        PhoneNumberAuthHelper.pageShown(this, number);
    }
}
