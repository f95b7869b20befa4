/*
 * Builds and shows the app's anchored popups: single-choice lists (wallets, users, usage filters,
 * rooms, plain strings, phone entries), small menus and tips, a bottom picker for filtering
 * transaction history, and a transaction detail card. Each show method inflates a layout,
 * configures a focusable, outside-touchable PopupWindow, stores it in the shared static
 * popupWindow and shows it. Most of them also dim the host Activity by setting its window alpha to
 * 0.618. Choices flow back through the nested listener interfaces, and click handlers close the
 * popup with dismiss(). Closing fires the popup's dismiss listener, which in the dimming popups
 * resets alpha to 1.0, so closing by outside touch or back also undims. Only one popup is tracked
 * at a time, and any Context passed to a method that dims must be an Activity.
 */
package com.evvolin.kiosoft2.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvolin.kiosoft2.R;
import com.evvolin.kiosoft2.adapters.HistoryUseTypeAdapter;
import com.evvolin.kiosoft2.adapters.PhoneAdapter;
import com.evvolin.kiosoft2.adapters.RoomListAdapterV8;
import com.evvolin.kiosoft2.adapters.SimpleListAdapter;
import com.evvolin.kiosoft2.adapters.UserAdapter;
import com.evvolin.kiosoft2.adapters.WalletAdapter;
import com.evvolin.kiosoft2.api.data.AccountBalance;
import com.evvolin.kiosoft2.config.AppConfig;
import com.evvolin.kiosoft2.models.AccountPoints;
import com.evvolin.kiosoft2.models.HistoryPoints;
import com.evvolin.kiosoft2.models.country_info_model;
import com.evvolin.kiosoft2.widget.PickerView;

import java.util.List;

/**
 * Stateless apart from the two static fields, so all callers share one popup slot; a second show
 * call before the first popup closes replaces the reference and leaves the earlier window
 * reachable only through its own listeners.
 */
public class CommmonPopWindow {
    /**
     * The most recently created popup. Each show method overwrites it before showing, and
     * dismiss() and every click and dismiss handler act on whatever it holds at that moment.
     */
    public static PopupWindow popupWindow;
    /**
     * Last picker value, written by setSelectedText and by confirmFilter just before it is passed
     * to TransactionHistoryFilterListener.onFilterClick.
     */
    public static String selectedText;

    /**
     * Null-guarded, so calling it before any popup has been created does nothing. The dismiss
     * listeners call it again while the window is already closing.
     */
    public static void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Alias for setWindowAlpha, used by the anonymous listeners in the list popups.
     */
    public static void dimWindow(Context context, float alpha) {
        setWindowAlpha(context, alpha);
    }

    /**
     * Changes the alpha of the whole Activity window: 0.618 dims everything behind the popup, and
     * 1.0 restores it.
     */
    public static void setWindowAlpha(Context mContext, float alpha) {
        // The cast throws ClassCastException if the Context is not an Activity, for example an
        // application context.
        WindowManager.LayoutParams lp = ((Activity)mContext).getWindow().getAttributes();
        lp.alpha = alpha;
        ((Activity)mContext).getWindow().setAttributes(lp);
    }

    /**
     * Upper-cases only the first character, using the default locale, and leaves the rest
     * unchanged: "dryer" becomes "Dryer" and "ultra pulse" becomes "Ultra pulse". Null and "" are
     * returned as they are.
     */
    public static String capitalize(String str) {
        if (str != null && !str.isEmpty()) {
            return str.substring(0, 1).toUpperCase() + str.substring(1);
        } else {
            return str;
        }
    }

