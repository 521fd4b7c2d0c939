/*
 * Binds AboutActivity's four annotated views by id from a root view and clears them again on
 * unbind. Each lookup fails with an error naming the field if the view is missing or of another
 * type.
 */
package com.brivavia.h5_base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class AboutActivity_ViewBinding implements Unbinder {
    private AboutActivity target;

    public AboutActivity_ViewBinding(AboutActivity activity) {
        // The single-argument form uses the window's decor view as the root, so the layout must
        // already be set.
        this(activity, activity.getWindow().getDecorView());
    }

    public AboutActivity_ViewBinding(AboutActivity target, View source) {
        this.target = target;
        target.headerBack = Utils.findRequiredViewAsType(source, R.id.header_left, "field 'headerBack'", ImageView.class);
        target.headerTitle = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'headerTitle'", TextView.class);
        target.headerRight = Utils.findRequiredViewAsType(source, R.id.header_right, "field 'headerRight'", ImageView.class);
        target.aboutVersion = Utils.findRequiredViewAsType(source, R.id.about_version, "field 'aboutVersion'", TextView.class);
    }

    @Override
    public void unbind() {
        AboutActivity target = this.target;
        // A second unbind throws instead of quietly doing nothing, because the first call cleared
        // the target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.headerBack = null;
            target.headerTitle = null;
            target.headerRight = null;
            target.aboutVersion = null;
        }
    }
}
