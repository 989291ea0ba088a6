/*
 * Runnable that runs only when local storage has a current user. It writes the given user's body
 * measurements into shared preferences as whole-number metric values, with fallback defaults. It
 * then stamps and saves the user and refreshes the session through the supplied callback.
 * Preferences are written before the user update, and refreshSession is called last. Any exception
 * is logged.
 */
package app.ralrivex.repository;

import android.content.SharedPreferences;
import android.util.Log;

import app.fitness.ble.BandSdkService;

import com.norvolia.core.db.local.entity.User;

public class UserProfileSaver implements Runnable {
    public final LocalStorage owner;
    public final User user;
    public final BandSdkService callback;

    @Override
    public void run() {
        try {
            User currentUser = owner.database.getCurrentUser();
            if (currentUser != null) {
                //Save Fitness data
                SharedPreferences.Editor editor = owner.preferences.edit();
                //Gender
                if (user.getGender() != null && user.getGender().equalsIgnoreCase(LocalStorage.MALE_GENDER)) {
                    // Gender is stored as 1 only for a case-insensitive match on the male
                    // constant; null or any other value gives 0.
                    editor.putInt("gender", 1);
                } else {
                    editor.putInt("gender", 0);
                }
                //Height
                if (user.getHeight() != null) {
                    try {
                        float h = Float.parseFloat(user.getHeight());
                        String heightMeasure = user.getHeightMeasure();
                        if ("cm".equalsIgnoreCase(heightMeasure)) {
                            editor.putInt("height", (int) h);
                        } else if ("feet".equalsIgnoreCase(heightMeasure)) {
                            // Feet are converted to centimetres and truncated, e.g. 5.5 feet gives
                            // 167.64, stored as 167.
                            editor.putInt("height", (int) (h * 30.48));
                        } else {
                            // Unknown or missing units are taken as already being centimetres.
                            editor.putInt("height", (int) h);
                        }

                    } catch (NumberFormatException ne) {
                        // An unparsable height falls back to 165.
                        editor.putInt("height", 165);
                    }
                } else {
                    editor.putInt("height", 165);
                }
                //Weight
                if (user.getWeight() != null) {
                    try {
                        float w = Float.parseFloat(user.getWeight());
                        String weightMeasure = user.getWeightMeasure();
                        if ("kg".equalsIgnoreCase(weightMeasure)) {
                            editor.putInt("weight", (int) w);
                        } else if ("lb".equalsIgnoreCase(weightMeasure)) {
                            // Pounds are converted to kilograms with rounding, e.g. 150 lb gives
                            // 68.03, stored as 68.
                            editor.putInt("weight", (int) Math.round((w / 2.205)));
                        } else {
                            editor.putInt("weight", (int) w);
                        }

                    } catch (NumberFormatException ne) {
                        editor.putInt("weight", 55);
                    }
                } else {
                    editor.putInt("weight", 55);
                }
                //Age
                if (user.getAge() > 0) {
                    editor.putInt("age", user.getAge());
                } else {
                    // Zero or negative ages fall back to 20.
                    editor.putInt("age", 20);
                }
                //Posture
                editor.putInt("posture", 1);
                // apply writes to disk asynchronously, so the user update below doesn't wait for
                // the preference write.
                editor.apply();
                user.setLastUpdated(System.currentTimeMillis());
                owner.database.updateUser(user);
                // Runs only after both the preferences and the user record have been written.
                owner.refreshSession(callback);
            } else {
                Log.d("UserProfileStorage", "User is null");
            }

        } catch (Exception ex) {
            Log.e("UserProfileStorage", "error ", ex);
        }
    }

    public UserProfileSaver(LocalStorage owner, User user, BandSdkService callback) {
        this.owner = owner;
        this.user = user;
        this.callback = callback;
    }
}
