/*
 * Entry screen that decides whether to go straight to MainActivity. A stored PRIVACY_POLICY value
 * of "1" or "2" opens it at once; any other value first shows the agreement dialog and opens it
 * from the dialog's callback. Either way startAct finishes this screen, so Back does not return
 * here.
 */
package com.brivavia.h5_base;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.SPUtils;
import com.brivavia.h5_base.base.BaseActivity;
import com.brivavia.h5_base.dialog.UserAgreementAndPrivacyPolicyDialog;
import com.brivavia.h5_base.utils.ToolUtils;

public class WelcomeActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.welcome_skip_ll)
    LinearLayout welcomeSkipLl;
    @BindView(R.id.welcome_skip_txt)
    TextView welcomeSkipTxt;
    private MyCountDownTimer mCDT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        ButterKnife.bind(this);

        initViews();
    }

    private void initViews() {
        if ("1".equals(SPUtils.getInstance("LOCAL_INFO").getString("PRIVACY_POLICY"))) {
            startAct();
        } else if ("2".equals(SPUtils.getInstance("LOCAL_INFO").getString("PRIVACY_POLICY"))) {
            startAct();
        } else {
            // The callback ignores its arguments, so any dialog result that fires it leads to
            // MainActivity.
            UserAgreementAndPrivacyPolicyDialog.newInstance((view, which, value) -> {
                startAct();
            }).show(getSupportFragmentManager(), "");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.welcome_skip_ll:
                ToolUtils.isFastClick();
                break;
        }
    }

    private void startAct() {
        startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
        finish();
    }

    /**
     * Updates the skip text on each tick and opens MainActivity when the time runs out.
     */
    class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            startAct();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division floors the remaining time, so 2999 ms shows 2; the value fills the
            // format placeholder of welcome_skip_txt.
            welcomeSkipTxt.setText(String.format(getString(R.string.welcome_skip_txt), millisUntilFinished / 1000));
        }
    }
}
