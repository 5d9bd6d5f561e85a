/*
 * Tilts each pager page about its top-centre point by -15 degrees per page of offset, so a page at
 * position 1 turns 15 degrees anticlockwise; horizontal translation stays at zero.
 */
package com.dalnonor.smartinvite.noushinmohamed;

import android.view.View;

import com.ToxicBakery.viewpager.transforms.ABaseTransformer;

public class RotateUpTransformer extends ABaseTransformer {

    private static final float ROT_MOD = -15f;

    @Override
    protected void onTransform(View view, float position) {
        final float width = view.getWidth();
        final float rotation = ROT_MOD * position;

        view.setPivotX(width*0.5f);
        view.setPivotY(0f);
        view.setTranslationX(0f);
        view.setRotation(rotation);
    }

    @Override
    protected boolean isPagingEnabled() {
        return true;
    }
}
