// Stand-in for the ad service: an ad.
package com.google.ads;

public interface Ad {
}
