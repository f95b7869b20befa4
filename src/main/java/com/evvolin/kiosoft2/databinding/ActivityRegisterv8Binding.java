/*
 * Binds activity_registerv8, the largest layout here, to seventeen typed entries on a LinearLayout
 * root: two CheckBoxes, five EditTexts, four ImageViews, two nested bindings and four TextViews.
 * bind looks them up in the same order the constructor takes them. It wraps include_select_country
 * and include_top in IncludeSelectCountryBinding and IncludeRegisterTopBinding. The walk stops at
 * the first absent id and throws a NullPointerException naming it, so a binding is returned only
 * after all seventeen lookups succeed.
 */
package com.evvolin.kiosoft2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvolin.kiosoft2.R;

/**
 * Holds direct references to the views of R.layout.activity_registerv8.
 */
public final class ActivityRegisterv8Binding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final CheckBox ckRegisterBiometric;

  @NonNull
  public final CheckBox ckRegisterPrivacy;

  /**
   * The five EditTexts are checked in the order confirm_pass, email, fname, lname, pass, which
   * decides which one is reported when several are absent.
   */
  @NonNull
  public final EditText edtRegisterConfirmPass;

  @NonNull
  public final EditText edtRegisterEmail;

  @NonNull
  public final EditText edtRegisterFname;

  @NonNull
  public final EditText edtRegisterLname;

  @NonNull
  public final EditText edtRegisterPass;

  @NonNull
  public final ImageView imageRegisterPass1;

  @NonNull
  public final ImageView imageRegisterPass2;

  @NonNull
  public final ImageView imgSigninConfirmEye;

  @NonNull
  public final ImageView imgSigninEye;

  @NonNull
  public final IncludeSelectCountryBinding includeSelectCountry;

  /**
   * Here includeTop is an IncludeRegisterTopBinding, while ActivityEmailPhonev8Binding and
   * ActivityForgetPassv8Binding type the same field name as IncludeSigninTopBinding. Code that
   * reads includeTop must know which binding class it holds.
   */
  @NonNull
  public final IncludeRegisterTopBinding includeTop;

  @NonNull
  public final TextView tvRegisterCommit;

  @NonNull
  public final TextView tvRegisterEmail;

  @NonNull
  public final TextView tvRegisterHaveAccount;

  @NonNull
  public final TextView tvRegisterPrivacy;

  public ActivityRegisterv8Binding(@NonNull LinearLayout rootView, @NonNull CheckBox ckRegisterBiometric, @NonNull CheckBox ckRegisterPrivacy, @NonNull EditText edtRegisterConfirmPass, @NonNull EditText edtRegisterEmail, @NonNull EditText edtRegisterFname, @NonNull EditText edtRegisterLname, @NonNull EditText edtRegisterPass, @NonNull ImageView imageRegisterPass1, @NonNull ImageView imageRegisterPass2, @NonNull ImageView imgSigninConfirmEye, @NonNull ImageView imgSigninEye, @NonNull IncludeSelectCountryBinding includeSelectCountry, @NonNull IncludeRegisterTopBinding includeTop, @NonNull TextView tvRegisterCommit, @NonNull TextView tvRegisterEmail, @NonNull TextView tvRegisterHaveAccount, @NonNull TextView tvRegisterPrivacy) {
    this.rootView = rootView;
    this.ckRegisterBiometric = ckRegisterBiometric;
    this.ckRegisterPrivacy = ckRegisterPrivacy;
    this.edtRegisterConfirmPass = edtRegisterConfirmPass;
    this.edtRegisterEmail = edtRegisterEmail;
    this.edtRegisterFname = edtRegisterFname;
    this.edtRegisterLname = edtRegisterLname;
    this.edtRegisterPass = edtRegisterPass;
    this.imageRegisterPass1 = imageRegisterPass1;
    this.imageRegisterPass2 = imageRegisterPass2;
    this.imgSigninConfirmEye = imgSigninConfirmEye;
    this.imgSigninEye = imgSigninEye;
    this.includeSelectCountry = includeSelectCountry;
    this.includeTop = includeTop;
    this.tvRegisterCommit = tvRegisterCommit;
    this.tvRegisterEmail = tvRegisterEmail;
    this.tvRegisterHaveAccount = tvRegisterHaveAccount;
    this.tvRegisterPrivacy = tvRegisterPrivacy;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRegisterv8Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegisterv8Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so that the root, not parent, comes back. parent still provides
    // LayoutParams and must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_registerv8, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegisterv8Binding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first one missing leaves the block with its id.
    int id;
    missingId: {
      // The checkboxes are checked first, so a layout lacking both ck_register_privacy and
      // tv_register_privacy reports the checkbox id.
      id = R.id.ck_register_biometric;
      CheckBox ckRegisterBiometric = ViewBindings.findChildViewById(rootView, id);
      if (ckRegisterBiometric == null) {
        break missingId;
      }

      id = R.id.ck_register_privacy;
      CheckBox ckRegisterPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (ckRegisterPrivacy == null) {
        break missingId;
      }

      id = R.id.edt_register_confirm_pass;
      EditText edtRegisterConfirmPass = ViewBindings.findChildViewById(rootView, id);
      if (edtRegisterConfirmPass == null) {
        break missingId;
      }

      id = R.id.edt_register_email;
      EditText edtRegisterEmail = ViewBindings.findChildViewById(rootView, id);
      if (edtRegisterEmail == null) {
        break missingId;
      }

      id = R.id.edt_register_fname;
      EditText edtRegisterFname = ViewBindings.findChildViewById(rootView, id);
      if (edtRegisterFname == null) {
        break missingId;
      }

      id = R.id.edt_register_lname;
      EditText edtRegisterLname = ViewBindings.findChildViewById(rootView, id);
      if (edtRegisterLname == null) {
        break missingId;
      }

      id = R.id.edt_register_pass;
      EditText edtRegisterPass = ViewBindings.findChildViewById(rootView, id);
      if (edtRegisterPass == null) {
        break missingId;
      }

      // Four ImageView lookups follow, and if any of them is absent the walk stops before the
      // includes, so no nested binding is created in that case.
      id = R.id.image_register_pass1;
      ImageView imageRegisterPass1 = ViewBindings.findChildViewById(rootView, id);
      if (imageRegisterPass1 == null) {
        break missingId;
      }

      id = R.id.image_register_pass2;
      ImageView imageRegisterPass2 = ViewBindings.findChildViewById(rootView, id);
      if (imageRegisterPass2 == null) {
        break missingId;
      }

      id = R.id.img_signin_confirm_eye;
      ImageView imgSigninConfirmEye = ViewBindings.findChildViewById(rootView, id);
      if (imgSigninConfirmEye == null) {
        break missingId;
      }

      id = R.id.img_signin_eye;
      ImageView imgSigninEye = ViewBindings.findChildViewById(rootView, id);
      if (imgSigninEye == null) {
        break missingId;
      }

      id = R.id.include_select_country;
      View includeSelectCountry = ViewBindings.findChildViewById(rootView, id);
      if (includeSelectCountry == null) {
        break missingId;
      }
      // Created before include_top is searched; if include_top is absent, this nested binding is
      // discarded when the throw runs.
      IncludeSelectCountryBinding binding_includeSelectCountry = IncludeSelectCountryBinding.bind(includeSelectCountry);

      id = R.id.include_top;
      View includeTop = ViewBindings.findChildViewById(rootView, id);
      if (includeTop == null) {
        break missingId;
      }
      // Both nested bindings now exist, but a missing tv_register_commit, tv_register_email,
      // tv_register_have_account or tv_register_privacy still discards them.
      IncludeRegisterTopBinding binding_includeTop = IncludeRegisterTopBinding.bind(includeTop);

      id = R.id.tv_register_commit;
      TextView tvRegisterCommit = ViewBindings.findChildViewById(rootView, id);
      if (tvRegisterCommit == null) {
        break missingId;
      }

      id = R.id.tv_register_email;
      TextView tvRegisterEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvRegisterEmail == null) {
        break missingId;
      }

      id = R.id.tv_register_have_account;
      TextView tvRegisterHaveAccount = ViewBindings.findChildViewById(rootView, id);
      if (tvRegisterHaveAccount == null) {
        break missingId;
      }

      id = R.id.tv_register_privacy;
      TextView tvRegisterPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (tvRegisterPrivacy == null) {
        break missingId;
      }

      // All seventeen lookups passed; the cast throws ClassCastException unless the root is a
      // LinearLayout.
      return new ActivityRegisterv8Binding((LinearLayout) rootView, ckRegisterBiometric, ckRegisterPrivacy, edtRegisterConfirmPass, edtRegisterEmail, edtRegisterFname, edtRegisterLname, edtRegisterPass, imageRegisterPass1, imageRegisterPass2, imgSigninConfirmEye, imgSigninEye, binding_includeSelectCountry, binding_includeTop, tvRegisterCommit, tvRegisterEmail, tvRegisterHaveAccount, tvRegisterPrivacy);
    }
    // For example, a layout missing only tv_register_privacy runs all seventeen lookups and fails
    // on the last one. That leaves id at tv_register_privacy and yields a message ending in
    // id/tv_register_privacy.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
