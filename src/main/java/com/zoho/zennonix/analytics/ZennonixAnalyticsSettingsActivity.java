/*
 * Shows a settings screen with two switches and a check box, and stores their combined choice as
 * one integer tracking state in ModuleSettings.INSTANCE. onCreate reads the stored state and sets
 * the switches and the check box group from it. Only after that does it attach listeners, so
 * restoring the screen does not write anything back. From then on, every switch change, check box
 * change, and click on a title or description calls saveSettings. saveSettings re-derives the
 * state from the current controls and shows or hides the check box group.
 */
package com.zoho.zennonix.analytics;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.Group;

import core.LocaleContextHelper;
import core.ModuleSettings;

import kotlin.Lazy;
import kotlin.LazyKt;

import com.calvodex.admp.R;

/**
 * Each view is found through a lazy holder, so findViewById runs on first use rather than during
 * construction, when no layout exists yet.
 */
public final class ZennonixAnalyticsSettingsActivity extends AppCompatActivity {

    /**
     * Holds the Group whose visibility saveSettings, applyState and onCreate switch between hidden
     * and shown.
     */
    private final Lazy groupLazy;

    private final Lazy checkBoxLazy;

    private final Lazy analyticsSwitchLazy;

    private final Lazy crashSwitchLazy;

    private final Lazy analyticsTitleLazy;

    private final Lazy analyticsDescriptionLazy;

    private final Lazy crashTitleLazy;

    private final Lazy crashDescriptionLazy;

    private final Lazy checkBoxTitleLazy;

    private final Lazy checkBoxDescriptionLazy;

    @Override
    public void applyOverrideConfiguration(Configuration configuration) {
        // Replaces the locale in the incoming configuration only when ModuleSettings has one; with
        // null, the configuration passes to super unchanged.
        ModuleSettings settings = ModuleSettings.INSTANCE;
        if (settings.getLocale() != null) {
            configuration.locale = settings.getLocale();
        }
        super.applyOverrideConfiguration(configuration);
    }

    public ZennonixAnalyticsSettingsActivity() {
        super();
        // The lookups run on the first getter call, so no getter may be used before setContentView
        // in onCreate, because a Kotlin lazy keeps its first result, including null.
        this.checkBoxLazy = LazyKt.lazy(() -> (CheckBox) this.findViewById(R.id.check_box));
        this.analyticsSwitchLazy = LazyKt.lazy(() -> (Switch) this.findViewById(R.id.analytics_switch));
        this.crashSwitchLazy = LazyKt.lazy(() -> (Switch) this.findViewById(R.id.crash_switch));
        this.analyticsTitleLazy = LazyKt.lazy(() -> this.findViewById(R.id.analytics_title));
        this.analyticsDescriptionLazy = LazyKt.lazy(() -> this.findViewById(R.id.analytics_description));
        this.crashTitleLazy = LazyKt.lazy(() -> this.findViewById(R.id.crash_title));
        this.crashDescriptionLazy = LazyKt.lazy(() -> this.findViewById(R.id.crash_description));
        this.checkBoxTitleLazy = LazyKt.lazy(() -> this.findViewById(R.id.check_box_title));
        this.checkBoxDescriptionLazy = LazyKt.lazy(() -> this.findViewById(R.id.check_box_description));
        this.groupLazy = LazyKt.lazy(() -> (Group) this.findViewById(R.id.check_box_group));
    }

    private final View getCheckBoxDescription() {
        return (View)this.checkBoxDescriptionLazy.getValue();
    }

    private final View getCheckBoxTitle() {
        return (View)this.checkBoxTitleLazy.getValue();
    }

    private final View getAnalyticsDescription() {
        return (View)this.analyticsDescriptionLazy.getValue();
    }

    private final Switch getAnalyticsSwitch() {
        return (Switch)this.analyticsSwitchLazy.getValue();
    }

