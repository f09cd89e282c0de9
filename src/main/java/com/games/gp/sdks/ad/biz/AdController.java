/*
 * Routes ad, video and banner requests from callers to ad channels through a single lazily created
 * instance. showAd, showVideo and showBanner store the caller's PushAdConfig under its type and
 * position, then post a message to a main-looper handler. The handler runs TryShowAd, which asks
 * getNextShowChannel to choose a ready channel from the pool built by AddToChannelPool, using
 * daily play counts in shared preferences and maximum counts kept in Redis. Channel results come
 * back through OnPlaySuccess and OnPlayFailed, which take out the stored config so the handler can
 * call the caller's callback. loadNetData fetches the server config on a background thread and may
 * wait on a consent dialog before dealAdData applies it and posts MSG_DATA_COMPLETED.
 */
package com.games.gp.sdks.ad.biz;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.NetChecker;
import com.games.gp.sdks.OnShareResult;
import com.games.gp.sdks.ServerDialog;
import com.games.gp.sdks.Sysgetter;
import com.games.gp.sdks.account.FileUtil;
import com.games.gp.sdks.account.Global;
import com.games.gp.sdks.account.Utils;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelManager;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.channel.Redis;
import com.games.gp.sdks.ad.models.PopType;
import com.games.gp.sdks.ad.models.PushAdConfig;
import com.games.gp.sdks.ad.models.PushType;
import com.games.gp.sdks.ad.models.ReverseItem;
import com.games.gp.sdks.ad.models.ShowData;
import com.games.gp.sdks.ad.net.ADNet;
import com.games.gp.sdks.ad.util.DataCenter;
import com.games.gp.sdks.ad.util.JsonUtils;
import com.games.gp.sdks.analysis.Analystics;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdController {
	/**
	 * Set by getInstance on its first call; the constructor is private, so that is the only way an
	 * instance is made.
	 */
	private static AdController instance = null;

	/**
	 * Filled from the "coverParam" section in dealAdData and read by CheckTypeOfPosition; a later
	 * item for the same position replaces an earlier one.
	 */
	private HashMap<Integer, ReverseItem> ReverseList = new HashMap<Integer, ReverseItem>();// 反转列表

	// for push product data
	private HashMap<PushType, ArrayList<ChannelType>> Datas = null; // 所有数据
	/**
	 * Read by getPopType, which falls back to 顺序 for any type without an entry here.
	 */
	private HashMap<PushType, PopType> mPopTypeMap = new HashMap<PushType, PopType>(); // 频道播放方式类型
	/**
	 * Holds at most one pending request per type and position, so a newer request for the same
	 * pair replaces the older one before it is answered.
	 */
	private HashMap<String, PushAdConfig> mConfigMap = new HashMap<String, PushAdConfig>(); // 本次推广位配置数据
	/**
	 * Set by loadNetData and cleared either in its finally block or, when the consent dialog is
	 * shown, in dealAdData's finally block.
	 */
	private boolean isLoadingData = false; // 是否在加载数据

	/**
	 * Becomes true once a parsed config carries a "status" key; after that, neither
	 * CheckTypeOfPosition nor the no-data handler starts another load.
	 */
	private boolean isServerNoConfig = false;

	// 上次视频流出为广告的时间，-1表示视频可以正常播放
	private static long lastVideoToAdTime = 0;
	/**
	 * Milliseconds, taken from the "ad_cd" seconds of an AD entry; for example, ad_cd 30 gives
	 * 30000.
	 */
	private long mVideoChangeADCDTime = 0;// 变成广告后的cd
	/**
	 * -1 means not yet checked, 0 means no toasts and 1 means toasts are allowed; checkCanToast
	 * fills it on its first call.
	 */
	private static int canToast = -1;// 是否可以toast

	/**
	 * Stays 0 until a converted AD succeeds, so getNextRevert2AdTimeRemain is strongly negative
	 * before then.
	 */
	private long lastReverseAdTime = 0;

	// for msg
	private static final int MSG_NO_DATA = 1;
	private static final int MSG_PLAY = 2;
	private static final int MSG_DATA_COMPLETED = 4;
	private static final int MSG_PLAY_FAILED = 5;
	private static final int MSG_PLAY_SUCCESS = 6;

	private static final int MSG_PLAY_PLAYING = 8;
	private static final int MSG_PLAY_MAX_LIMIT = 9;
	private static final int MSG_SHOW_TOAST = 10;

	/**
	 * Built on the main looper, so every callback and toast runs on the UI thread whichever thread
	 * sends the message.
	 */
	private Handler mHandler = null;

	/**
	 * A null config is ignored, and later GetConfig calls for that pair then return null.
	 */
	private void AddPushConfig(PushAdConfig config) {
		if (config != null) {
			String key = config.realAdType + "_" + config.position;
			mConfigMap.put(key, config);
		}
	}

	/**
	 * Takes the request out once it is answered, so that a later event of the channel at that
	 * position (a failed reload, say) does not answer it a second time.
	 */
	private PushAdConfig GetConfig(PushType type, int position) {
		// When nothing is pending the method returns null, and the handler then skips the caller's
		// callback.
		String key = type + "_" + position;
		if (mConfigMap.containsKey(key))
			return mConfigMap.remove(key);
		return null;
	}

	private Handler GetHandler() {
		if (mHandler == null) {
			// Each message carries either a PushAdConfig or, for toasts, a String; every callback
			// branch checks config first.
			mHandler = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					PushAdConfig config = null;
					// For MSG_SHOW_TOAST, obj is a String, so config stays null here.
					if (msg.obj instanceof PushAdConfig) {
						config = (PushAdConfig) msg.obj;
					}
					Logger.d("handleMessage:" + msg.what);
					switch (msg.what) {
					case MSG_NO_DATA:
						if (config != null && config.callback != null) {
							config.callback.OnNoData(config.realAdType.value);
						}

						// HasData(PushType.Null) asks whether the pool holds any type at all, so a
						// reload starts only when nothing has been loaded.
						if (!isServerNoConfig && !HasData(PushType.Null))
							AdSDKApi.LoadData();

						break;
					case MSG_PLAY:
						// MSG_PLAY is only sent by showAd and showBanner, and both put the
						// PushAdConfig in obj.
						AdController.this.TryShowAd((PushAdConfig) msg.obj);
						break;
					case MSG_DATA_COMPLETED:
						// Runs after dealAdData has applied a non-empty "data" array: first
						// AdSDKApi.Show, then channel init.
						AdSDKApi.Show(0, null);
						ChannelManager.StartInit();
						break;
					case MSG_PLAY_FAILED:
						if (config != null && config.callback != null) {
							Logger.d("播放失败");
							config.callback.OnFail(config.realAdType.value);
						}
						break;
					case MSG_PLAY_SUCCESS:
						if (config != null && config.callback != null) {
							Logger.d("播放成功");
							config.callback.OnSuccess(config.realAdType.value);
						}
						break;
					case MSG_PLAY_PLAYING:
						if (config != null && config.callback != null) {
							config.callback.OnPlaying(config.realAdType.value);
						}
						break;
					case MSG_PLAY_MAX_LIMIT:
						if (config != null && config.callback != null) {
							config.callback.OnLimit(config.realAdType.value);
						}
						break;
					case MSG_SHOW_TOAST:
						Toast.makeText(AdSDKApi.GetContext(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
						break;
					default:
						break;
					}
					super.handleMessage(msg);
				}
			};
		}
		return mHandler;
	}

	/**
	 * Chooses a channel and starts it on the main thread. A video request that was not converted,
	 * and that finds no ready video channel, may fall back to an AD channel; such fallbacks are
	 * throttled to one every 35 seconds. If no channel is chosen, the outcome is reported as
	 * no-data, limit or fail through the handler. Otherwise the channel's show call runs and a
	 * request log is sent.
	 */
	private void TryShowAd(PushAdConfig obj) {
		Logger.d("TryShowAd:" + obj.realAdType + " , " + obj.isConvert);
		if (obj != null) {
			// isCache false, so in sequential mode the chosen channel's play count is increased.
			PushData pushData = getNextShowChannel(obj.position, obj.realAdType, obj.signChannel, false);

			// 视频是否流出
			if (obj.realAdType == PushType.Video && !obj.isConvert) {
				// 视频没有，广告存在，则流出
				if (pushData.channel == ChannelType.Null) {
					// For example, with a fallback at t=100000 ms, a new request at t=120000 gives
					// 20000, which is under 35000, so only a toast is shown and the request is
					// reported as having no channel below. lastVideoToAdTime of -1 makes the
					// difference large, so the fallback is allowed.
					if (System.currentTimeMillis() - lastVideoToAdTime < 35000) {
						Message msg = new Message();
						msg.what = MSG_SHOW_TOAST;
						msg.obj = "The AD is in preparation！";
						this.GetHandler().sendMessage(msg);
					} else {
						// The requested signChannel is not passed on when falling back to AD.
						pushData = getNextShowChannel(obj.position, PushType.AD, ChannelType.Null, false);
						if (pushData.channel != ChannelType.Null) {
							// Stores the request again under the AD key, so an AD channel's
							// OnPlaySuccess or OnPlayFailed with PushType.AD can find it; the
							// Video entry stays too.
							obj.realAdType = PushType.AD;
							AddPushConfig(obj);
							lastVideoToAdTime = System.currentTimeMillis();
							Analystics.Send("Video->AD", obj.position + "", "");
						}
					}
				} else {
					// A video channel was available, so the next fallback is not throttled.
					lastVideoToAdTime = -1;
				}
			}

			// hasAD tells whether the pool has a list for the type; isLimit tells whether every
			// channel in it has reached its daily cap.
			if (pushData.channel == ChannelType.Null) {// 没有可播放的渠道
				String reason = "";
				Message msg = new Message();
				msg.obj = obj;
				if (pushData.hasAD) {
					if (pushData.isLimit) {
						msg.what = MSG_PLAY_MAX_LIMIT;
						reason = "Limit";
						showTestToast("视频播放次数达到上限");
					} else {
						msg.what = MSG_PLAY_FAILED;
						reason = "Fail";
						showTestToast("播放失败");
					}
					this.GetHandler().sendMessage(msg);
				} else {
					// Only the no-data case can trigger a reload in the handler.
					msg.what = MSG_NO_DATA;
					reason = "NoAd";
					this.GetHandler().sendMessage(msg);
					showTestToast("没有获取到广告配置");
				}
				Analystics.Send("NotPlay", reason, "" + obj.position);
			} else {// 有可播放的渠道
				boolean isSend = true;
				ChannelType channelType = pushData.channel;
				PushType type = pushData.type;
				BaseChannel channel = ChannelManager.GetChannel(channelType);

				String msg = "";
				switch (type) {
				case AD:
					msg = "Ad";
					ChannelManager.GetChannel(channelType).ShowAd(obj.position);
					break;
				case Video:
					msg = "Video";
					channel.ShowVideo(obj.position);
					break;
				case Banner:
					msg = "Banner";
					// The log is only sent when no banner is already added at the position, so
					// showing an existing banner again is not counted; the second argument is
					// false for Banner and true for PopBanner.
					isSend = !ChannelManager.GetChannel(channelType).isBannerAlreadyAdd(obj.position, false);
					ChannelManager.GetChannel(channelType).ShowBanner(obj.position, obj.width, obj.height, obj.xOfLeftBottom, obj.yOfLeftBottom, obj.bottom);
					break;
				case PopBanner:
					msg = "PopBanner";
					isSend = !ChannelManager.GetChannel(channelType).isBannerAlreadyAdd(obj.position, true);
					ChannelManager.GetChannel(channelType).ShowBanner(obj.position, obj.width, obj.height, obj.xOfLeftBottom, obj.yOfLeftBottom, obj.bottom);
					break;
				default:
					break;
				}

				if (isSend) {
					AdController.getInstance().SendLog(type, channelType, obj.position, msg);
				}
			}
		}
	}

	/**
	 * Reads a fixed file under the SD card path given by Sysgetter once; non-empty content allows
	 * test toasts, and the answer is cached in canToast for the rest of the process.
	 */
	public static boolean checkCanToast() {
		boolean result = false;
		if (canToast >= 0) {
			return canToast == 1;
		} else {
			String path = Sysgetter.getSDCardPathOnly(".aa/aa/aa/bbb.txt");
			File f = new File(path);
			String content = FileUtil.readFile(f);
			if (TextUtils.isEmpty(content)) {
				canToast = 0;
			} else {
				canToast = 1;
			}
			result = canToast == 1;
		}
		return result;
	}

	/**
	 * Applies the server config in three steps: control values, reverse items, then ad data. It is
	 * called either on loadNetData's thread or from the consent dialog callback on the main
	 * thread. The finally block always clears isLoadingData, which ends the load that loadNetData
	 * started.
	 */
	private void dealAdData(JSONObject retJson) {
		try {
			// 服务器控制参数
			if (retJson.has("ad_control")) {
				JSONObject config = retJson.optJSONObject("ad_control");
				// "scheme" defaults to -1 when missing.
				DataCenter.forceConfigId = JsonUtils.GetInt(config, "scheme", -1);
				if (config != null) {
					Iterator<String> it = config.keys();
					if (it != null) {
						while (it.hasNext()) {
							String key = it.next();
							// Empty keys and empty values are skipped; other keys overwrite any
							// value already in serverControl.
							if (!"".equals(key)) {
								String value = config.getString(key);
								if (!"".equals(value)) {
									DataCenter.serverControl.put(key, value);
								}
							}
						}
					}
				}
			}

			if (retJson.has("coverParam")) {
				JSONArray coverParam = retJson.optJSONArray("coverParam");
				if (coverParam != null && coverParam.length() > 0) {
					for (int i = 0; i < coverParam.length(); i++) {
						// One coverParam element can give several items; they are keyed by
						// position, so the last one wins.
						List<ReverseItem> items = ReverseItem.Parse(coverParam.getJSONObject(i));
						if (items != null && items.size() != 0) {
							for (int j = 0; j < items.size(); j++) {
								ReverseList.put(items.get(j).position, items.get(j));
							}
						}
					}
				}
			}

			JSONArray data = retJson.optJSONArray("data");
			if (data != null && data.length() > 0) {
				for (int i = 0; i < data.length(); i++) {
					JSONObject obj = data.getJSONObject(i);
					Logger.e("parse data:" + obj.toString());
					PushType newType = ShowData.Parse(obj);

					// Only AD entries set the cooldown, and the last AD entry in the array decides
					// it; a missing "ad_cd" gives 0.
					if (newType != PushType.Null && newType == PushType.AD) {
						int cd = JsonUtils.GetInt(obj, "ad_cd", 0);
						mVideoChangeADCDTime = cd * 1000;
					}
				}
				// Posted only when "data" is non-empty; a missing or empty array does not reach
				// channel init by this path.
				this.GetHandler().sendEmptyMessage(MSG_DATA_COMPLETED);
			}
		} catch (Exception ex) {
			Logger.printStackTrace(ex);
		} finally {
			this.isLoadingData = false;
		}
	}

	public static AdController getInstance() {
		if (instance == null) {
			instance = new AdController();
		}
		return instance;
	}

	private AdController() {
	}

	/**
	 * Duplicates are not filtered out, so a channel added twice appears twice in the list;
	 * getNextShowChannel then considers it twice and counts its rate twice.
	 */
	public void AddToChannelPool(PushType t, ChannelType channel) {
		if (null == Datas) {
			Datas = new HashMap<PushType, ArrayList<ChannelType>>();
		}
		if (!Datas.containsKey(t)) {
			Datas.put(t, new ArrayList<ChannelType>());
		}
		Datas.get(t).add(channel);
	}

	/**
	 * 是否需要翻转
	 * 
	 * @param position
	 */
	public ReverseItem CheckTypeOfPosition(int position) {
		// Returns the ReverseItem for the position, or null. As a side effect, it starts a
		// background load when the pool is empty, no load is running and the server has not yet
		// sent a status config.
		ReverseItem result = null;
		if (ReverseList.containsKey(position)) {
			result = ReverseList.get(position);
		}

		if (!isServerNoConfig && !this.isLoadingData && !HasData(PushType.Null)) {
			// A new thread is used because loadNetData does network I/O.
			new Thread(new Runnable() {

				@Override
				public void run() {
					AdController.getInstance().loadNetData();
				}
			}).start();
		}

		return result;
	}

	/**
	 * For PushType.Null only the map being non-empty counts. For example, {Video: []} gives true
	 * for Null but false for Video.
	 */
	public boolean HasData(PushType type) {
		boolean flag = true;
		if (Datas == null || Datas.isEmpty())
			flag = false;
		else {
			if (type != PushType.Null) {
				flag = Datas.containsKey(type) && (Datas.get(type).size() > 0);
			}
		}

		return flag;
	}

	/**
	 * True only when the channel is in the pool for the type and today's count is below its
	 * maximum; a maximum of 0 (no Redis entry) always gives false.
	 */
	public boolean IsChannelHasShowTimes(ChannelType channelType, PushType type, int position) {
		boolean result = false;
		if (this.HasData(type)) {
			ArrayList<ChannelType> channels = Datas.get(type);
			if (channels != null && !channels.isEmpty()) {
				if (channels.contains(channelType)) {
					if (getChannelTodayPlayTimes(channelType, type, position) < getChannelPlacementMaxPlayTime(channelType, type, position)) {
						result = true;
					}
				}
			}
		}
		return result;
	}

	public void OnPlayFailed(PushType type, int position) {
		// Returns null if this request was already answered or replaced, and the handler then only
		// logs.
		PushAdConfig config = GetConfig(type, position);
		Message msg = new Message();
		msg.what = MSG_PLAY_FAILED;
		msg.obj = config;
		this.GetHandler().sendMessage(msg);
	}

	public void OnPlaySuccess(PushType type, int position) {
		PushAdConfig config = GetConfig(type, position);
		// 如果是翻转过来的广告
		if (config != null && config.realAdType == PushType.AD && config.isConvert) {
			lastReverseAdTime = System.currentTimeMillis();
		}
		Message msg = new Message();
		msg.what = MSG_PLAY_SUCCESS;
		msg.obj = config;
		this.GetHandler().sendMessage(msg);
	}

	/**
	 * Used when a play is already running; the stored config is left in place.
	 */
	public void OnPlaying(PushAdConfig config) {
		Message msg = new Message();
		msg.what = MSG_PLAY_PLAYING;
		msg.obj = config;
		this.GetHandler().sendMessage(msg);
	}

	/**
	 * Maps msg to an analytics label and then, on a new thread, always reports the result to the
	 * server. A null msg throws inside the try; the exception is swallowed and the server report
	 * still runs.
	 */
	public void SendLog(PushType type, final ChannelType _channelType, final int position, String msg) {
		try {
			String typeName = "";
			switch (type) {
			case AD:
				typeName = "AD";
				break;
			case Video:
				typeName = "Video";
				break;
			case Banner:
				typeName = "Banner";
				break;
			case PopBanner:
				typeName = "PopBanner";
				break;
			default:
				break;
			}

			// The order of checks matters: "1" gives Suc; text containing "skip" gives Skip, even
			// "Video skip"; text containing "Timeout" sends nothing to analytics; an exact Ad,
			// Video or Banner ignoring case gives Req; a "BeginInitInit" prefix gives Init;
			// anything else is sent as Error.
			if ("1".equals(msg)) {
				Analystics.Send(_channelType.GetName(), typeName, "Suc");
			} else if (msg.contains("skip")) {
				Analystics.Send(_channelType.GetName(), typeName, "Skip");
			} else if (msg.contains("Timeout")) {
				// 超时不统计
			} else {
				if ("Ad".equalsIgnoreCase(msg) || "Video".equalsIgnoreCase(msg) || "Banner".equalsIgnoreCase(msg)) {
					Analystics.Send(_channelType.GetName(), typeName, "Req");
				} else if (msg.startsWith("BeginInitInit")) {
					Analystics.Send(_channelType.GetName(), typeName, "Init");
				} else {
					Analystics.Send("Error", _channelType.GetName(), msg);
				}
			}
		} catch (Exception ex) {

		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				Logger.i("send log result : " + (new ADNet(AdSDKApi.GetContext()).SendAdResult(_channelType.GetName(), type, position, msg)));
			}
		}).start();
	}

	/**
	 * The channel is given as a plain name, and the report uses PushType.Other.
	 */
	public void SendNotAdLog(final String _channelType, final int position, final String msg) {
		Analystics.Send(Global.getChannelName(), _channelType, msg);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Logger.i("send log result : " + (new ADNet(AdSDKApi.GetContext()).SendAdResult(_channelType, PushType.Other, position, msg)));
			}
		}).start();
	}

	public void addChannelTimes(ChannelType adChannel, PushType type, int position) {
		try {
			// getChannelTodayPlayTimes also starts a new day's count when the stored day differs,
			// so this read comes before the write.
			int ret = AdController.getInstance().getChannelTodayPlayTimes(adChannel, type, position);
			Logger.e("addChannelTimes>>" + adChannel + ", " + type + ", " + position + ", " + ret);
			String key = adChannel + "_" + type.name();
			String placement = ChannelManager.GetChannel(adChannel).getAdParam(position, type);
			if (!TextUtils.isEmpty(placement)) {
				key = key + "_" + placement;
			}
			// Writes one more than today's count, with the placement added to the key when there
			// is one, and then increases the per-position counter.
			DataCenter.SetIntToSp("ad_info_" + key, ret + 1);
			addPositionTimes(position);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public int addPositionTimes(int position) {
		int ret = 0;
		try {
			ret = getPositionTimes(position) + 1;
			// The key holds today's yyyy-MM-dd in the default time zone, so each calendar day
			// starts again from 0 without any reset.
			String key = "position_" + position + "_" + new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			DataCenter.SetIntToSp(key, ret);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return ret;
	}

	/**
	 * A Null channel or an empty placement gives 0, so that channel is never eligible.
	 */
	public int getChannelPlacementMaxPlayTime(ChannelType adChannel, PushType type, int position) {
		int ret = 0;
		if (adChannel != ChannelType.Null) {
			String placement = ChannelManager.GetChannel(adChannel).getAdParam(position, type);
			if (!TextUtils.isEmpty(placement)) {
				ret = getChannelPlacementMaxPlayTime(adChannel, type, placement);
			}
		}
		return ret;
	}

	/**
	 * Looks up the placement key first and then the channel's default key; if neither is present,
	 * the result is 0.
	 */
	public int getChannelPlacementMaxPlayTime(ChannelType adChannel, PushType type, String placement) {
		int ret = 0;
		String key = adChannel.GetName() + "_" + type.name + "_" + placement;
		Object _value = Redis.getKey(key);
		if (null != _value) {
			ret = Integer.parseInt(_value.toString());
		} else {// 如果推广位没有配置时，则走默认数据
			// Matches the key written by setChannelPlacementDefaultMaxPlayTime: name + "_" +
			// type.name + "_" + "__default__".
			key = adChannel.GetName() + "_" + type.name + "___default__";
			Object value2 = Redis.getKey(key);
			if (null != value2) {
				ret = Integer.parseInt(value2.toString());
			}
		}
		return ret;
	}

	public int getChannelTodayPlayTimes(ChannelType type, PushType pushType, int position) {
		// An empty placement leaves the suffix off the key in the overload below.
		String placement = ChannelManager.GetChannel(type).getAdParam(position, pushType);
		return getChannelTodayPlayTimes(type, pushType, placement);
	}

	public int getChannelTodayPlayTimes(ChannelType adChannel, PushType type, String placement) {
		int ret = 0;
		try {
			String channelName = adChannel.GetName();
			String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			String key = channelName + "_" + type.name();
			if (!TextUtils.isEmpty(placement)) {
				key = key + "_" + placement;
			}

			String time_key = "ad_info_time_" + key;
			String savedDay = DataCenter.GetStringFromSp(time_key, "");

			// When the stored day differs, today's date and a count of 0 are written and 0 is
			// returned; any exception also gives 0.
			if (savedDay.equals(today)) {
				ret = DataCenter.GetIntFromSp("ad_info_" + key, 0);
			} else {
				DataCenter.SetStringToSp(time_key, today);
				DataCenter.SetIntToSp("ad_info_" + key, 0);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return ret;
	}

	public long getNextRevert2AdTimeRemain() {
		// For example, a 30000 ms cooldown with a success 10000 ms ago gives 20000; a value of
		// zero or less means the cooldown is over.
		return mVideoChangeADCDTime - (System.currentTimeMillis() - lastReverseAdTime);
	}

	// 用于标记类型进行处理
	public class PushData {
		public ChannelType channel;
		public PushType type;
		/**
		 * getNextShowChannel overwrites both defaults.
		 */
		public boolean hasAD = true;
		public boolean isLimit = false;
	}

	/**
	 * Keeps only pool channels that are under their daily cap and ready. A ready signChannel is
	 * returned first. Otherwise banners take the first ready channel, 概率 types pick by weighted
	 * random, and other types pick by lowest index among channels with the fewest plays. Only that
	 * last mode, and only when isCache is false, increases the chosen channel's play count.
	 */
	public PushData getNextShowChannel(int position, PushType type, ChannelType signChannel, boolean isCache) {
		PushData result = new PushData();
		result.channel = ChannelType.Null;
		result.type = type;
		result.hasAD = false;
		if (HasData(type)) {
			ArrayList<ChannelType> list = Datas.get(type);

			if (null == list || list.size() <= 0) {
				result.hasAD = false;
			} else {
				result.hasAD = true;
			}

			if (signChannel != ChannelType.Null) {
				// A signChannel that is capped or not in the pool is dropped, so the normal choice
				// is made instead.
				if (!IsChannelHasShowTimes(signChannel, type, position)) {
					signChannel = ChannelType.Null;
				}
			}

			ArrayList<ChannelType> readyChannels = new ArrayList<ChannelType>();
			// Any channel under its cap clears this, even one that is not ready; so no channel
			// with isLimit false means there was capacity but nothing was ready.
			result.isLimit = true;
			for (ChannelType _type : list) {
				if (_type != ChannelType.Null) {
					int maxTime = getChannelPlacementMaxPlayTime(_type, type, position);
					int todayPlayTimes = getChannelTodayPlayTimes(_type, type, position);
					Logger.d("maxTime=" + maxTime);
					Logger.d("todayPlayTimes=" + todayPlayTimes);
					if (todayPlayTimes < maxTime) {
						result.isLimit = false;
						if (ChannelManager.GetChannel(_type).IsReady(position, type)) {
							Logger.d(_type + " isReady");
							AdSDKApi.sendMsgToTestUser(_type + " isReady", false);
							readyChannels.add(_type);
						}
					}
				}
			}

			int allRate = 0;
			int playTimes = 999;
			if (readyChannels.size() > 0) {
				// readyChannels never holds ChannelType.Null, so a dropped or missing signChannel
				// never matches here.
				if (readyChannels.contains(signChannel)) { // 指定渠道存在
					result.channel = signChannel;
					return result;
				} else {
					for (ChannelType it : readyChannels) {
						allRate += ChannelManager.GetChannel(it).getIndexOrRate(type);
						playTimes = Math.min(playTimes, ChannelManager.GetChannel(it).getPlayTimes(type));
					}

					if (type == PushType.Banner || type == PushType.PopBanner) {
						result.channel = readyChannels.get(0);
					} else {// 非banner
						// 乱序
						if (getPopType(type) == PopType.概率) {
							// For example, rates A=3 and B=1 give allRate 4; a draw of 0 to 2
							// picks A and a draw of 3 picks B.
							int pop = new Random().nextInt(allRate);
							int current = 0;
							for (ChannelType value : readyChannels) {
								current += ChannelManager.GetChannel(value).getIndexOrRate(type);
								if (pop < current) {
									result.channel = value;
									break;
								}
							}
						} else { // 顺序 渠道Index
							// For example, A with index 2 and 1 play and B with index 1 and 3
							// plays give a minimum of 1 play. Only A passes the play check, so A
							// wins even though B has the lower index.
							int minIndex = 999;
							for (int i = 0; i < readyChannels.size(); i++) {
								ChannelType _type = readyChannels.get(i);
								int _index = ChannelManager.GetChannel(_type).getIndexOrRate(type);
								if (ChannelManager.GetChannel(_type).getPlayTimes(type) <= playTimes && _index < minIndex) {
									result.channel = _type;
									minIndex = _index;
								}
							}

							if (!isCache) {
								if (result.channel != ChannelType.Null) {
									ChannelManager.GetChannel(result.channel).addPlayTimes(type);
								}
							}
						}
					}
				}
			}
			
			Logger.d(result.channel + " is intent to play");
			// No message is sent to the test user for position 0.
			if (position != 0) {
				AdSDKApi.sendMsgToTestUser(result.channel + " is intent to play", false);
			}
		}
		return result;
	}

	/**
	 * 设置频道播放方式类型
	 * 
	 * @param type
	 * @param popType
	 */
	public void setPopType(PushType type, PopType popType) {
		mPopTypeMap.put(type, popType);
	}

	/**
	 * Types never set through setPopType use 顺序.
	 */
	public PopType getPopType(PushType type) {
		if (mPopTypeMap.containsKey(type)) {
			return mPopTypeMap.get(type);
		}
		return PopType.顺序;
	}

	/**
	 * 设置渠道对应推广位的最大播放数量
	 * 
	 * @param adChannel
	 * @param type
	 * @param placement
	 * @param maxCount
	 */
	public void setChannelPlacementMaxPlayTime(ChannelType adChannel, PushType type, String placement, int maxCount) {
		Logger.e("setChannelPlacementMaxPlayTime : " + adChannel + "," + type + ", " + maxCount);
		// Only the placement maximum is stored; the daily counts live in shared preferences.
		String key = adChannel.GetName() + "_" + type.name + "_" + placement;
		Redis.setKey(key, maxCount);
	}

	/**
	 * 设置渠道对应默认推广的最大播放数量
	 * 
	 * @param adChannel
	 * @param type
	 * @param maxCount
	 */
	public void setChannelPlacementDefaultMaxPlayTime(ChannelType adChannel, PushType type, int maxCount) {
		// Writes the fallback key that getChannelPlacementMaxPlayTime reads when no
		// placement-specific maximum is stored.
		setChannelPlacementMaxPlayTime(adChannel, type, "__default__", maxCount);
	}

	public int getPositionTimes(int position) {
		int ret = 0;
		try {
			String name = "position_" + position + "_" + new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			ret = DataCenter.GetIntFromSp(name, 0);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return ret;
	}

	/**
	 * Tries the network first, then the cached response, then the bundled default. A network
	 * response is cached and reported as success; a network miss is reported as failure only when
	 * the device is online. Only configs with a "status" key are acted on, and only status 1 is
	 * applied.
	 */
	public void loadNetData() {
		Logger.d("loadNetData...:" + this.isLoadingData);
		if (this.isLoadingData) {
			Logger.d("正在请求数据中，不需要重复请求...");
			return;
		}
		this.isLoadingData = true;
		String result = "";
		boolean askingConsent = false;
		try {
			ADNet net = new ADNet(AdSDKApi.GetContext());
			result = net.LoadServerAdConfig();
			Logger.e("loadNetData => " + result);
			// 当前网络请求得到的数据
			if ("".equals(result)) {
				// 客户端缓存数据
				result = DataCenter.GetStringFromSp("ad_config_cache_pre", "");
				Logger.d("缓存中读取到配置:" + result);
				if (Sysgetter.isNetWorking()) {
					NetChecker.SendAdConfigResult(false);
				}
			} else {
				// 缓存到本地
				DataCenter.SetStringToSp("ad_config_cache_pre", result);
				NetChecker.SendAdConfigResult(true);
			}

			if ("".equals(result)) {
				result = DataCenter.loadDefaultAdConfig();
				Logger.d("默认配置:" + result);
			}

			if (!"".equals(result)) {
				JSONObject retJson = new JSONObject(result);
				// A config without "status" is ignored and isServerNoConfig stays false, so later
				// calls try again.
				if (retJson.has("status")) {
					isServerNoConfig = true;
					int serverStatus = JsonUtils.GetInt(retJson, "status", 0);
					if (serverStatus == 1) {
						boolean showGDPR = JsonUtils.GetInt(retJson, "is_eu", 0) == 1;
						Logger.e("showGDPR=" + showGDPR);
						// An earlier consent answer hides the dialog, but the tester check comes
						// after it, so testers see the dialog on every load.
						if (AdSDKApi.getIsAlreadyGDPR())
							showGDPR = false;
						Logger.e("showGDPR=" + showGDPR);
						if (Utils.isTester())
							showGDPR = true;
						if (showGDPR) {
							askingConsent = true;
							// The dialog is posted to the main looper. Either answer records the
							// consent status and then runs dealAdData, which clears isLoadingData.
							GetHandler().post(new Runnable() {
								@Override
								public void run() {
									new ServerDialog(AdSDKApi.GetContext(), new OnShareResult() {
										@Override
										public void OnSuccess() {
											AdSDKApi.setGDPRStatus(true);
											AdSDKApi.setIsAlreadyGDPR();
											dealAdData(retJson);
										}

										@Override
										public void OnFailed() {
											AdSDKApi.setGDPRStatus(false);
											AdSDKApi.setIsAlreadyGDPR();
											dealAdData(retJson);
										}
									}).show();
								}
							});
						} else {
							dealAdData(retJson);
						}
					}
				}
			} else {
				Logger.d("没有获取到服务器数据");
			}
		} catch (Exception ex) {
			Logger.printStackTrace(ex);
		} finally {
			// Cleared on every path that does not wait for the consent answer (dealAdData clears
			// it then), so a later CheckTypeOfPosition can start a new load.
			if (!askingConsent)
				this.isLoadingData = false;
		}
	}

	/**
	 * A 5-second lock in DataCenter.isAdPlaying makes calls inside the window get OnPlaying
	 * instead. The timer releases the lock, not the ad finishing; for example, a second call 2 s
	 * later gets OnPlaying, while one 6 s later goes ahead.
	 */
	public void showAd(PushAdConfig obj) {
		Logger.e("showAd : " + obj.position + "=>" + obj.isConvert + " , " + DataCenter.isAdPlaying);
		if (DataCenter.isAdPlaying) {
			OnPlaying(obj);
			return;
		}
		this.AddPushConfig(obj);
		DataCenter.isAdPlaying = true;
		this.GetHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				DataCenter.isAdPlaying = false;
			}
		}, 5000);
		Message msg = new Message();
		msg.obj = obj;
		// Checks the AD pool whatever obj.realAdType says.
		if (this.HasData(PushType.AD)) {
			msg.what = MSG_PLAY;
		} else {
			msg.what = MSG_NO_DATA;
		}
		this.GetHandler().sendMessage(msg);
	}

	/**
	 * Has no playing lock; it checks the pool for the config's own type.
	 */
	public void showBanner(PushAdConfig obj) {
		Logger.e("showBanner : " + obj.position + "=>" + obj.isConvert);
		this.AddPushConfig(obj);
		Message msg = new Message();
		msg.obj = obj;
		if (this.HasData(obj.realAdType)) {
			msg.what = MSG_PLAY;
			this.GetHandler().sendMessage(msg);
		} else {
			msg.what = MSG_NO_DATA;
			this.GetHandler().sendMessage(msg);
		}
	}

	/**
	 * Sends the toast only when checkCanToast allows it.
	 */
	protected void showTestToast(String obj) {
		if (checkCanToast()) {
			Message msg = new Message();
			msg.what = MSG_SHOW_TOAST;
			msg.obj = obj;
			this.GetHandler().sendMessage(msg);
		}
	}

	/**
	 * Same flow as showAd but with a 10-second lock in DataCenter.isVideoPlaying and a check of
	 * the Video pool.
	 */
	public void showVideo(PushAdConfig obj) {
		Logger.e("showVideo : " + obj.position + "=>" + obj.isConvert + " , " + DataCenter.isVideoPlaying);
		if (DataCenter.isVideoPlaying) {
			OnPlaying(obj);
			showTestToast("有其他视频正在播放");
		} else {
			this.AddPushConfig(obj);
			DataCenter.isVideoPlaying = true;
			this.GetHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					DataCenter.isVideoPlaying = false;
				}
			}, 10000);
			Message msg = new Message();
			msg.obj = obj;
			if (this.HasData(PushType.Video)) {
				msg.what = MSG_PLAY;
				this.GetHandler().sendMessage(msg);
			} else {
				msg.what = MSG_NO_DATA;
				this.GetHandler().sendMessage(msg);
				showTestToast("服务器没有下发视频广告配置");
			}
		}
	}
}
