// Stand-in for the ad service: a request for an ad.
package com.google.ads;

public class AdRequest {
	public enum ErrorCode {
	}
}
