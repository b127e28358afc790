/*
 * A FrameLayout that holds one content view at the bottom and up to two menu views laid over it,
 * one at the left edge and one at the right. Whether a menu counts as open depends only on its
 * visibility. Opening a menu makes that menu visible, hides the other one and moves the content
 * sideways by the menu's width. Closing moves the content back to 0 and then hides both menus, at
 * once or when the animation ends. Every show, close and toggle path needs mContent to be set
 * first.
 */
package com.prilatia.library.widget.slidingmenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Content with a left menu and a right (secondary) menu. Opening a menu shifts the content aside
 * by the menu's width; only one menu is open at a time.
 */
public class SlidingMenu extends FrameLayout {

	/**
	 * Values for setMode.
	 */
	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int LEFT_RIGHT = 2;

	private int mMode = LEFT;
	private boolean mFadeEnabled;
	private Drawable mShadowDrawable;
	private float mBehindScrollScale;
	private int mTouchModeAbove;

	private View mContent, mMenu, mSecondaryMenu;
	/**
	 * MATCH_PARENT (-1) is the default, and showMenu treats any negative width as the full width
	 * of this layout. The value is copied into the menu's layout params when setMenu adds the
	 * view.
	 */
	private int mBehindWidth = LayoutParams.MATCH_PARENT;
	private int mBehindSecondaryWidth = LayoutParams.MATCH_PARENT;

	public SlidingMenu(Context context) {
		super(context);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMode(int mode) {
		mMode = mode;
	}

	public void setFadeEnabled(boolean enabled) {
		mFadeEnabled = enabled;
	}

	public void setShadowDrawable(Drawable d) {
		mShadowDrawable = d;
	}

	public void setBehindScrollScale(float scale) {
		mBehindScrollScale = scale;
	}

	public void setTouchModeAbove(int mode) {
		mTouchModeAbove = mode;
	}

	public void setContent(View v) {
		if (mContent != null) {
			removeView(mContent);
		}
		mContent = v;
		// 内容放在最底层,菜单在其上
		addView(v, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * The menu starts GONE, so isMenuShowing stays false until showMenu runs. It takes whatever
	 * mBehindWidth holds now, and setBehindWidth can still change it later.
	 */
	public void setMenu(View v) {
		if (mMenu != null) {
			removeView(mMenu);
		}
		mMenu = v;
		v.setVisibility(View.GONE);
		addView(v, new LayoutParams(mBehindWidth, LayoutParams.MATCH_PARENT, Gravity.LEFT));
	}

	public void setSecondaryMenu(View v) {
		if (mSecondaryMenu != null) {
			removeView(mSecondaryMenu);
		}
		mSecondaryMenu = v;
		v.setVisibility(View.GONE);
		addView(v, new LayoutParams(mBehindSecondaryWidth, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
	}

	/**
	 * This assumes the menu already has layout params, which is true once setMenu has added it.
	 */
	public void setBehindWidth(int width) {
		mBehindWidth = width;
		if (mMenu != null) {
			mMenu.getLayoutParams().width = width;
			mMenu.requestLayout();
		}
	}

	public void setBehindSecondaryWidth(int width) {
		mBehindSecondaryWidth = width;
		if (mSecondaryMenu != null) {
			mSecondaryMenu.getLayoutParams().width = width;
			mSecondaryMenu.requestLayout();
		}
	}

	/**
	 * If the secondary menu is open, this opens the left menu directly, because showMenu hides the
	 * other menu.
	 */
	public void toggle(boolean animate) {
		if (isMenuShowing()) {
			showContent(animate);
		} else {
			showMenu(mMenu, animate);
		}
	}

	public void toggleSecondaryMenu(boolean animate) {
		if (isSecondaryMenuShowing()) {
			showContent(animate);
		} else {
			showMenu(mSecondaryMenu, animate);
		}
	}

	public void showContent() {
		showContent(true);
	}

	/**
	 * During an animated close the menu stays VISIBLE until the slide ends, so this still returns
	 * true while the content moves back.
	 */
	public boolean isMenuShowing() {
		return mMenu != null && mMenu.getVisibility() == View.VISIBLE;
	}

	public boolean isSecondaryMenuShowing() {
		return mSecondaryMenu != null && mSecondaryMenu.getVisibility() == View.VISIBLE;
	}

	/**
	 * menu must be non-null. Example: a left menu 300 wide gives translationX 300. A right menu at
	 * MATCH_PARENT in a 1080-wide layout gives -1080. Before layout, getWidth() is 0.
	 */
	private void showMenu(View menu, boolean animate) {
		if (mMenu != null) {
			mMenu.setVisibility(menu == mMenu ? View.VISIBLE : View.GONE);
		}
		if (mSecondaryMenu != null) {
			mSecondaryMenu.setVisibility(menu == mSecondaryMenu ? View.VISIBLE : View.GONE);
		}
		int width = menu.getLayoutParams().width;
		if (width < 0) {
			width = getWidth();
		}
		// 左菜单把内容推向右边,右菜单推向左边
		slideContent(menu == mMenu ? width : -width, animate);
	}

	private void showContent(boolean animate) {
		slideContent(0, animate);
		// With no animation there is no end callback to hide the menus, so they are hidden here.
		if (!animate) {
			hideMenus();
		}
	}

	private void hideMenus() {
		if (mMenu != null) {
			mMenu.setVisibility(View.GONE);
		}
		if (mSecondaryMenu != null) {
			mSecondaryMenu.setVisibility(View.GONE);
		}
	}

	private void slideContent(final int x, boolean animate) {
		// Cancelling first makes the content start the new slide from wherever it is now.
		mContent.animate().cancel();
		if (animate) {
			// 关闭时等内容滑回原位再隐藏菜单
			mContent.animate().translationX(x).setListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					// The menus are hidden only if this was a close and the content actually came
					// to rest at 0. A close that was cut short leaves the translation non-zero, so
					// the menus stay visible.
					if (x == 0 && mContent.getTranslationX() == 0) {
						hideMenus();
					}
				}
			});
		} else {
			// This jumps straight to x and sets no listener.
			mContent.setTranslationX(x);
		}
	}
}
