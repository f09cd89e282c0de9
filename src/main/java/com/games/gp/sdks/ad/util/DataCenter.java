/*
 * Central store for ad settings, kept entirely in static state. GetStringFromConfig resolves a tag
 * in this order: per-tag cache, then the server-pushed serverControl map, then local property
 * sets. loadCha fills those local sets from encrypted asset files, one slot per file. While
 * loading, checkAdConfigForPos and addToChannelIdList record in Redis which ad id serves each
 * channel position. The SharedPreferences helpers all share one lazily opened "ad_info_file"
 * store.
 */
package com.games.gp.sdks.ad.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.FileUtil;
import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.account.Utils;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.channel.Redis;
import com.games.gp.sdks.ad.models.PushType;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public class DataCenter {
    public static boolean isVideoPlaying = false;
    public static boolean isAdPlaying = false;
    /**
     * Opened either by InitSp or lazily by getAdSpf, and then shared by every Sp helper.
     */
    private static SharedPreferences adSpf = null; //SharedPreferences(广告相关)
    /**
     * Overrides the uid-parity slot choice, but only when positive and that slot was actually
     * loaded.
     */
    public static int forceConfigId = -1;
    /**
     * Maps a slot number to its key/value pairs: slot 1 comes from cha.chg, and slot n from
     * cha<n>.chg.
     */
    private static HashMap<Integer, HashMap<String, String>> propertyMaps = new HashMap<>();
    /**
     * Holds each tag's resolved value. Nothing in this class clears it, so loadCha(true) does not
     * change values that were already resolved.
     */
    private static HashMap<String, String> cache = new HashMap<>();
    public static HashMap<String, String> serverControl = new HashMap<>();
    /**
     * Ensures the serverControl entries are registered with checkAdConfigForPos only once.
     */
    private static boolean isParseServerAdParams = false;


    /**
     * Falls back to defvalue if the preferences store could not be obtained.
     */
    public static int GetIntFromSp(String keyString, int defvalue){
        adSpf = getAdSpf();
        if(adSpf!=null){
        	return adSpf.getInt(keyString, defvalue);
        }
        return defvalue;
    }
    
    /**
     * Resolves a tag, logs the slot it came from and caches the result, including a returned
     * default. Any exception leaves value as it was, and that value is still cached.
     */
    public static String GetStringFromConfig(String tag, String def) {
        String value = "";
        try {
            int configCode = 1;
            // 先判断缓存中是否已有
            if (cache.containsKey(tag)) {
            	value = cache.get(tag);
            }
            if (!TextUtils.isEmpty(value))
            {
                return value;
            }
            // Makes sure local slots are loaded; this does nothing once any slot exists.
            loadCha(false);

            if(!isParseServerAdParams && serverControl != null && serverControl.size() > 0){
                isParseServerAdParams = true;
                Iterator<String> it = serverControl.keySet().iterator();
                while (it.hasNext()){
                    String key = it.next();
                    checkAdConfigForPos(key,serverControl.get(key),true);
                }
            }

            // A server entry takes precedence over every local slot.
            if(serverControl!=null && serverControl.containsKey(tag)){
                value = serverControl.get(tag);
            }else {
                String uid = GPSDK.getUid();
                // Parity of the uid's last character chooses the slot. For example, "1234" gives
                // 4, which is even, so slot 2 is used. A last character of "7", a non-digit, or an
                // empty uid all lead to slot 1.
                boolean oddUid = true;
                if(uid.length()>0){
                    String lastWord = uid.substring(uid.length()-1,uid.length());
                    try{
                        int intWord = Integer.parseInt(lastWord);
                        oddUid = intWord%2 == 1;
                    }catch (Exception e){
                        Logger.printStackTrace(e);
                        oddUid = true;
                    }
                }

                configCode = oddUid?1:2;

                if(forceConfigId > 0 && propertyMaps.containsKey(forceConfigId)){
                    //强制设置用哪个配置
                    configCode = forceConfigId;
                }

                // Falls back to slot 1 if the chosen slot was never loaded.
                if(!propertyMaps.containsKey(configCode)){
                    configCode = 1;
                }

                HashMap<String, String> pro = propertyMaps.get(configCode);
                if (pro != null && pro.containsKey(tag)) {
                    value = pro.get(tag);
                }
                // If the chosen slot lacks the tag, every slot is scanned in HashMap order, and
                // the first one containing the tag supplies the value.
                if ("".equals(value)) {
                    Iterator<Integer> it = propertyMaps.keySet().iterator();
                    while (it.hasNext()){
                        int key = it.next();
                        pro = propertyMaps.get(key);
                        if (pro != null && pro.containsKey(tag)) {
                            value = pro.get(tag);
                            configCode = key;
                            break;
                        }
                    }
                }
                // configCode is reset here only so the log line shows 1 when the default is used.
                if("".equals(value)){
                    value = def;
                    configCode = 1;
                }
            }

            Logger.d(tag+" >>>> "+ value+"("+configCode+")");
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        cache.put(tag, value);
        return value;
    }
    
    public static String GetStringFromSp(String keyString, String defvalue){
        adSpf = getAdSpf();
        if(adSpf!=null){
        	return adSpf.getString(keyString, defvalue);
        }
        return defvalue;
    }
    
    /**
     * Only the first call has an effect; later contexts are ignored once the store is open.
     */
    public static void InitSp(Context context){
    	if(adSpf == null){
            adSpf = context.getSharedPreferences("ad_info_file",  Context.MODE_PRIVATE);
        }
    }
    
    public static void SetIntToSp(String keyString, int vls){
        adSpf = getAdSpf();
        if(adSpf!=null){
            SharedPreferences.Editor editor = adSpf.edit();
            editor.putInt(keyString, vls);
            // commit writes synchronously, so the value is persisted before the method returns.
            editor.commit();
        }
    }
    
    public static void SetStringToSp(String keyString, String vls){
        adSpf = getAdSpf();
        if(adSpf!=null){
            SharedPreferences.Editor editor = adSpf.edit();
            editor.putString(keyString, vls);
            editor.commit();
        }
    }


    /**
     * Keeps three Redis keys consistent: packcode_channelId maps to an ad id; packcode__ad_id_<id>
     * maps to the channel ids using that ad id; and packcode maps to the list of ad ids.
     * checkAdConfigForPos passes packType as packcode. Nothing changes if the channel already maps
     * to ids.
     */
    private static void addToChannelIdList(Integer channelId,String packcode,String ids){

        String keyName = packcode+"_"+channelId;
        String id = (String)Redis.getKey(keyName);
        if(!ids.equals(id)){
            if (id != null) {
                // Moving a channel to a new ad id first detaches it from its old id's list.
                List<Integer> tempChannelIds = (List<Integer>)Redis.getKey(packcode+"__ad_id_"+id);
                if(tempChannelIds != null){
                    if(tempChannelIds.contains(channelId)){
                        // channelId is an Integer, so the element is removed by value rather than
                        // by index.
                        tempChannelIds.remove(channelId);
                    }
                    // Once the old id has no channels left, it is also dropped from the packcode
                    // list of ad ids.
                    if(tempChannelIds.size() == 0){
                        List<String> tempAdId = (List<String>)Redis.getKey(packcode);
                        if(tempAdId != null){
                            if(tempAdId.contains(id)) {
                                tempAdId.remove(id);
                                Redis.setKey(packcode,tempAdId);
                            }
                        }

                    }
                }
            }

            keyName = packcode+"__ad_id_"+ids;
            List<Integer> tempChannelIds = (List<Integer>)Redis.getKey(keyName);
            if(tempChannelIds == null){
                tempChannelIds = new ArrayList<>();
                Redis.setKey(keyName,tempChannelIds);
            }
            if(!tempChannelIds.contains(channelId)){
                tempChannelIds.add(channelId);
            }

            Redis.setKey(packcode+"_"+channelId,ids);
        }
    }


    /**
     * Parses keys of the form packType-positions, where positions is "_"-separated and each item
     * is a single number or a range "a-b". For example, "x_video-3-5_8" gives packType "x_video"
     * and positions "3-5" and "8". Those register channels -3, -4, -5 and -8 for id. A non-numeric
     * position throws NumberFormatException to the caller.
     */
    public static void checkAdConfigForPos(String configKey,String id,boolean isServerConfig){
        Logger.d("checkAdConfigForPos 参数信息>>>"+configKey+" == "+id+", "+isServerConfig);
        if(!TextUtils.isEmpty(configKey) && !TextUtils.isEmpty(id)){
            configKey = configKey.toLowerCase();
            //guangdiantong_banner-2_2
            //packcode_type-channelId_channelId
            if(configKey.contains("_") && configKey.contains("-")){
                // The first "-" separates packType from the positions, so later dashes can only
                // mark ranges.
                int index = configKey.indexOf("-");
                String packType = configKey.substring(0,index);
                if(!packType.contains("_")){
                    Logger.e(configKey+" 配置错误，请检测");
                }else {
                    String[] packTypes = packType.split("_");
                    String packcode = packTypes[0];//渠道名称
                    if(ChannelType.ParseType(packcode) == ChannelType.Null){
                        Logger.e(configKey+" 渠道名称配置错误，请检测");
                    }else{
                        PushType type = PushType.ParseType(packTypes[1]);
                        if(type == PushType.Null){
                            Logger.e(configKey+" 广告类型配置错误，请检测");
                        }else {
                            String posIds = configKey.substring(index+1);
                            // The list of ad ids is kept under packType, which is the packcode and
                            // type joined by "_".
                            List<String> tempAdId = (List<String>)Redis.getKey(packType);//渠道广告Ids
                            if(tempAdId == null){
                                tempAdId = new ArrayList<>();
                            }

                            if(!tempAdId.contains(id)){
                                tempAdId.add(id);
                                Redis.setKey(packType,tempAdId);
                            }

                            String[] ids = posIds.split("_");
                            for (int i=0;i<ids.length;i++){
                                String s = ids[i];

                                if(!TextUtils.isEmpty(s)){
                                    if(s.contains("-")){
                                        String[] split = s.split("-");
                                        int begin = Integer.parseInt(split[0]);
                                        int end = Integer.parseInt(split[1]);
                                        for (int pos = begin;pos<=end;pos++){
                                            int channelId = pos;
                                            // Video positions are stored as negative channel ids.
                                            // Range items are always negated, while single items
                                            // are negated only when positive.
                                            if(type == PushType.Video){
                                                channelId = -channelId;
                                            }

                                            addToChannelIdList(channelId,packType,id);
                                            Logger.d(packcode+" 位置("+pos+")使用区间>>>"+id);
                                        }
                                    }else {
                                        int channelId = Integer.parseInt(s);
                                        if(type == PushType.Video && channelId > 0)channelId =-channelId;//激励视频若配置的位置id大于0的，则转成负数
                                        addToChannelIdList(channelId,packType,id);
                                        Logger.d(packcode+" 位置("+channelId+")使用单个>>>"+id);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            Logger.d("cha.chg:" + configKey + " = " + id + "_" + isServerConfig);
        }
    }

    /**
     * Lazy fallback that opens the store through the SDK context when InitSp has not run.
     */
    private static SharedPreferences getAdSpf(){
    	if(adSpf == null){
    		adSpf = AdSDKApi.GetContext().getSharedPreferences("ad_info_file",  Context.MODE_PRIVATE);
    	}
    	return adSpf;
    }

    /**
     * Loads the slots only when propertyMaps is empty; reset forces a reload. Each file is read,
     * its first 5 characters are dropped, the rest is decrypted by FileUtil.readEncrypt with a
     * fixed key argument, and the result is parsed as Properties.
     */
    public static void loadCha(boolean reset) {
        if(reset && propertyMaps != null)propertyMaps.clear();
        if(propertyMaps == null || propertyMaps.size() <= 0){
            try {
                Properties properties = new Properties();
                InputStream is = null;
                // Tester builds first try a per-app asset; if it cannot be opened, loading falls
                // through to the shared cha.chg.
                if(Utils.isTester()){
                    String appId = Utils.getAppId(AdSDKApi.GetContext());
                    if(!TextUtils.isEmpty(appId)){
                        try {
                            is = AdSDKApi.GetContext().getAssets().open("zh-chas_/"+appId+"-cha.chg");
                        } catch (Exception e) {}
                    }
                }

                if(is==null){
                    is = AdSDKApi.GetContext().getAssets().open("cha.chg");
                }
                String cha = FileUtil.readEncrypt(FileUtil.read(is).substring(5), -65537);
                InputStream in = new ByteArrayInputStream(cha.getBytes("UTF-8"));
                properties.load(in);
                in.close();
                Enumeration<?> propertyNames = properties.propertyNames();
                // An empty slot-1 file leaves propertyMaps empty, so the next call tries to load
                // again.
                if (propertyNames == null || !propertyNames.hasMoreElements()) {
                    return;
                }
                HashMap<String, String> tmpHashMap = new HashMap<String, String>();
                while (propertyNames.hasMoreElements()) {
                    try {
                    	String k = propertyNames.nextElement().toString();
                    	String v = properties.getProperty(k, "");
                    	tmpHashMap.put(k.trim(), v.trim());
                    	// Only slot-1 entries are registered as position mappings, and they are
                    	// passed with their untrimmed key and value.
                    	checkAdConfigForPos(k,v,false);
                    } catch (Exception e) {
                        Logger.printStackTrace(e);
                    }
                }
                propertyMaps.put(1, tmpHashMap);

                // Slots 2, 3, and so on are read in turn. A missing asset makes open throw, the
                // outer catch ends loading, and slots stored so far are kept. An empty file also
                // ends the loop.
                int slot = 2;
                while (true) {
                    is = AdSDKApi.GetContext().getAssets().open("cha"+slot+".chg");
                    if(is == null)break;
                    Properties slotProperties = new Properties();
                    String slotCha = FileUtil.readEncrypt(FileUtil.read(is).substring(5), -65537);
                    InputStream slotIn = new ByteArrayInputStream(slotCha.getBytes("UTF-8"));
                    slotProperties.load(slotIn);
                    slotIn.close();
                    Enumeration<?> slotNames = slotProperties.propertyNames();
                    if (slotNames == null || !slotNames.hasMoreElements()) {
                        break;
                    }
                    HashMap<String, String> slotMap = new HashMap<>();
                    while (slotNames.hasMoreElements()) {
                        try {
                            String k = slotNames.nextElement().toString();
                            String v = slotProperties.getProperty(k, "");
                            slotMap.put(k.trim(), v.trim());
                            Logger.d("cha"+slot+".chg:" + k+" = "+v);
                        } catch (Exception e) {
                            Logger.printStackTrace(e);
                        }
                    }
                    propertyMaps.put(slot, slotMap);

                    slot++;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static String loadDefaultAdConfig() {
        InputStream is = null;
        try {
            is = AdSDKApi.GetContext().getAssets().open("adDefaultConfig");
            String cha = FileUtil.read(is);
            // 解密结果不使用，始终返回空配置
            FileUtil.readEncrypt(cha.substring(5), -65537);
            return "";

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            // The stream is closed on both the success and the failure path, and a close failure
            // is only logged.
            try {
                if (is != null){
                    is.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
