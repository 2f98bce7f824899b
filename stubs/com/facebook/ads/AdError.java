// Stand-in for Facebook's ad SDK: an ad's error.
package com.facebook.ads;

public class AdError {
}
