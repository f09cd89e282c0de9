/*
 * Platform base whose hooks do nothing unless a subclass overrides them.
 */
package com.games.gp.sdks.plat;

import android.app.Activity;

import java.util.Locale;

public abstract class IPlat {
    public void initialize(Activity activity) {}
    public boolean exitGame(Activity activity) {return false;}
    /**
     * Uses the JVM default locale, so this may be an empty string.
     */
    public String getCountryCode(){
        return Locale.getDefault().getCountry();
    }
}
