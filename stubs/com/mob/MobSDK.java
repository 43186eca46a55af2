// Stand-in for the Mob SDK: keeps the user's answer to the privacy policy.
package com.mob;

public class MobSDK {
    public static boolean policyGranted;

    public static void submitPolicyGrantResult(boolean granted, Object callback) {
        policyGranted = granted;
    }
}
