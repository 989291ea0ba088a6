@file:JvmName("ActivityUtils")

package app.http.config

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import com.norvolia.core.ui.OneTimeEvent

/** Hands each event's content to the action once, while the owner is active. */
fun <T> @JvmSuppressWildcards LiveData<OneTimeEvent<T>>.observeEvent(owner: LifecycleOwner, action: (T) -> Unit) {
    observe(owner) { event -> event?.getContentIfNotHandled()?.let(action) }
}
