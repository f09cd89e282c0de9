// Stand-in for Unity Ads' SDK interface IUnityAdsListener, written for this project; not the SDK's code.
package com.unity3d.ads;

/** Placement events, delivered on the main looper. */
public interface IUnityAdsListener {
    void onUnityAdsReady(String placementId);

    void onUnityAdsStart(String placementId);

    void onUnityAdsFinish(String placementId, UnityAds.FinishState result);

    void onUnityAdsError(UnityAds.UnityAdsError error, String message);
}
