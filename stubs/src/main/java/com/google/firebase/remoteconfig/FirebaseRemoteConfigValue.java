// Stand-in for a Firebase Remote Config value: a string with the source it came from.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigValue {
    private final String value;
    private final int source;

    FirebaseRemoteConfigValue(String value, int source) {
        this.value = value;
        this.source = source;
    }

    public int getSource() {
        return source;
    }

    public String asString() {
        return value;
    }

    /**
     * "true"/"1"/"yes"/"on" and "false"/"0"/"no"/"off"/"" (any case); anything else throws.
     */
    public boolean asBoolean() {
        String lower = value.toLowerCase();
        if (lower.matches("true|1|yes|on")) return true;
        if (lower.matches("false|0|no|off|")) return false;
        throw new IllegalArgumentException("[Value: " + value + "] cannot be converted to a boolean.");
    }
}
