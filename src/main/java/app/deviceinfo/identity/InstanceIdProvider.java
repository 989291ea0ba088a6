/*
 * Reads an instance ID through reflection, so no compile-time dependency on Firebase or the Google
 * Play services instance-ID classes is needed. When a class or method is absent at runtime, the
 * reflection exception is thrown to the caller.
 */
package app.deviceinfo.identity;

import android.content.Context;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class InstanceIdProvider {
    public final Context context;

    public InstanceIdProvider(Context context) {
        this.context = context;
    }

    public String getFirebaseInstanceId() throws 
        ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class<?> firebaseClass = Class.forName("com.google.firebase.iid.FirebaseInstanceId");
        Method getInstanceMethod = firebaseClass.getDeclaredMethod("getInstance");
        // getInstance is static, so it is invoked with a null receiver. getId is then looked up on
        // the returned object's runtime class, where getMethod also finds inherited public
        // methods.
        Object instance = getInstanceMethod.invoke(null);
        Method getIdMethod = instance.getClass().getMethod("getId");
        return (String) getIdMethod.invoke(instance);
    }

    public String getOtherInstanceId() throws 
        ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class<?> firebaseClass = Class.forName("com.google.android.gms.iid.InstanceID");
        // This variant's getInstance takes a Context, so the stored context is passed to it.
        Method getInstanceMethod = firebaseClass.getDeclaredMethod("getInstance", Context.class);
        Object instance = getInstanceMethod.invoke(null, context);
        Method getIdMethod = instance.getClass().getMethod("getId");
        return (String) getIdMethod.invoke(instance);
    }
}
