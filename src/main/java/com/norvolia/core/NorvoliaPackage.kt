package com.norvolia.core

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import com.norvolia.core.rnmodule.PulseRateModule
import com.norvolia.core.ui.CameraViewManager

/** The app's own native modules and its camera view, as JS reaches them. */
class NorvoliaPackage : ReactPackage {
    override fun createNativeModules(context: ReactApplicationContext): List<NativeModule> = listOf(
        PulseRateModule(context)
    )

    override fun createViewManagers(context: ReactApplicationContext): List<ViewManager<*>> = listOf(CameraViewManager(context))
}
