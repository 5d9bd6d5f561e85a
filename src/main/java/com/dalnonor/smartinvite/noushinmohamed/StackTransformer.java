/*
 * Holds pages right of centre in place by cancelling their horizontal offset, while pages on the
 * left scroll away normally.
 */
package com.dalnonor.smartinvite.noushinmohamed;

import android.view.View;

import com.ToxicBakery.viewpager.transforms.ABaseTransformer;

public class StackTransformer extends ABaseTransformer {

    @Override
    protected void onTransform(View view, float position) {
        view.setTranslationX(position < 0 ? 0f : -view.getWidth() * position);
    }
}
