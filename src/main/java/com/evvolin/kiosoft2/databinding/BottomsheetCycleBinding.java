/*
 * Binds the bottomsheet_cycle layout, which holds a cancel button and a text view under a
 * RelativeLayout root. The inflate overloads build the tree and pass it to bind, which looks up
 * both children and fails with a NullPointerException naming the first missing ID.
 */
package com.evvolin.kiosoft2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvolin.kiosoft2.R;

public final class BottomsheetCycleBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final Button btnCycleCancel;

  @NonNull
  public final TextView textBottomsheetInst;

  /**
   * Stores the references as given; bind is the path that checks them for null first.
   */
  public BottomsheetCycleBinding(@NonNull RelativeLayout rootView, @NonNull Button btnCycleCancel,
      @NonNull TextView textBottomsheetInst) {
    this.rootView = rootView;
    this.btnCycleCancel = btnCycleCancel;
    this.textBottomsheetInst = textBottomsheetInst;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomsheetCycleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomsheetCycleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here, and attachToParent true requires a non-null
    // parent for the addView below.
    View root = inflater.inflate(R.layout.bottomsheet_cycle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomsheetCycleBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // A failed lookup breaks out of this block, so the return is reached only when both children
    // exist.
    missingId: {
      // id is set before each lookup so the error path reports the right name; if both views are
      // absent, only btn_cycle_cancel is reported.
      id = R.id.btn_cycle_cancel;
      Button btnCycleCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCycleCancel == null) {
        break missingId;
      }

      id = R.id.text_bottomsheet_inst;
      TextView textBottomsheetInst = ViewBindings.findChildViewById(rootView, id);
      if (textBottomsheetInst == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, otherwise this cast throws ClassCastException after the
      // lookups succeed.
      return new BottomsheetCycleBinding((RelativeLayout) rootView, btnCycleCancel,
          textBottomsheetInst);
    }
    // getResourceName gives the ID's full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
