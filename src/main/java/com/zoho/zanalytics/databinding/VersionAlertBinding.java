/*
 * Binds an AppUpdateAlertUI to the version_alert layout's texts, colors, icon and root background.
 * The static inflate and bind methods build the binding from an inflated view. setUpdateAlert or
 * setVariable stores the alert and requests a rebind, and executeBindings later copies its values
 * onto the views. Bit 0x1 marks a new alert and 0x2 a full invalidation; both are read and cleared
 * together under the instance lock.
 */
package com.zoho.zanalytics.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zoho.zanalytics.R;

public class VersionAlertBinding extends ViewDataBinding {

	private com.zoho.zanalytics.AppUpdateAlertUI updateAlert;
	public final LinearLayout actionsLayout;
	public final TextView primaryText;
	private final RelativeLayout rootLayout;
	public final TextView secondaryText;
	public final TextView tertiaryText;
	public final TextView quaternaryText;
	public final ImageView iconImage;
	public final TextView bodyText;
	public final TextView footerText;
	private long dirtyFlags = -1;
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	private static final SparseIntArray sViewsWithIds;
	static {
		sViewsWithIds = new SparseIntArray();
		// Gives the view with id actions slot 8 of the bindings array. executeBindings never
		// touches it, so its tag is left as is and it is only exposed as actionsLayout.
		sViewsWithIds.put(R.id.actions, 8);
	}

	public VersionAlertBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
	       super(bindingComponent, root, 0);
		// Nine slots: index 0 is the root, 1 to 7 are the bound views and 8 comes from
		// sViewsWithIds.
		final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
		this.actionsLayout = (LinearLayout) bindings[8];
		this.primaryText = (TextView) bindings[7];
		this.primaryText.setTag(null);
		this.rootLayout = (RelativeLayout) bindings[0];
		this.rootLayout.setTag(null);
		this.secondaryText = (TextView) bindings[6];
		this.secondaryText.setTag(null);
		this.tertiaryText = (TextView) bindings[5];
		this.tertiaryText.setTag(null);
		this.quaternaryText = (TextView) bindings[4];
		this.quaternaryText.setTag(null);
		this.iconImage = (ImageView) bindings[1];
		this.iconImage.setTag(null);
		this.bodyText = (TextView) bindings[3];
		this.bodyText.setTag(null);
		this.footerText = (TextView) bindings[2];
		this.footerText.setTag(null);
		setRootTag(root);
		invalidateAll();
	}
	public static VersionAlertBinding inflate(android.view.LayoutInflater inflater) {
	       return inflate(inflater, DataBindingUtil.getDefaultComponent());
	}
	public static VersionAlertBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
	       // Inflates with no parent and without attaching, so the caller decides where the root
	       // view goes.
	       return bind(inflater.inflate(R.layout.version_alert, null, false), bindingComponent);
	}
	public static VersionAlertBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
	    // Only a root tagged layout/version_alert_0 is accepted. Any other view, including one
	    // with a null tag, raises a RuntimeException rather than binding views by the wrong
	    // indices.
	    if (!"layout/version_alert_0".equals(view.getTag())) {
	        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
	    }
	    return new VersionAlertBinding(bindingComponent, view);
	}

	public void setUpdateAlert(com.zoho.zanalytics.AppUpdateAlertUI updateAlert) {
		this.updateAlert = updateAlert;
		synchronized(this) {
			dirtyFlags |= 0x1L;
		}
		// Property id 2 matches the case that setVariable accepts.
		notifyPropertyChanged(2);
		super.requestRebind();
	}
	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		// Snapshots and clears the bits atomically, so a setUpdateAlert that arrives mid-pass
		// schedules another rebind.
		synchronized(this) {
			dirtyFlags = this.dirtyFlags;
			this.dirtyFlags = 0;
		}
		com.zoho.zanalytics.AppUpdateAlertUI updateAlert = this.updateAlert;


		String primaryTextString = null;
		String updateAlertSecondaryTextString = null;
		String updateAlertQuaternaryTextString = null;
		int updateAlertTopBackgroundColor = 0;
		int updateAlertBodyTextColor = 0;
		int updateAlertSecondaryTextColor = 0;
		int updateAlertQuaternaryTextColor = 0;
		android.graphics.drawable.Drawable updateAlertImageResourceDrawable = null;
		int updateAlertPrimaryTextColor = 0;

		if ((dirtyFlags & 0x3L) != 0) {



					// With a null alert the texts and icon stay null and every color stays 0, so
					// the texts and image are cleared and the root gets a color-0 drawable.
					if (updateAlert != null) {
						// read updateAlert.getPrimaryText()
						primaryTextString = updateAlert.getPrimaryText();
						// read updateAlert.getBodyTextColor()
						updateAlertBodyTextColor = updateAlert.getBodyTextColor();
						// read updateAlert.getSecondaryText()
						updateAlertSecondaryTextString = updateAlert.getSecondaryText();
						// read updateAlert.getTertiaryTextColor()
						updateAlertQuaternaryTextColor = updateAlert.getTertiaryTextColor();
						// read updateAlert.getInfoTextColor()
						updateAlertSecondaryTextColor = updateAlert.getInfoTextColor();
						// read updateAlert.getIconDrawable()
						updateAlertImageResourceDrawable = updateAlert.getIconDrawable();
						// read updateAlert.getPrimaryTextColor()
						updateAlertPrimaryTextColor = updateAlert.getPrimaryTextColor();
						// read updateAlert.getBackgroundColor()
						updateAlertTopBackgroundColor = updateAlert.getBackgroundColor();
						// read updateAlert.getTertiaryText()
						updateAlertQuaternaryTextString = updateAlert.getTertiaryText();
					}


					}
		// secondaryText reuses getPrimaryTextColor, and quaternaryText and footerText both take
		// getInfoTextColor. quaternaryText, bodyText and footerText receive only colors, so their
		// text is never written here.
		if ((dirtyFlags & 0x3L) != 0) {

						android.databinding.adapters.TextViewBindingAdapter.setText(this.primaryText, primaryTextString);
						this.primaryText.setTextColor(updateAlertPrimaryTextColor);
						android.databinding.adapters.ViewBindingAdapter.setBackground(this.rootLayout, android.databinding.adapters.Converters.convertColorToDrawable(updateAlertTopBackgroundColor));
						android.databinding.adapters.TextViewBindingAdapter.setText(this.secondaryText, updateAlertSecondaryTextString);
						this.secondaryText.setTextColor(updateAlertPrimaryTextColor);
						android.databinding.adapters.TextViewBindingAdapter.setText(this.tertiaryText, updateAlertQuaternaryTextString);
						this.tertiaryText.setTextColor(updateAlertQuaternaryTextColor);
						this.quaternaryText.setTextColor(updateAlertSecondaryTextColor);
						android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.iconImage, updateAlertImageResourceDrawable);
						this.bodyText.setTextColor(updateAlertBodyTextColor);
						this.footerText.setTextColor(updateAlertSecondaryTextColor);
		}
	}
	@Override
	public boolean setVariable(int variableId, Object variable) {
		// Any id other than 2 returns false. A value for id 2 that is not an AppUpdateAlertUI
		// fails the cast.
		switch(variableId) {
			case 2:
				setUpdateAlert((com.zoho.zanalytics.AppUpdateAlertUI) variable);
				return true;
		}
		return false;
	}
	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		return false;
	}
	/**
	 * Overwrites any pending bits with 0x2, which still passes the 0x3 check and refreshes every
	 * view.
	 */
	public void invalidateAll() {
		synchronized(this) {
				dirtyFlags = 0x2L;
		}
		requestRebind();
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
}
