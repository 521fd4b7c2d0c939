/*
 * Shows a full-screen consent dialog whose notice text has two tappable titles that open the
 * bundled user agreement and privacy policy pages in WebViewActivity. Callers create it through
 * newInstance and pass a listener; onCreateView styles the window, binds the views and wires the
 * buttons. Agree stores "1" and Exit stores "2" under PRIVACY_POLICY in the LOCAL_INFO
 * preferences, then reports the same value to the listener and dismisses the dialog.
 */
package com.brivavia.h5_base.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.SPUtils;
import com.brivavia.h5_base.R;
import com.brivavia.h5_base.WebViewActivity;
import com.brivavia.h5_base.constant.Const;
import com.brivavia.h5_base.utils.OnItemClickListener;

public class UserAgreementAndPrivacyPolicyDialog extends DialogFragment {
  /**
   * 视图
   */
  @BindView(R.id.tvTitle)
  TextView tvTitle;
  @BindView(R.id.tvContent)
  TextView tvContent;
  @BindView(R.id.btnExit)
  Button btnExit;
  @BindView(R.id.btnAgree)
  Button btnAgree;
  /**
   * 数据
   */
  private SharedPreferences sharedPreferences;
  private OnItemClickListener<String> onItemClickListener;

  public static UserAgreementAndPrivacyPolicyDialog newInstance(OnItemClickListener<String> onItemClickListener) {
    UserAgreementAndPrivacyPolicyDialog fragment = new UserAgreementAndPrivacyPolicyDialog();
    Bundle args = new Bundle();
    fragment.setArguments(args);
    // Kept only in a field, not in the arguments Bundle, so an instance the framework recreates
    // has no listener; the button handlers check for null.
    fragment.onItemClickListener = onItemClickListener;
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // 固定Dialog位置、大小
    getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    // With the transparent background and no dimming, only the inflated layout shows over the
    // screen.
    getDialog().getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
    getDialog().getWindow().setDimAmount(0.0f);

    WindowManager.LayoutParams attributes = getDialog().getWindow().getAttributes();
    attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
    attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
    attributes.gravity = Gravity.CENTER;
    getDialog().getWindow().setAttributes(attributes);

    View view = inflater.inflate(R.layout.dialog_privacy_policy, container);
    // Must follow inflate: it fills the @BindView fields from this view and attaches the binding's
    // own button listeners.
    ButterKnife.bind(this, view);

    String noticeContent = "在您使用本应用之前，请您务必审慎阅读、充分理解“用户协议”和“隐私政策”各条款内容。详细资料请阅读：《用户协议》和《隐私政策》。 \n" +
        "同意协议：您可正常使用本应用全部功能；\n" +
        "不同意协议：您仅可使用文档查看、基础文字编辑、收发文查阅等核心办公基础功能。";
    // Span offsets count chars in noticeContent: 《用户协议》 sits at 50–55, so the exclusive end is 56;
    // 《隐私政策》 sits at 57–62, end 63. Any edit to the text before them must shift these numbers.
    SpannableString ss = new SpannableString(noticeContent);
    // 《用户协议》
    ss.setSpan(new ClickableSpan() {
      @Override
      public void onClick(View widget) {
        // requireContext throws if the dialog is no longer attached; the Path extra names the
        // local asset page to show.
        requireContext().startActivity(new Intent(requireContext(), WebViewActivity.class)
            .putExtra("Path", "file:///android_asset/UserAgreement.html"));
      }
    }, 50, 56, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    // 《隐私政策》
    ss.setSpan(new ClickableSpan() {
      @Override
      public void onClick(View widget) {
        requireContext().startActivity(new Intent(requireContext(), WebViewActivity.class)
            .putExtra("Path", "file:///android_asset/PrivacyPolicy.html"));
      }
    }, 57, 63, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    tvContent.setText(ss);
    // Without LinkMovementMethod the ClickableSpans get no taps; the transparent highlight hides
    // the background on a tapped link.
    tvContent.setMovementMethod(LinkMovementMethod.getInstance());
    tvContent.setHighlightColor(Color.TRANSPARENT);

    // Set after ButterKnife.bind, so this lambda replaces the listener the binding attached, since
    // a View holds one OnClickListener.
    btnExit.setOnClickListener(v -> {
      // Saved before the listener is called, so the choice is stored even when no listener was
      // given.
      SPUtils.getInstance(Const.LOCAL_INFO).put(Const.PRIVACY_POLICY, "2");
      if (onItemClickListener != null) {
        // Position is always 0; the third argument carries the choice.
        onItemClickListener.onItemClick(v, 0, "2");
      }
      dismiss();
    });

    btnAgree.setOnClickListener(v -> {
      SPUtils.getInstance(Const.LOCAL_INFO).put(Const.PRIVACY_POLICY, "1");
      if (onItemClickListener != null) {
        onItemClickListener.onItemClick(v, 0, "1");
      }
      dismiss();
    });

    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
  }

  @OnClick({R.id.btnExit, R.id.btnAgree})
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.btnExit: // 关闭当前页面
        dismiss();
        break;
    }
  }

}
