/*
 * Flips each pager page about its horizontal centre line by -180 degrees per page of offset, and
 * hides it once the rotation passes 90 degrees, which is beyond half a page.
 */
package com.dalnonor.smartinvite.noushinmohamed;

import android.view.View;

import com.ToxicBakery.viewpager.transforms.ABaseTransformer;

public class FlipVerticalTransformer extends ABaseTransformer {

	@Override
	protected void onTransform(View view, float position) {
		final float rotation = -180f * position;

		view.setAlpha(rotation > 90f || rotation < -90f ? 0f : 1f);
		view.setPivotX(view.getWidth() * 0.5f);
		view.setPivotY(view.getHeight() * 0.5f);
		view.setRotationX(rotation);
	}
}
