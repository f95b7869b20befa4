/*
 * Binds the views of the activity_new_history layout to typed final fields: a not-found text, an
 * arrow image, a LinearLayout, a progress container, the history RecyclerView, a
 * SmartRefreshLayout and a user-name text. inflate creates the tree and forwards its root to bind.
 * bind resolves each id in turn and builds the holder only when all seven are found. Otherwise it
 * throws a NullPointerException naming the first missing id.
 */
package com.evvolin.kiosoft2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.evvolin.kiosoft2.R;

public final class ActivityNewHistoryBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView historyNotFound;

  @NonNull
  public final ImageView ivArrow2;

  @NonNull
  public final LinearLayout llChose2;

  /**
   * progressBar is a RelativeLayout, not a ProgressBar widget, so code that shows or hides it acts
   * on the container.
   */
  @NonNull
  public final RelativeLayout progressBar;

  @NonNull
  public final RecyclerView recycleViewHis;

  /**
   * SmartRefreshLayout comes from the com.scwang.smartrefresh library; the element at this id must
   * be that class, or the assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final SmartRefreshLayout swipeRefreshLayout;

  @NonNull
  public final TextView tvUserName2;

  public ActivityNewHistoryBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView historyNotFound, @NonNull ImageView ivArrow2,
      @NonNull LinearLayout llChose2, @NonNull RelativeLayout progressBar,
      @NonNull RecyclerView recycleViewHis, @NonNull SmartRefreshLayout swipeRefreshLayout,
      @NonNull TextView tvUserName2) {
    this.rootView = rootView;
    this.historyNotFound = historyNotFound;
    this.ivArrow2 = ivArrow2;
    this.llChose2 = llChose2;
    this.progressBar = progressBar;
    this.recycleViewHis = recycleViewHis;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.tvUserName2 = tvUserName2;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNewHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attach, the root's layout_ attributes are not applied against any
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNewHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_new_history, parent, false);
    // Attaching by hand after inflating keeps root pointing at the layout itself. Inflating with
    // attach set to true would return the parent instead, and bind would then search from the
    // wrong view.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNewHistoryBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Example: if recycleView_his is absent, the four lookups before it succeed. id holds
    // R.id.recycleView_his when the block is left, and the message names that id even if later
    // views are also missing.
    missingId: {
      id = R.id.history_not_found;
      TextView historyNotFound = ViewBindings.findChildViewById(rootView, id);
      if (historyNotFound == null) {
        break missingId;
      }

      id = R.id.iv_arrow2;
      ImageView ivArrow2 = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow2 == null) {
        break missingId;
      }

      id = R.id.ll_chose2;
      LinearLayout llChose2 = ViewBindings.findChildViewById(rootView, id);
      if (llChose2 == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      RelativeLayout progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recycleView_his;
      RecyclerView recycleViewHis = ViewBindings.findChildViewById(rootView, id);
      if (recycleViewHis == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SmartRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.tv_userName2;
      TextView tvUserName2 = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName2 == null) {
        break missingId;
      }

      // Reached only when all seven views were found, so the throw below is skipped.
      return new ActivityNewHistoryBinding((RelativeLayout) rootView, historyNotFound, ivArrow2,
          llChose2, progressBar, recycleViewHis, swipeRefreshLayout, tvUserName2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
