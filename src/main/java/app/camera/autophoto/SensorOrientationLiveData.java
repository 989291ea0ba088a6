/*
 * LiveData that holds the camera frame rotation in degrees. An OrientationEventListener, enabled
 * only while the LiveData has active observers, rounds the device orientation to a quarter turn.
 * It combines that with the sensor orientation and lens facing from the camera characteristics and
 * posts the result when it differs from the current value.
 */
package app.camera.autophoto;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.view.OrientationEventListener;

import androidx.lifecycle.LiveData;

/**
 * Calculates closest 90-degree orientation to compensate for the device
 * rotation relative to sensor orientation, i.e., allows user to see camera
 * frames with the expected orientation.
 */
public final class SensorOrientationLiveData extends LiveData<Integer> {

    public static final class Companion {
        private Companion() {
        }
    }

    public final OrientationListener listener;

    public static final class OrientationListener extends OrientationEventListener {
        public final CameraCharacteristics characteristics;
        public final SensorOrientationLiveData liveData;

        public OrientationListener(CameraCharacteristics cameraCharacteristics, SensorOrientationLiveData sensorOrientationLiveData, Context context) {
            super(context);
            this.liveData = sensorOrientationLiveData;
            this.characteristics = cameraCharacteristics;
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // Closest quarter turn of the device: 0, 1, 2 or 3
            int surfaceRotation;
            // The boundaries round upward: 45 maps to 0, 46 to 1, 135 to 1, 136 to 2, and 316 and
            // above back to 0. The -1 reported for an unknown orientation also falls to 0.
            if (orientation > 45) {
                if (orientation <= 135) {
                    surfaceRotation = 1;
                } else if (orientation <= 225) {
                    surfaceRotation = 2;
                } else if (orientation <= 315) {
                    surfaceRotation = 3;
                } else {
                    surfaceRotation = 0;
                }
            } else {
                surfaceRotation = 0;
            }
            Companion companion = SensorOrientationLiveData.Companion;
            CameraCharacteristics cameraCharacteristics = this.characteristics;
            int intValue = ((Number) cameraCharacteristics.get(CameraCharacteristics.SENSOR_ORIENTATION)).intValue();
            int degrees = 0;
            if (surfaceRotation == 1) {
                degrees = 90;
            } else if (surfaceRotation == 2) {
                degrees = 180;
            } else if (surfaceRotation == 3) {
                degrees = 270;
            }
            // Front-facing lenses rotate the other way
            Integer lensFacing = cameraCharacteristics.get(CameraCharacteristics.LENS_FACING);
            // Example with sensor orientation 90 and the device at 90 degrees: LENS_FACING 0
            // (front) gives (90 - 90 + 360) % 360 = 0. Any other or missing value gives (90 + 90 +
            // 360) % 360 = 180. Adding 360 keeps the result non-negative.
            int rotation = (intValue - degrees * (lensFacing == null || lensFacing.intValue() != 0 ? -1 : 1) + 360) % 360;
            Integer num = liveData.getValue();
            if (num == null || rotation != num.intValue()) {
                // postValue, unlike setValue, may be called from any thread, and the comparison
                // above skips posting an unchanged angle.
                liveData.postValue(rotation);
            }
        }
    }

    public static final Companion Companion = new Companion();

    public SensorOrientationLiveData(Context context, CameraCharacteristics cameraCharacteristics) {
        super();
        // The listener gets the application context, not the one the caller passed in.
        context = context.getApplicationContext();
        this.listener = new OrientationListener(cameraCharacteristics, this, context);
    }

    @Override
    public void onActive() {
        this.listener.enable();
    }

    @Override
    public void onInactive() {
        this.listener.disable();
    }
}
