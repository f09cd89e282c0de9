/*
 * Maps each ChannelType to its channel's singleton, and queues (ad type, channel) pairs that
 * StartInit later starts. A pair takes effect only if AddChannel is called before StartInit, and
 * the queue is never cleared, so a second StartInit starts every pair again.
 */
package com.games.gp.sdks.ad.channel;

import com.games.gp.sdks.ad.channel.adcolony.AdcolonyManager;
import com.games.gp.sdks.ad.channel.admob.AdMobManager;
import com.games.gp.sdks.ad.channel.applovin.ApplovinManager;
import com.games.gp.sdks.ad.channel.fb.FacebookManager;
import com.games.gp.sdks.ad.channel.ironsource.IronsourceManager;
import com.games.gp.sdks.ad.channel.mobigame.MobiGame;
import com.games.gp.sdks.ad.channel.mobvista.MobvistaManager;
import com.games.gp.sdks.ad.channel.unity.UnityManager;
import com.games.gp.sdks.ad.channel.vungle.VungleManager;
import com.games.gp.sdks.ad.models.PushType;

import java.util.ArrayList;
import java.util.List;

/**
 * The channel singletons, and the channels the config asks to start for each ad type.
 */
public class ChannelManager {
    /**
     * Each entry is {PushType, ChannelType}, and StartInit casts by these positions.
     */
    private static final List<Object[]> toStart = new ArrayList<Object[]>();

    public static BaseChannel GetChannel(ChannelType type) {
        switch (type) {
            case admob:
                return AdMobManager.getInstance();
            case facebook:
                return FacebookManager.getInstance();
            case applovin:
                return ApplovinManager.getInstance();
            case adcolony:
                return AdcolonyManager.getInstance();
            case ironsource:
                return IronsourceManager.getInstance();
            case mobvista:
                return MobvistaManager.getInstance();
            case vungle:
                return VungleManager.getInstance();
            case unity:
                return UnityManager.getInstance();
            case gmg:
                return MobiGame.getInstance();
            // Null, and any type not listed here, has no channel.
            default:
                return null;
        }
    }

    public static synchronized void AddChannel(PushType type, ChannelType channel) {
        // Duplicates are kept, so a pair added twice is started twice.
        toStart.add(new Object[]{type, channel});
    }

    /**
     * Starts each remembered channel for its ad type.
     */
    public static void StartInit() {
        // Copying under the lock lets AddChannel run during the loop without a
        // ConcurrentModificationException; pairs added meanwhile wait for the next StartInit.
        List<Object[]> pairs;
        synchronized (ChannelManager.class) {
            pairs = new ArrayList<Object[]>(toStart);
        }
        for (Object[] pair : pairs) {
            BaseChannel channel = GetChannel((ChannelType) pair[1]);
            // Each pair starts one init for its ad type, always with a null argument; types other
            // than these four are skipped.
            switch ((PushType) pair[0]) {
                case AD:
                    channel.InitAd(null);
                    break;
                case Video:
                    channel.InitVideo(null);
                    break;
                case Banner:
                    channel.InitBanner(null);
                    break;
                case PopBanner:
                    channel.InitPopBanner(null);
                    break;
                default:
                    break;
            }
        }
    }
}
