// Stand-in for Facebook Audience Network's SDK interface Ad, written for this project; not the SDK's code.
package com.facebook.ads;

/** What the callbacks hand back: the ad that raised them. */
public interface Ad {
    String getPlacementId();
}
