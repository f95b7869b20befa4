/*
 * Gives typed access to the views of the dialog_enter_verfy_code layout: two buttons, an EditText,
 * several labels and two plain views. inflate builds the tree and passes its root to bind. bind
 * finds each child by id, then either constructs the binding or throws, naming the first missing
 * view. The final fields are set once by the constructor, and the root is exposed through getRoot.
 */
package com.evvolin.kiosoft2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvolin.kiosoft2.R;

public final class DialogEnterVerfyCodeBinding implements ViewBinding {
  /**
   * Root of the dialog tree; main below holds the same ConstraintLayout object.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnOk;

  @NonNull
  public final TextView dialogResend;

  @NonNull
  public final TextView dialogTime;

  /**
   * The one editable view; callers read the entered text from it, since the binding keeps no input
   * of its own.
   */
  @NonNull
  public final EditText itemInputVendorid;

  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final TextView tip;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tvErrorTip;

  @NonNull
  public final View vLine;

  @NonNull
  public final View vLine2;

  /**
   * Assigns the views as given without checking them; only bind ensures each one was found.
   */
  public DialogEnterVerfyCodeBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnCancel,
      @NonNull Button btnOk, @NonNull TextView dialogResend, @NonNull TextView dialogTime,
      @NonNull EditText itemInputVendorid, @NonNull ConstraintLayout main, @NonNull TextView tip,
      @NonNull TextView title, @NonNull TextView tvErrorTip, @NonNull View vLine,
      @NonNull View vLine2) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnOk = btnOk;
    this.dialogResend = dialogResend;
    this.dialogTime = dialogTime;
    this.itemInputVendorid = itemInputVendorid;
    this.main = main;
    this.tip = tip;
    this.title = title;
    this.tvErrorTip = tvErrorTip;
    this.vLine = vLine;
    this.vLine2 = vLine2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEnterVerfyCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEnterVerfyCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated against parent but not attached, so it gets that parent's layout params
    // type; attaching happens below and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_enter_verfy_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Expects a root that can be cast to ConstraintLayout and that holds all ten child ids; lookups
   * run in field order and stop at the first absent one.
   */
  @NonNull
  public static DialogEnterVerfyCodeBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first one missing leaves the block with its id.
    int id;
    missingId: {
      id = R.id.btn_cancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_ok;
      Button btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.dialog_resend;
      TextView dialogResend = ViewBindings.findChildViewById(rootView, id);
      if (dialogResend == null) {
        break missingId;
      }

      id = R.id.dialog_time;
      TextView dialogTime = ViewBindings.findChildViewById(rootView, id);
      if (dialogTime == null) {
        break missingId;
      }

      id = R.id.item_input_vendorid;
      EditText itemInputVendorid = ViewBindings.findChildViewById(rootView, id);
      if (itemInputVendorid == null) {
        break missingId;
      }

      // The root itself is this field, so no lookup and no null check are done. A root of another
      // type throws ClassCastException here, after the first five lookups have passed.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.tip;
      TextView tip = ViewBindings.findChildViewById(rootView, id);
      if (tip == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tv_error_tip;
      TextView tvErrorTip = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorTip == null) {
        break missingId;
      }

      id = R.id.v_line;
      View vLine = ViewBindings.findChildViewById(rootView, id);
      if (vLine == null) {
        break missingId;
      }

      id = R.id.v_line2;
      View vLine2 = ViewBindings.findChildViewById(rootView, id);
      if (vLine2 == null) {
        break missingId;
      }

      // Reached only if all ten lookups found a view; the root is cast again, so rootView and main
      // refer to one object.
      return new DialogEnterVerfyCodeBinding((ConstraintLayout) rootView, btnCancel, btnOk,
          dialogResend, dialogTime, itemInputVendorid, main, tip, title, tvErrorTip, vLine, vLine2);
    }
    // id still holds the last id assigned before the break. For example, if tv_error_tip is
    // missing, the message names "com.evvolin.kiosoft2:id/tv_error_tip", and v_line and v_line2
    // are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
