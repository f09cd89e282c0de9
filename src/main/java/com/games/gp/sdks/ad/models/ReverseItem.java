/*
 * Expands one backend JSON object into one ReverseItem per position listed in its comma-separated
 * ext_site field. Every item shares the ad type, rate, play limit, channel and cooldown flag read
 * from the same object.
 */
package com.games.gp.sdks.ad.models;

import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ReverseItem {

	// 后台配置了插屏的位置
	public int    position           = 0;
	public PushType mPushType;
	// 推广帧数
	public int     mPushRate          = 0;
	// 最大播放次数
	public int     maxPlayTime = 0;

	// 第三方渠道标识
	public ChannelType signChannel = ChannelType.Null;

	public boolean useCd = false;

	public ReverseItem() {

	}

	/**
	 * Example: ext_site "3,7" gives two items, at positions 3 and 7. With "3, 7", parseInt(" 7")
	 * throws, so only position 3 is kept. An empty ext_site yields an empty list. A failure
	 * outside the per-item try returns null instead of a list.
	 */
	public static List<ReverseItem> Parse(JSONObject obj) {
		List<ReverseItem> res = new ArrayList<ReverseItem>();
		try {
			String posInfos = JsonUtils.GetString(obj, "ext_site", "");

			List<String> posList = new ArrayList<String>();
			if (posInfos.contains(",")) {
				String[] vals = posInfos.split(",");
				for (int i = 0; i < vals.length; i++) {
					posList.add(vals[i]);
				}
			} else {
				posList.add(posInfos);
			}
			for (int k = 0; k < posList.size(); k++) {
				ReverseItem item = new ReverseItem();
				try {
					item.position = Integer.parseInt(posList.get(k));
					// Codes without a mapping, such as 3, leave mPushType as Null.
					item.mPushType = PushType.Parse(JsonUtils.GetInt(obj, "ext_type", 0));
					item.mPushRate = JsonUtils.GetInt(obj,
							   "ext_prop",
							   0);

					item.maxPlayTime = JsonUtils.GetInt(obj,
							"ext_limit",
							0);//最多播放次数

					// 第三方渠动标识
					String usedChannel = JsonUtils.GetString(obj,
							"ext_plat",
							"");
					// An empty ext_plat keeps the default ChannelType.Null.
					if (!"".equalsIgnoreCase(usedChannel))
						item.signChannel = ChannelType.ParseType(usedChannel);

					// Only the value 1 enables the cooldown; a missing field or any other value
					// leaves it false.
					item.useCd = (JsonUtils.GetInt(obj, "ext_cd", 0) == 1);
					res.add(item);
				} catch (Exception e) {

				}

			}
		} catch (Exception e) {
			res = null;
		}
		return res;

	}
}