    private final View getAnalyticsTitle() {
        return (View)this.analyticsTitleLazy.getValue();
    }

    private final View getCrashDescription() {
        return (View)this.crashDescriptionLazy.getValue();
    }

    private final Switch getCrashSwitch() {
        return (Switch)this.crashSwitchLazy.getValue();
    }

    private final View getCrashTitle() {
        return (View)this.crashTitleLazy.getValue();
    }

    private final CheckBox getCheckBox() {
        return (CheckBox)this.checkBoxLazy.getValue();
    }

    private final Group getGroup() {
        return (Group)this.groupLazy.getValue();
    }

    /**
     * Every listener below, for checked changes and for clicks alike, ignores its arguments and
     * just calls saveSettings. A click on a title or description changes no control; it only
     * writes the current state again.
     */
    private static final void onCheckBoxChanged(ZennonixAnalyticsSettingsActivity activity, CompoundButton button, boolean isChecked) {
        activity.saveSettings();
    }

    private static final void onCheckBoxDescriptionClicked(ZennonixAnalyticsSettingsActivity activity, View view) {
        activity.saveSettings();
    }

    private static final void onCheckBoxTitleClicked(ZennonixAnalyticsSettingsActivity activity, View view) {
        activity.saveSettings();
    }

    private static final void onAnalyticsSwitchChanged(ZennonixAnalyticsSettingsActivity activity, CompoundButton button, boolean isChecked) {
        activity.saveSettings();
    }

    private static final void onAnalyticsDescriptionClicked(ZennonixAnalyticsSettingsActivity activity, View view) {
        activity.saveSettings();
    }

    private static final void onAnalyticsTitleClicked(ZennonixAnalyticsSettingsActivity activity, View view) {
        activity.saveSettings();
    }

    private static final void onCrashSwitchChanged(ZennonixAnalyticsSettingsActivity activity, CompoundButton button, boolean isChecked) {
        activity.saveSettings();
    }

    private static final void onCrashDescriptionClicked(ZennonixAnalyticsSettingsActivity activity, View view) {
        activity.saveSettings();
    }

    private static final void onCrashTitleClicked(ZennonixAnalyticsSettingsActivity activity, View view) {
        activity.saveSettings();
    }

    // Encodes the two switches and the check box as one tracking state; -1 means both switches are off.
    private final void saveSettings() {
        // For example, analytics on, crash off and check box checked gives 3, and unchecked gives
        // 6. Both switches on gives 1 or 4, and crash only gives 2 or 5; these are the values
        // onCreate decodes back.
        int state;
        // Both switches are tested first, so the single-switch branches below only see cases where
        // the other switch is off.
        if (getAnalyticsSwitch().isChecked() && getCrashSwitch().isChecked()) {
            state = getCheckBox().isChecked()? 1:4;
        } else if (getAnalyticsSwitch().isChecked()) {
            state = getCheckBox().isChecked()? 3:6;
        } else if (getCrashSwitch().isChecked()) {
            state = getCheckBox().isChecked()? 2:5;
        } else {
            state = -1;
        }
        // The state is written on every call, before the visibility change, even when it equals
        // the stored value.
        ModuleSettings.INSTANCE.getTrackingSettings().setTrackingState(state);
        // With both switches off the group is hidden (8 is View.GONE); any other state shows it (0
        // is View.VISIBLE), whatever the check box mode is.
        if (state == -1) {
            this.getGroup().setVisibility(8);
        } else {
            this.getGroup().setVisibility(0);
        }
    }

