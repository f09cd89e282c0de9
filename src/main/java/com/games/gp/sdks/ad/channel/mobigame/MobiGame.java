/*
 * Runs the gmg channel, which serves only the AD type. DoInitAdLogic fetches the ad list on a
 * worker thread and keeps it only if the first picture downloads; the main thread then swaps
 * mItems and reports loaded or no fill. ShowAd opens MobiAdGamePage with the first item.
 * LoadGameInfo separately fetches the promoted games into AdSDKApi's push lists.
 */
package com.games.gp.sdks.ad.channel.mobigame;

import android.os.Handler;
import android.os.Looper;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.account.ImageDownloader;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.PushType;
import com.games.gp.sdks.ad.net.ADNet;
import com.games.gp.sdks.ad.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The gmg channel: the ad server's own interstitials (a picture and a link), shown in
 * MobiAdGamePage; also loads the promoted games for the push list and the app wall.
 */
public class MobiGame extends BaseChannel {
    private static final String AD_ID = "gmg";
    private static MobiGame _instance = new MobiGame();

    /**
     * Changed only on the main thread, and only to true after a load that returns games;
     * LoadGameInfo and its callback both check it.
     */
    private static boolean gamesLoaded = false;
    /**
     * Replaced as a whole on the main thread and not changed afterwards; volatile lets readers on
     * other threads see the latest list.
     */
    private volatile List<MobiGameAdItem> mItems = new ArrayList<MobiGameAdItem>();

    public interface MobiAdListener {
        void OnAdClose();

        void OnAdClick();
    }

    public static MobiGame getInstance() {
        return _instance;
    }

    private MobiGame() {
    }

    @Override
    public ChannelType GetChannel() {
        return ChannelType.gmg;
    }

    @Override
    public boolean HasAdType(PushType type) {
        return type == PushType.AD;
    }

    @Override
    public boolean CanPlay(int pos, PushType type) {
        return type == PushType.AD;
    }

    @Override
    public boolean IsReady(int pos, PushType type) {
        // Ready means an AD request with at least one loaded item; pos plays no part.
        return CanPlay(pos, type) && !mItems.isEmpty();
    }

    @Override
    protected void DoInitAdLogic() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<MobiGameAdItem> items = new ArrayList<MobiGameAdItem>();
                // dataOf turns a failed or data-less answer into an empty array, so the loop runs
                // zero times and the load ends in no fill.
                JSONArray data = dataOf(new ADNet(AdSDKApi.GetContext()).LoadGMGAd(GPSDK.staIshorizontal));
                for (int i = 0; i < data.length(); i++) {
                    JSONObject obj = data.optJSONObject(i);
                    MobiGameAdItem item = new MobiGameAdItem();
                    item.imageUrl = JsonUtils.GetString(obj, "img", "");
                    item.value = JsonUtils.GetString(obj, "download_link", "");
                    items.add(item);
                }
                // An ad whose picture cannot be had counts as no fill.
                if (!items.isEmpty() && new ImageDownloader(AdSDKApi.GetContext()).getAdPic(items.get(0).imageUrl) == null) {
                    items.clear();
                }
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        mItems = items;
                        if (items.isEmpty()) {
                            OnAdNoFill(PushType.AD, AD_ID);
                        } else {
                            OnAdLoaded(PushType.AD, AD_ID);
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    protected void DoInitBannerLogic(PushType mType) {
        OnParamError(mType);
    }

    @Override
    protected void DoInitVideoLogic() {
        OnParamError(PushType.Video);
    }

    @Override
    public void ReloadAd(PushType type, String adParam) {
        if (type == PushType.AD) {
            DoInitAdLogic();
        }
    }

    @Override
    public void ShowAd(int pos) {
        super.ShowAd(pos);
        if (!IsReady(pos, PushType.AD)) {
            // A show with no items reports a play error instead of opening the page.
            OnAdPlayError(PushType.AD, AD_ID, "not ready");
            return;
        }
        // The first item is always the one shown, and mItems is not trimmed after a show, so later
        // shows repeat it until a reload.
        new MobiAdGamePage(getActivity(), mItems.get(0), new MobiAdListener() {
            @Override
            public void OnAdClose() {
                MobiGame.this.OnAdClose(PushType.AD, AD_ID);
                OnAdCompletion(PushType.AD, AD_ID);
            }

            @Override
            public void OnAdClick() {
                logI("gmg ad clicked");
            }
        }).show();
        OnAdDisplay(PushType.AD, AD_ID);
    }

    /**
     * Loads the promoted games into the push list and the app wall, off the main thread, until a
     * load brings some.
     */
    public static void LoadGameInfo() {
        // Skipped once games have loaded; a load that returned none leaves the flag false, so a
        // later call tries again.
        if (gamesLoaded) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONArray data = dataOf(new ADNet(AdSDKApi.GetContext()).GetGMGInfo(GPSDK.staIshorizontal));
                final List<GameShowData> games = new ArrayList<GameShowData>();
                for (int i = 0; i < data.length(); i++) {
                    games.add(GameShowData.Parse(data.optJSONObject(i)));
                }
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        // The check is repeated because two loads may overlap: once one has
                        // delivered games, later ones add nothing.
                        if (gamesLoaded) {
                            return;
                        }
                        gamesLoaded = !games.isEmpty();
                        // An empty answer still passes an empty list to SetInnerPushDatas.
                        AdSDKApi.SetInnerPushDatas(games);
                        for (GameShowData game : games) {
                            AdSDKApi.addPushData(game);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * The "data" list of a server answer, empty when the answer holds none.
     */
    private static JSONArray dataOf(String response) {
        try {
            // Example: {"data":[...]} gives that array, while {"code":1} or text that is not JSON
            // gives an empty array; only the text that is not JSON is logged.
            JSONArray data = new JSONObject(response).optJSONArray("data");
            if (data != null) {
                return data;
            }
        } catch (Exception e) {
            Logger.e("gmg answer without data: " + response);
        }
        return new JSONArray();
    }

    private static void onMain(Runnable runnable) {
        // Posting to the main looper keeps every change to mItems and gamesLoaded on the main
        // thread.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
