package com.games.gp.sdks.ad.channel;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.games.gp.sdks.ad.AdSDKApi;

import java.util.HashMap;
import java.util.Map;

/**
 * Banner views and their load status per (ad id, pop flag), and one container per kind (normal
 * or pop banner) laid over the activity's content.
 */
public class BannerManager {
    private static final Map<String, View> views = new HashMap<String, View>();
    private static final Map<String, Boolean> status = new HashMap<String, Boolean>();
    private static final Map<Boolean, RelativeLayout> containers = new HashMap<Boolean, RelativeLayout>();

    private static String key(String adId, boolean pop) {
        return (pop ? "pop_" : "banner_") + adId;
    }

    public static synchronized View getBannerView(String adId, boolean pop) {
        return views.get(key(adId, pop));
    }

    public static synchronized void setBannerView(String adId, boolean pop, View view) {
        views.put(key(adId, pop), view);
    }

    public static synchronized boolean getBannerStatus(String adId, boolean pop) {
        return Boolean.TRUE.equals(status.get(key(adId, pop)));
    }

    public static synchronized void setBannerStatus(String adId, boolean pop, boolean loaded) {
        status.put(key(adId, pop), loaded);
    }

    /**
     * The container of this kind, added once over the current activity's content.
     */
    public static synchronized RelativeLayout getBannerContainer(boolean pop) {
        Activity activity = AdSDKApi.GetContext();
        RelativeLayout container = containers.get(pop);
        if (container == null || container.getContext() != activity) {
            container = new RelativeLayout(activity);
            activity.addContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            containers.put(pop, container);
        }
        return container;
    }

    public static void HideBanner(boolean pop) {
        setVisibility(pop, View.GONE);
    }

    public static void ResumeBanner(boolean pop) {
        setVisibility(pop, View.VISIBLE);
    }

    /**
     * Views change on the main thread only; the game may call from its own thread.
     */
    private static synchronized void setVisibility(boolean pop, final int visibility) {
        final RelativeLayout container = containers.get(pop);
        if (container == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            container.setVisibility(visibility);
        } else {
            container.post(new Runnable() {
                @Override
                public void run() {
                    container.setVisibility(visibility);
                }
            });
        }
    }

    /**
     * True when the container of this kind is visible with a visible banner in it.
     */
    public static synchronized boolean isBannerShown(boolean pop) {
        RelativeLayout container = containers.get(pop);
        if (container == null || container.getVisibility() != View.VISIBLE) {
            return false;
        }
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i).getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return false;
    }
}
