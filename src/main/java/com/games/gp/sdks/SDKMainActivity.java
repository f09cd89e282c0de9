package com.games.gp.sdks;

import android.app.Activity;
import android.os.Bundle;

import com.games.gp.sdks.account.Global;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.util.DataCenter;

/**
 * The start: the game's activity, which opens the SDK's storage and starts the ad SDK.
 */
public class SDKMainActivity extends Activity {
    public static Activity mainAct = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainAct = this;
        Global.gameContext = this;
        DataCenter.InitSp(this);
        AdSDKApi.initAd(this);
    }
}
