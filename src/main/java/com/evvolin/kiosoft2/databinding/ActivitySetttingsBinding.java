/*
 * Holds typed references to the views of the activity_setttings layout so callers can reach them
 * without repeated lookups. The one-argument inflate calls the three-argument one, which builds
 * the view tree and passes its root to bind. bind resolves every child by ID and then hands the
 * root and all children to the constructor, so a finished instance has every field set. Callers
 * may also call bind directly on a tree they already have, provided its root is a LinearLayout
 * that contains every listed ID. The instance keeps no state beyond these final references.
 */
package com.evvolin.kiosoft2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvolin.kiosoft2.R;

public final class ActivitySetttingsBinding implements ViewBinding {
  /**
   * Root of the layout, returned by getRoot; bind fills it by casting the view it was given to
   * LinearLayout.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView btnFollowSystem;

  @NonNull
  public final TextView btnSwitchEn;

  @NonNull
  public final TextView btnSwitchF;

  @NonNull
  public final TextView btnSwitchFr;

  @NonNull
  public final TextView btnSwitchIn;

  @NonNull
  public final TextView btnSwitchSp;

  @NonNull
  public final LinearLayout getLocals;

  @NonNull
  public final ImageView igEn;

  @NonNull
  public final ImageView igFr;

  @NonNull
  public final ImageView igIn;

  @NonNull
  public final ImageView igSp;

  @NonNull
  public final LinearLayout llEnLang;

  @NonNull
  public final LinearLayout llFrLang;

  @NonNull
  public final LinearLayout llInLang;

  @NonNull
  public final LinearLayout llSpLang;

  /**
   * Typed as LinearLayout, as are rbFr, rbIn and rbSp, unlike rbFollowSys, so RadioButton methods
   * such as setChecked are not available on these four.
   */
  @NonNull
  public final LinearLayout rbEn;

  /**
   * The one RadioButton among the fields, so checked state can be read or set only through this
   * reference.
   */
  @NonNull
  public final RadioButton rbFollowSys;

  @NonNull
  public final LinearLayout rbFr;

  @NonNull
  public final LinearLayout rbIn;

  @NonNull
  public final LinearLayout rbSp;

  /**
   * Only stores the references and does no lookup or checking itself; bind supplies arguments it
   * has already tested for null, and a caller using this directly must do the same.
   */
  public ActivitySetttingsBinding(@NonNull LinearLayout rootView, @NonNull TextView btnFollowSystem,
      @NonNull TextView btnSwitchEn, @NonNull TextView btnSwitchF, @NonNull TextView btnSwitchFr,
      @NonNull TextView btnSwitchIn, @NonNull TextView btnSwitchSp,
      @NonNull LinearLayout getLocals, @NonNull ImageView igEn, @NonNull ImageView igFr,
      @NonNull ImageView igIn, @NonNull ImageView igSp, @NonNull LinearLayout llEnLang,
      @NonNull LinearLayout llFrLang, @NonNull LinearLayout llInLang, @NonNull LinearLayout llSpLang,
      @NonNull LinearLayout rbEn, @NonNull RadioButton rbFollowSys, @NonNull LinearLayout rbFr,
      @NonNull LinearLayout rbIn, @NonNull LinearLayout rbSp) {
    this.rootView = rootView;
    this.btnFollowSystem = btnFollowSystem;
    this.btnSwitchEn = btnSwitchEn;
    this.btnSwitchF = btnSwitchF;
    this.btnSwitchFr = btnSwitchFr;
    this.btnSwitchIn = btnSwitchIn;
    this.btnSwitchSp = btnSwitchSp;
    this.getLocals = getLocals;
    this.igEn = igEn;
    this.igFr = igFr;
    this.igIn = igIn;
    this.igSp = igSp;
    this.llEnLang = llEnLang;
    this.llFrLang = llFrLang;
    this.llInLang = llInLang;
    this.llSpLang = llSpLang;
    this.rbEn = rbEn;
    this.rbFollowSys = rbFollowSys;
    this.rbFr = rbFr;
    this.rbIn = rbIn;
    this.rbSp = rbSp;
  }

