// Stand-in for JPush: no push service here; the registration id is this install's random hex id,
// made once and kept in the SharedPreferences file "jpush".
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;

public class JPushInterface {
    public static void init(Context context) {
        getRegistrationID(context);
    }

    public static synchronized String getRegistrationID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
        String id = prefs.getString("registration_id", null);
        if (id == null) {
            id = String.format("%016x", new SecureRandom().nextLong());
            prefs.edit().putString("registration_id", id).commit();
        }
        return id;
    }
}
