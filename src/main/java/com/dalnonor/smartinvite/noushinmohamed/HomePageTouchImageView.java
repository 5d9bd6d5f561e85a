/*
 * A TouchImageView that adds nothing of its own: both constructors pass straight to the parent, so
 * pinch zoom and tap handling are inherited.
 */
package com.dalnonor.smartinvite.noushinmohamed;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The zoomable home content picture.
 */
public class HomePageTouchImageView extends TouchImageView {

    public HomePageTouchImageView(Context context) {
        super(context);
    }

    public HomePageTouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
