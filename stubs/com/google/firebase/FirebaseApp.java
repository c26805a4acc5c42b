// Stand-in for Firebase's FirebaseApp: the default app exists once initializeApp has made it,
// as firebase-common's init provider does at process start.
package com.google.firebase;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class FirebaseApp {
    private static final List<FirebaseApp> apps = new ArrayList<>();

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (apps.isEmpty()) apps.add(new FirebaseApp());
        return apps.get(0);
    }

    public static synchronized List<FirebaseApp> getApps(Context context) {
        return new ArrayList<>(apps);
    }
}
