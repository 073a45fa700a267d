// Stand-in for Firebase's FirebaseInstanceId (com.google.firebase.iid), written from this project's callers.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

/**
 * Firebase cannot be reached here, so the token is a random id made once per install and kept in
 * the app's shared preferences.
 */
public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized Task<InstanceIdResult> getInstanceId() {
        try {
            // Like Firebase itself, getInstance() takes no context, so the application is looked up.
            Context context = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            SharedPreferences prefs = context.getSharedPreferences("firebase_iid", Context.MODE_PRIVATE);
            String token = prefs.getString("token", null);
            if (token == null) {
                token = UUID.randomUUID().toString();
                prefs.edit().putString("token", token).commit();
            }
            return Tasks.forResult(new InstanceIdResult(token));
        } catch (Exception ex) {
            return Tasks.forException(ex);
        }
    }
}
