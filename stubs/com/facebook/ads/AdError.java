// Stand-in for the ad SDK, which no registry here serves: an ad's error.
package com.facebook.ads;

public class AdError {
}
