/*
 * Rotates each pager page about its vertical axis by 90 degrees per page of offset, pivoting on
 * the edge that faces the centred page.
 */
package com.dalnonor.smartinvite.noushinmohamed;

import android.view.View;

import com.ToxicBakery.viewpager.transforms.ABaseTransformer;

public class CubeOutTransformer extends ABaseTransformer {

	@Override
	protected void onTransform(View view, float position) {
		view.setPivotX(position < 0f ? view.getWidth() : 0f);
		view.setPivotY(view.getHeight() * 0.5f);
		view.setRotationY(90f * position);
	}

	@Override
	public boolean isPagingEnabled() {
		return true;
	}
}
