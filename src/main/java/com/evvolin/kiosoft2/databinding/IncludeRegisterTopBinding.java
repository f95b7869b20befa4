/*
 * Gives typed access to the single required TextView of include_register_top and its LinearLayout
 * root. inflate builds the layout and calls bind on the root. bind either finds the text view by
 * id and returns the binding, or throws naming that id.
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
 * Holds direct references to the views of R.layout.include_register_top.
 */
public final class IncludeRegisterTopBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView tvRegisterWelConent;

  /**
   * Stores the given views unchecked; bind is the usual way to obtain matching ones.
   */
  public IncludeRegisterTopBinding(@NonNull LinearLayout rootView, @NonNull TextView tvRegisterWelConent) {
    this.rootView = rootView;
    this.tvRegisterWelConent = tvRegisterWelConent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeRegisterTopBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeRegisterTopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced off so the inflater returns this layout's root; adding to the parent
    // happens just below.
    View root = inflater.inflate(R.layout.include_register_top, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeRegisterTopBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first one missing leaves the block with its id.
    int id;
    missingId: {
      id = R.id.tv_register_wel_conent;
      TextView tvRegisterWelConent = ViewBindings.findChildViewById(rootView, id);
      if (tvRegisterWelConent == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new IncludeRegisterTopBinding((LinearLayout) rootView, tvRegisterWelConent);
    }
    // With only one lookup, any failure here names tv_register_wel_conent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
