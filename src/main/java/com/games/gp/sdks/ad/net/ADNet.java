/*
 * Sends form-encoded POST requests to the ad server and returns the raw response body. Every
 * method starts from the inherited getBasicParams() list and adds the protocol version, plus a
 * screen code in some requests. On any exception, only the stack trace is printed and the method
 * returns "", so callers cannot tell a failed request from an empty reply. SendAdResult is the
 * only method that can return without touching the network.
 */
package com.games.gp.sdks.ad.net;

import android.content.Context;

import com.games.gp.sdks.account.BaseNet;
import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.account.HttpClientUtil;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.models.PushType;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class ADNet  extends BaseNet {
	
	/**
	 * Protocol version sent as "adversion" in every request built here.
	 */
	private String adVersion="7";
	
	public ADNet(Context context) {
		super(context);
	}
	
	/**
	 * 关闭广告
	 */
	public String GetExitData(){
        ArrayList<BasicNameValuePair> params = getBasicParams();
        params.add(new BasicNameValuePair("adversion", adVersion));
        // Orientation comes from the global GPSDK flag rather than a parameter: "1" when it is
        // set, "2" otherwise.
        params.add(new BasicNameValuePair("screen", GPSDK.staIshorizontal?"1":"2"));
        // Remains "" if postString throws.
        String response="";
        try {
            response = HttpClientUtil.postString("https://api.adserver.example/apporder/gmgADIssue3", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
	 }
	
	/**
	 * 获取GMG信息
	 * @param isHorizontal 是否横屏
	 */
	public String GetGMGInfo(boolean isHorizontal){
        ArrayList<BasicNameValuePair> params = getBasicParams();
        params.add(new BasicNameValuePair("adversion", adVersion));
        // Same screen encoding as GetExitData, but taken from the caller's argument.
        params.add(new BasicNameValuePair("screen", isHorizontal?"1":"2"));
        String response="";
        try {
            response = HttpClientUtil.postString("https://api.adserver.example/apporder/getGmginfo", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
	 }
	
	/**
	 * 获取广告
	 * @param isHorizontal 是否横屏
	 */
	public String LoadGMGAd(boolean isHorizontal){
        ArrayList<BasicNameValuePair> params = getBasicParams();
        params.add(new BasicNameValuePair("adversion", adVersion));
        // The ad request uses the same screen code and version parameters as GetGMGInfo; only the
        // endpoint differs.
        params.add(new BasicNameValuePair("screen", isHorizontal?"1":"2"));
        String response="";
        try {
            response = HttpClientUtil.postString("https://api.adserver.example/apporder/gmgadissue", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
	}

	/**
	 * 请求广告服务器动态广告配置
	 */
	public String LoadServerAdConfig(){
		// Only the basic parameters and the version are sent; the screen code is omitted here.
		ArrayList<BasicNameValuePair> params = getBasicParams();
        params.add(new BasicNameValuePair("adversion", adVersion));
        String response="";
        try {
            response = HttpClientUtil.postString("https://api.adserver.example/apporder/IosAdnew", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
	}
	
	/**
	 * 上传广告日志
	 * @param packcode 渠道
	 * @param type 广告类型
	 * @param position 位置
     * @param event 结果
     */
	public String SendAdResult(String packcode, PushType type, int position,String event){
		// Returned unchanged when either early exit below is taken.
		String response = "";
		// Debug mode and a disabled send-log flag both stop the upload before any parameters are
		// built.
		if(AdSDKApi.isDebugMode)
		return response;
		
		if(!AdSDKApi.isSendLog){
			return response;
		}

        ArrayList<BasicNameValuePair> params = getBasicParams();
        params.add(new BasicNameValuePair("adversion", adVersion));
        // The current account token is added so the log entry can be tied to the session.
        params.add(new BasicNameValuePair("token", GPSDK.getToken()));
        params.add(new BasicNameValuePair("type", packcode));
        // The enum's numeric value is sent as a decimal string.
        params.add(new BasicNameValuePair("ad_type", type.value+""));
        // event is sent as result, and position is sent as site.
        params.add(new BasicNameValuePair("result", event));
        params.add(new BasicNameValuePair("site", position+""));
        
        try {
            // A failing upload is only printed, never retried, and "" is returned.
            response = HttpClientUtil.postString("https://api.adserver.example/apporder/addIosLog", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
	}
	
}
