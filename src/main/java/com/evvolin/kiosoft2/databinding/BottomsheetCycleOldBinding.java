/*
 * Binds the bottomsheet_cycle_old layout, which has cancel and OK buttons plus a text view under a
 * RelativeLayout root. Either inflate overload builds the tree and calls bind, which checks the
 * three children in order and then builds the instance; the first absent ID ends the process with
 * a NullPointerException that names it.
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

public final class BottomsheetCycleOldBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  /**
   * btnBottomsheetcycleCancel and btnBottomsheetcycleOk are separate required buttons, each with
   * its own ID.
   */
  @NonNull
  public final Button btnBottomsheetcycleCancel;

  @NonNull
  public final Button btnBottomsheetcycleOk;

  @NonNull
  public final TextView textBottomsheetInst;

  /**
   * Only assigns the references; bind is what guarantees none is null.
   */
  public BottomsheetCycleOldBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnBottomsheetcycleCancel, @NonNull Button btnBottomsheetcycleOk,
      @NonNull TextView textBottomsheetInst) {
    this.rootView = rootView;
    this.btnBottomsheetcycleCancel = btnBottomsheetcycleCancel;
    this.btnBottomsheetcycleOk = btnBottomsheetcycleOk;
    this.textBottomsheetInst = textBottomsheetInst;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomsheetCycleOldBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomsheetCycleOldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lets the inflater build layout parameters for the root; attaching is done by hand
    // below and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.bottomsheet_cycle_old, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing ID throws with the root already in the parent.
    return bind(root);
  }

  @NonNull
  public static BottomsheetCycleOldBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      // id changes before every lookup so that, after a break, it holds the missing ID; if cancel
      // and OK are both absent, the cancel ID is reported.
      id = R.id.btn_bottomsheetcycle_cancel;
      Button btnBottomsheetcycleCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnBottomsheetcycleCancel == null) {
        break missingId;
      }

      id = R.id.btn_bottomsheetcycle_ok;
      Button btnBottomsheetcycleOk = ViewBindings.findChildViewById(rootView, id);
      if (btnBottomsheetcycleOk == null) {
        break missingId;
      }

      // text_bottomsheet_inst is the same ID that BottomsheetCycleBinding looks up, but each bind
      // searches only below the root it is given, so the two layouts do not clash.
      id = R.id.text_bottomsheet_inst;
      TextView textBottomsheetInst = ViewBindings.findChildViewById(rootView, id);
      if (textBottomsheetInst == null) {
        break missingId;
      }

      // The root must be a RelativeLayout for this cast to succeed.
      return new BottomsheetCycleOldBinding((RelativeLayout) rootView, btnBottomsheetcycleCancel,
          btnBottomsheetcycleOk, textBottomsheetInst);
    }
    // getResourceName turns the numeric ID into its package:type/entry name so the thrown message
    // identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
