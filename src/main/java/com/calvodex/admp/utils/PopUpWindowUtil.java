/*
 * Wraps a PopupWindow that drops down below an anchor view and can dim a second view while it is
 * open. The four-argument constructor creates the window, sets up dimming through a touch
 * interceptor and a dismiss listener, and sets the content view. showLikePopDownMenu then applies
 * size, focus and background settings before showing. The no-argument constructor leaves the
 * window null, so only the other constructor gives an instance that can be shown or dismissed.
 */
package com.calvodex.admp.utils;

import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class PopUpWindowUtil {

	private Drawable background = null;
	View windowView;

	private View root;
	PopupWindow window;
	private int animationStyle;

	public PopUpWindowUtil() { }

	/**
	 * Constructor
	 */
	public PopUpWindowUtil(final View windowView, ViewGroup root, int animationStyle,final View fadeView) {

		this.windowView = windowView;
		this.window = new PopupWindow(windowView.getContext());
		this.animationStyle = animationStyle;
		// when a touch even happens outside of the window
		// make the window go away
		window.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			@SuppressLint("NewApi")
			public boolean onTouch(View v, MotionEvent event) {
				// setAlpha exists only from API 11, and any touch that reaches the interceptor
				// dims fadeView to 60% opacity.
				if (Build.VERSION.SDK_INT > 11 && fadeView != null) {
					fadeView.setAlpha(0.6f);    
				}
				/*
				 * ACTION_OUTSIDE: A movement has happened outside the bounds
				 * of the popup window.
				 */

				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					window.dismiss();
					if (Build.VERSION.SDK_INT > 11 && fadeView != null) {
						fadeView.setAlpha(1f);    
					}
					return true;
				}
				return false;
			}
		});

		window.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@SuppressLint("NewApi")
			@Override
			public void onDismiss() {
				// Restores opacity on every dismissal, including calls to dismiss().
				if (Build.VERSION.SDK_INT > 11 && fadeView != null) {
					fadeView.setAlpha(1f);    
				}
			}

		});

		this.root=root;
		setContentView(root);
	}


	/**
	 * Throws IllegalStateException if no content view is set, and always gives the window a
	 * background, an empty BitmapDrawable when none is held.
	 */
	private void preShow() {
		if(root == null) {
			throw new IllegalStateException("setContentView was not called with a view to display.");
		}

		if(background == null) {
			window.setBackgroundDrawable(new BitmapDrawable());
		} else {
			window.setBackgroundDrawable(background);
		}

		window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setTouchable(true);
		window.setFocusable(true);
		window.setOutsideTouchable(true);

		window.setContentView(root);
	}

	/**
	 * Sets the content view.
	 *
	 * @param root
	 *            the view the popup will display
	 */
	public void setContentView(View root) {
		this.root = root;
		window.setContentView(root);
	}




	public void dismiss() {
		window.dismiss();
	}

	/**
	 * Displays like a popDown menu from the anchor view
	 */
	public void showLikePopDownMenu() {
		showLikePopDownMenu(0,0);
	}

	/**
	 * Displays like a popDown menu from the anchor view
	 */
	public void showLikePopDownMenu(int xOffset, int yOffset) {

		// preShow runs first so that size, focus and outside-touch settings are in place before
		// showing; the offsets are pixels from the anchor's lower-left corner.
		preShow();

		window.setAnimationStyle(animationStyle);
		window.showAsDropDown(windowView, xOffset, yOffset);

	}

}
