/*
 * Resolves the activity_add_funds_web layout into a binding whose only children are a ProgressBar
 * and a WebView, with the root cast to RelativeLayout. inflate creates the view tree and hands it
 * to bind. bind checks progress_bar and then webView1, and throws a NullPointerException naming
 * the first absent id.
 */
package com.evvolin.kiosoft2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvolin.kiosoft2.R;

/**
 * Holds direct references to the views of R.layout.activity_add_funds_web.
 */
public final class ActivityAddFundsWebBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final WebView webView1;

  public ActivityAddFundsWebBinding(@NonNull RelativeLayout rootView, @NonNull ProgressBar progressBar, @NonNull WebView webView1) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.webView1 = webView1;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddFundsWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddFundsWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here parent only shapes the root's LayoutParams; attaching happens below and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_add_funds_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddFundsWebBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first one missing leaves the block with its id.
    int id;
    missingId: {
      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.webView1;
      WebView webView1 = ViewBindings.findChildViewById(rootView, id);
      if (webView1 == null) {
        break missingId;
      }

      // Both lookups passed; the cast fails with ClassCastException if the root is not a
      // RelativeLayout.
      return new ActivityAddFundsWebBinding((RelativeLayout) rootView, progressBar, webView1);
    }
    // If both views are absent, the message names progress_bar, since it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
