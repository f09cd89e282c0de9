// Stand-in for Vungle's SDK interface VungleAdEventListener, written for this project; not the SDK's code.
package com.vungle.publisher;

/** Placement events, delivered on the main looper. */
public interface VungleAdEventListener {
    void onAdEnd(String placementId, boolean wasSuccessfulView, boolean wasCallToActionClicked);

    void onAdStart(String placementId);

    void onUnableToPlayAd(String placementId, String reason);

    void onAdAvailabilityUpdate(String placementId, boolean isAdAvailable);
}
