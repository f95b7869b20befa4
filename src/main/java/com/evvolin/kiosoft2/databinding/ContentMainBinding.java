/*
 * Gives typed access to the views of the content_main layout, so callers use fields instead of
 * looking views up by id each time. The inflate overloads build the view tree from that layout and
 * hand its root to bind. bind finds every required child by id and either builds the binding or
 * throws, naming the first view it could not find. Each field is final and set once by the
 * constructor, and it points into the inflated tree, which the caller keeps using through getRoot.
 * There is no other shared state, so a binding is only as current as the tree it was built from.
 */
package com.evvolin.kiosoft2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvolin.kiosoft2.R;
import com.evvolin.kiosoft2.utils.customview.UnderLineTextview;

public final class ContentMainBinding implements ViewBinding {
  /**
   * Top of the bound tree; bind passes the same root object here and to rlContentMain, so the two
   * fields always hold one view.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView balance;

  @NonNull
  public final TextView codeTip;

  /**
   * A ConstraintLayout Group has no children of its own; it sets the visibility of the views its
   * XML lists by id, so toggling it changes several views at once.
   */
  @NonNull
  public final Group gMyCyclesGroup;

  @NonNull
  public final Group gScanQrCodeGroup;

  @NonNull
  public final LinearLayout imgQr;

  @NonNull
  public final ImageView ivAddFunds;

  @NonNull
  public final ImageView ivChangeWalletIcon;

  @NonNull
  public final ImageView ivCyclesClickLeft;

  @NonNull
  public final ImageView ivCyclesClickRight;

  @NonNull
  public final ImageView ivScanQrCodeIcon;

  @NonNull
  public final RelativeLayout llChangeWallet;

  /**
   * Not a separate child; it is the root view cast to RelativeLayout, identical to rootView.
   */
  @NonNull
  public final RelativeLayout rlContentMain;

  @NonNull
  public final RelativeLayout rlInputMachineNumber;

  @NonNull
  public final RelativeLayout rlMyCyclesBackground;

  @NonNull
  public final RelativeLayout rlRefill;

  @NonNull
  public final RelativeLayout rlScanQrCode;

  @NonNull
  public final RecyclerView rvCycleList;

  @NonNull
  public final ScrollView svRootScrollView;

  @NonNull
  public final TextView tvAddCard;

  @NonNull
  public final TextView tvBonusBalance;

  @NonNull
  public final TextView tvChangeWalletName;

  @NonNull
  public final TextView tvCreditBalance;

  @NonNull
  public final TextView tvInputMachineNumberName;

  @NonNull
  public final TextView tvMyCyclesTips;

  @NonNull
  public final TextView tvPointsBalance;

  @NonNull
  public final TextView tvScanQrCodeName;

  @NonNull
  public final TextView tvStartMachineTips;

