/* Stand-in for the billing library's purchase (obfuscated name as the app calls it): the plan
 * bought and the purchase token that the order check sends on. */
package com.android.billingclient.api;

public class g {
    private final String sku;
    private final String token;

    g(String sku, String token) {
        this.sku = sku;
        this.token = token;
    }

    public String e() {
        return sku;
    }

    public String f() {
        return token;
    }
}
