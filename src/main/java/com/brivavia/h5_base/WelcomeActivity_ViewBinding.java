/*
 * Binds WelcomeActivity's skip layout and its text view by id, without click listeners, and nulls
 * both on unbind. Binding fails if either view is missing or of another type.
 */
package com.brivavia.h5_base;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class WelcomeActivity_ViewBinding implements Unbinder {
    private WelcomeActivity target;

    /**
     * Uses the decor view as the root, so the layout must be set before binding.
     */
    public WelcomeActivity_ViewBinding(WelcomeActivity activity) {
        this(activity, activity.getWindow().getDecorView());
    }

    public WelcomeActivity_ViewBinding(WelcomeActivity target, View source) {
        this.target = target;
        target.welcomeSkipLl = Utils.findRequiredViewAsType(source, R.id.welcome_skip_ll, "field 'welcomeSkipLl'", LinearLayout.class);
        target.welcomeSkipTxt = Utils.findRequiredViewAsType(source, R.id.welcome_skip_txt, "field 'welcomeSkipTxt'", TextView.class);
    }

    @Override
    public void unbind() {
        WelcomeActivity target = this.target;
        // Throws on a second unbind, because the target is cleared the first time.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.welcomeSkipLl = null;
            target.welcomeSkipTxt = null;
        }
    }
}
