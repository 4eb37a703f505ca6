// Stand-in for the mobile ads SDK's AdError, the error of an ad that fails to show. Never created: nothing is shown.
package com.google.android.gms.ads;

/**
 * Has no code, message or domain, unlike the SDK's AdError.
 */
public class AdError {
}
