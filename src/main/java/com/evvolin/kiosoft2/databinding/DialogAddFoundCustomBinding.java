/*
 * Gives typed access to the views of the dialog_add_found_custom layout, so callers never look
 * them up themselves. inflate builds the layout, adds it to a parent if asked, and hands the root
 * to bind. bind finds all nine required child views by id, in field order, and builds the binding
 * only when every one exists. If one is absent, it throws and names the first id it could not
 * find. getRoot returns the top LinearLayout, which is what a dialog or parent should receive as
 * content.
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
 * Holds direct references to the views of R.layout.dialog_add_found_custom.
 */
public final class DialogAddFoundCustomBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnConfirm;

  @NonNull
  public final TextView btnOk;

  @NonNull
  public final EditText itemInputVendorid;

  @NonNull
  public final LinearLayout llEdit;

  @NonNull
  public final TextView tip;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView txtM;

  @NonNull
  public final View vLine2;

  /**
   * Takes views that bind has already found and does no checks of its own, so a caller building
   * one by hand must pass views from the same tree.
   */
  public DialogAddFoundCustomBinding(@NonNull LinearLayout rootView, @NonNull TextView btnCancel, @NonNull TextView btnConfirm, @NonNull TextView btnOk, @NonNull EditText itemInputVendorid, @NonNull LinearLayout llEdit, @NonNull TextView tip, @NonNull TextView title, @NonNull TextView txtM, @NonNull View vLine2) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnConfirm = btnConfirm;
    this.btnOk = btnOk;
    this.itemInputVendorid = itemInputVendorid;
    this.llEdit = llEdit;
    this.tip = tip;
    this.title = title;
    this.txtM = txtM;
    this.vLine2 = vLine2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAddFoundCustomBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's own layout_ attributes are not turned into layout params until a
    // container adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAddFoundCustomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can make the root's layout params. Attaching stays
    // off here because with it on the inflater returns the parent, and bind would then get the
    // parent instead of this layout's root.
    View root = inflater.inflate(R.layout.dialog_add_found_custom, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAddFoundCustomBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first one missing leaves the block with its id.
    int id;
    missingId: {
      id = R.id.btn_cancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_confirm;
      TextView btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.btn_ok;
      TextView btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.item_input_vendorid;
      EditText itemInputVendorid = ViewBindings.findChildViewById(rootView, id);
      if (itemInputVendorid == null) {
        break missingId;
      }

      id = R.id.ll_edit;
      LinearLayout llEdit = ViewBindings.findChildViewById(rootView, id);
      if (llEdit == null) {
        break missingId;
      }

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

      id = R.id.txt_m;
      TextView txtM = ViewBindings.findChildViewById(rootView, id);
      if (txtM == null) {
        break missingId;
      }

      id = R.id.v_line2;
      View vLine2 = ViewBindings.findChildViewById(rootView, id);
      if (vLine2 == null) {
        break missingId;
      }

      // All nine views were found; the root itself must be a LinearLayout or this cast throws
      // ClassCastException.
      return new DialogAddFoundCustomBinding((LinearLayout) rootView, btnCancel, btnConfirm, btnOk, itemInputVendorid, llEdit, tip, title, txtM, vLine2);
    }
    // Reached only through a break, with id still holding the lookup that failed. For example, if
    // every view before the tip exists, id is R.id.tip, and its full resource name goes into the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
