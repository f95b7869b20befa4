/*
 * Gives typed access to the views of include_select_country. inflate builds the layout and passes
 * the root to bind. bind finds four required views by id, in field order: a LinearLayout, an
 * EditText and two TextViews. It builds the binding only if all are present; otherwise it throws,
 * naming the first id that is missing. The fields are final, so each binding stays tied to one
 * view tree.
 */
package com.evvolin.kiosoft2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvolin.kiosoft2.R;

/**
 * Holds direct references to the views of R.layout.include_select_country.
 */
public final class IncludeSelectCountryBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * A LinearLayout found under R.id.ll_login_phone, a child of the root.
   */
  @NonNull
  public final LinearLayout llLoginPhone;

  /**
   * The only editable view in this binding, despite the tv prefix in its name.
   */
  @NonNull
  public final EditText tvEdtSigninPhone;

  @NonNull
  public final TextView tvLoginPhoneArea;

  @NonNull
  public final TextView tvLoginPhoneCode;

  /**
   * Stores the given views without checks; bind is the normal source of matching views.
   */
  public IncludeSelectCountryBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llLoginPhone, @NonNull EditText tvEdtSigninPhone, @NonNull TextView tvLoginPhoneArea, @NonNull TextView tvLoginPhoneCode) {
    this.rootView = rootView;
    this.llLoginPhone = llLoginPhone;
    this.tvEdtSigninPhone = tvEdtSigninPhone;
    this.tvLoginPhoneArea = tvLoginPhoneArea;
    this.tvLoginPhoneCode = tvLoginPhoneCode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeSelectCountryBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root gets no layout params from its layout_ attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeSelectCountryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching stays off so that bind receives this layout's root rather than the parent.
    View root = inflater.inflate(R.layout.include_select_country, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeSelectCountryBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first one missing leaves the block with its id.
    int id;
    missingId: {
      id = R.id.ll_login_phone;
      LinearLayout llLoginPhone = ViewBindings.findChildViewById(rootView, id);
      if (llLoginPhone == null) {
        break missingId;
      }

      id = R.id.tv_edt_signin_phone;
      EditText tvEdtSigninPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvEdtSigninPhone == null) {
        break missingId;
      }

      id = R.id.tv_login_phone_area;
      TextView tvLoginPhoneArea = ViewBindings.findChildViewById(rootView, id);
      if (tvLoginPhoneArea == null) {
        break missingId;
      }

      id = R.id.tv_login_phone_code;
      TextView tvLoginPhoneCode = ViewBindings.findChildViewById(rootView, id);
      if (tvLoginPhoneCode == null) {
        break missingId;
      }

      // All four views were found; a root that is not a LinearLayout fails this cast with
      // ClassCastException.
      return new IncludeSelectCountryBinding((LinearLayout) rootView, llLoginPhone, tvEdtSigninPhone, tvLoginPhoneArea, tvLoginPhoneCode);
    }
    // id is the first failed lookup; for example, if the area text view exists but the code view
    // does not, it is R.id.tv_login_phone_code.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
