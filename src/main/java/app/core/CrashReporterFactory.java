package app.core;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import reporting.ReportManager;

/**
 * Backs getReportManager. It depends on the event manager, config repository and user repository,
 * so first use creates a large part of the graph.
 */
final class CrashReporterFactory extends Lambda<ReportManager> implements Function0<ReportManager> {

    public static final CrashReporterFactory instance = new CrashReporterFactory();

    @Override
    public final ReportManager invoke() {
        return new ReportManager(ZennonixServiceLocator.instance.getAppContext(), ZennonixServiceLocator.instance.getEngagementManager(), ZennonixServiceLocator.instance.getConfigRepository(), ZennonixServiceLocator.instance.getUserRepository());
    }

    CrashReporterFactory() {
        super(0);
    }
}
