/*
 * Contract through which a channel reports the error, close, start and completion of an ad play,
 * tagged with channel, ad type and level.
 */
package com.games.gp.sdks.ad.inf;

import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.PushType;

public interface AdPlayCallback {

	void onError(ChannelType type, PushType curType, String msg,int level);

	void onClose(ChannelType type, PushType curType,int level);

	void onStart(ChannelType type, PushType curType,int level);

	void onCompletion(ChannelType type, PushType curType,int level);
}
