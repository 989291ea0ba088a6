/*
 * Registers a native view named CameraView with React Native, and the view renders as a plain
 * ImageView.
 */
package com.norvolia.core.ui

import android.widget.ImageView
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext

class CameraViewManager(context: ReactApplicationContext) : SimpleViewManager<ImageView>() {
    private var mCallerContext: ReactApplicationContext = context
    /**
     * A fresh ImageView is created for every view instance, with no image or properties set on it.
     */
    override fun createViewInstance(reactContext: ThemedReactContext): ImageView {
        return ImageView(reactContext)
    }

    override fun getName(): String {
        return "CameraView"
    }
}
