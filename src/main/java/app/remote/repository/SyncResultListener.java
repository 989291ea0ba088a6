package app.remote.repository;

import android.util.Log;

import java.io.File;
import java.util.regex.Pattern;

public final class SyncResultListener implements t.c.c.q_2.a {
    public final MainRepository repository;

    public SyncResultListener(MainRepository repository) {
        this.repository = repository;
    }

    @Override
    public void b(t.c.c.u_2 error) {
        MainRepository repository = this.repository;
        t.c.c.u_2 loadedError = error;
        c.c0.c.l_2.e(repository, "this$0");
        String message;
        // Only t.c.c.n_2 errors can count as a sync success; every other error is logged as a
        // Volley error.
        if (loadedError instanceof t.c.c.n_2) {
            String pattern = ".*[\"response\":null,\"statuscode\":200].*";
            String input = loadedError.toString();
            c.c0.c.l_2.e(pattern, "literal");
            c.h0.e option = c.h0.e.LITERAL;
            c.c0.c.l_2.e(pattern, "pattern");
            c.c0.c.l_2.e(option, "option");
            Pattern compile = Pattern.compile(pattern, Pattern.LITERAL);
            c.c0.c.l_2.d(compile, "Pattern.compile(pattern,\u2026nicodeCase(option.value))");
            c.c0.c.l_2.e(compile, "nativePattern");
            c.c0.c.l_2.e(input, "input");
            // An error of that type that does not match returns here with nothing logged.
            if (!compile.matcher(input).matches()) {
                return;
            }
            File filesDir = repository.context.getFilesDir();
            // Deletes RalriVex.txt from the app files directory; File.delete returns false rather
            // than throwing when the file is already gone.
            new File(filesDir.toString() + File.separator + "RalriVex.txt").delete();
            message = "Sync success";
        } else {
            message = c.c0.c.l_2.j("Volley Error: ", error);
        }
        Log.d("MainRepository", message);
    }

}
