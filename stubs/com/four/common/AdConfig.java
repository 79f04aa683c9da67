/* Stand-in for the ad SDK's settings: only stores the ad-disabled flag. */
package com.four.common;

public final class AdConfig {
    private static boolean adDisabled;

    public static void setAdDisabled(boolean disabled) {
        adDisabled = disabled;
    }
}
