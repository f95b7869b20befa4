/*
 * Maps activity_forget_passv8 onto a LinearLayout root, three nested bindings and five TextViews,
 * with no input fields of its own. bind first resolves the three includes, wrapping each in its
 * own binding type, and then the text views. It returns only if all eight ids are present;
 * otherwise it names the first absent id in a NullPointerException. inflate produces the tree and
 * leaves every check to bind.
 */
package com.evvolin.kiosoft2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvolin.kiosoft2.R;

/**
 * Holds direct references to the views of R.layout.activity_forget_passv8.
 */
public final class ActivityForgetPassv8Binding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Shares the IncludeEmailBinding and IncludeSelectCountryBinding types with
   * ActivityEmailPhonev8Binding, so helper code that takes those nested types accepts either
   * screen's field.
   */
  @NonNull
  public final IncludeEmailBinding includeEmail;

  @NonNull
  public final IncludeSelectCountryBinding includeSelectCountry;

  @NonNull
  public final IncludeSigninTopBinding includeTop;

  @NonNull
  public final TextView tvForgetCommit;

  @NonNull
  public final TextView tvForgetEmail;

  @NonNull
  public final TextView tvForgetEtphone;

  @NonNull
  public final TextView tvForgetHaveAccount;

  @NonNull
  public final TextView tvForgetPhone;

  /**
   * Direct construction skips every lookup, and nothing checks that the nested bindings and text
   * views belong to rootView's tree.
   */
  public ActivityForgetPassv8Binding(@NonNull LinearLayout rootView, @NonNull IncludeEmailBinding includeEmail, @NonNull IncludeSelectCountryBinding includeSelectCountry, @NonNull IncludeSigninTopBinding includeTop, @NonNull TextView tvForgetCommit, @NonNull TextView tvForgetEmail, @NonNull TextView tvForgetEtphone, @NonNull TextView tvForgetHaveAccount, @NonNull TextView tvForgetPhone) {
    this.rootView = rootView;
    this.includeEmail = includeEmail;
    this.includeSelectCountry = includeSelectCountry;
    this.includeTop = includeTop;
    this.tvForgetCommit = tvForgetCommit;
    this.tvForgetEmail = tvForgetEmail;
    this.tvForgetEtphone = tvForgetEtphone;
    this.tvForgetHaveAccount = tvForgetHaveAccount;
    this.tvForgetPhone = tvForgetPhone;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityForgetPassv8Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityForgetPassv8Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent here only shapes the root's LayoutParams, and attachToParent true needs a non-null
    // parent because addView is called on it.
    View root = inflater.inflate(R.layout.activity_forget_passv8, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityForgetPassv8Binding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first one missing leaves the block with its id.
    int id;
    missingId: {
      // The includes come first in the walk, so a layout missing both include_email and
      // tv_forget_phone reports include_email.
      id = R.id.include_email;
      View includeEmail = ViewBindings.findChildViewById(rootView, id);
      if (includeEmail == null) {
        break missingId;
      }
      IncludeEmailBinding binding_includeEmail = IncludeEmailBinding.bind(includeEmail);

      id = R.id.include_select_country;
      View includeSelectCountry = ViewBindings.findChildViewById(rootView, id);
      if (includeSelectCountry == null) {
        break missingId;
      }
      IncludeSelectCountryBinding binding_includeSelectCountry = IncludeSelectCountryBinding.bind(includeSelectCountry);

      id = R.id.include_top;
      View includeTop = ViewBindings.findChildViewById(rootView, id);
      if (includeTop == null) {
        break missingId;
      }
      // After this line all three nested bindings exist; they are dropped if any of the five
      // text-view lookups that follow fails.
      IncludeSigninTopBinding binding_includeTop = IncludeSigninTopBinding.bind(includeTop);

      id = R.id.tv_forget_commit;
      TextView tvForgetCommit = ViewBindings.findChildViewById(rootView, id);
      if (tvForgetCommit == null) {
        break missingId;
      }

      id = R.id.tv_forget_email;
      TextView tvForgetEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvForgetEmail == null) {
        break missingId;
      }

      id = R.id.tv_forget_etphone;
      TextView tvForgetEtphone = ViewBindings.findChildViewById(rootView, id);
      if (tvForgetEtphone == null) {
        break missingId;
      }

      id = R.id.tv_forget_have_account;
      TextView tvForgetHaveAccount = ViewBindings.findChildViewById(rootView, id);
      if (tvForgetHaveAccount == null) {
        break missingId;
      }

      id = R.id.tv_forget_phone;
      TextView tvForgetPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvForgetPhone == null) {
        break missingId;
      }

      // All eight lookups passed; the cast throws ClassCastException unless the root is a
      // LinearLayout.
      return new ActivityForgetPassv8Binding((LinearLayout) rootView, binding_includeEmail, binding_includeSelectCountry, binding_includeTop, tvForgetCommit, tvForgetEmail, tvForgetEtphone, tvForgetHaveAccount, tvForgetPhone);
    }
    // The message carries getResourceName's package:type/entry form, for example ending in
    // id/tv_forget_have_account.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
