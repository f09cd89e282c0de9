package com.games.gp.sdks;

import com.games.gp.sdks.analysis.Analystics;

/**
 * Reports whether the ad config could be loaded from the server.
 */
public class NetChecker {

    public static void SendAdConfigResult(boolean success) {
        Analystics.Send("AdConfig", "load", success ? "Suc" : "Fail");
    }
}
