/*
 * Overlays a small rounded, centred text label on a target view and starts it hidden. toggle flips
 * it between gone and visible. When it is shown while the badge has no parent, attach swaps the
 * target out of its parent for a FrameLayout at the same index with the same layout params, moves
 * the target into it, and adds the badge on top in the chosen corner. The corner is read only at
 * that point, so setBadgePosition has to come before the first show.
 */
package com.bn.util;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标：显示在目标控件上的数字标记，toggle() 显示或隐藏
 */
public class BadgeView extends TextView {
	public static final int POSITION_TOP_LEFT = 1;
	public static final int POSITION_TOP_RIGHT = 2;
	public static final int POSITION_BOTTOM_LEFT = 3;
	public static final int POSITION_BOTTOM_RIGHT = 4;

	private final View target;
	private final GradientDrawable background = new GradientDrawable();
	private int badgePosition = POSITION_TOP_RIGHT;

	public BadgeView(Context context, View target) {
		super(context);
		this.target = target;
		background.setCornerRadius(20);
		setBackground(background);
		setGravity(Gravity.CENTER);
		setPadding(8, 0, 8, 0);
		setVisibility(View.GONE);
	}

	public void setBadgePosition(int position) {
		this.badgePosition = position;
	}

	public void setBadgeBackgroundColor(int color) {
		background.setColor(color);
	}

	public void toggle() {
		if (getVisibility() == View.VISIBLE) {
			setVisibility(View.GONE);
			return;
		}
		if (getParent() == null)
			attach();
		setVisibility(View.VISIBLE);
	}

	// 用 FrameLayout 包住目标控件，角标叠放在其上
	private void attach() {
		ViewGroup parent = (ViewGroup) target.getParent();
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		parent.removeView(target);
		FrameLayout container = new FrameLayout(getContext());
		parent.addView(container, index, lp);
		container.addView(target, new FrameLayout.LayoutParams(lp.width, lp.height));
		// Values 1 and 2 give TOP and 3 and 4 give BOTTOM, while odd values give LEFT, so 3
		// (bottom left) becomes BOTTOM|LEFT.
		int vertical = badgePosition <= POSITION_TOP_RIGHT ? Gravity.TOP : Gravity.BOTTOM;
		int horizontal = badgePosition % 2 == 1 ? Gravity.LEFT : Gravity.RIGHT;
		container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, vertical | horizontal));
	}
}
