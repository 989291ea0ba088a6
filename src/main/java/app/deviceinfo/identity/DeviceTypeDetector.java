/*
 * Classifies the device as 3 (TV), 1 (phone), 2 (tablet) or 4 (unknown). TV signals are checked
 * first, then the smallest screen width in dp. The physical diagonal from the real display metrics
 * decides only when that width is 0.
 */
package app.deviceinfo.identity;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class DeviceTypeDetector {
    public final Context context;

    public DeviceTypeDetector(Context context) {
        this.context = context;
    }

    public int getDeviceType() {
        // A system feature flag marking TV hardware returns TV before the UI mode is consulted.
        if (context.getPackageManager().hasSystemFeature("amazon.hardware.fire_tv")) {
            return 3; // TV
        }

        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        if (uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
            return 3; // TV
        }

        int deviceSize = context.getResources().getConfiguration().smallestScreenWidthDp;
        // For example, 411dp gives phone and 800dp gives tablet. A value of 0 means no width is
        // reported, so the diagonal check below decides.
        int deviceSizeType = (deviceSize == 0) ? 4 : (deviceSize < 600) ? 1 : 2; // 4: Unknown, 1: Phone, 2: Tablet
        if (deviceSizeType != 4) return deviceSizeType;

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            Display display = windowManager.getDefaultDisplay();
            display.getRealMetrics(displayMetrics);

            // Each side in inches is pixels divided by dpi. For 1080×2340 at 400 dpi that is 2.7
            // and 5.85, so the diagonal is about 6.44 and the device is a phone.
            double diagonalInches = Math.sqrt(Math.pow(displayMetrics.widthPixels / (double) displayMetrics.xdpi, 2) + 
                                              Math.pow(displayMetrics.heightPixels / (double) displayMetrics.ydpi, 2));

            // Diagonals under 3 inches or over 18 inches both end as unknown.
            if (diagonalInches < 3.0) return 4; // Unknown
            if (diagonalInches <= 6.9) return 1; // Phone
            if (diagonalInches <= 18.0) return 2; // Tablet
        }
        return 4; // Unknown
    }
}
