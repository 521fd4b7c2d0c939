/*
 * Binds WebViewActivity's web view, back and forward buttons and header icons by id. Clicks on the
 * back button and the left header icon go to the activity's onClick; the forward button and the
 * right header icon get no listener. unbind nulls the fields, detaches the two listeners and
 * throws if called again.
 */
package com.brivavia.h5_base;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class WebViewActivity_ViewBinding implements Unbinder {
    private WebViewActivity target;
    private View backView;
    /**
     * Only the two views that carry listeners are held, matching the two listeners removed in
     * unbind.
     */
    private View headerLeftView;

    public WebViewActivity_ViewBinding(WebViewActivity activity) {
        this(activity, activity.getWindow().getDecorView());
    }

    public WebViewActivity_ViewBinding(final WebViewActivity target, View source) {
        this.target = target;
        target.mWebView = Utils.findRequiredViewAsType(source, R.id.web, "field 'mWebView'", WebView.class);
        View view = Utils.findRequiredView(source, R.id.btnBack1, "field 'mBack' and method 'onClick'");
        target.mBack = Utils.castView(view, R.id.btnBack1, "field 'mBack'", ImageButton.class);
        this.backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Bound as a field only. Clicks on it are not routed here, so any handling has to be set
        // up by the activity.
        target.mForward = Utils.findRequiredViewAsType(source, R.id.btnForward1, "field 'mForward'", ImageButton.class);
        view = Utils.findRequiredView(source, R.id.header_left, "field 'header_left' and method 'onClick'");
        target.header_left = Utils.castView(view, R.id.header_left, "field 'header_left'", ImageView.class);
        this.headerLeftView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.header_right = Utils.findRequiredViewAsType(source, R.id.header_right, "field 'header_right'", ImageView.class);
    }

    @Override
    public void unbind() {
        WebViewActivity target = this.target;
        // A second unbind throws, because the target is cleared on the first call.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.mWebView = null;
            target.mBack = null;
            target.mForward = null;
            target.header_left = null;
            target.header_right = null;
            // Listeners are detached through the held views, because the activity's fields were
            // already nulled.
            this.backView.setOnClickListener(null);
            this.backView = null;
            this.headerLeftView.setOnClickListener(null);
            this.headerLeftView = null;
        }
    }
}
