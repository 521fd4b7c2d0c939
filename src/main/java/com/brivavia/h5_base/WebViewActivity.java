/*
 * Loads the URL passed in the "Path" extra into a WebView with JavaScript and file access enabled;
 * both the back key and a tap on btnBack1 or header_left go through goBack, which steps back in
 * the WebView history and closes the screen when none is left.
 */
package com.brivavia.h5_base;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * 显示本地页面（用户协议、隐私政策），地址由 "Path" 传入
 */
public class WebViewActivity extends AppCompatActivity {

    @BindView(R.id.web)
    WebView mWebView;
    @BindView(R.id.btnBack1)
    ImageButton mBack;
    @BindView(R.id.btnForward1)
    ImageButton mForward;
    @BindView(R.id.header_left)
    ImageView header_left;//左侧返回按钮
    @BindView(R.id.header_right)
    ImageView header_right;//右侧按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // Must follow setContentView: ButterKnife looks the bound views up in the inflated layout.
        ButterKnife.bind(this);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        // 链接在当前页面内打开
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(getIntent().getStringExtra("Path"));
    }

    /**
     * Only btnBack1 and header_left act; btnForward1, header_right and any other view fall through
     * to default and do nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack1:
            case R.id.header_left:
                goBack();
                break;
            default:
                break;
        }
    }

    /**
     * 有历史则后退，否则关闭页面
     */
    private void goBack() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            // Returning true consumes the key, so the default back handling in super does not also
            // run.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
