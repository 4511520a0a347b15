/*
 * Wraps a PopupWindow attached to an anchor view and shows a supplied content view either as a
 * drop-down under the anchor or pinned to the bottom-left of its window. The constructor wires
 * touch and dismiss listeners that lower the alpha of an optional extra view while the popup is in
 * use and restore it afterwards. Content must be set before either show method, since both check
 * it and throw otherwise. Each show call reapplies size, focus, touch settings and the stored
 * animation style before displaying.
 */
package app.network;

import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.calvodex.admp.R;

@SuppressLint("NewApi")
public class ActionMenuPopup {
    /**
     * Animation resource passed to PopupWindow.setAnimationStyle on every show.
     */
    private int animationStyle;
    View anchorView;
    private Drawable background = null;
    private View contentView;
    PopupWindow popupWindow;

    public ActionMenuPopup(View anchor, ViewGroup content, int animationStyle, View dimView) {
        this.anchorView = anchor;
        this.popupWindow = new PopupWindow(anchor.getContext());
        this.animationStyle = animationStyle;
        this.popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Any intercepted touch, inside or outside, sets dimView's alpha to 0.6 before the
                // action is checked. Events that are not outside touches then return false, so the
                // popup still handles them normally.
                if (dimView != null) {
                    dimView.setAlpha(0.6f);
                }
                if (motionEvent.getAction() != MotionEvent.ACTION_OUTSIDE) {
                    return false;
                }
                // Outside touches close the popup and are consumed. The alpha reset here
                // duplicates the dismiss listener, which also covers calls to dismiss().
                ActionMenuPopup.this.popupWindow.dismiss();
                if (dimView != null) {
                    dimView.setAlpha(1.0f);
                }
                return true;
            }
        });
        this.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dimView != null) {
                    dimView.setAlpha(1.0f);
                }
            }
        });
        this.contentView = content;
        setContent(content);
    }

    private void applyPopupSettings() {
        // Called only by showDropDownAt. With no background set, an empty BitmapDrawable is used
        // so the window still has a background drawable.
        if (this.contentView == null) {
            throw new IllegalStateException("setContentView was not called with a view to display.");
        }
        if (this.background == null) {
            this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
        } else {
            this.popupWindow.setBackgroundDrawable(this.background);
        }
        // WRAP_CONTENT sizes the popup to its content here, unlike showAtBottomLeft, which
        // stretches the width to the parent.
        this.popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.popupWindow.setTouchable(true);
        this.popupWindow.setFocusable(true);
        this.popupWindow.setOutsideTouchable(true);
        this.popupWindow.setContentView(this.contentView);
    }

    public void dismiss() {
        this.popupWindow.dismiss();
    }

    public void setContent(View view) {
        this.contentView = view;
        this.popupWindow.setContentView(view);
    }

    public void showDropDown() {
        showDropDownAt(0, 0);
    }

    public void showDropDownAt(int xOffset, int yOffset) {
        applyPopupSettings();
        this.popupWindow.setAnimationStyle(this.animationStyle);
        this.popupWindow.showAsDropDown(this.anchorView, xOffset, yOffset);
    }

    /**
     * Height is not set here, so it keeps any earlier value. x and y offset the popup from the
     * bottom-left of the anchor's window.
     */
    public void showAtBottomLeft(int x, int y) {
        if (this.contentView == null) {
            throw new IllegalStateException("setContentView was not called with a view to display.");
        }
        this.popupWindow.setBackgroundDrawable(this.contentView.getResources().getDrawable(R.drawable.popup));
        this.popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.popupWindow.setTouchable(true);
        this.popupWindow.setFocusable(true);
        this.popupWindow.setOutsideTouchable(true);
        this.popupWindow.setContentView(this.contentView);
        this.popupWindow.setAnimationStyle(this.animationStyle);
        // 83 is bottom-left gravity
        this.popupWindow.showAtLocation(this.anchorView, 83, x, y);
    }
}
