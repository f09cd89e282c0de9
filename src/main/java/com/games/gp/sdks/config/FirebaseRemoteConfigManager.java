/*
 * Wraps Firebase Remote Config as a static singleton. initModule gets the instance, sets a
 * one-hour minimum fetch interval and starts a fetch followed by an activate. When that task
 * finishes, the listener reports the result to GPHttp whether or not it succeeded. On success it
 * also saves the ad load type and event flag to shared preferences, starts the heartbeat at the
 * configured rate and checks for a required app update. It then opens a latch so that threads
 * blocked in waitRemoteConfig resume, and the typed getters return the caller's default until a
 * key holds a non-empty value.
 */
package com.games.gp.sdks.config;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.games.gp.sdks.DataCenter;
import com.games.gp.sdks.GPHttp;
import com.games.gp.sdks.GlobalHelper;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.Sysgetter;
import com.games.gp.sdks.Utils;
import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.account.Res;
import com.games.gp.sdks.ad.AdSDKApi;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.joym.sdk.heart.HeartManager;

import java.util.Set;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

public class FirebaseRemoteConfigManager {

    /**
     * Set only by initModule and null before it runs; while null, isHasKey is false, so every
     * getter returns its default.
     */
    private static FirebaseRemoteConfig mFirebaseRemoteConfig;

    /**
     * Counted down once, in the fetch listener, whether the fetch succeeded or failed; it never
     * resets, so only the first fetch attempt releases waiters.
     */
    private static CountDownLatch mRemoteConfigLatch = new CountDownLatch(1);

