/*
 * Resolves activity_add_new_sub_v8 into typed references, one of which is itself a binding for an
 * included layout rather than a view. bind looks up each id in order. For include_select_country
 * it finds the included root view, passes it to IncludeSelectCountryBinding.bind and stores the
 * nested binding it gets back. Any missing id ends in a NullPointerException naming it, and the
 * root must be a LinearLayout.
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
 * Holds direct references to the views of R.layout.activity_add_new_sub_v8.
 */
public final class ActivityAddNewSubV8Binding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final EditText edEmail;

  @NonNull
  public final EditText edName;

  /**
   * A nested binding, not a view: its own fields reach the views inside the included layout. bind
   * creates it before the remaining ids are checked.
   */
  @NonNull
  public final IncludeSelectCountryBinding includeSelectCountry;

  @NonNull
  public final TextView tvEmailType;

  @NonNull
  public final TextView tvInputName;

  @NonNull
  public final TextView tvPhoneType;

  @NonNull
  public final TextView tvSubmit;

  public ActivityAddNewSubV8Binding(@NonNull LinearLayout rootView, @NonNull EditText edEmail, @NonNull EditText edName, @NonNull IncludeSelectCountryBinding includeSelectCountry, @NonNull TextView tvEmailType, @NonNull TextView tvInputName, @NonNull TextView tvPhoneType, @NonNull TextView tvSubmit) {
    this.rootView = rootView;
    this.edEmail = edEmail;
    this.edName = edName;
    this.includeSelectCountry = includeSelectCountry;
    this.tvEmailType = tvEmailType;
    this.tvInputName = tvInputName;
    this.tvPhoneType = tvPhoneType;
    this.tvSubmit = tvSubmit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddNewSubV8Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddNewSubV8Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_add_new_sub_v8, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddNewSubV8Binding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first one missing leaves the block with its id.
    int id;
    missingId: {
      id = R.id.ed_email;
      EditText edEmail = ViewBindings.findChildViewById(rootView, id);
      if (edEmail == null) {
        break missingId;
      }

      id = R.id.ed_name;
      EditText edName = ViewBindings.findChildViewById(rootView, id);
      if (edName == null) {
        break missingId;
      }

      id = R.id.include_select_country;
      // Typed as plain View because only the included layout's root is needed here; the nested
      // bind call on the next step resolves the views inside it.
      View includeSelectCountry = ViewBindings.findChildViewById(rootView, id);
      if (includeSelectCountry == null) {
        break missingId;
      }
      // The nested binding is built at this point, so if a later id such as tv_submit is missing,
      // the nested object is discarded when the throw runs.
      IncludeSelectCountryBinding binding_includeSelectCountry = IncludeSelectCountryBinding.bind(includeSelectCountry);

      id = R.id.tv_email_type;
      TextView tvEmailType = ViewBindings.findChildViewById(rootView, id);
      if (tvEmailType == null) {
        break missingId;
      }

      id = R.id.tv_input_name;
      TextView tvInputName = ViewBindings.findChildViewById(rootView, id);
      if (tvInputName == null) {
        break missingId;
      }

      id = R.id.tv_phone_type;
      TextView tvPhoneType = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneType == null) {
        break missingId;
      }

      id = R.id.tv_submit;
      TextView tvSubmit = ViewBindings.findChildViewById(rootView, id);
      if (tvSubmit == null) {
        break missingId;
      }

      // Every lookup has been checked; the cast throws ClassCastException when the root is not a
      // LinearLayout.
      return new ActivityAddNewSubV8Binding((LinearLayout) rootView, edEmail, edName, binding_includeSelectCountry, tvEmailType, tvInputName, tvPhoneType, tvSubmit);
    }
    // For example, a layout that has ed_email but lacks ed_name stops at the second lookup. The
    // message names ed_name, and include_select_country is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
