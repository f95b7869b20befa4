// Stand-in for SmartRefreshLayout 1.x (only on jcenter, not Maven Central): a plain container for the history list.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SmartRefreshLayout extends FrameLayout {
    /**
     * No pull-to-refresh or load-more gestures, unlike the library.
     */
    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