  /**
   * Returns the same LinearLayout that was stored, which is the top of the bound tree.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the inflater builds no layout parameters for the root and the root is not
   * attached anywhere.
   */
  @NonNull
  public static ActivitySetttingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySetttingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout parameters for the root from it, while
    // attaching is left false here and done by hand below.
    View root = inflater.inflate(R.layout.activity_setttings, parent, false);
    // When attachToParent is true the parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the attach, so if it throws, the root has already been added to the parent.
    return bind(root);
  }

  @NonNull
  public static ActivitySetttingsBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // The labeled block lets any failed lookup jump past the return to the error code at the end;
    // the return inside is the one normal exit.
    missingId: {
      // id is set before each lookup so that after a break it still holds the ID that was not
      // found. For example, if btn_switch_en and ig_fr are both absent, the break at btn_switch_en
      // leaves id on that value and ig_fr is never checked.
      id = R.id.btn_follow_system;
      // findChildViewById searches below rootView and yields null when no view carries this ID,
      // which is what the check below relies on.
      TextView btnFollowSystem = ViewBindings.findChildViewById(rootView, id);
      if (btnFollowSystem == null) {
        break missingId;
      }

      id = R.id.btn_switch_en;
      TextView btnSwitchEn = ViewBindings.findChildViewById(rootView, id);
      if (btnSwitchEn == null) {
        break missingId;
      }

      id = R.id.btn_switch_f;
      TextView btnSwitchF = ViewBindings.findChildViewById(rootView, id);
      if (btnSwitchF == null) {
        break missingId;
      }

      id = R.id.btn_switch_fr;
      TextView btnSwitchFr = ViewBindings.findChildViewById(rootView, id);
      if (btnSwitchFr == null) {
        break missingId;
      }

      id = R.id.btn_switch_in;
      TextView btnSwitchIn = ViewBindings.findChildViewById(rootView, id);
      if (btnSwitchIn == null) {
        break missingId;
      }

      id = R.id.btn_switch_sp;
      TextView btnSwitchSp = ViewBindings.findChildViewById(rootView, id);
      if (btnSwitchSp == null) {
        break missingId;
      }

      id = R.id.get_locals;
      LinearLayout getLocals = ViewBindings.findChildViewById(rootView, id);
      if (getLocals == null) {
        break missingId;
      }

      id = R.id.ig_en;
      ImageView igEn = ViewBindings.findChildViewById(rootView, id);
      if (igEn == null) {
        break missingId;
      }

      id = R.id.ig_fr;
      ImageView igFr = ViewBindings.findChildViewById(rootView, id);
      if (igFr == null) {
        break missingId;
      }

      id = R.id.ig_in;
      ImageView igIn = ViewBindings.findChildViewById(rootView, id);
      if (igIn == null) {
        break missingId;
      }

      id = R.id.ig_sp;
      ImageView igSp = ViewBindings.findChildViewById(rootView, id);
      if (igSp == null) {
        break missingId;
      }

      id = R.id.ll_en_lang;
      LinearLayout llEnLang = ViewBindings.findChildViewById(rootView, id);
      if (llEnLang == null) {
        break missingId;
      }

      id = R.id.ll_fr_lang;
      LinearLayout llFrLang = ViewBindings.findChildViewById(rootView, id);
      if (llFrLang == null) {
        break missingId;
      }

      id = R.id.ll_in_lang;
      LinearLayout llInLang = ViewBindings.findChildViewById(rootView, id);
      if (llInLang == null) {
        break missingId;
      }

      id = R.id.ll_sp_lang;
      LinearLayout llSpLang = ViewBindings.findChildViewById(rootView, id);
      if (llSpLang == null) {
        break missingId;
      }

      id = R.id.rb_en;
      // The result is assigned to the declared type, so a view of another type under this ID fails
      // with a ClassCastException rather than this method's NullPointerException.
      LinearLayout rbEn = ViewBindings.findChildViewById(rootView, id);
      if (rbEn == null) {
        break missingId;
      }

      id = R.id.rb_follow_sys;
      RadioButton rbFollowSys = ViewBindings.findChildViewById(rootView, id);
      if (rbFollowSys == null) {
        break missingId;
      }

      id = R.id.rb_fr;
      LinearLayout rbFr = ViewBindings.findChildViewById(rootView, id);
      if (rbFr == null) {
        break missingId;
      }

      id = R.id.rb_in;
      LinearLayout rbIn = ViewBindings.findChildViewById(rootView, id);
      if (rbIn == null) {
        break missingId;
      }

      id = R.id.rb_sp;
      LinearLayout rbSp = ViewBindings.findChildViewById(rootView, id);
      if (rbSp == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; any other root type throws
      // ClassCastException here, after all lookups have passed.
      return new ActivitySetttingsBinding((LinearLayout) rootView, btnFollowSystem, btnSwitchEn,
          btnSwitchF, btnSwitchFr, btnSwitchIn, btnSwitchSp, getLocals, igEn, igFr, igIn, igSp,
          llEnLang, llFrLang, llInLang, llSpLang, rbEn, rbFollowSys, rbFr, rbIn, rbSp);
    }
    // getResourceName turns the numeric ID into its full name in package:type/entry form, so the
    // message names the view, for example ending in id/btn_switch_en.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means no caller ever receives a binding with an unset field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