    /**
     * Blocks the caller until the first fetch attempt has finished and then reads the key.
     * Firebase Task listeners added without an executor run on the main thread, so calling this on
     * the main thread would block the very listener that releases it.
     */
    public static String waitRemoteConfig(String key,String def) {
        // 获取配置成功防止阻塞
        if (mRemoteConfigLatch.getCount() == 0) return getString(key, def);
        try {
            // If the wait is interrupted, execution falls through and returns whatever is present
            // now, which may be the default.
            mRemoteConfigLatch.await();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return getString(key, def);
    }

    public static void initModule() {
        try {
            mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(3600)
                    .build();
            // Applied asynchronously; the fetch below starts without waiting for it and passes its
            // own one-hour expiration anyway.
            mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
            fetchConfig();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void fetchConfig() {
        Logger.i("RemoteConfig fetchConfig");
        // Values fetched within the last 3600 seconds are served from the cache instead of the
        // network.
        long cacheExpiration = 3600;
        // The listener runs once the fetched values are activated, so the reads below see them. It
        // is not tied to the activity, so it runs (and releases the waiters) even after the
        // activity has stopped.
        mFirebaseRemoteConfig.fetch(cacheExpiration).onSuccessTask(new SuccessContinuation<Void, Boolean>() {
            @Override
            public Task<Boolean> then(Void unused) {
                // Reached only when the fetch succeeded; a failed fetch skips activation, and the
                // listener then sees an unsuccessful task.
                return mFirebaseRemoteConfig.activate();
            }
        }).addOnCompleteListener(new OnCompleteListener<Boolean>(){
            @Override
            public void onComplete(Task<Boolean> task) {
                Logger.i("RemoteConfig onComplete " + task.isSuccessful());
                // Called for both outcomes, so GPHttp learns the result even when the fetch
                // failed.
                GPHttp.setRemoteConfigComplete(task.isSuccessful());
                if (task.isSuccessful()) {
                    // Each key is read in its own try block, so a failure in one step does not
                    // skip the others or the update check.
                    try{
                        long adLoadPoolType = mFirebaseRemoteConfig.getLong("loadTypeV2");
                        // Saved so that getLoadType can use it on later launches before a fetch
                        // completes; a missing key reads as Firebase's default of 0 and is saved
                        // as 0.
                        DataCenter.SetIntToSp("loadTypeV2",(int)adLoadPoolType);
                    }catch (Throwable e){
                        e.printStackTrace();
                    }

                    try{
                        long sys_events = mFirebaseRemoteConfig.getLong("sys_events");
                        DataCenter.SetIntToSp("sys_events_send",(int)sys_events);
                    }catch (Throwable e){
                        e.printStackTrace();
                    }

                    try{
                        long heartRate = mFirebaseRemoteConfig.getLong("heartRate");
                        // If no current activity is available the call throws, the catch absorbs
                        // it and the heartbeat does not start.
                        HeartManager.startHeart(GlobalHelper.getmCurrentActivity().getApplication(), (int) heartRate);
                    }catch (Throwable e){
                        e.printStackTrace();
                    }

                    checkUpdate();
                }
                try {
                    // Opened after the preference writes and the update check, so waiters see both
                    // the stored values and the activated ones.
                    mRemoteConfigLatch.countDown();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                try {
                    // Logs every active key with its value; any error here is ignored.
                    Set<String> keys = mFirebaseRemoteConfig.getAll().keySet();
                    for (String key : keys) {
                        String value = mFirebaseRemoteConfig.getString(key);
                        Logger.i(key + " => " + value);
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Resolves the ad load type in priority order: the activated remote value, then the value
     * saved by the last successful fetch, then 2 on a 2G network or 0 otherwise. A value of -1 at
     * each stage means not set. Example: with no remote key and nothing saved, a 2G device gets 2.
     */
    public static int getLoadType() {
        int defaultLoadType= 0;
        try{
            defaultLoadType = Sysgetter.is2GNet(AdSDKApi.GetContext()) ? 2 : 0;
            long loadType = getLong("loadTypeV2", -1);
            if (loadType == -1) {
                loadType = DataCenter.GetIntFromSp("loadTypeV2",-1);
            }
            if(loadType==-1) loadType=defaultLoadType;
            return (int) loadType;
        }catch(Exception e){
            e.printStackTrace();
        }
        return defaultLoadType;
    }

    /**
     * Reads checkUpdate as "<mode>_<minimum version code>", where mode 2 forces the update.
     * Example: "2_105" on a build with version code 100 shows a forced dialog, while a build at
     * 105 or above shows nothing. A value without an underscore or with non-numeric parts throws
     * and is caught, so no dialog appears.
     */
    private static void checkUpdate() {
        try {
            if (!isHasKey("checkUpdate")) return;
            String updateFlags = mFirebaseRemoteConfig.getString("checkUpdate");
            Logger.i("updateFlags=>" + updateFlags);
            String[] vs = updateFlags.split("_");
            boolean isForce = Integer.parseInt(vs[0]) == 2;
            int MinCode = Integer.parseInt(vs[1]);
            int cur = Utils.getVersionCode(AdSDKApi.GetContext());
            if (cur >= MinCode) return;
            showUpdateDialog(isForce);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts from string resources and overrides each field found in the updateMsg JSON (title,
     * message, btnConfirm, btnCancel). Missing fields keep their resource text, and malformed JSON
     * keeps every default.
     */
    private static void showUpdateDialog(final boolean forceUpdate) {
        Context context = AdSDKApi.GetContext();
        String defTitle = Res.getString(context, "lab_update_tips");
        String defMessage = Res.getString(context, "lab_update_content_gp");
        String defBtnConfirm = Res.getString(context, "lab_update_msg");
        String defBtnCancel = Res.getString(context, "lab_cancel");

        try {
            String updateMsg = getString("updateMsg", "");
            if (!TextUtils.isEmpty(updateMsg)) {
                JSONObject j = new JSONObject(updateMsg);
                defTitle = j.optString("title", defTitle);
                defMessage = j.optString("message", defMessage);
                defBtnConfirm = j.optString("btnConfirm", defBtnConfirm);
                defBtnCancel = j.optString("btnCancel", defBtnCancel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        builder.setTitle(defTitle);
        builder.setMessage(defMessage);
        builder.setPositiveButton(defBtnConfirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // jumpToGP is called before the process exits for a forced update.
                GPSDK.jumpToGP();
                if (forceUpdate) {
                    System.exit(0);
                }
            }
        });
        builder.setNegativeButton(defBtnCancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // For a forced update, declining also exits, so the app cannot keep running below
                // the minimum version.
                if (forceUpdate) {
                    System.exit(0);
                }
            }
        });
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        // Back presses and outside taps cannot close the dialog, so only its two buttons dismiss
        // it.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Treats a key whose string value is empty as absent, which is how Firebase reports a key with
     * no value; any exception also counts as absent.
     */
    public static boolean isHasKey(String key) {
        try {
            if (mFirebaseRemoteConfig  == null) {
                return false;
            }
            return  !(TextUtils.isEmpty(mFirebaseRemoteConfig.getString(key)));
        } catch (Exception e) {
        e.printStackTrace();
        }
        return false;
    }

    /**
     * Each typed getter returns the caller's default unless isHasKey finds a non-empty value, and
     * only then converts it through Firebase.
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        if (!isHasKey(key)) return defaultValue;
        FirebaseRemoteConfig config = mFirebaseRemoteConfig;
        if (config == null) return defaultValue;
        return  config.getBoolean(key);
    }

    public static String getString(String key, String defaultValue) {
        if (!isHasKey(key)) return defaultValue;
        FirebaseRemoteConfig config = mFirebaseRemoteConfig;
        if (config == null) return defaultValue;
        return mFirebaseRemoteConfig.getString(key);
    }

    public static long getLong(String key, long defaultValue) {
        if (!isHasKey(key)) return defaultValue;
        FirebaseRemoteConfig config = mFirebaseRemoteConfig;
        if (config == null) return defaultValue;
        return mFirebaseRemoteConfig.getLong(key);
    }

    public static double getDouble(String key, double defaultValue) {
        if (!isHasKey(key)) return defaultValue;
        FirebaseRemoteConfig config = mFirebaseRemoteConfig;
        if (config == null) return defaultValue;
        return mFirebaseRemoteConfig.getDouble(key);
    }
}
