/*
 * Turns one backend ad-config JSON object into the ad type it describes and, as side effects,
 * configures channels and AdController for that type. Parse reads ad_type and stores the pop mode.
 * It builds per-channel AdControl entries from the structured ad_detail_ext array, falling back to
 * the underscore-encoded ad_detail strings when that yields nothing. Each entry pushes its rate,
 * and for the structured form its app id, key and per-placement limits, into BaseChannel,
 * DataCenter and AdController. Finally, channels that still have plays left today are sorted by
 * rank and registered with ChannelManager and AdController's pool.
 */
package com.games.gp.sdks.ad.models;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelManager;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.util.DataCenter;
import com.games.gp.sdks.ad.util.JsonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShowData {
    /**
     * Returns Null, with nothing configured, for null data, an unknown ad_type or an interstitial
     * for a VIP user. Any exception is logged and the type resolved so far is returned, with
     * whatever configuration was already applied left in place.
     */
    public static PushType Parse(JSONObject data) {
        PushType res = PushType.Null;
        if (data == null)
            return res;
        try {
            int adType = JsonUtils.GetInt(data, "ad_type", 0);
            res = PushType.Parse(adType);
            testLog("adType=" + res);
            // This check runs before any channel is touched, so VIP users never get interstitial
            // channels registered.
            if (res == PushType.AD && AdSDKApi.IsVip()) {
                res = PushType.Null;
                return res;
            }

            // 从后台认为，res可以要求跳过这次插屏了
            // 展示类型为Null，插屏播放失败协议另一个通知
            if (res != PushType.Null) {

                int _popType = JsonUtils.GetInt(data, "pop_type", 0);
                testLog("_popType="+_popType);
                // A missing pop_type defaults to 0 and so selects 概率.
                if (_popType == 0) {
                    AdController.getInstance().setPopType(res, PopType.概率);
                } else {
                    AdController.getInstance().setPopType(res, PopType.顺序);
                }

                // 配置信息
                Map<ChannelType, ArrayList<AdControl> > controlsByChannel = new HashMap<>();

                testLog("ad_detail_ext 1");

                if(data.has("ad_detail_ext")) {

                    JSONArray adsObj = data.optJSONArray("ad_detail_ext");
                    testLog("ad_detail_ext 2");
                    // do/while(false) lets each break jump straight past the rest of this block.
                    do {


                        if (adsObj == null || adsObj.length() == 0) {
                            break;
                        }
                        testLog("ad_detail_ext 3 : " + adsObj.length());

                        for (int i = 0; i < adsObj.length(); i++) {

                            // Entries with an unknown ad_source or an ad_probable of 0 or less
                            // come back null and are skipped.
                            AdControl adItem = AdControl.Parse(adsObj.getJSONObject(i));
                            if(adItem == null) {
                                testLog("adItem null : " + i);
                                continue;
                            }
                            testLog("adItem not null : " + i);
                            if(adItem.placements == null){
                                testLog("adItem placements null");
                            }else{
                                testLog("adItem placements not null : " + adItem.placements.size());
                            }
                            if(!controlsByChannel.containsKey(adItem.adChannel)){
                                controlsByChannel.put(adItem.adChannel,new ArrayList<AdControl>());
                            }
                            controlsByChannel.get(adItem.adChannel).add(adItem);
                        }

                        Iterator<ChannelType> keys = controlsByChannel.keySet().iterator();
                        if(keys == null)
                            break;
                        while(keys.hasNext()){
                            ChannelType key = keys.next();
                            ArrayList<AdControl> lists = controlsByChannel.get(key);
                            // This break leaves the whole channel loop, not just this channel. It
                            // cannot fire here, because a list is only created when an entry is
                            // added to it.
                            if(lists == null || lists.size() == 0)
                                break;
                            for(int i = 0;i < lists.size();++i){
                                AdControl adItem = lists.get(i);
                                if (adItem.adChannel == ChannelType.Null)
                                    continue;
                                // When one channel has several entries, each later entry
                                // overwrites the app id, key and rate set by the earlier ones.
                                BaseChannel channel = ChannelManager.GetChannel(adItem.adChannel);
                                testLog("channel = " + channel);

                                channel.setAppId(adItem.adAppId);
                                testLog("setAppId = " + adItem.adAppId);

                                channel.setAppKey(adItem.adAppKey);
                                testLog("setAppKey = " + adItem.adAppKey);

                                // The rate or rank is stored against the type parsed from ad_type,
                                // so each type keeps its own ordering per channel.
                                channel.setIndexOrRate(res, adItem.adRateOrRank);
                                testLog("setIndexOrRate = " + adItem.adRateOrRank);

                                //默认更新最大播放次数

                                if(adItem.placements == null || adItem.placements.size() <= 0){
                                    testLog("item.placements null");
                                    continue;
                                }
                                testLog("placements = "+adItem.placements.size());

                                int maxAdshowCount = 0;
                                //设置多个广告点

                                for (int k = 0; k < adItem.placements.size(); k++) {
                                    AdControlPlacement placement = adItem.placements.get(k);
                                    maxAdshowCount = Math.max(maxAdshowCount,placement.adShowMaxCount);
                                    // A placement with an empty pos skips both the DataCenter
                                    // registration and its per-placement play limit.
                                    if (TextUtils.isEmpty(placement.pos)) {
                                        continue;
                                    }
                                    // Example: for Video with pos "3, 5" the key is
                                    // "<channel>_video-3_5". With pos ",5" the blank first piece
                                    // is skipped but "_" is still added before "5", giving
                                    // "<channel>_video-_5".
                                    String _keyDetail = adItem.adChannel + "_" + res.name + "-";
                                    String[] posArray = placement.pos.split(",");
                                    for (int n = 0; n < posArray.length; n++) {

                                        String sub = posArray[n].trim();
                                        if (TextUtils.isEmpty(sub))
                                            continue;
                                        if (n == 0) {
                                            _keyDetail += sub;
                                        } else {
                                            _keyDetail += "_";
                                            _keyDetail += sub;
                                        }
                                    }
                                    testLog("checkAdConfigForPos = " + _keyDetail + ", " + placement.adUnitId);
                                    DataCenter.checkAdConfigForPos(_keyDetail, placement.adUnitId, true);
                                    testLog("setChannelPlacementMaxPlayTime = " + adItem.adChannel + ", " + res + ", " + placement.adUnitId + ", " + placement.adShowMaxCount);
                                    AdController.getInstance().setChannelPlacementMaxPlayTime(adItem.adChannel, res, placement.adUnitId, placement.adShowMaxCount);
                                }
                            }
                        }
                    } while (false);
                }

                // The ad_detail list is read only when ad_detail_ext produced no entries;
                // controlsByChannel itself is never null.
                if(controlsByChannel == null || controlsByChannel.size() <= 0) {
                    testLog("ad_detail");
                    if(data.has("ad_detail")) {
                        JSONArray list = data.getJSONArray("ad_detail");
                        do {
                            if (list == null || list.length() == 0) {
                                break;
                            }
                            for (int i = 0; i < list.length(); i++) {
                                String detail = list.getString(i);
                                // Each string has the form channel_rank_limit, for example
                                // "<channel>_2_10" gives rank 2 and a daily limit of 10. Strings
                                // without "_" or with fewer than three parts are skipped. A
                                // non-numeric part throws, which aborts the rest of Parse,
                                // including channel registration.
                                if (detail.contains("_")) {
                                    String[] array = detail.split("_");
                                    if (array.length < 3)
                                        continue;
                                    ChannelType type = ChannelType.ParseType(array[0]);
                                    int index = Integer.parseInt(array[1]);
                                    // This path sets only the rate on the channel; app id and key
                                    // are left unchanged.
                                    BaseChannel channel = ChannelManager.GetChannel(type);
                                    channel.setIndexOrRate(res, index);
                                    int times = Integer.parseInt(array[2]);

                                    // No placements are attached here; the final step gives such
                                    // entries a single default placement.
                                    AdControl adItem = new AdControl();
                                    adItem.adChannel = type;
                                    adItem.adRateOrRank = index;
                                    adItem.timeForAll = times;
                                    if(!controlsByChannel.containsKey(adItem.adChannel)){
                                        controlsByChannel.put(adItem.adChannel,new ArrayList<AdControl>());
                                    }
                                    controlsByChannel.get(adItem.adChannel).add(adItem);
                                }
                            }
                        } while (false);
                    }
                }

                do {

                    if(controlsByChannel == null || controlsByChannel.size() <= 0)
                        break;
                    //更新一下当前level的项目要先播放的
                    ArrayList<AdSortItem> sortItems = new ArrayList<>();
                    for(ChannelType ctype : controlsByChannel.keySet()){
                        ArrayList<AdControl> lists = controlsByChannel.get(ctype);
                        for(int i = 0;i < lists.size();++i){
                            AdControl adItem = lists.get(i);
                            // For ad_detail_ext entries, timeForAll is the largest ad_num seen
                            // across that entry's placements, so the channel-wide default follows
                            // the largest placement limit.
                            AdController.getInstance().setChannelPlacementDefaultMaxPlayTime(ctype, res, adItem.timeForAll);
                            // The default placement has an empty unit id and the entry's overall
                            // limit, so entries without placements are counted against one
                            // channel-level total.
                            if(adItem.placements == null || adItem.placements.size() == 0) {
                                if(adItem.placements == null)
                                    adItem.placements = new ArrayList<>();
                                AdControlPlacement placement = new AdControlPlacement();
                                placement.adShowMaxCount = adItem.timeForAll;
                                placement.adUnitId = "";
                                adItem.placements.add(placement);
                            }

                            ArrayList<AdControlPlacement> datas = adItem.placements;
                            boolean canAdd = false;
                            // A channel qualifies if any placement is still under its limit.
                            // Example: limits 5 and 3 with 5 and 1 plays today qualify through the
                            // second placement.
                            for (int j = 0; j < datas.size(); ++j) {
                                AdControlPlacement placement = datas.get(j);
                                int currTimes = AdController.getInstance().getChannelTodayPlayTimes(adItem.adChannel, res, placement.adUnitId);
                                if (currTimes < placement.adShowMaxCount) {
                                    canAdd = true;
                                    break;
                                }
                            }
                            if(canAdd){
                                AdSortItem each = new AdSortItem();
                                each.index = adItem.adRateOrRank;
                                each.channel = adItem.adChannel;
                                sortItems.add(each);
                                // Stopping at the first qualifying entry adds each channel at most
                                // once, ranked by that entry.
                                break;
                            }
                        }
                    }
                    // Ascending adRateOrRank. Example: ranks 3, 1, 2 are registered in the order
                    // 1, 2, 3.
                    Collections.sort(sortItems);
                    for (int i = 0; i < sortItems.size(); i++) {
                        AdSortItem item = sortItems.get(i);
                        // Each of the four supported types is registered under its own list in
                        // ChannelManager. The pool add below runs for every type.
                        if (res == PushType.Video) {
                            ChannelManager.AddChannel(PushType.Video, item.channel);
                        } else if (res == PushType.AD) {
                            ChannelManager.AddChannel(PushType.AD, item.channel);
                        }else if(res == PushType.Banner) {
                            ChannelManager.AddChannel(PushType.Banner, item.channel);
                        }else if(res == PushType.PopBanner){
                            ChannelManager.AddChannel(PushType.PopBanner, item.channel);
                        }
                        AdController.getInstance().AddToChannelPool(res, item.channel);
                    }
                } while (false);
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
            e.printStackTrace();
        }
        return res;
    }

    /**
     * One ad_detail_ext entry: the channel, its credentials, its rank or rate, and its placements.
     * timeForAll holds the largest ad_num seen.
     */
    private static class AdControl implements Comparable<AdControl>
    {
        public ChannelType adChannel;
        public String adAppId;
        public String adAppKey;
        public int adRateOrRank;//索引 or 花费
        public int timeForAll;
        private ArrayList<AdControlPlacement> placements;

        /**
         * Returns null when ad_source does not parse or ad_probable is 0 or less. A placement is
         * kept only with ad_num > 0 and a non-empty ad_unit. timeForAll also counts ad_num from
         * placements rejected for an empty unit. Example: ad_num 4 without a unit plus ad_num 2
         * with one gives timeForAll 4 and one placement. placements stays null when ad_ext is
         * absent.
         */
        public static AdControl Parse(JSONObject data)
        {
            AdControl res = null;
            do
            {
                if(data == null){
                    break;
                }
                AdControl obj = new AdControl();
                obj.timeForAll = 0;
                obj.adChannel = ChannelType.ParseType(data.optString("ad_source", ""));
                if (obj.adChannel == ChannelType.Null){
                    break;
                }
                obj.adRateOrRank = data.optInt("ad_probable", -1);
                if (obj.adRateOrRank <= 0){
                    break;
                }

                obj.adAppId = data.optString("ad_app", "");
                testLog(obj.adChannel + " adAppId = " + obj.adAppId);
                obj.adAppKey = data.optString("ad_appKey", "");
                testLog(obj.adChannel + " adAppKey = " + obj.adAppKey);

                JSONArray placements = data.optJSONArray("ad_ext");
                if(placements != null){
                    testLog(obj.adChannel + " ad_ext not null >> " + placements.length());
                    obj.placements = new ArrayList<>();
                    for(int i = 0;i < placements.length();++i){
                        // A bad element is logged and skipped; the other placements are still
                        // read.
                        try {
                            AdControlPlacement placement = new AdControlPlacement();
                            JSONObject subJson = placements.getJSONObject(i);
                            testLog(obj.adChannel + " ad_ext subJson >> " + subJson.toString());
                            placement.adShowMaxCount = subJson.optInt("ad_num", -1);
                            testLog(obj.adChannel + " adShowMaxCount >> " + placement.adShowMaxCount);
                            obj.timeForAll = Math.max(obj.timeForAll,placement.adShowMaxCount);
                            if (placement.adShowMaxCount <= 0){
                                continue;
                            }
                            placement.adUnitId = subJson.optString("ad_unit", "");
                            testLog(obj.adChannel + " adUnitId >> " + placement.adUnitId);
                            if (TextUtils.isEmpty(placement.adUnitId)){
                                continue;
                            }
                            placement.adRewardId = subJson.optString("ad_reward", "");
                            placement.pos = subJson.optString("ad_pos", "");
                            obj.placements.add(placement);
                        }catch (Exception e){
                            testLog("Exception: " + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                }else{
                    testLog(obj.adChannel + " ad_ext null >> " + data.toString());
                }
                if(obj.placements == null){
                    testLog(obj.adChannel + " placements null");
                }else{
                    testLog(obj.adChannel + " placements not null >> " + obj.placements.size());
                }
                res = obj;

            } while(false);
            return res;
        }

        /**
         * Orders entries by ChannelType declaration order.
         */
        @Override
        public int compareTo(@NonNull AdControl other) {
            return adChannel.compareTo(other.adChannel);
        }
    }

    /**
     * One placement: its daily play limit, unit id, reward id and the comma-separated positions
     * used to build DataCenter keys.
     */
    private static class AdControlPlacement{
        public int adShowMaxCount;
        public String adUnitId;
        public String adRewardId;
        public String pos;
    }

    /**
     * All trace output from this class is logged at error level with a "ShowData>>>" prefix.
     */
    private static void testLog(String str){
        Logger.e("ShowData>>>"+str);
    }


    /**
     * A channel paired with its rank, used only to order registration.
     */
    private static class AdSortItem implements Comparable<AdSortItem> {
        public int index;
        public ChannelType channel;

        @Override
        public int compareTo(@NonNull AdSortItem another) {
            // Lower index sorts first.
            return this.index - another.index;
        }

        @Override
        public boolean equals(Object o) {

            AdSortItem another = (AdSortItem) o;
            if (another == null)
                return false;
            // Equality compares only the channel and ignores the index.
            return this.channel == another.channel;
        }
    }
}
