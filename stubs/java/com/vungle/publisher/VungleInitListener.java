// Stand-in for Vungle's SDK interface VungleInitListener, written for this project; not the SDK's code.
package com.vungle.publisher;

/** Result of VunglePub.init, delivered on the main looper. */
public interface VungleInitListener {
    void onSuccess();

    void onFailure(Throwable error);
}
