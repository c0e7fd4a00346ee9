/*
 * Shows the box account name from the userName extra and asks whether to log in with it. Either
 * button closes the screen. Only confirm sets a result, so cancel or back leaves the caller with
 * RESULT_CANCELED and no data.
 */
package com.sdk.pk98.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sdk.pk98.util.MResource;

/**
 * Asks the user to log in with the account the box app holds; confirming returns it to the
 * caller (resultCode 200 with username and pwd).
 */
public class AppAuthActivity extends BaseActivity implements View.OnClickListener {

    private View btnConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(mContext, "layout", "login_activity_auth"));
        TextView tvAccount = (TextView) findViewById(MResource.getIdByName(mContext, "id", "login_tv_account"));
        tvAccount.setText("盒子账号：" + getIntent().getStringExtra("userName"));
        btnConfirm = findViewById(MResource.getIdByName(mContext, "id", "login_btn_confirm"));
        btnConfirm.setOnClickListener(this);
        findViewById(MResource.getIdByName(mContext, "id", "login_btn_cancel")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == btnConfirm) {
            Intent data = new Intent();
            // The extra names change on the way out: userName becomes username, while pwd keeps
            // its name.
            data.putExtra("username", getIntent().getStringExtra("userName"));
            data.putExtra("pwd", getIntent().getStringExtra("pwd"));
            setResult(200, data);
        }
        finish();
    }
}
