/*
 * Registers the app's own native modules and its camera view manager with React Native. The bridge
 * calls both methods with its ReactApplicationContext, and each call builds new instances from
 * that context.
 */
package com.norvolia.core

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import com.norvolia.core.rnmodule.DevicesModule
import com.norvolia.core.rnmodule.DongleModule
import com.norvolia.core.rnmodule.FanFitModule
import com.norvolia.core.rnmodule.FanSocialModule
import com.norvolia.core.rnmodule.HealthKitModule
import com.norvolia.core.rnmodule.LoginModule
import com.norvolia.core.rnmodule.PulseRateModule
import com.norvolia.core.rnmodule.RalriVexModule
import com.norvolia.core.rnmodule.TeamModule
import com.norvolia.core.ui.CameraViewManager

/** The app's own native modules and its camera view, as JS reaches them. */
class NorvoliaPackage : ReactPackage {
    /**
     * A module is reachable from JS only if it is listed here, so a new native module must be
     * added to this list.
     */
    override fun createNativeModules(context: ReactApplicationContext): List<NativeModule> = listOf(
        DevicesModule(context), DongleModule(context), FanFitModule(context), FanSocialModule(context), HealthKitModule(context),
        LoginModule(context), PulseRateModule(context), RalriVexModule(context), TeamModule(context)
    )

    /**
     * CameraViewManager is the only view manager, so it is the only native view this package lets
     * JS render.
     */
    override fun createViewManagers(context: ReactApplicationContext): List<ViewManager<*>> = listOf(CameraViewManager(context))
}
