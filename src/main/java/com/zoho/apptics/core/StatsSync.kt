/*
 * Blocks the calling thread with runBlocking for one whole pass, taking the local store, device
 * syncer and crash reporter fresh from the service locator each time; StatsSyncWorker maps the
 * returned flag to retry or success.
 */
package com.zoho.apptics.core

import app.core.ZennonixServiceLocator
import kotlinx.coroutines.runBlocking

/**
 * One stats sync: registers or updates the device, then sends the stored crashes. With tracking
 * off (state -1) nothing is sent. Returns whether crashes are still waiting.
 */
fun syncStats(): Boolean = runBlocking {
    val locator = ZennonixServiceLocator.instance
    if (locator.getLocalSource().trackingState == -1) return@runBlocking false
    locator.getDeviceSyncer().syncDeviceWithRetry()
    val crashReporter = locator.getCrashReporter()
    crashReporter.sendPendingCrashes()
    crashReporter.hasPendingCrashes()
}
