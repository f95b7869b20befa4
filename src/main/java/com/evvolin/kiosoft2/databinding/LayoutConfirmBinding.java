/*
 * Gives typed access to the views of layout_confirm, whose root is a RelativeLayout. inflate
 * builds the layout and passes the root to bind. bind finds a LinearLayout and then a TextView by
 * id, and throws naming the first one absent. getRoot returns the RelativeLayout itself.
 */
package com.evvolin.kiosoft2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvolin.kiosoft2.R;

/**
 * Holds direct references to the views of R.layout.layout_confirm.
 */
public final class LayoutConfirmBinding implements ViewBinding {
  /**
   * A RelativeLayout, unlike the LinearLayout roots of the other bindings here.
   */
  @NonNull
  public final RelativeLayout rootView;

  /**
   * A LinearLayout child of the root, found under R.id.rl_confirm.
   */
  @NonNull
  public final LinearLayout rlConfirm;

  @NonNull
  public final TextView tvConfirm;

  public LayoutConfirmBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout rlConfirm, @NonNull TextView tvConfirm) {
    this.rootView = rootView;
    this.rlConfirm = rlConfirm;
    this.tvConfirm = tvConfirm;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is off so the inflater returns this layout's root and not the parent.
    View root = inflater.inflate(R.layout.layout_confirm, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutConfirmBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first one missing leaves the block with its id.
    int id;
    missingId: {
      id = R.id.rl_confirm;
      LinearLayout rlConfirm = ViewBindings.findChildViewById(rootView, id);
      if (rlConfirm == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a RelativeLayout.
      return new LayoutConfirmBinding((RelativeLayout) rootView, rlConfirm, tvConfirm);
    }
    // If rl_confirm exists but tv_confirm does not, id is R.id.tv_confirm.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
