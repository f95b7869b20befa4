/*
 * Inflates view_title into itself and keeps the left icon, the right icon and the second text line
 * for later changes. The top title is set only from the XML attribute. Attributes give the initial
 * title, second line and left icon type. The setters let a screen change the icons, their clicks
 * and the second line afterwards.
 */
package com.evvolin.kiosoft2.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvolin.kiosoft2.R;

/**
 * Screen title bar: left icon (back or home), title with an optional second line (the signed-in
 * user), right icon.
 */
public class TitleView extends RelativeLayout {
    private final ImageView leftIcon;
    private final ImageView rightIcon;
    private final TextView bottomText;

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaching to this RelativeLayout makes the inflated views its children, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_title, this, true);
        leftIcon = findViewById(R.id.actionbar_menu_icon);
        rightIcon = findViewById(R.id.iv_title_right);
        bottomText = findViewById(R.id.tv_title_bottom);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.TitleView);
        ((TextView) findViewById(R.id.tv_title_top)).setText(attributes.getString(R.styleable.TitleView_topText));
        setBottomText(attributes.getString(R.styleable.TitleView_bottomText));
        // Without a leftType attribute, the default of 2 shows the home icon.
        setLeftType(attributes.getInt(R.styleable.TitleView_leftType, 2));
        attributes.recycle();
    }

    /** 1: back arrow, 2: home. */
    public void setLeftType(int type) {
        // Any value other than 2 shows the back arrow, not only 1.
        leftIcon.setImageResource(type == 2 ? R.mipmap.icon_home : R.mipmap.icon_back);
    }

    public void setLeftIconClick(View.OnClickListener listener) {
        leftIcon.setOnClickListener(listener);
    }

    public void setRightIconClick(View.OnClickListener listener) {
        rightIcon.setOnClickListener(listener);
    }

    public void setRightIconContentDescription(CharSequence description) {
        rightIcon.setContentDescription(description);
    }

    public void setBottomText(String text) {
        bottomText.setText(text);
        // A null or empty second line is set to GONE rather than INVISIBLE, so it takes no space.
        bottomText.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }
}
