/*
 * Turns the activity_add_funds layout into one object whose final fields point at its nineteen
 * views, so callers reach each view without repeated id lookups. Both inflate overloads lead into
 * bind, which walks the ids one by one. It builds the object only when every view is present;
 * otherwise it throws a NullPointerException naming the first absent id. The root must be a
 * LinearLayout because bind casts it to one, and the references never change after construction.
 */
package com.evvolin.kiosoft2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvolin.kiosoft2.R;

/**
 * Holds direct references to the views of R.layout.activity_add_funds.
 */
public final class ActivityAddFundsBinding implements ViewBinding {
  /**
   * This is the same object that was handed to bind, cast to LinearLayout, and getRoot returns it
   * unchanged, so callers should use it as the content view rather than inflating the layout
   * again.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView imgLeft;

  @NonNull
  public final ImageView imgRight;

  @NonNull
  public final ImageView ivAutoTip;

  @NonNull
  public final LinearLayout lyBalance;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final RadioButton rbDisable;

  @NonNull
  public final RadioButton rbEnable;

  @NonNull
  public final RadioGroup rgAuto;

  @NonNull
  public final TextView tv2;

  @NonNull
  public final TextView tvAccessFee;

  @NonNull
  public final TextView tvAfterBalance;

  @NonNull
  public final TextView tvAmountOption;

  @NonNull
  public final TextView tvAutoTip;

  @NonNull
  public final TextView tvBonus;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvPreBalance;

  @NonNull
  public final TextView txtCustom;

  /**
   * Declared as plain View, so only View methods are available without a cast, and bind accepts
   * whatever view type carries the view_touch_area id.
   */
  @NonNull
  public final View viewTouchArea;

  public ActivityAddFundsBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgLeft, @NonNull ImageView imgRight, @NonNull ImageView ivAutoTip, @NonNull LinearLayout lyBalance, @NonNull NestedScrollView nestedScrollView, @NonNull RadioButton rbDisable, @NonNull RadioButton rbEnable, @NonNull RadioGroup rgAuto, @NonNull TextView tv2, @NonNull TextView tvAccessFee, @NonNull TextView tvAfterBalance, @NonNull TextView tvAmountOption, @NonNull TextView tvAutoTip, @NonNull TextView tvBonus, @NonNull TextView tvConfirm, @NonNull TextView tvPreBalance, @NonNull TextView txtCustom, @NonNull View viewTouchArea) {
    this.rootView = rootView;
    this.imgLeft = imgLeft;
    this.imgRight = imgRight;
    this.ivAutoTip = ivAutoTip;
    this.lyBalance = lyBalance;
    this.nestedScrollView = nestedScrollView;
    this.rbDisable = rbDisable;
    this.rbEnable = rbEnable;
    this.rgAuto = rgAuto;
    this.tv2 = tv2;
    this.tvAccessFee = tvAccessFee;
    this.tvAfterBalance = tvAfterBalance;
    this.tvAmountOption = tvAmountOption;
    this.tvAutoTip = tvAutoTip;
    this.tvBonus = tvBonus;
    this.tvConfirm = tvConfirm;
    this.tvPreBalance = tvPreBalance;
    this.txtCustom = txtCustom;
    this.viewTouchArea = viewTouchArea;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddFundsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not turned into LayoutParams, and the
    // returned root is attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddFundsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so the inflater returns the layout's
    // own root instead of parent. A non-null parent still supplies the LayoutParams for that root.
    View root = inflater.inflate(R.layout.activity_add_funds, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddFundsBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first one missing leaves the block with its id.
    int id;
    // Returning from inside the block is the only way past it without throwing, so reaching the
    // line after the block means id holds a view that was not found.
    missingId: {
      id = R.id.img_left;
      ImageView imgLeft = ViewBindings.findChildViewById(rootView, id);
      if (imgLeft == null) {
        break missingId;
      }

      id = R.id.img_right;
      ImageView imgRight = ViewBindings.findChildViewById(rootView, id);
      if (imgRight == null) {
        break missingId;
      }

      id = R.id.iv_auto_tip;
      ImageView ivAutoTip = ViewBindings.findChildViewById(rootView, id);
      if (ivAutoTip == null) {
        break missingId;
      }

      // Order decides only which id gets reported: with ly_balance and tv_bonus both absent, the
      // error names ly_balance because the walk stops there.
      id = R.id.ly_balance;
      LinearLayout lyBalance = ViewBindings.findChildViewById(rootView, id);
      if (lyBalance == null) {
        break missingId;
      }

      id = R.id.nestedScrollView;
      NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.rb_disable;
      RadioButton rbDisable = ViewBindings.findChildViewById(rootView, id);
      if (rbDisable == null) {
        break missingId;
      }

      id = R.id.rb_enable;
      RadioButton rbEnable = ViewBindings.findChildViewById(rootView, id);
      if (rbEnable == null) {
        break missingId;
      }

      id = R.id.rg_auto;
      RadioGroup rgAuto = ViewBindings.findChildViewById(rootView, id);
      if (rgAuto == null) {
        break missingId;
      }

      id = R.id.tv2;
      TextView tv2 = ViewBindings.findChildViewById(rootView, id);
      if (tv2 == null) {
        break missingId;
      }

      id = R.id.tv_access_fee;
      TextView tvAccessFee = ViewBindings.findChildViewById(rootView, id);
      if (tvAccessFee == null) {
        break missingId;
      }

      id = R.id.tv_after_balance;
      TextView tvAfterBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvAfterBalance == null) {
        break missingId;
      }

      id = R.id.tv_amount_option;
      TextView tvAmountOption = ViewBindings.findChildViewById(rootView, id);
      if (tvAmountOption == null) {
        break missingId;
      }

      id = R.id.tv_auto_tip;
      TextView tvAutoTip = ViewBindings.findChildViewById(rootView, id);
      if (tvAutoTip == null) {
        break missingId;
      }

      id = R.id.tv_bonus;
      TextView tvBonus = ViewBindings.findChildViewById(rootView, id);
      if (tvBonus == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tv_pre_balance;
      TextView tvPreBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvPreBalance == null) {
        break missingId;
      }

      id = R.id.txt_custom;
      TextView txtCustom = ViewBindings.findChildViewById(rootView, id);
      if (txtCustom == null) {
        break missingId;
      }

      id = R.id.view_touch_area;
      View viewTouchArea = ViewBindings.findChildViewById(rootView, id);
      if (viewTouchArea == null) {
        break missingId;
      }

      // Reached only after all eighteen child lookups succeed. The cast throws ClassCastException
      // if rootView is not a LinearLayout, because bind never checks the root's type up front.
      return new ActivityAddFundsBinding((LinearLayout) rootView, imgLeft, imgRight, ivAutoTip, lyBalance, nestedScrollView, rbDisable, rbEnable, rgAuto, tv2, tvAccessFee, tvAfterBalance, tvAmountOption, tvAutoTip, tvBonus, tvConfirm, tvPreBalance, txtCustom, viewTouchArea);
    }
    // getResourceName gives the id's full name in package:type/entry form, so a missing tv_bonus
    // yields a message ending in id/tv_bonus.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown before any binding object exists, so no partly filled binding ever reaches the
    // caller.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
