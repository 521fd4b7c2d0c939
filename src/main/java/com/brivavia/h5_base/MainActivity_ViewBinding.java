/*
 * Binds MainActivity's web view, toolbar, header views and five toolbar buttons by id. Clicks on
 * the five buttons and both header icons go to the activity's single onClick. The View fields keep
 * the clicked views so unbind can detach their listeners. unbind clears every bound field and
 * listener and can run only once.
 */
package com.brivavia.h5_base;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;
    /**
     * Held only so unbind can remove the click listener; the activity's own fields are nulled
     * separately.
     */
    private View backView;
    private View forwardView;
    private View moreView;
    private View homeView;
    private View exitView;
    private View headerLeftView;
    private View headerRightView;

    /**
     * Uses the decor view as the root, so setContentView must have run first.
     */
    public MainActivity_ViewBinding(MainActivity activity) {
        this(activity, activity.getWindow().getDecorView());
    }

    public MainActivity_ViewBinding(final MainActivity target, View source) {
        this.target = target;
        target.mWebView = Utils.findRequiredViewAsType(source, R.id.web, "field 'mWebView'", WebView.class);
        // findRequiredView fails with the given description if the id is absent, and castView then
        // checks the type, so one missing or mistyped button aborts the whole binding.
        View view = Utils.findRequiredView(source, R.id.btnBack1, "field 'mBack' and method 'onClick'");
        target.mBack = Utils.castView(view, R.id.btnBack1, "field 'mBack'", ImageButton.class);
        this.backView = view;
        // DebouncingOnClickListener ignores further clicks on debounced views until the current
        // click has been handled, so a quick double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Every listener calls the same target.onClick(v), so the handler tells the
                // buttons apart by v.getId().
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnForward1, "field 'mForward' and method 'onClick'");
        target.mForward = Utils.castView(view, R.id.btnForward1, "field 'mForward'", ImageButton.class);
        this.forwardView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnMore, "field 'mMore' and method 'onClick'");
        target.mMore = Utils.castView(view, R.id.btnMore, "field 'mMore'", ImageButton.class);
        this.moreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnHome1, "field 'mHome' and method 'onClick'");
        target.mHome = Utils.castView(view, R.id.btnHome1, "field 'mHome'", ImageButton.class);
        this.homeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnExit1, "field 'mExit' and method 'onClick'");
        target.mExit = Utils.castView(view, R.id.btnExit1, "field 'mExit'", ImageButton.class);
        this.exitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The toolbar and the title are bound without listeners, so unbind has nothing to detach
        // for them.
        target.toolbar1 = Utils.findRequiredViewAsType(source, R.id.toolbar1, "field 'toolbar1'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.header_left, "field 'header_left' and method 'onClick'");
        target.header_left = Utils.castView(view, R.id.header_left, "field 'header_left'", ImageView.class);
        this.headerLeftView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.header_right, "field 'header_right' and method 'onClick'");
        target.header_right = Utils.castView(view, R.id.header_right, "field 'header_right'", ImageView.class);
        this.headerRightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.header_title = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'header_title'", TextView.class);
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        // A second unbind throws IllegalStateException, because the target is nulled on the first
        // call.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.mWebView = null;
            target.mBack = null;
            target.mForward = null;
            target.mMore = null;
            target.mHome = null;
            target.mExit = null;
            target.toolbar1 = null;
            target.header_left = null;
            target.header_right = null;
            target.header_title = null;
            // Listeners are removed through the held views rather than the activity fields, which
            // were nulled just above. Removing them also releases the anonymous listeners'
            // reference to the activity.
            this.backView.setOnClickListener(null);
            this.backView = null;
            this.forwardView.setOnClickListener(null);
            this.forwardView = null;
            this.moreView.setOnClickListener(null);
            this.moreView = null;
            this.homeView.setOnClickListener(null);
            this.homeView = null;
            this.exitView.setOnClickListener(null);
            this.exitView = null;
            this.headerLeftView.setOnClickListener(null);
            this.headerLeftView = null;
            this.headerRightView.setOnClickListener(null);
            this.headerRightView = null;
        }
    }
}
