// Stand-in for Google Play Billing's SkuDetails: named as a parameter type only.
package com.android.billingclient.api;

public class SkuDetails {
}
