// Stand-in for Google Mobile Ads' AdListener: with no ad server no ad is ever shown or closed.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdClosed() {
	}
}
