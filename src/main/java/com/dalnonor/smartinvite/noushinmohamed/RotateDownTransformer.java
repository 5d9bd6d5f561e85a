/*
 * Tilts each pager page about its bottom-centre point in proportion to its offset from the centre.
 */
package com.dalnonor.smartinvite.noushinmohamed;

import android.view.View;

import com.ToxicBakery.viewpager.transforms.ABaseTransformer;

public class RotateDownTransformer extends ABaseTransformer {

    private static final float ROT_MOD = -15f;

    @Override
    protected void onTransform(View view, float position) {
        final float width = view.getWidth();
        final float height = view.getHeight();
        // -15 times -1.25 gives 18.75 degrees per page, so a page at position 1 turns 18.75
        // degrees clockwise.
        final float rotation = ROT_MOD * position * -1.25f;

        view.setPivotX(width*0.5f);
        view.setPivotY(height);
        view.setRotation(rotation);
    }
    
    @Override
    protected boolean isPagingEnabled() {
        return true;
    }

}
