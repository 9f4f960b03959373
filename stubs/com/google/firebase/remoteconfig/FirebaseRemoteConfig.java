/*
 * Stand-in for Firebase Remote Config (com.google.firebase:firebase-config, not served): there is
 * no Firebase project behind this build. It serves the in-code defaults, plus values that a test
 * or the start command sets with setRemoteValue; a fetch completes with nothing new. Its tasks are
 * the real Play services Task.
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;

    private final Map<String, Object> defaults = new HashMap<>();
    private final Map<String, Object> remoteValues = new HashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    /** Sets a value as if it had come from the server; it wins over the default. */
    public synchronized void setRemoteValue(String key, Object value) {
        remoteValues.put(key, value);
    }

    /**
     * Ignores the settings, unlike Firebase, which applies them.
     */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    public synchronized Task<Void> setDefaultsAsync(Map<String, Object> defaults) {
        this.defaults.clear();
        this.defaults.putAll(defaults);
        return Tasks.forResult(null);
    }

    public Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        return Tasks.forResult(null);
    }

    /** Nothing new was fetched, so nothing new is activated. */
    public Task<Boolean> activate() {
        return Tasks.forResult(false);
    }

    public synchronized FirebaseRemoteConfigValue getValue(String key) {
        if (remoteValues.containsKey(key)) {
            // A value set with setRemoteValue counts at once, unlike Firebase, where fetched
            // values take effect only after activate.
            return new FirebaseRemoteConfigValue(String.valueOf(remoteValues.get(key)), VALUE_SOURCE_REMOTE);
        }
        if (defaults.containsKey(key)) {
            return new FirebaseRemoteConfigValue(String.valueOf(defaults.get(key)), VALUE_SOURCE_DEFAULT);
        }
        return new FirebaseRemoteConfigValue("", VALUE_SOURCE_STATIC);
    }

    public static final int VALUE_SOURCE_STATIC = 0;
    public static final int VALUE_SOURCE_DEFAULT = 1;
    public static final int VALUE_SOURCE_REMOTE = 2;
}
