// Stand-in for Mobvista's SDK class MobVistaSDKFactory, written for this project; not the SDK's code.
package com.mobvista.msdk.out;

import com.mobvista.msdk.MobVistaSDK;

/** Hands out the one SDK instance. */
public final class MobVistaSDKFactory {
    private static final MobVistaSDK SDK = new MobVistaSDK();

    private MobVistaSDKFactory() {
    }

    public static MobVistaSDK getMobVistaSDK() {
        return SDK;
    }
}
