/*
 * Connects the dialog's fields to views in its inflated layout and routes both buttons' clicks,
 * through debouncing listeners, to the dialog's onClick. The constructor does the lookups and
 * keeps the button views; unbind reverses this, clearing the dialog's fields and the buttons'
 * listeners.
 */
package com.brivavia.h5_base.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivavia.h5_base.R;

public class UserAgreementAndPrivacyPolicyDialog_ViewBinding implements Unbinder {
  private UserAgreementAndPrivacyPolicyDialog target;

  private View btnExitView;
  private View btnAgreeView;

  @UiThread
  public UserAgreementAndPrivacyPolicyDialog_ViewBinding(UserAgreementAndPrivacyPolicyDialog target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the layout or the view has a different type.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tvContent, "field 'tvContent'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btnExit, "field 'btnExit' and method 'onClick'");
    target.btnExit = Utils.castView(view, R.id.btnExit, "field 'btnExit'", Button.class);
    btnExitView = view;
    // DebouncingOnClickListener drops repeat clicks that arrive in quick succession before
    // forwarding.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnAgree, "field 'btnAgree' and method 'onClick'");
    target.btnAgree = Utils.castView(view, R.id.btnAgree, "field 'btnAgree'", Button.class);
    btnAgreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserAgreementAndPrivacyPolicyDialog target = this.target;
    // target is nulled next, so a second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvContent = null;
    target.btnExit = null;
    target.btnAgree = null;

    // The stored button views let unbind detach the listeners after the dialog's fields are
    // already nulled.
    btnExitView.setOnClickListener(null);
    btnExitView = null;
    btnAgreeView.setOnClickListener(null);
    btnAgreeView = null;
  }
}
