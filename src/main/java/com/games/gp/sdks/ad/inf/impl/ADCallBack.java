/*
 * Lazily created singleton that forwards channel play events to AdController. Errors become
 * OnPlayFailed; completions first add to the channel's play count, then report OnPlaySuccess.
 * Close and start events are ignored.
 */
package com.games.gp.sdks.ad.inf.impl;

import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.inf.AdPlayCallback;
import com.games.gp.sdks.ad.models.PushType;

/**
 * 广告平台无限的回调
 */
public class ADCallBack implements AdPlayCallback {

    private static ADCallBack instance = null;

    private ADCallBack() {
    }

    public static ADCallBack getInstance() {

        if (instance == null) {
            instance = new ADCallBack();
        }

        return instance;
    }

    @Override
    public void onError(ChannelType type, PushType curType,String msg,int level) {
        AdController.getInstance().OnPlayFailed(curType, level);
    }

    @Override
    public void onClose(ChannelType type, PushType curType, int level) {
    }

    @Override
    public void onStart(ChannelType type, PushType curType,int level) {

    }

    @Override
    public void onCompletion(ChannelType type, PushType curType,int level) {
        // The play is counted before success is signalled, so the count is already updated when
        // success is reported.
        AdController.getInstance().addChannelTimes(type, curType, level);
        AdController.getInstance().OnPlaySuccess(curType,level);
    }
}
