/*
 * Binds a ShakeDialogModel to a dialog with four buttons, title and message text, an icon and
 * three button containers. setModel or setVariable stores the model, sets a dirty bit and requests
 * a rebind. The data binding framework then runs executeBindings, which takes and clears the dirty
 * bits under the instance lock and pushes the model's colors, backgrounds and click handlers onto
 * the views. Each of four small listener classes holds the model and forwards a click to one model
 * method; they are created once and reused.
 */
package com.zoho.zanalytics.databinding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zoho.zanalytics.ShakeDialogModel;

public class ShakeDialogBinding extends android.databinding.ViewDataBinding {

	private ShakeDialogModel model;
	public final Button firstButton;
	public final Button secondButton;
	public final Button thirdButton;
	public final Button fourthButton;
	public final TextView titleText;
	public final TextView messageText;
	private final LinearLayout rootLayout;
	private final LinearLayout secondLayout;
	private final LinearLayout thirdLayout;
	private final LinearLayout fourthLayout;
	public final ImageView iconImage;
	/**
	 * Bit 0x1 marks a model change and 0x2 a full invalidation. The starting value of -1 is
	 * replaced with 0x2 by the constructor's invalidateAll. Every read and write happens inside
	 * synchronized(this).
	 */
	private long dirtyFlags = -1;
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	private static final SparseIntArray sViewsWithIds = null;
	private OnClickListenerImpl firstListener;
	private OnClickListenerImpl1 secondListener;
	private OnClickListenerImpl2 thirdListener;
	private OnClickListenerImpl3 fourthListener;