  /**
   * Typed as the app's own UnderLineTextview, so the view at this id in the layout must be that
   * class or a subclass, or the assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final UnderLineTextview ultvTransStatus;

  @NonNull
  public final View vMyCyclesTipsIcon;

  @NonNull
  public final View vStartMachineTipsIcon;

  @NonNull
  public final View vTopFrame;

  public ContentMainBinding(@NonNull RelativeLayout rootView, @NonNull TextView balance,
      @NonNull TextView codeTip, @NonNull Group gMyCyclesGroup, @NonNull Group gScanQrCodeGroup,
      @NonNull LinearLayout imgQr, @NonNull ImageView ivAddFunds,
      @NonNull ImageView ivChangeWalletIcon, @NonNull ImageView ivCyclesClickLeft,
      @NonNull ImageView ivCyclesClickRight, @NonNull ImageView ivScanQrCodeIcon,
      @NonNull RelativeLayout llChangeWallet, @NonNull RelativeLayout rlContentMain,
      @NonNull RelativeLayout rlInputMachineNumber, @NonNull RelativeLayout rlMyCyclesBackground,
      @NonNull RelativeLayout rlRefill, @NonNull RelativeLayout rlScanQrCode,
      @NonNull RecyclerView rvCycleList, @NonNull ScrollView svRootScrollView,
      @NonNull TextView tvAddCard, @NonNull TextView tvBonusBalance,
      @NonNull TextView tvChangeWalletName, @NonNull TextView tvCreditBalance,
      @NonNull TextView tvInputMachineNumberName, @NonNull TextView tvMyCyclesTips,
      @NonNull TextView tvPointsBalance, @NonNull TextView tvScanQrCodeName,
      @NonNull TextView tvStartMachineTips, @NonNull UnderLineTextview ultvTransStatus,
      @NonNull View vMyCyclesTipsIcon, @NonNull View vStartMachineTipsIcon,
      @NonNull View vTopFrame) {
    this.rootView = rootView;
    this.balance = balance;
    this.codeTip = codeTip;
    this.gMyCyclesGroup = gMyCyclesGroup;
    this.gScanQrCodeGroup = gScanQrCodeGroup;
    this.imgQr = imgQr;
    this.ivAddFunds = ivAddFunds;
    this.ivChangeWalletIcon = ivChangeWalletIcon;
    this.ivCyclesClickLeft = ivCyclesClickLeft;
    this.ivCyclesClickRight = ivCyclesClickRight;
    this.ivScanQrCodeIcon = ivScanQrCodeIcon;
    this.llChangeWallet = llChangeWallet;
    this.rlContentMain = rlContentMain;
    this.rlInputMachineNumber = rlInputMachineNumber;
    this.rlMyCyclesBackground = rlMyCyclesBackground;
    this.rlRefill = rlRefill;
    this.rlScanQrCode = rlScanQrCode;
    this.rvCycleList = rvCycleList;
    this.svRootScrollView = svRootScrollView;
    this.tvAddCard = tvAddCard;
    this.tvBonusBalance = tvBonusBalance;
    this.tvChangeWalletName = tvChangeWalletName;
    this.tvCreditBalance = tvCreditBalance;
    this.tvInputMachineNumberName = tvInputMachineNumberName;
    this.tvMyCyclesTips = tvMyCyclesTips;
    this.tvPointsBalance = tvPointsBalance;
    this.tvScanQrCodeName = tvScanQrCodeName;
    this.tvStartMachineTips = tvStartMachineTips;
    this.ultvTransStatus = ultvTransStatus;
    this.vMyCyclesTipsIcon = vMyCyclesTipsIcon;
    this.vStartMachineTipsIcon = vStartMachineTipsIcon;
    this.vTopFrame = vTopFrame;
  }

  /**
   * Returns the RelativeLayout built by inflate or passed to bind, typed as RelativeLayout rather
   * than View, so callers need no cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_* attributes are not resolved against any
   * container and the view is not attached anywhere.
   */
  @NonNull
  public static ContentMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params suited to that
    // parent without adding the view; adding is then done by hand below. When attachToParent is
    // true, parent must be non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.content_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on the root whether or not it was attached, so both paths fail in the same way
    // when a view is missing.
    return bind(root);
  }

  /**
   * Works on any view tree, not only one from inflate, as long as its root is a RelativeLayout
   * holding all the required ids. For example, if tv_add_card is absent but every earlier view is
   * present, lookups stop at tv_add_card and the views after it are never searched.
   */
  @NonNull
  public static ContentMainBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first one missing leaves the block with its id.
    int id;
    missingId: {
      id = R.id.balance;
      TextView balance = ViewBindings.findChildViewById(rootView, id);
      if (balance == null) {
        break missingId;
      }

      id = R.id.code_tip;
      TextView codeTip = ViewBindings.findChildViewById(rootView, id);
      if (codeTip == null) {
        break missingId;
      }

      id = R.id.g_my_cycles_group;
      Group gMyCyclesGroup = ViewBindings.findChildViewById(rootView, id);
      if (gMyCyclesGroup == null) {
        break missingId;
      }

      id = R.id.g_scan_qr_code_group;
      Group gScanQrCodeGroup = ViewBindings.findChildViewById(rootView, id);
      if (gScanQrCodeGroup == null) {
        break missingId;
      }

      id = R.id.img_qr;
      LinearLayout imgQr = ViewBindings.findChildViewById(rootView, id);
      if (imgQr == null) {
        break missingId;
      }

      id = R.id.iv_add_funds;
      ImageView ivAddFunds = ViewBindings.findChildViewById(rootView, id);
      if (ivAddFunds == null) {
        break missingId;
      }

      id = R.id.iv_change_wallet_icon;
      ImageView ivChangeWalletIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivChangeWalletIcon == null) {
        break missingId;
      }

      id = R.id.iv_cycles_click_left;
      ImageView ivCyclesClickLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivCyclesClickLeft == null) {
        break missingId;
      }

      id = R.id.iv_cycles_click_right;
      ImageView ivCyclesClickRight = ViewBindings.findChildViewById(rootView, id);
      if (ivCyclesClickRight == null) {
        break missingId;
      }

      id = R.id.iv_scan_qr_code_icon;
      ImageView ivScanQrCodeIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivScanQrCodeIcon == null) {
        break missingId;
      }

      id = R.id.ll_change_wallet;
      RelativeLayout llChangeWallet = ViewBindings.findChildViewById(rootView, id);
      if (llChangeWallet == null) {
        break missingId;
      }

      // The root is itself the view for this field, so it is cast instead of searched for among
      // its descendants. This cast runs only after the eleven earlier lookups succeed, so a
      // missing earlier view is reported before a wrong root type would be.
      RelativeLayout rlContentMain = (RelativeLayout) rootView;

      id = R.id.rl_input_machine_number;
      RelativeLayout rlInputMachineNumber = ViewBindings.findChildViewById(rootView, id);
      if (rlInputMachineNumber == null) {
        break missingId;
      }

      id = R.id.rl_my_cycles_background;
      RelativeLayout rlMyCyclesBackground = ViewBindings.findChildViewById(rootView, id);
      if (rlMyCyclesBackground == null) {
        break missingId;
      }

      id = R.id.rl_refill;
      RelativeLayout rlRefill = ViewBindings.findChildViewById(rootView, id);
      if (rlRefill == null) {
        break missingId;
      }

      id = R.id.rl_scan_qr_code;
      RelativeLayout rlScanQrCode = ViewBindings.findChildViewById(rootView, id);
      if (rlScanQrCode == null) {
        break missingId;
      }

      id = R.id.rv_cycle_list;
      RecyclerView rvCycleList = ViewBindings.findChildViewById(rootView, id);
      if (rvCycleList == null) {
        break missingId;
      }

      id = R.id.sv_root_scroll_view;
      ScrollView svRootScrollView = ViewBindings.findChildViewById(rootView, id);
      if (svRootScrollView == null) {
        break missingId;
      }

      id = R.id.tv_add_card;
      TextView tvAddCard = ViewBindings.findChildViewById(rootView, id);
      if (tvAddCard == null) {
        break missingId;
      }

      id = R.id.tv_bonus_balance;
      TextView tvBonusBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvBonusBalance == null) {
        break missingId;
      }

      id = R.id.tv_change_wallet_name;
      TextView tvChangeWalletName = ViewBindings.findChildViewById(rootView, id);
      if (tvChangeWalletName == null) {
        break missingId;
      }

      id = R.id.tv_credit_balance;
      TextView tvCreditBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvCreditBalance == null) {
        break missingId;
      }

      id = R.id.tv_input_machine_number_name;
      TextView tvInputMachineNumberName = ViewBindings.findChildViewById(rootView, id);
      if (tvInputMachineNumberName == null) {
        break missingId;
      }

      id = R.id.tv_my_cycles_tips;
      TextView tvMyCyclesTips = ViewBindings.findChildViewById(rootView, id);
      if (tvMyCyclesTips == null) {
        break missingId;
      }

      id = R.id.tv_points_balance;
      TextView tvPointsBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvPointsBalance == null) {
        break missingId;
      }

      id = R.id.tv_scan_qr_code_name;
      TextView tvScanQrCodeName = ViewBindings.findChildViewById(rootView, id);
      if (tvScanQrCodeName == null) {
        break missingId;
      }

      id = R.id.tv_start_machine_tips;
      TextView tvStartMachineTips = ViewBindings.findChildViewById(rootView, id);
      if (tvStartMachineTips == null) {
        break missingId;
      }

      id = R.id.ultv_trans_status;
      UnderLineTextview ultvTransStatus = ViewBindings.findChildViewById(rootView, id);
      if (ultvTransStatus == null) {
        break missingId;
      }

      id = R.id.v_my_cycles_tips_icon;
      View vMyCyclesTipsIcon = ViewBindings.findChildViewById(rootView, id);
      if (vMyCyclesTipsIcon == null) {
        break missingId;
      }

      id = R.id.v_start_machine_tips_icon;
      View vStartMachineTipsIcon = ViewBindings.findChildViewById(rootView, id);
      if (vStartMachineTipsIcon == null) {
        break missingId;
      }

      id = R.id.v_top_frame;
      View vTopFrame = ViewBindings.findChildViewById(rootView, id);
      if (vTopFrame == null) {
        break missingId;
      }

      // Reached only when every lookup above succeeded, so all arguments are non-null. The root is
      // cast a second time here, which is why rootView and rlContentMain end up the same object.
      return new ContentMainBinding((RelativeLayout) rootView, balance, codeTip, gMyCyclesGroup,
          gScanQrCodeGroup, imgQr, ivAddFunds, ivChangeWalletIcon, ivCyclesClickLeft,
          ivCyclesClickRight, ivScanQrCodeIcon, llChangeWallet, rlContentMain,
          rlInputMachineNumber, rlMyCyclesBackground, rlRefill, rlScanQrCode, rvCycleList,
          svRootScrollView, tvAddCard, tvBonusBalance, tvChangeWalletName, tvCreditBalance,
          tvInputMachineNumberName, tvMyCyclesTips, tvPointsBalance, tvScanQrCodeName,
          tvStartMachineTips, ultvTransStatus, vMyCyclesTipsIcon, vStartMachineTipsIcon,
          vTopFrame);
    }
    // Only reached by a break, so id holds the first missing view's id. Views after it are never
    // looked up. getResourceName gives the full "package:type/entry" form, e.g.
    // "com.evvolin.kiosoft2:id/balance".
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as a NullPointerException at bind time, rather than later as a null
    // field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
