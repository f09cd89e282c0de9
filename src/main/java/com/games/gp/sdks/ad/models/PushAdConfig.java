/*
 * Mutable holder for one ad request: the resolved type, an optional fixed channel, position,
 * result callback and banner geometry.
 */
package com.games.gp.sdks.ad.models;

import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.inf.AdResultCallback;

public class PushAdConfig {


    public PushType realAdType;
    public ChannelType signChannel = ChannelType.Null;//无限代码使用

    public int position = 0;
    public boolean isConvert = false;//是否转外网来的
    public AdResultCallback callback = null;

    //无限代码使用
    public boolean  bottom = false;
    public int        width = 0;
    public int        height = 0;
    public int xOfLeftBottom = 0;
    public int yOfLeftBottom = 0;

}
