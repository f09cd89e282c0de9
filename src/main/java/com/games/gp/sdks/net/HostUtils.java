/*
 * Chooses the API server root and publishes it to URLConfig, to the user implementation and,
 * through reflection, to a base URL field in another class. A root saved in preferences from an
 * earlier run is reused without any network check. When none is saved, a user who already has a
 * user id gets the first listed host. A new user triggers a parallel ping of every listed host,
 * and the first host to answer with status 1 is saved and used. Test mode rewrites the chosen root
 * to a plain-http test host.
 */
package com.games.gp.sdks.net;

import android.text.TextUtils;

import com.games.gp.sdks.Action;
import com.games.gp.sdks.DataCenter;
import com.games.gp.sdks.GPHttp;
import com.games.gp.sdks.GlobalHelper;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ThreadPool;
import com.games.gp.sdks.URLConfig;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public class HostUtils {
    /**
     * Candidate roots in priority order; index 0 is the fallback whenever no ping picks a host.
     */
    private static final ArrayList<String> urlList = new ArrayList<>();

    static {
        urlList.add("https://usapi.sdk-host.example/");
        urlList.add("https://sgapi.sdk-host.example/");
    }

    /**
     * Reports true on every path. On the check path a flag lets the callback fire at most once,
     * although check can report up to two hosts.
     */
    public static void switchHost(Action<Boolean> callback) {
        String history = getHistoryActive();
        // 历史缓存不需要额外检测
        if (!TextUtils.isEmpty(history)) {
            activeUrl(history, false);
            callback.onResult(true);
            return;
        }
        final AtomicBoolean IsSendCallback = new AtomicBoolean(false);
        try {
            check(new Action<String>() {
                @Override
                public void onResult(String url) {
                    activeUrl(url, true);
                    if (callback != null && IsSendCallback.compareAndSet(false, true)) {
                        callback.onResult(true);
                    }
                }
            });
        } catch (Exception e) {
            // check declares InterruptedException; on any exception the first host is used.
            activeUrl(urlList.get(0), true);
            if (IsSendCallback.get()) return;
            if (callback != null) {
                callback.onResult(true);
                IsSendCallback.set(true);
            }
        }
    }

    /**
     * Returns an empty string unless the stored root starts with https, so a missing or malformed
     * entry forces a fresh selection.
     */
    public static String getHistoryActive() {
        String res = DataCenter.GetStringFromSp("real_host", "");
        if (!res.startsWith("https")) res = "";
        return res;
    }

    /**
     * Synchronized because ping threads can call it at the same time, which keeps the
     * read-then-save of real_host atomic so the first stored root wins. Example: if the second
     * host answers first and is saved, the later fallback call with the first host finds it stored
     * and keeps the second.
     */
    private static synchronized void activeUrl(String url, boolean check) {
        if (check) {
            //判断一下是否已有历史host
            //如果有，则把url覆盖掉
            String preUrl = getHistoryActive();
            if (!TextUtils.isEmpty(preUrl)) {
                url = preUrl;
            } else {
                DataCenter.SetStringToSp("real_host", url);
            }
        }

        boolean isTestMode = isTestMode();
        Logger.i("isTestMode" + isTestMode);
        String finalHost = url;
        // 测试模式，则切换到测试域名
        if (isTestMode) {
            // 例如 /usapi => /usapi_test
            String hostName = url.substring(7, url.indexOf("."));
            finalHost = finalHost.replace(hostName, hostName + "_test").replace("https", "http");
        }
        URLConfig.SERVER_ROOT = finalHost;
        GlobalHelper.getUserImpl().setHost(finalHost);

        try {
            // Sets a static field in another module when that class is present; any reflection
            // failure is ignored, and the two roots set above stay in place.
            Class<?> cls = Class.forName("com.joym.sdk.net.base.BaseUrlConfig");
            Field field = cls.getDeclaredField("baseUrl");
            field.set(null, finalHost);
        } catch (Exception e) {
        }
        Logger.i("当前host为：" + finalHost);
    }

    private static void check(final Action<String> callback) throws InterruptedException {
        final String guid = GlobalHelper.getUserImpl().getUserId();
        String history = getHistoryActive();
        // 老用户，直接使用usapi，无需检测
        if(!TextUtils.isEmpty(guid)&&TextUtils.isEmpty(history)){
            callback.onResult(urlList.get(0));
            Logger.i("老用户直接使用usapi");
            return;
        }
        // Each host gets a ThreadPool task that waits on a ping submitted to this executor, so the
        // 3-second limit can interrupt the ping through cancel.
        final ExecutorService executor = Executors.newCachedThreadPool();
        final AtomicBoolean isGetSuccess = new AtomicBoolean(false);
        // Counts unfinished hosts. When it reaches zero the first host is reported as a fallback
        // even if a ping already succeeded, and activeUrl then keeps the root already saved.
        final AtomicInteger counter = new AtomicInteger(urlList.size());

        for (final String host : urlList) {
            ThreadPool.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    Future<Boolean> r = submitToPool(executor, host);
                    boolean success = false;
                    try {
                        //限制每个线程最多用3s的时间去尝试，超时就直接终止该线程
                        success = r.get(3, TimeUnit.SECONDS);
                    } catch (Throwable e) {
                        e.printStackTrace();
                        //注意这里如果不取消的话该线程会一直阻塞
                        r.cancel(true);
                    }
                    // compareAndSet lets only the first successful host be reported.
                    if (success && isGetSuccess.compareAndSet(false, true)) {
                        callback.onResult(host);
                    }
                    if (counter.decrementAndGet() == 0) {
                        callback.onResult(urlList.get(0));
                    }
                }
            });
        }
    }

    /**
     * POSTs an empty body to the ping path; a response that is not JSON, has no status, or a
     * request that throws counts as failure, and only status 1 counts as success.
     */
    private static Future<Boolean> submitToPool(ExecutorService executor, final String host) {
        return executor.submit(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                String pingUrl = host + "/Netcheck/ping";
                try {
                    String response = GPHttp.postString(pingUrl, "", null);
                    Logger.i("check return :" + response);
                    JSONObject jo = new JSONObject(response);
                    int status = jo.getInt("status");
                    return status == 1;
                } catch (Exception e) {
                    return false;
                }
            }
        });
    }

    /**
     * Scans Logger's sandbox config for the entry named "测试日志上传" and returns its state; if none
     * matches or anything throws, test mode is off.
     */
    private static boolean isTestMode() {
        try {
            JSONArray config = Logger.getSenBoxConfig();
            Logger.i("config:" + config.toString());
            for (int i = 0; i < config.length(); i++) {
                JSONObject jsonObject = config.getJSONObject(i);
                if (jsonObject.getString("name").equals("测试日志上传")) return jsonObject.getBoolean("state");
            }
        } catch (Exception e) {
        }
        return false;
    }
}