    /**
     * Shows the wallet list under the anchor view with currentPosition passed to WalletAdapter.
     * Picking a row sends its position to getUserPosition and closes the popup; the dismiss
     * listener then sends onDismissL. A selection therefore yields getUserPosition followed by
     * onDismissL, and a close without selection yields only onDismissL.
     */
    public static void showWallet(final Context context, View view, int currentPosition, List<AccountBalance.AccountBalanceBean> mList, final CommmonPopWindow.UserClickListener clickListener) {
        LinearLayout wrapper = new LinearLayout(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_wallent, wrapper);
        RecyclerView recyclerView = contentView.findViewById(R.id.recycleView_user);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        WalletAdapter adapter = new WalletAdapter(context, currentPosition, mList, new WalletAdapter.onUserItemClickListener() {
            public void onUserItemClick(View v, int position) {
                // With a null listener a tap does nothing and the popup stays open until touched
                // outside.
                if (clickListener != null) {
                    clickListener.getUserPosition(position);
                    CommmonPopWindow.dimWindow(context, 1.0F);
                    CommmonPopWindow.dismiss();
                }

            }
        });
        recyclerView.setAdapter(adapter);
        popupWindow = new PopupWindow(context);
        popupWindow.setContentView(contentView);
        // A background drawable is set so that outside touches and the back key can close the
        // popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.popupwindow_anim_style);
        // WRAP_CONTENT, so the wallet list is only as wide as its rows. The other list popups use
        // MATCH_PARENT.
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // Shown before dimming, and the dismiss listener is attached after showing; it is still in
        // place for any later close.
        popupWindow.showAsDropDown(view);
        setWindowAlpha(context, 0.618F);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                if (clickListener != null) {
                    clickListener.onDismissL();
                }

                // Resets alpha here so every path that closes the popup undims the Activity, not
                // only item taps.
                CommmonPopWindow.dimWindow(context, 1.0F);
                CommmonPopWindow.dismiss();
            }
        });
    }

    /**
     * Same flow as showWallet but with UserAdapter and the pop_user layout, inflated without a
     * parent, and a full-width window.
     */
    public static void showUser(final Context context, View view, int currentPosition, List<String> mList, final CommmonPopWindow.UserClickListener clickListener) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_user, null);
        RecyclerView recyclerView = contentView.findViewById(R.id.recycleView_user);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        UserAdapter adapter = new UserAdapter(context, currentPosition, mList, new UserAdapter.onUserItemClickListener() {
            public void onUserItemClick(View v, int position) {
                if (clickListener != null) {
                    clickListener.getUserPosition(position);
                    CommmonPopWindow.dimWindow(context, 1.0F);
                    CommmonPopWindow.dismiss();
                }

            }
        });
        recyclerView.setAdapter(adapter);
        popupWindow = new PopupWindow(context);
        popupWindow.setContentView(contentView);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.popupwindow_anim_style);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(view);
        setWindowAlpha(context, 0.618F);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                if (clickListener != null) {
                    clickListener.onDismissL();
                }

                CommmonPopWindow.dimWindow(context, 1.0F);
                CommmonPopWindow.dismiss();
            }
        });
    }

    /**
     * Same flow as showUser with HistoryUseTypeAdapter; unlike showUser it inflates into a
     * throwaway LinearLayout, so the content view passed to the popup is that wrapper.
     */
    public static void showUseFilter(final Context context, View view, int currentPosition, List<String> mList, final CommmonPopWindow.UserClickListener clickListener) {
        LinearLayout wrapper = new LinearLayout(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_user, wrapper);
        RecyclerView recyclerView = contentView.findViewById(R.id.recycleView_user);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        HistoryUseTypeAdapter adapter = new HistoryUseTypeAdapter(context, currentPosition, mList, new HistoryUseTypeAdapter.onUserItemClickListener() {
            public void onUserItemClick(View v, int position) {
                if (clickListener != null) {
                    clickListener.getUserPosition(position);
                    CommmonPopWindow.dimWindow(context, 1.0F);
                    CommmonPopWindow.dismiss();
                }

            }
        });
        recyclerView.setAdapter(adapter);
        popupWindow = new PopupWindow(context);
        popupWindow.setContentView(contentView);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.popupwindow_anim_style);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(view);
        setWindowAlpha(context, 0.618F);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                if (clickListener != null) {
                    clickListener.onDismissL();
                }

                CommmonPopWindow.dimWindow(context, 1.0F);
                CommmonPopWindow.dismiss();
            }
        });
    }

    /**
     * Room picker: marks currentPosition as selected and scrolls to it so the current room is
     * visible on open. Taps go through onUserPositionSelected and closes through
     * onRoomListDismiss, giving the same callback order as showWallet.
     */
    public static void selectRoomList(final Context context, View view, int currentPosition, List<String> mList, CommmonPopWindow.UserClickListener clickListener) {
        LinearLayout wrapper = new LinearLayout(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_wallent, wrapper);
        RecyclerView recyclerView = contentView.findViewById(R.id.recycleView_user);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        RoomListAdapterV8 adapter = new RoomListAdapterV8(context, mList, currentPosition, (v, position) -> {
            onUserPositionSelected(clickListener, context, v, position);
        });
        // Selection is passed both in the constructor and through setSelected.
        adapter.setSelected(currentPosition);
        recyclerView.setAdapter(adapter);
        // scrollToPosition only brings the row into view; it does not click it, so no callback
        // fires on open.
        recyclerView.scrollToPosition(currentPosition);
        popupWindow = new PopupWindow(context);
        popupWindow.setContentView(contentView);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.popupwindow_anim_style);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(view);
        setWindowAlpha(context, 0.618F);
        popupWindow.setOnDismissListener(() -> {
            onRoomListDismiss(clickListener, context);
        });
    }

    /**
     * Plain string list with the same selection, scroll and callback flow as selectRoomList,
     * written with anonymous classes instead of the static helpers.
     */
    public static void selectSimpleList(final Context context, View view, int currentPosition, List<String> mList, final CommmonPopWindow.UserClickListener clickListener) {
        LinearLayout wrapper = new LinearLayout(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_wallent, wrapper);
        RecyclerView recyclerView = contentView.findViewById(R.id.recycleView_user);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        SimpleListAdapter adapter = new SimpleListAdapter(context, currentPosition, mList, new SimpleListAdapter.SimpleItemClickListener() {
            public void onItemClick(View v, int position) {
                if (clickListener != null) {
                    clickListener.getUserPosition(position);
                    CommmonPopWindow.dimWindow(context, 1.0F);
                    CommmonPopWindow.dismiss();
                }

            }
        });
        adapter.setSelected(currentPosition);
        recyclerView.setAdapter(adapter);
        recyclerView.scrollToPosition(currentPosition);
        popupWindow = new PopupWindow(context);
        popupWindow.setContentView(contentView);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.popupwindow_anim_style);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(view);
        setWindowAlpha(context, 0.618F);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                if (clickListener != null) {
                    clickListener.onDismissL();
                }

                CommmonPopWindow.dimWindow(context, 1.0F);
                CommmonPopWindow.dismiss();
            }
        });
    }

    /**
     * Phone entry list over country_info_model items, with the same selection, scroll and callback
     * flow as selectSimpleList.
     */
    public static void showPhone(final Context context, View view, int currentPosition, List<country_info_model> mList, final CommmonPopWindow.UserClickListener clickListener) {
        LinearLayout wrapper = new LinearLayout(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_wallent, wrapper);
        RecyclerView recyclerView = contentView.findViewById(R.id.recycleView_user);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        PhoneAdapter adapter = new PhoneAdapter(context, currentPosition, mList, new PhoneAdapter.onUserItemClickListener() {
            public void onUserItemClick(View v, int position) {
                if (clickListener != null) {
                    clickListener.getUserPosition(position);
                    CommmonPopWindow.dimWindow(context, 1.0F);
                    CommmonPopWindow.dismiss();
                }

            }
        });
        adapter.setSelected(currentPosition);
        recyclerView.setAdapter(adapter);
        recyclerView.scrollToPosition(currentPosition);
        popupWindow = new PopupWindow(context);
        popupWindow.setContentView(contentView);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.popupwindow_anim_style);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(view);
        setWindowAlpha(context, 0.618F);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                if (clickListener != null) {
                    clickListener.onDismissL();
                }

                CommmonPopWindow.dimWindow(context, 1.0F);
                CommmonPopWindow.dismiss();
            }
        });
    }

    /**
     * Two-option menu, 200 in Utils.dip2px units wide, that reports which row was tapped as its
     * view id, R.id.tv_phone or R.id.tv_email. It does not dim the Activity, so no handler here
     * touches alpha.
     */
    public static void showSelect(final Context context, View view, final CommmonPopWindow.PopClickListener clickListener) {
        popupWindow = new PopupWindow(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.item_pop, null);
        popupWindow.setContentView(contentView);
        popupWindow.setWidth(Utils.dip2px(context, 200.0F));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.popupwindow_anim_style);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // Listeners are attached before showing, unlike most list popups, which attach their
        // dismiss listener after showAsDropDown.
        contentView.findViewById(R.id.tv_phone).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.getWayClick(R.id.tv_phone);
                    CommmonPopWindow.dismiss();
                }

            }
        });
        contentView.findViewById(R.id.tv_email).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.getWayClick(R.id.tv_email);
                    CommmonPopWindow.dismiss();
                }

            }
        });
        // Only forwards onDismissL when a listener exists; a tap on either row calls getWayClick
        // and then, through dismiss, onDismissL.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                if (clickListener != null) {
                    clickListener.onDismissL();
                    CommmonPopWindow.dismiss();
                }

            }
        });
        popupWindow.showAsDropDown(view);
    }

    /**
     * Shows a declined-refund card shifted left of the anchor by Utils.dip2px(context, 195). The
     * second string fills tv_title, the third tv_declined_status and the fourth
     * tv_declined_reason, whatever their parameter names suggest.
     */
    public static void showDeclinedReason(final Context context, View view, String serviceName, String content, String serviceTime) {
        popupWindow = new PopupWindow(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_refund_activity_reason, null);
        popupWindow.setContentView(contentView);
        popupWindow.setWidth(Utils.dip2px(context, 225.0F));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.popupwindow_anim_style);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        int xOffset = -Utils.dip2px(context, 195.0F);
        popupWindow.showAsDropDown(view, xOffset, 0);
        setWindowAlpha(context, 0.618F);
        // The texts are filled after showing; the views already belong to the shown content, so
        // they update in place.
        TextView tv_title = contentView.findViewById(R.id.tv_title);
        TextView tv_declined_status = contentView.findViewById(R.id.tv_declined_status);
        TextView tv_declined_reason = contentView.findViewById(R.id.tv_declined_reason);
        tv_title.setText(serviceName);
        tv_declined_status.setText(content);
        tv_declined_reason.setText(serviceTime);
        popupWindow.setOnDismissListener(() -> {
            onDeclinedReasonDismiss(context);
        });
    }

    /**
     * Account menu with account, switch-account and sign-out rows; each row calls its
     * SubAccountClickListener method, then undims and closes.
     */
    public static void showSubAccount(final Context context, View view, final CommmonPopWindow.SubAccountClickListener clickListener) {
        popupWindow = new PopupWindow(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_sub_account, null);
        popupWindow.setContentView(contentView);
        popupWindow.setWidth(Utils.dip2px(context, 183.0F));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.popupwindow_anim_style);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // Right-aligns the menu near the anchor's right edge: for a 600px-wide anchor with
        // Utils.dip2px(context, 203) equal to 609px, the offset is -9, so the popup starts 9px
        // left of the anchor's left edge.
        int xOffset = view.getWidth() - Utils.dip2px(context, 203.0F);
        popupWindow.showAsDropDown(view, xOffset, 0);
        setWindowAlpha(context, 0.618F);
        RelativeLayout rl_account = contentView.findViewById(R.id.rl_account);
        RelativeLayout rl_switch_account = contentView.findViewById(R.id.rl_switch_account);
        RelativeLayout rl_sign_out = contentView.findViewById(R.id.rl_sign_out);
        View view_line1 = contentView.findViewById(R.id.view_line1);
        // The switch-account row and its divider stay only when APP_SETTING_WALLET is exactly "1"
        // and APP_IS_CAMPUS is false; a null setting counts as not "1".
        if (!"1".equals(AppConfig.APP_SETTING_WALLET) || AppConfig.APP_IS_CAMPUS) {
            view_line1.setVisibility(View.GONE);
            rl_switch_account.setVisibility(View.GONE);
        }

        rl_account.setOnClickListener((v) -> {
            onAccountClick(clickListener, context, v);
        });
        rl_switch_account.setOnClickListener((v) -> {
            onSwitchAccountClick(clickListener, context, v);
        });
        rl_sign_out.setOnClickListener((v) -> {
            onSignOutClick(clickListener, context, v);
        });
        popupWindow.setOnDismissListener(() -> {
            onSubAccountDismiss(context);
        });
    }

    /**
     * Shows the password rule text above the anchor without dimming; its dismiss listener only
     * calls dismiss().
     */
    public static void showPassRule(final Context context, View view, String passRule) {
        popupWindow = new PopupWindow(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_pass, null);
        popupWindow.setContentView(contentView);
        popupWindow.setWidth(Utils.dip2px(context, 200.0F));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.popupwindow_anim_style);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        TextView tv_pass_rule = contentView.findViewById(R.id.tv_pass_rule);
        tv_pass_rule.setText(passRule);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                CommmonPopWindow.dismiss();
            }
        });
        // Lifts the popup above the anchor: showAsDropDown places y relative to the anchor's
        // bottom, so subtracting the anchor height moves it to the anchor's top, and the extra 250
        // raw pixels move it further up.
        int yOffset = -view.getHeight() - 250;
        popupWindow.showAsDropDown(view, 0, yOffset - popupWindow.getHeight());
    }

    /**
     * Shows a tip to the left of the anchor and picks the side by the room left on screen below
     * the anchor. It dims before showing, and its dismiss listener restores alpha through
     * onCvcTipDismiss.
     */
    public static void showLaundryCardCvcTip(final Context context, View view, String content) {
        popupWindow = new PopupWindow(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_laundry_card_cvc_tip, null);
        popupWindow.setContentView(contentView);
        popupWindow.setWidth(Utils.dip2px(context, 280.0F));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.popupwindow_anim_style);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        setWindowAlpha(context, 0.618F);
        TextView tv_pass_rule = contentView.findViewById(R.id.tv_pass_rule);
        tv_pass_rule.setText(content);
        popupWindow.setOnDismissListener(() -> {
            onCvcTipDismiss(context);
        });
        int width = 300;
        // The x offset: -(anchor width) - 300 raw pixels. A 100px-wide anchor gives -400, which
        // places the tip to the left of the anchor.
        int xOffset = -view.getWidth() - width;
        int[] location = new int[2];
        // getLocationOnScreen fills location with the anchor's on-screen x and y; only y is used.
        view.getLocationOnScreen(location);
        int y = location[1];
        // Uses the system display metrics, so screenHeight is the full display height in pixels,
        // not the Activity's content area.
        int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
        // For a 2000px screen, an anchor at y 1880 and 60px tall leaves 60px; with requiredHeight
        // 240px that fails the check, so the tip opens above with yOffset -(60 + 240) = -300.
        int visibleHeight = screenHeight - (y + view.getHeight());
        int requiredHeight = Utils.dip2px(context, 80.0F);
        // Show below the anchor if there is room for it, otherwise above it
        if (visibleHeight >= requiredHeight) {
            popupWindow.showAsDropDown(view, xOffset, 0);
        } else {
            int yOffset = -(view.getHeight() + requiredHeight);
            popupWindow.showAsDropDown(view, xOffset, yOffset);
        }

    }

    /**
     * Shows a full-width bottom picker of fixed height 200 in Utils.dip2px units, preselects
     * currentPosition and reports the chosen string only when the confirm text is tapped. Closing
     * without confirming calls no listener method.
     */
    public static void showTransactionHistoryFilter(final Context context, List<String> mList, int currentPosition, final CommmonPopWindow.TransactionHistoryFilterListener listener) {
        popupWindow = new PopupWindow(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_transaction_filter, null);
        popupWindow.setContentView(contentView);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(Utils.dip2px(context, 200.0F));
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.popupwindow_anim_style);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // Anchored by gravity rather than to a view, so the popup sits at the bottom of the screen
        // with zero offsets.
        popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
        setWindowAlpha(context, 0.618F);
        PickerView pvFilter = contentView.findViewById(R.id.pv_filter);
        pvFilter.setData(mList);
        pvFilter.setSelected(currentPosition);
        // Two select listeners are registered in turn: one stores the text in selectedText, the
        // other sets the picker's content description.
        pvFilter.setOnSelectListener((text) -> {
            setSelectedText(text);
        });
        pvFilter.setOnSelectListener((text) -> {
            setPickerDescription(pvFilter, text);
        });
        TextView confirmText = contentView.findViewById(R.id.tv_confirm);
        // The value sent is read from the picker at tap time in confirmFilter, not taken from the
        // select callbacks.
        confirmText.setOnClickListener((v) -> {
            confirmFilter(listener, pvFilter, context, v);
        });
        popupWindow.setOnDismissListener(() -> {
            onFilterDismiss(context);
        });
    }

    /**
     * Select callback target; keeps the latest scrolled value in the shared field.
     */
    public static void setSelectedText(String text) {
        selectedText = text;
    }

    /**
     * Mirrors the current picker text into its content description, which accessibility services
     * read out.
     */
    public static void setPickerDescription(PickerView pvFilter, String text) {
        pvFilter.setContentDescription(text);
    }

    /**
     * Does nothing when listener is null, so the popup stays open. Otherwise it stores the
     * picker's current text, reports it, undims and closes; closing then runs onFilterDismiss,
     * which repeats the undim and dismiss.
     */
    public static void confirmFilter(CommmonPopWindow.TransactionHistoryFilterListener listener, PickerView pvFilter, Context context, View v) {
        if (listener != null) {
            selectedText = pvFilter.getSelectedText();
            listener.onFilterClick(selectedText);
            setWindowAlpha(context, 1.0F);
            dismiss();
        }

    }

    /**
     * Runs on every close of the filter picker, including after confirmFilter.
     */
    public static void onFilterDismiss(Context context) {
        setWindowAlpha(context, 1.0F);
        dismiss();
    }

    /**
     * Shows a transaction detail card 220 in Utils.dip2px units wide, left of the anchor, fills it
     * from the transaction and hides rows that do not apply. The position argument is not used to
     * look anything up; it is handed back unchanged through onTransactionDetailClick when refund
     * is tapped.
     */
    public static void showTransactionDetail(final Context context, View view, HistoryPoints.TransactionsBean transactionBean, int position, final CommmonPopWindow.TransactionDetailClickListener clickListener) {
        popupWindow = new PopupWindow(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_transcaction_detail, null);
        popupWindow.setContentView(contentView);
        popupWindow.setWidth(Utils.dip2px(context, 220.0F));
        // Starting height by kind: refill 170, anything else 240.
        if (transactionBean.isRefill()) {
            popupWindow.setHeight(Utils.dip2px(context, 170.0F));
        } else {
            popupWindow.setHeight(Utils.dip2px(context, 240.0F));
        }

        // Switches to the smaller heights, 140 or 200, when any of these holds; each of these
        // conditions also hides tv_request_refund further down. The version test holds when the
        // number Utils.getNumberFromString takes from LAUNDRY_PORTAL_VERSION is below 2100.
        if (2100L > Utils.getNumberFromString(AppConfig.LAUNDRY_PORTAL_VERSION) || "1".equals(AppConfig.HIDE_REFUND) || AppDict.isPILIP() || !Utils.isKiosoftWallet() || AppConfig.APP_IS_CAMPUS || transactionBean.isUsePoints() || AppDict.isLavaya()) {
            if (transactionBean.isRefill()) {
                popupWindow.setHeight(Utils.dip2px(context, 140.0F));
            } else {
                popupWindow.setHeight(Utils.dip2px(context, 200.0F));
            }
        }

        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.popupwindow_anim_style);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        int xOffset = -Utils.dip2px(context, 180.0F);
        popupWindow.showAsDropDown(view, xOffset, 0);
        setWindowAlpha(context, 0.618F);
        TextView tv_pop_title = contentView.findViewById(R.id.tv_pop_title);
        TextView tv_title = contentView.findViewById(R.id.tv_title);
        TextView tv_cycle_cost = contentView.findViewById(R.id.tv_cycle_cost);
        TextView tv_account_balance = contentView.findViewById(R.id.tv_account_balance);
        TextView tv_bonus_balance = contentView.findViewById(R.id.tv_bonus_balance);
        RelativeLayout rl_loyalty = contentView.findViewById(R.id.rl_loyalty);
        TextView tv_loyalty_points = contentView.findViewById(R.id.tv_loyalty_points);
        TextView tv_time = contentView.findViewById(R.id.tv_time);
        RelativeLayout rl_machine_name = contentView.findViewById(R.id.rl_machine_name);
        TextView tv_machine_name = contentView.findViewById(R.id.tv_machine_name);
        RelativeLayout rl_machine_id = contentView.findViewById(R.id.rl_machine_id);
        TextView tv_machine_id = contentView.findViewById(R.id.tv_machine_id);
        TextView tv_request_refund = contentView.findViewById(R.id.tv_request_refund);
        AccountPoints accountPointsInfo = AppConfig.accountPointsInfo;
        // A null accountPointsInfo leaves the loyalty row visible; only a non-null, not-open one
        // hides it. A refill hides it again further down regardless.
        if (accountPointsInfo != null && !accountPointsInfo.isOpen()) {
            rl_loyalty.setVisibility(View.GONE);
        } else {
            rl_loyalty.setVisibility(View.VISIBLE);
        }

        // Amounts other than the cycle cost go through Utils.formatMoney after being turned into
        // strings.
        tv_cycle_cost.setText(transactionBean.getActionAmount4NewUI());
        tv_account_balance.setText(Utils.formatMoney(String.valueOf(transactionBean.getBalance())));
        int bonusBalance = transactionBean.getBonusCent();
        if (Utils.isKiosoftWallet()) {
            tv_bonus_balance.setText(Utils.formatMoney(String.valueOf(bonusBalance)));
            tv_loyalty_points.setText(transactionBean.getSurplusPoints() + " " + context.getString(R.string.history_points));
        } else {
            // Outside the Kiosoft wallet these two fields show fixed zero text, whatever
            // the transaction holds, unless it is old history (N/A below).
            tv_bonus_balance.setText("$0.00");
            tv_loyalty_points.setText("0 pts");
        }

        // Runs after the wallet branch, so for old history "N/A" replaces the balance and both
        // wallet fields in every case.
        if (transactionBean.isOldHistory()) {
            tv_account_balance.setText("N/A");
            tv_bonus_balance.setText("N/A");
            tv_loyalty_points.setText("N/A");
        }

        tv_time.setText(transactionBean.getDatetime());
        String machineName = transactionBean.getMachine_name();
        // TextUtils.isEmpty treats both null and "" as empty, which also keeps
        // translateMachineType from receiving null.
        if (TextUtils.isEmpty(machineName)) {
            tv_machine_name.setText("");
        } else if (machineName.contains(" ")) {
            int lastSpaceIndex = machineName.lastIndexOf(" ");
            String type = machineName.substring(0, lastSpaceIndex);
            String number = machineName.substring(lastSpaceIndex + 1);
            tv_machine_name.setText(capitalize(translateMachineType(context, type)) + " " + number);
        } else {
            tv_machine_name.setText(capitalize(translateMachineType(context, machineName)));
        }

        tv_machine_id.setText(transactionBean.getMachine_id());
        // Refills hide loyalty, machine name and machine id, and use the refill title strings;
        // point purchases and other purchases only differ in the label above the amount.
        if (transactionBean.isRefill()) {
            tv_pop_title.setText(context.getString(R.string.transaction_refill_detail_title));
            tv_title.setText(context.getString(R.string.transaction_refill_amount_title));
            rl_loyalty.setVisibility(View.GONE);
            rl_machine_name.setVisibility(View.GONE);
            rl_machine_id.setVisibility(View.GONE);
        } else if (transactionBean.isUsePoints()) {
            tv_title.setText(context.getString(R.string.transaction_details_point_cost));
        } else {
            tv_title.setText(context.getString(R.string.transaction_details_cycle_cost));
        }

        // Refund stays visible only when every check from here to the points check passes: portal
        // version at least 2100, HIDE_REFUND not "1", neither AppDict flag set,
        // Utils.isKiosoftWallet() true, not campus, USER_LEVEL exactly "0" and not a points
        // purchase.
        if (2100L > Utils.getNumberFromString(AppConfig.LAUNDRY_PORTAL_VERSION) || "1".equals(AppConfig.HIDE_REFUND) || AppDict.isPILIP() || AppDict.isLavaya()) {
            tv_request_refund.setVisibility(View.GONE);
        }

        if (!Utils.isKiosoftWallet()) {
            tv_request_refund.setVisibility(View.GONE);
        }

        if (AppConfig.APP_IS_CAMPUS) {
            tv_request_refund.setVisibility(View.GONE);
        }

        if (!"0".equals(AppConfig.USER_LEVEL)) {
            tv_request_refund.setVisibility(View.GONE);
        }

        if (transactionBean.isUsePoints()) {
            tv_request_refund.setVisibility(View.GONE);
        }

        // The listener is attached even when the button is hidden; a hidden view receives no taps.
        tv_request_refund.setOnClickListener((v) -> {
            onRefundClick(clickListener, position, context, v);
        });
        popupWindow.setOnDismissListener(() -> {
            onTransactionDetailDismiss(context);
        });
    }

    /**
     * Maps raw machine type labels to localized strings by exact, case-sensitive match; only
     * washer and dryer accept a lowercase first letter. Any other value, such as "WASHER", is
     * returned unchanged. A null type would throw NullPointerException from the string switch.
     */
    public static String translateMachineType(Context context, String type) {
        switch(type) {
            case "washer":
            case "Washer":
                type = context.getString(R.string.transaction_history_type_washer);
                break;
            case "dryer":
            case "Dryer":
                type = context.getString(R.string.transaction_history_type_dryer);
                break;
            case "Vending Machine":
                type = context.getString(R.string.transaction_history_type_vending_machine);
                break;
            case "Vending API":
                type = context.getString(R.string.transaction_history_type_vending_api);
                break;
            case "Game":
                type = context.getString(R.string.transaction_history_type_game);
                break;
            case "Ultra Pulse":
                type = context.getString(R.string.transaction_history_type_ultra_pulse);
                break;
            case "Universal Pulse":
                type = context.getString(R.string.transaction_history_type_universal_pulse);
                break;
            case "Other":
                type = context.getString(R.string.other);
                break;
        }

        return type;
    }

    /**
     * Restores full alpha and clears the shared popup when the declined-reason card closes.
     */
    public static void onDeclinedReasonDismiss(Context context) {
        setWindowAlpha(context, 1.0F);
        dismiss();
    }

    /**
     * Same as the other dismiss handlers but dismisses before restoring alpha.
     */
    public static void onTransactionDetailDismiss(Context context) {
        dismiss();
        setWindowAlpha(context, 1.0F);
    }

    public static void onCvcTipDismiss(Context context) {
        setWindowAlpha(context, 1.0F);
        dismiss();
    }

    /**
     * Forwards the tap only when a listener exists; otherwise the menu stays open and dimmed.
     */
    public static void onAccountClick(CommmonPopWindow.SubAccountClickListener clickListener, Context context, View v) {
        if (clickListener != null) {
            clickListener.accountClick();
            setWindowAlpha(context, 1.0F);
            dismiss();
        }

    }

    /**
     * Shared by every close of the room list, including the one that follows a selection, so
     * onDismissL arrives after getUserPosition in that case.
     */
    public static void onRoomListDismiss(CommmonPopWindow.UserClickListener clickListener, Context context) {
        if (clickListener != null) {
            clickListener.onDismissL();
        }

        setWindowAlpha(context, 1.0F);
        dismiss();
    }

    public static void onSwitchAccountClick(CommmonPopWindow.SubAccountClickListener clickListener, Context context, View v) {
        if (clickListener != null) {
            clickListener.switchAccountClick();
            setWindowAlpha(context, 1.0F);
            dismiss();
        }

    }

    public static void onSignOutClick(CommmonPopWindow.SubAccountClickListener clickListener, Context context, View v) {
        if (clickListener != null) {
            clickListener.signOutClick();
            setWindowAlpha(context, 1.0F);
            dismiss();
        }

    }

    /**
     * Room list tap handler: reports the adapter position, undims and closes. The v parameter is
     * not read.
     */
    public static void onUserPositionSelected(CommmonPopWindow.UserClickListener clickListener, Context context, View v, int position) {
        if (clickListener != null) {
            clickListener.getUserPosition(position);
            setWindowAlpha(context, 1.0F);
            dismiss();
        }

    }

    public static void onSubAccountDismiss(Context context) {
        setWindowAlpha(context, 1.0F);
        dismiss();
    }

    /**
     * Reports the position given to showTransactionDetail, then closes and undims; the close also
     * runs onTransactionDetailDismiss.
     */
    public static void onRefundClick(CommmonPopWindow.TransactionDetailClickListener clickListener, int position, Context context, View v) {
        if (clickListener != null) {
            clickListener.onTransactionDetailClick(position);
            dismiss();
            setWindowAlpha(context, 1.0F);
        }

    }

    /**
     * Receives the caller-supplied position when refund is requested from the detail card.
     */
    public interface TransactionDetailClickListener {
        void onTransactionDetailClick(int position);
    }

    /**
     * Receives the picker's selected string when the filter is confirmed.
     */
    public interface TransactionHistoryFilterListener {
        void onFilterClick(String text);
    }

    /**
     * One callback per account menu row; each is followed by undimming and closing.
     */
    public interface SubAccountClickListener {
        void signOutClick();

        void switchAccountClick();

        void accountClick();
    }

    /**
     * onDismissL runs on every close of showSelect; getWayClick receives the tapped row's view id.
     */
    public interface PopClickListener {
        void onDismissL();

        void getWayClick(int viewId);
    }

    /**
     * getUserPosition receives the tapped row's adapter position; onDismissL runs on every close,
     * after getUserPosition when a row was tapped.
     */
    public interface UserClickListener {
        void getUserPosition(int position);

        void onDismissL();
    }
}
