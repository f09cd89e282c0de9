/*
 * Outcome notifications for one play request at a level, plus syncing wall points back.
 */
package com.games.gp.sdks.ad.inf;

/**
 * 播放结果回调
 */
public interface AdResultCallback {

    void OnNoData(int level);

    void OnCD(float leftTime, int level);

    void OnFail(int level);

    void OnVIPSkip(int level);

    void OnSuccess(int level);

    void OnPlaying(int level);

    void OnLimit(int level);

    void OnGMGWallReward(float points);//把菊花墙（云广告）的积分同步回gmg墙分积


}
