package app.core;

import app.analytics.core.ActivityStopHandler;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Backs getActivityStopHandler. Creating it also builds the event manager and the report manager.
 */
final class SettingsFactory extends Lambda<ActivityStopHandler> implements Function0<ActivityStopHandler> {
    public static final SettingsFactory instance = new SettingsFactory();

    @Override
    public final ActivityStopHandler invoke() {
        return new ActivityStopHandler(ZennonixServiceLocator.instance.getEngagementManager(), ZennonixServiceLocator.instance.getReportManager());
    }

    SettingsFactory() {
        super(0);
    }
}
