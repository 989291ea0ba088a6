package com.norvolia.core.ui.camera.features

import android.os.Bundle
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import app.camera.autophoto.AutoTakePhotoFragment

/** The shake selfie screen: the camera fragment, which returns the photo's path as its result. */
class AutoTakePhotoActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = android.R.id.content + 1 })
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(android.R.id.content + 1, AutoTakePhotoFragment()).commitNow()
        }
    }
}
