/*
 * Gives typed access to the views of include_signin_top: an ImageView, two TextViews and a
 * LinearLayout root. inflate builds the layout and calls bind on its root. bind finds the three
 * children by id, in field order, and throws naming the first one missing.
 */
package com.evvolin.kiosoft2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvolin.kiosoft2.R;

/**
 * Holds direct references to the views of R.layout.include_signin_top.
 */
public final class IncludeSigninTopBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Image view found under R.id.img_signin_back.
   */
  @NonNull
  public final ImageView imgSigninBack;

  @NonNull
  public final TextView tvSigninWel;

  @NonNull
  public final TextView tvSigninWelConent;

  /**
   * Stores the views unchecked; use bind to get ones from a single tree.
   */
  public IncludeSigninTopBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgSigninBack, @NonNull TextView tvSigninWel, @NonNull TextView tvSigninWelConent) {
    this.rootView = rootView;
    this.imgSigninBack = imgSigninBack;
    this.tvSigninWel = tvSigninWel;
    this.tvSigninWelConent = tvSigninWelConent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeSigninTopBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout_ attributes give it no layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeSigninTopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attached by the inflater, so the returned view is this layout's root and bind searches
    // from it.
    View root = inflater.inflate(R.layout.include_signin_top, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true fails at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeSigninTopBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first one missing leaves the block with its id.
    int id;
    missingId: {
      id = R.id.img_signin_back;
      ImageView imgSigninBack = ViewBindings.findChildViewById(rootView, id);
      if (imgSigninBack == null) {
        break missingId;
      }

      id = R.id.tv_signin_wel;
      TextView tvSigninWel = ViewBindings.findChildViewById(rootView, id);
      if (tvSigninWel == null) {
        break missingId;
      }

      id = R.id.tv_signin_wel_conent;
      TextView tvSigninWelConent = ViewBindings.findChildViewById(rootView, id);
      if (tvSigninWelConent == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here.
      return new IncludeSigninTopBinding((LinearLayout) rootView, imgSigninBack, tvSigninWel, tvSigninWelConent);
    }
    // For example, if the back image exists but tv_signin_wel does not, this names
    // R.id.tv_signin_wel.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