    /**
     * Used by onCreate to restore the check box part of a decoded state.
     */
    private final void applyState(boolean isChecked) {
        ModuleSettings settings = ModuleSettings.INSTANCE;
        // With check box mode 0 the group is hidden and the check box is left as inflated, so
        // isChecked is ignored.
        if (settings.getCheckBoxMode() == 0) {
            this.getGroup().setVisibility(8);
        } else {
            this.getGroup().setVisibility(0);
            this.getCheckBox().setChecked(isChecked);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped by LocaleContextHelper before the activity attaches it, so
        // resources resolved through this context go through the wrapper.
        Context wrappedContext = LocaleContextHelper.INSTANCE.wrap(newBase);
        super.attachBaseContext(wrappedContext);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ModuleSettings settings = ModuleSettings.INSTANCE;
        // A theme resource of 0 keeps the declared theme; a nonzero one is applied before
        // setContentView so the inflated views use it.
        if (settings.getThemeRes() != 0) {
            this.setTheme(settings.getThemeRes());
        }
        // The layout must be set before any view getter runs, because the lazy lookups call
        // findViewById on it.
        this.setContentView(R.layout.activity_analytics_settings);
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(this.getString(R.string.settings_title));
        }
        actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Decodes the stored state: 1 to 3 mean the check box is checked and 4 to 6 unchecked. 1
        // and 4 turn both switches on, 3 and 6 analytics only, and 2 and 5 crash only. Any other
        // value matches no case and leaves the controls as inflated.
        int state = settings.getTrackingSettings().getTrackingState();
        switch (state) {
            case 6: 
                this.getAnalyticsSwitch().setChecked(true);
                this.getCrashSwitch().setChecked(false);
                this.applyState(false);
                break;
            case 5: 
                this.getAnalyticsSwitch().setChecked(false);
                this.getCrashSwitch().setChecked(true);
                this.applyState(false);
                break;
            case 4: 
                this.getAnalyticsSwitch().setChecked(true);
                this.getCrashSwitch().setChecked(true);
                this.applyState(false);
                break;
            case 3: 
                this.getAnalyticsSwitch().setChecked(true);
                this.getCrashSwitch().setChecked(false);
                this.applyState(true);
                break;
            case 2: 
                this.getAnalyticsSwitch().setChecked(false);
                this.getCrashSwitch().setChecked(true);
                this.applyState(true);
                break;
            case 1: 
                this.getAnalyticsSwitch().setChecked(true);
                this.getCrashSwitch().setChecked(true);
                this.applyState(true);
                break;
            // With both switches off, the group is hidden directly without applyState, so the
            // check box mode is not consulted.
            case -1: 
                this.getAnalyticsSwitch().setChecked(false);
                this.getCrashSwitch().setChecked(false);
                this.getGroup().setVisibility(8);
                break;
        }
        // Listeners are attached only after the controls are restored. Attaching them earlier
        // would make each setChecked above call saveSettings while the other controls still held
        // layout defaults.
        this.getCheckBox().setOnCheckedChangeListener((button, isChecked) -> onCheckBoxChanged(this, button, isChecked));
        this.getCheckBoxDescription().setOnClickListener(view -> onCheckBoxDescriptionClicked(this, view));
        this.getCheckBoxTitle().setOnClickListener(view -> onCheckBoxTitleClicked(this, view));
        this.getAnalyticsSwitch().setOnCheckedChangeListener((button, isChecked) -> onAnalyticsSwitchChanged(this, button, isChecked));
        this.getAnalyticsDescription().setOnClickListener(view -> onAnalyticsDescriptionClicked(this, view));
        this.getAnalyticsTitle().setOnClickListener(view -> onAnalyticsTitleClicked(this, view));
        this.getCrashSwitch().setOnCheckedChangeListener((button, isChecked) -> onCrashSwitchChanged(this, button, isChecked));
        this.getCrashDescription().setOnClickListener(view -> onCrashDescriptionClicked(this, view));
        this.getCrashTitle().setOnClickListener(view -> onCrashTitleClicked(this, view));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int i = menuItem.getItemId();
        // The up arrow enabled in onCreate arrives as android.R.id.home and closes the screen.
        if (i == android.R.id.home) {
            this.finish();
        }
        // Returns true for every item, so no selection falls through to the superclass handling.
        return true;
    }
}
