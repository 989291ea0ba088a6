package app.remote;

import android.util.Log;

public final class KtorLogger implements b.a.a.a.w0.c_2 {
    @Override
    public void a(String message) {
        // Every message goes out at verbose level under one fixed tag.
        Log.v("Logger Ktor =>", message);
    }
}
