/*
 * Holds one cross-promotion game entry read from server JSON and writes it back out. Parse fills
 * the fields with defaults for missing keys, derives packageName from the download link, and
 * attaches a click callback that forwards events with the entry's id to AdSDKApi.CallPushEvent.
 * toJson writes the same keys, with packageName as url_scheme.
 */
package com.games.gp.sdks.ad.channel.mobigame;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.util.JsonUtils;

import org.json.JSONObject;

public class GameShowData {

    public interface OnGameShowAdEvt {
        void OnEvent(int stat);
    }

    public int id;

    public String title;

    public String description;

    public String downloadUrl;

    public String icon;

    public String img;

    public String banner;

    /**
     * Parse overwrites this default with 0 when the "screen" key is missing.
     */
    public int screen = 1;

    public String packageName;

    public String logoFilePath;

    /**
     * Neither Parse nor toJson touches logoFilePath or IsLogoReady.
     */
    public boolean IsLogoReady = true;

    // 多倍数
    public float rewardMul = 1;


    public OnGameShowAdEvt clickEvt;


    public static GameShowData Parse(JSONObject data) {
        GameShowData res = new GameShowData();

        try {
            res.id = JsonUtils.GetInt(data, "id", 0);
            res.title = JsonUtils.GetString(data, "title", "");
            res.description = JsonUtils.GetString(data, "description", "");
            res.downloadUrl = JsonUtils.GetString(data, "download_link", "");
            res.icon = JsonUtils.GetString(data, "icon", "");
            res.img = JsonUtils.GetString(data, "img", "");
            res.banner = JsonUtils.GetString(data,"banner","");
            res.screen=JsonUtils.GetInt(data,"screen",0);
            res.rewardMul = JsonUtils.GetFloat(data, "multiples", 1f);
            String strScheme = res.downloadUrl;
            int index = -1;
            if (strScheme.startsWith("http")) {
                index = strScheme.lastIndexOf("/");
                strScheme = strScheme.substring(index + 1);
            }
            res.packageName = strScheme;

            // The id is copied into a final local so the anonymous callback can capture it.
            final int _id = res.id;
            res.clickEvt = new OnGameShowAdEvt() {
                @Override
                public void OnEvent(int stat) {
                    AdSDKApi.CallPushEvent(_id, stat);
                }
            };
        } catch (Exception e) {
            // On failure the partly filled object is still returned: fields set before the
            // exception are kept, and clickEvt may stay null.
            Logger.printStackTrace(e);
        }
        return res;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("title", title);
            json.put("description", description);
            json.put("download_link", downloadUrl);
            json.put("icon", icon);
            json.put("img", img);
            json.put("screen",screen);
            json.put("url_scheme",packageName);
            json.put("banner",banner);
            // A round trip through Parse rebuilds packageName from download_link and ignores
            // url_scheme.
            json.put("multiples",rewardMul);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