	public ShakeDialogBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
	       super(bindingComponent, root, 0);
		// Collects the layout's 11 bound views into an array. Each cast below assumes its slot
		// holds that widget type and throws ClassCastException otherwise.
		final Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
		this.firstButton = (Button) bindings[7];
		this.firstButton.setTag(null);
		this.secondButton = (Button) bindings[9];
		this.secondButton.setTag(null);
		this.thirdButton = (Button) bindings[10];
		this.thirdButton.setTag(null);
		this.fourthButton = (Button) bindings[5];
		this.fourthButton.setTag(null);
		this.titleText = (TextView) bindings[3];
		this.titleText.setTag(null);
		this.messageText = (TextView) bindings[2];
		this.messageText.setTag(null);
		this.rootLayout = (LinearLayout) bindings[0];
		this.rootLayout.setTag(null);
		this.secondLayout = (LinearLayout) bindings[4];
		this.secondLayout.setTag(null);
		this.thirdLayout = (LinearLayout) bindings[6];
		this.thirdLayout.setTag(null);
		this.fourthLayout = (LinearLayout) bindings[8];
		this.fourthLayout.setTag(null);
		this.iconImage = (ImageView) bindings[1];
		this.iconImage.setTag(null);
		setRootTag(root);
		// Sets the dirty bits so the first executeBindings fills every view, even before a model
		// is set.
		invalidateAll();
	}
	/**
	 * Views change only when executeBindings later runs, not during this call. Property id 1 is
	 * the same id that setVariable accepts.
	 */
	public void setModel(ShakeDialogModel model) {
		this.model = model;
		synchronized(this) {
			dirtyFlags |= 0x1L;
		}
		notifyPropertyChanged(1);
		super.requestRebind();
	}
	@Override
	protected void executeBindings() {
		// Copies and clears the bits in one locked step. A setModel that arrives during this pass
		// therefore sets a fresh bit for another rebind instead of being lost.
		long dirtyFlags = 0;
		synchronized(this) {
			dirtyFlags = this.dirtyFlags;
			this.dirtyFlags = 0;
		}
		ShakeDialogModel model = this.model;


		int textColor = 0;
		OnClickListenerImpl firstModelShowFeedba = null;
		int iconColor = 0;
		int buttonColor = 0;
		android.graphics.drawable.Drawable backgroundColor = null;
		OnClickListenerImpl3 modelDismissDialogAndr = null;
		OnClickListenerImpl1 modelOnDisableClickAndroid = null;
		OnClickListenerImpl2 modelOpenScreenshotEdito = null;

		// Bits 0x1 and 0x2 both cause the same full refresh. With a null model the locals keep 0
		// and null, so colors become 0, the root background is removed and click handlers are
		// cleared.
		if ((dirtyFlags & 0x3L) != 0) {



					if (model != null) {
						// Each listener is allocated on the first pass only and is pointed at the
						// current model on later passes.
						if (firstListener == null) {
							firstListener = new OnClickListenerImpl();
						}
						firstModelShowFeedba = firstListener.setModel(model);
						// read model.getActionTextColor()
						iconColor = model.getActionTextColor();
						// read model.getBackground()
						backgroundColor = model.getBackground();
						// read model.getButtonColor()
						buttonColor = model.getButtonColor();
						if (secondListener == null) {
							secondListener = new OnClickListenerImpl1();
						}
						modelOnDisableClickAndroid = secondListener.setModel(model);
						if (thirdListener == null) {
							thirdListener = new OnClickListenerImpl2();
						}
						modelOpenScreenshotEdito = thirdListener.setModel(model);
						if (fourthListener == null) {
							fourthListener = new OnClickListenerImpl3();
						}
						modelDismissDialogAndr = fourthListener.setModel(model);
						// read model.getTextColor()
						textColor = model.getTextColor();
					}


					}
		// Button-to-handler mapping: firstButton opens the screenshot editor, secondButton calls
		// onDisableClick, thirdButton dismisses and fourthButton shows feedback. The second and
		// third buttons take getActionTextColor; the other texts and the icon tint take
		// getTextColor.
		if ((dirtyFlags & 0x3L) != 0) {

						this.firstButton.setOnClickListener(modelOpenScreenshotEdito);
						this.firstButton.setTextColor(textColor);
						this.secondButton.setOnClickListener(modelOnDisableClickAndroid);
						this.secondButton.setTextColor(iconColor);
						this.thirdButton.setOnClickListener(modelDismissDialogAndr);
						this.thirdButton.setTextColor(iconColor);
						this.fourthButton.setOnClickListener(firstModelShowFeedba);
						this.fourthButton.setTextColor(textColor);
						this.titleText.setTextColor(textColor);
						this.messageText.setTextColor(textColor);
						android.databinding.adapters.ViewBindingAdapter.setBackground(this.rootLayout, backgroundColor);
						// convertColorToDrawable turns the int from getButtonColor into a solid
						// drawable shared by the three containers. The root instead takes the
						// model's Drawable directly.
						android.databinding.adapters.ViewBindingAdapter.setBackground(this.secondLayout, android.databinding.adapters.Converters.convertColorToDrawable(buttonColor));
						android.databinding.adapters.ViewBindingAdapter.setBackground(this.thirdLayout, android.databinding.adapters.Converters.convertColorToDrawable(buttonColor));
						android.databinding.adapters.ViewBindingAdapter.setBackground(this.fourthLayout, android.databinding.adapters.Converters.convertColorToDrawable(buttonColor));
				// setImageTintList exists only from API 21, so older devices leave the icon
				// untinted.
				if(getBuildSdkInt() >= 21){
					this.iconImage.setImageTintList(android.databinding.adapters.Converters.convertColorToColorStateList(textColor));
				}
		}
	}
	public void invalidateAll() {
		synchronized(this) {
				dirtyFlags = 0x2L;
		}
		requestRebind();
	}

	public boolean setVariable(int variableId, Object variable) {
		// 1 is the property id that setModel notifies for the model variable.
		if (variableId == 1) {
			setModel((ShakeDialogModel) variable);
			return true;
		}
		return false;
	}

	/**
	 * No observable fields are registered, so field changes never mark this binding dirty.
	 */
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		return false;
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized(this) {
			if (dirtyFlags != 0) {
				return true;
			}
		}
		return false;
	}

	public static class OnClickListenerImpl implements android.view.View.OnClickListener{
		private ShakeDialogModel model;
		public OnClickListenerImpl setModel(ShakeDialogModel model) {
			this.model = model;
			// Returning null for a null model lets executeBindings pass null to
			// setOnClickListener, which removes the view's handler.
			return model == null ? null : this;
		}
		@Override
		public void onClick(android.view.View arg0) {
			this.model.showFeedbackDialog(arg0);
		}
	}
	public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
		private ShakeDialogModel model;
		public OnClickListenerImpl1 setModel(ShakeDialogModel model) {
			this.model = model;
			return model == null ? null : this;
		}
		@Override
		public void onClick(android.view.View arg0) {
			this.model.onDisableClick(arg0);
		}
	}
	public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
		private ShakeDialogModel model;
		public OnClickListenerImpl2 setModel(ShakeDialogModel model) {
			this.model = model;
			return model == null ? null : this;
		}
		@Override
		public void onClick(android.view.View arg0) {
			this.model.openScreenshotEditor(arg0);
		}
	}
	public static class OnClickListenerImpl3 implements android.view.View.OnClickListener{
		private ShakeDialogModel model;
		public OnClickListenerImpl3 setModel(ShakeDialogModel model) {
			this.model = model;
			return model == null ? null : this;
		}
		@Override
		public void onClick(android.view.View arg0) {
			this.model.dismissDialog(arg0);
		}
	}
}
