package com.games.gp.sdks.analysis;

import com.games.gp.sdks.Logger;

/**
 * Event reports. No analytics back end is part of this program: each event is only logged.
 */
public class Analystics {

    public static void Send(String category, String action, String label) {
        Logger.i("Analystics: " + category + " | " + action + " | " + label);
    }
}
