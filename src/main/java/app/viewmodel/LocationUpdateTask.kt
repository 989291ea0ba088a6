/*
 * Passes the latitude and longitude of one location fix to the view model's sync repository.
 */
package app.viewmodel

import android.location.Location

class LocationUpdateTask(private val viewModel: MainActivityVM,private val location: Location) {

    suspend operator fun invoke() {
        viewModel.syncRepository.updateLocation(location.latitude, location.longitude)
    }

}
