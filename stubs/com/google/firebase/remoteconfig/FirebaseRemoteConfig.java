// Stand-in for Firebase Remote Config (type only).
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfig {
}
