/*
 * Gives typed access to the two required child views of include_email and its LinearLayout root.
 * inflate builds the layout and passes the root to bind. bind finds the EditText and then the
 * TextView by id, and throws naming the first one it cannot find.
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
 * Holds direct references to the views of R.layout.include_email.
 */
public final class IncludeEmailBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Editable text field of this layout, found under R.id.edt_email.
   */
  @NonNull
  public final EditText edtEmail;

  @NonNull
  public final TextView tvEmail;

  public IncludeEmailBinding(@NonNull LinearLayout rootView, @NonNull EditText edtEmail, @NonNull TextView tvEmail) {
    this.rootView = rootView;
    this.edtEmail = edtEmail;
    this.tvEmail = tvEmail;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeEmailBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout params from its layout_ attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attached by the inflater, so the returned view is this layout's root and not the
    // parent.
    View root = inflater.inflate(R.layout.include_email, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeEmailBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first one missing leaves the block with its id.
    int id;
    missingId: {
      id = R.id.edt_email;
      EditText edtEmail = ViewBindings.findChildViewById(rootView, id);
      if (edtEmail == null) {
        break missingId;
      }

      id = R.id.tv_email;
      TextView tvEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvEmail == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new IncludeEmailBinding((LinearLayout) rootView, edtEmail, tvEmail);
    }
    // If edt_email exists but tv_email does not, id is R.id.tv_email here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
