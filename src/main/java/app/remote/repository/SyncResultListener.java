package app.remote.repository;

import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import android.util.Log;

import java.io.File;
import java.util.regex.Pattern;

public final class SyncResultListener implements Response.ErrorListener {
    public final MainRepository repository;

    public SyncResultListener(MainRepository repository) {
        this.repository = repository;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        MainRepository repository = this.repository;
        String message;
        // Only ParseError errors can count as a sync success; every other error is logged as a
        // Volley error.
        if (error instanceof ParseError) {
            String pattern = ".*\"response\":null,\"statuscode\":200.*";
            String input = error.toString();
            Pattern compile = Pattern.compile(pattern, Pattern.DOTALL);
            // An error of that type that does not match returns here with nothing logged.
            if (!compile.matcher(input).matches()) {
                return;
            }
            File filesDir = repository.appContext.getFilesDir();
            // Deletes RalriVex.txt from the app files directory; File.delete returns false rather
            // than throwing when the file is already gone.
            new File(filesDir.toString() + File.separator + "RalriVex.txt").delete();
            message = "Sync success";
        } else {
            message = "Volley Error: " + error;
        }
        Log.d("MainRepository", message);
    }

}
