/*
 * Builds typed access to activity_email_phonev8, whose root is a RelativeLayout, through twelve
 * entries of which three are nested bindings for included layouts. bind walks the ids in a fixed
 * order. As it reaches include_email, include_select_country and include_top, it wraps them in
 * IncludeEmailBinding, IncludeSelectCountryBinding and IncludeSigninTopBinding. The first id it
 * cannot find stops the walk and is named in a NullPointerException, so a binding is returned only
 * after every lookup has succeeded.
 */
package com.evvolin.kiosoft2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvolin.kiosoft2.R;

/**
 * Holds direct references to the views of R.layout.activity_email_phonev8.
 */
public final class ActivityEmailPhonev8Binding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final EditText edtRegisterFname;

  @NonNull
  public final EditText edtRegisterLname;

  @NonNull
  public final IncludeEmailBinding includeEmail;

  @NonNull
  public final IncludeSelectCountryBinding includeSelectCountry;

  /**
   * Here include_top resolves to IncludeSigninTopBinding, while ActivityRegisterv8Binding binds
   * the same id name with IncludeRegisterTopBinding. The two screens therefore expose different
   * field types under includeTop.
   */
  @NonNull
  public final IncludeSigninTopBinding includeTop;

  /**
   * Typed as a RelativeLayout rather than a ProgressBar, so only RelativeLayout and View
   * operations apply to it without a cast.
   */
  @NonNull
  public final RelativeLayout progressBarSignin;

  @NonNull
  public final RelativeLayout rlFirst;

  @NonNull
  public final RelativeLayout rlLast;

  @NonNull
  public final TextView tvForgetCommit;

  @NonNull
  public final TextView tvForgetEtphone;

  @NonNull
  public final TextView tvRegisterFname;

  @NonNull
  public final TextView tvRegisterLname;

  /**
   * Nothing here ties the nested bindings to rootView; only the bind path ensures they all come
   * from the same inflated tree.
   */
  public ActivityEmailPhonev8Binding(@NonNull RelativeLayout rootView, @NonNull EditText edtRegisterFname, @NonNull EditText edtRegisterLname, @NonNull IncludeEmailBinding includeEmail, @NonNull IncludeSelectCountryBinding includeSelectCountry, @NonNull IncludeSigninTopBinding includeTop, @NonNull RelativeLayout progressBarSignin, @NonNull RelativeLayout rlFirst, @NonNull RelativeLayout rlLast, @NonNull TextView tvForgetCommit, @NonNull TextView tvForgetEtphone, @NonNull TextView tvRegisterFname, @NonNull TextView tvRegisterLname) {
    this.rootView = rootView;
    this.edtRegisterFname = edtRegisterFname;
    this.edtRegisterLname = edtRegisterLname;
    this.includeEmail = includeEmail;
    this.includeSelectCountry = includeSelectCountry;
    this.includeTop = includeTop;
    this.progressBarSignin = progressBarSignin;
    this.rlFirst = rlFirst;
    this.rlLast = rlLast;
    this.tvForgetCommit = tvForgetCommit;
    this.tvForgetEtphone = tvForgetEtphone;
    this.tvRegisterFname = tvRegisterFname;
    this.tvRegisterLname = tvRegisterLname;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEmailPhonev8Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEmailPhonev8Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies LayoutParams for the root; attaching happens below and requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_email_phonev8, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEmailPhonev8Binding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first one missing leaves the block with its id.
    int id;
    missingId: {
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

      id = R.id.include_email;
      // Found as a plain View and wrapped on the next step; the nested bind receives the include's
      // root, not this layout's root.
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
      // By this point three nested bindings exist, and a later absent id such as rl_first discards
      // all of them when the throw below runs.
      IncludeSigninTopBinding binding_includeTop = IncludeSigninTopBinding.bind(includeTop);

      id = R.id.progress_bar_signin;
      RelativeLayout progressBarSignin = ViewBindings.findChildViewById(rootView, id);
      if (progressBarSignin == null) {
        break missingId;
      }

      id = R.id.rl_first;
      RelativeLayout rlFirst = ViewBindings.findChildViewById(rootView, id);
      if (rlFirst == null) {
        break missingId;
      }

      id = R.id.rl_last;
      RelativeLayout rlLast = ViewBindings.findChildViewById(rootView, id);
      if (rlLast == null) {
        break missingId;
      }

      id = R.id.tv_forget_commit;
      TextView tvForgetCommit = ViewBindings.findChildViewById(rootView, id);
      if (tvForgetCommit == null) {
        break missingId;
      }

      id = R.id.tv_forget_etphone;
      TextView tvForgetEtphone = ViewBindings.findChildViewById(rootView, id);
      if (tvForgetEtphone == null) {
        break missingId;
      }

      id = R.id.tv_register_fname;
      TextView tvRegisterFname = ViewBindings.findChildViewById(rootView, id);
      if (tvRegisterFname == null) {
        break missingId;
      }

      id = R.id.tv_register_lname;
      TextView tvRegisterLname = ViewBindings.findChildViewById(rootView, id);
      if (tvRegisterLname == null) {
        break missingId;
      }

      // All twelve lookups passed; the cast throws ClassCastException if the root is not a
      // RelativeLayout.
      return new ActivityEmailPhonev8Binding((RelativeLayout) rootView, edtRegisterFname, edtRegisterLname, binding_includeEmail, binding_includeSelectCountry, binding_includeTop, progressBarSignin, rlFirst, rlLast, tvForgetCommit, tvForgetEtphone, tvRegisterFname, tvRegisterLname);
    }
    // With include_top and tv_register_lname both absent, the message names include_top, the
    // earlier of the two in the walk.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
