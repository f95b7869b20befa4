/*
 * Binds the views of the activity_forget layout to typed final fields: a back image, a title text,
 * a title container, a TitleView and a ProgressWebView. inflate builds the tree from the layout
 * and passes its root to bind. bind searches for each required id in turn and returns a holder
 * only when all five are present. The first absent id ends the search and is reported by name in a
 * NullPointerException.
 */
package com.evvolin.kiosoft2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvolin.kiosoft2.R;
import com.evvolin.kiosoft2.utils.ProgressWebView;
import com.evvolin.kiosoft2.widget.TitleView;

public final class ActivityForgetBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final TextView btnTitleForget;

  @NonNull
  public final RelativeLayout rlTitle;

  @NonNull
  public final TitleView titleViewForget;

  @NonNull
  public final ProgressWebView webView2;

  public ActivityForgetBinding(@NonNull RelativeLayout rootView, @NonNull ImageView btnBack,
      @NonNull TextView btnTitleForget, @NonNull RelativeLayout rlTitle,
      @NonNull TitleView titleViewForget, @NonNull ProgressWebView webView2) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnTitleForget = btnTitleForget;
    this.rlTitle = rlTitle;
    this.titleViewForget = titleViewForget;
    this.webView2 = webView2;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityForgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityForgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies only layout params here; attaching is left to the next step, so bind
    // receives the inflated root rather than the parent.
    View root = inflater.inflate(R.layout.activity_forget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityForgetBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups run in field order; on the first null the block is left with id naming that view, so
    // only one missing view is reported even if several are absent.
    missingId: {
      id = R.id.btn_back;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_title_forget;
      TextView btnTitleForget = ViewBindings.findChildViewById(rootView, id);
      if (btnTitleForget == null) {
        break missingId;
      }

      id = R.id.rl_title;
      RelativeLayout rlTitle = ViewBindings.findChildViewById(rootView, id);
      if (rlTitle == null) {
        break missingId;
      }

      id = R.id.title_view_forget;
      TitleView titleViewForget = ViewBindings.findChildViewById(rootView, id);
      if (titleViewForget == null) {
        break missingId;
      }

      id = R.id.webView2;
      // findChildViewById is generic, so the cast to ProgressWebView happens at this assignment.
      // An element of another class at this id throws ClassCastException rather than being
      // reported as missing.
      ProgressWebView webView2 = ViewBindings.findChildViewById(rootView, id);
      if (webView2 == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, matching the return type of getRoot.
      return new ActivityForgetBinding((RelativeLayout) rootView, btnBack, btnTitleForget, rlTitle,
          titleViewForget, webView2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
