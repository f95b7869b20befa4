/*
 * Gives typed access to the views of fragment_main_hread. inflate builds the layout, optionally
 * adds it to a parent, and passes the root to bind. bind finds each of the eight required child
 * views by id, in field order, and either builds the binding or throws, naming the first id not
 * found. The fields are final, so a binding always refers to the one view tree it was made from.
 */
package com.evvolin.kiosoft2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvolin.kiosoft2.R;

/**
 * Holds direct references to the views of R.layout.fragment_main_hread.
 */
public final class FragmentMainHreadBinding implements ViewBinding {
  /**
   * Top LinearLayout of the layout, returned by getRoot.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView accountType;

  @NonNull
  public final TextView balance;

  @NonNull
  public final ImageView imgMore;

  @NonNull
  public final TextView txtAdd;

  @NonNull
  public final TextView txtAddCard;

  @NonNull
  public final TextView txtBonus;

  @NonNull
  public final TextView txtPoints;

  @NonNull
  public final View vLine;

  /**
   * Stores views found by bind without checking them; callers that build one by hand must supply
   * views from the same tree.
   */
  public FragmentMainHreadBinding(@NonNull LinearLayout rootView, @NonNull TextView accountType, @NonNull TextView balance, @NonNull ImageView imgMore, @NonNull TextView txtAdd, @NonNull TextView txtAddCard, @NonNull TextView txtBonus, @NonNull TextView txtPoints, @NonNull View vLine) {
    this.rootView = rootView;
    this.accountType = accountType;
    this.balance = balance;
    this.imgMore = imgMore;
    this.txtAdd = txtAdd;
    this.txtAddCard = txtAddCard;
    this.txtBonus = txtBonus;
    this.txtPoints = txtPoints;
    this.vLine = vLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMainHreadBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout_ attributes give it no layout params until some
    // container adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMainHreadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always off in this call, because with it on the inflater would return the
    // parent and bind would search from the wrong view. The parent still supplies layout params
    // for the root.
    View root = inflater.inflate(R.layout.fragment_main_hread, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMainHreadBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first one missing leaves the block with its id.
    int id;
    missingId: {
      id = R.id.account_type;
      TextView accountType = ViewBindings.findChildViewById(rootView, id);
      if (accountType == null) {
        break missingId;
      }

      id = R.id.balance;
      TextView balance = ViewBindings.findChildViewById(rootView, id);
      if (balance == null) {
        break missingId;
      }

      id = R.id.img_more;
      ImageView imgMore = ViewBindings.findChildViewById(rootView, id);
      if (imgMore == null) {
        break missingId;
      }

      id = R.id.txt_add;
      TextView txtAdd = ViewBindings.findChildViewById(rootView, id);
      if (txtAdd == null) {
        break missingId;
      }

      id = R.id.txt_add_card;
      TextView txtAddCard = ViewBindings.findChildViewById(rootView, id);
      if (txtAddCard == null) {
        break missingId;
      }

      id = R.id.txt_bonus;
      TextView txtBonus = ViewBindings.findChildViewById(rootView, id);
      if (txtBonus == null) {
        break missingId;
      }

      id = R.id.txt_points;
      TextView txtPoints = ViewBindings.findChildViewById(rootView, id);
      if (txtPoints == null) {
        break missingId;
      }

      id = R.id.v_line;
      View vLine = ViewBindings.findChildViewById(rootView, id);
      if (vLine == null) {
        break missingId;
      }

      // Runs only after all eight lookups succeed; a root that is not a LinearLayout throws
      // ClassCastException here.
      return new FragmentMainHreadBinding((LinearLayout) rootView, accountType, balance, imgMore, txtAdd, txtAddCard, txtBonus, txtPoints, vLine);
    }
    // id holds the first failed lookup; for example, if imgMore is found but txtAdd is not, it is
    // R.id.txt_add, and its full resource name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
