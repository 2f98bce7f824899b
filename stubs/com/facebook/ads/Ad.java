// Stand-in for Facebook's ad SDK: an ad.
package com.facebook.ads;

public interface Ad {
}
