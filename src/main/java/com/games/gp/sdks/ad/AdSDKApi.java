/*
 * Static entry point between a Unity game and the ad channels: it picks, gates and dispatches
 * interstitial, video and banner requests to AdController, and reports results back to named Unity
 * objects. initAd stores the activity and posts run_Init to a main-looper Handler, which triggers
 * the one-time shell log and the ad and game-info data load. Show reads the per-position
 * ReverseItem and checks VIP status, play limits, cooldown, a per-mille probability and any forced
 * channel before routing to ShowAd or ShowVideo; both of these, and banners, post to the same
 * Handler so AdController runs on the main thread. The second half keeps in-game promotion lists
 * that are filtered, rotated and serialized to JSON for Unity.
 */
package com.games.gp.sdks.ad;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.SDKMainActivity;
import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.account.Global;
import com.games.gp.sdks.account.Tools;
import com.games.gp.sdks.account.Utils;
import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.channel.BannerManager;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelManager;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.channel.mobigame.GameShowData;
import com.games.gp.sdks.ad.channel.mobigame.MobiGame;
import com.games.gp.sdks.ad.inf.AdResultCallback;
import com.games.gp.sdks.ad.models.PushAdConfig;
import com.games.gp.sdks.ad.models.PushType;
import com.games.gp.sdks.ad.models.ReverseItem;
import com.games.gp.sdks.ad.net.ADNet;
import com.games.gp.sdks.ad.util.DataCenter;
import com.games.gp.sdks.analysis.Analystics;
import com.games.gp.sdks.exit.ExitMoreDialog;
import com.games.gp.sdks.share.OnResultListener;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;

public class AdSDKApi {
	public static final boolean useAppWall = false;
	
	/**
	 * Set only by checkIsDebugMode, from the manifest meta-data boolean "gmg_debug".
	 */
	public static boolean isDebugMode = false;

	// 重新加载时间
	public static final int reloadTimeAdAfterFail = 0;
	public static final int reloadTimeVideoAfterFiil = 0;

	public static boolean isSendLog = true;

	/**
	 * Set once by initAd; GetContext falls back to other activities while it is null.
	 */
	private static Activity mContext = null;

	/**
	 * Empty means not fetched yet; getUid asks GPSDK again on every call until it returns a
	 * non-empty id.
	 */
	private static String uid = "";

	/**
	 * Fallback order: the activity passed to initAd, then SDKMainActivity.mainAct, then
	 * Global.gameContext, whose cast throws ClassCastException if that context is not an Activity.
	 */
	public static Activity GetContext() {
		if (AdSDKApi.mContext != null) {
			return AdSDKApi.mContext;
		} else if (SDKMainActivity.mainAct != null) {
			return SDKMainActivity.mainAct;
		} else
			return (Activity) Global.gameContext;
	}

	private static Runnable run_Init = new Runnable() {

		@Override
		public void run() {
			// Only when AdController reports no data: first queue the shell log check, then the
			// data load, both handled on the main looper.
			if (!AdController.getInstance().HasData(PushType.Null)) {
				GetHandler().sendEmptyMessage(MSG_SEND_CLICK_LOG_DELAY);
				GetHandler().sendEmptyMessage(MSG_LOAD_DATAS);
			}
		}
	};

	private static final int MSG_LOAD_DATAS = 6;
	private static Handler mHandler = null;

	/**
	 * Bound to the main looper, so handleMessage and every posted runnable run on the UI thread
	 * whatever thread the caller is on; the instance is created on first use.
	 */
	private static Handler GetHandler() {

		if (mHandler == null) {
			mHandler = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case MSG_LOAD_DATAS:
						LoadData();
						break;
					case MSG_SEND_CLICK_LOG_DELAY:
						SendShellClickLogDelay();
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
	 * Drops any queued MSG_LOAD_DATAS so a pending duplicate does not load again, runs the network
	 * load on a new thread and calls MobiGame.LoadGameInfo on the current thread.
	 */
	public static void LoadData() {
		Logger.d("===>LoadData<===");
		GetHandler().removeMessages(MSG_LOAD_DATAS);

		new Thread(new Runnable() {
			@Override
			public void run() {
				AdController.getInstance().loadNetData();
			}
		}).start();

		MobiGame.LoadGameInfo();
	}

	private static boolean isInitialized = false;

	/**
	 * Only the first call counts; later calls return without replacing mContext. The 1 ms post
	 * makes run_Init run after the main thread's current work.
	 */
	public static void initAd(Activity activity) {
		if (!isInitialized) {
			isInitialized = true;
		} else {
			return;
		}
		Logger.i("initAd");
		AdSDKApi.mContext = activity;
		GetHandler().postDelayed(AdSDKApi.run_Init, 1);
	}

	/**
	 * Ready means AdController found a channel for this position and type; a null result or
	 * ChannelType.Null both count as not ready.
	 */
	public static boolean isAdReady(int position, int pushType) {
		AdController.PushData pd = AdController.getInstance().getNextShowChannel(position, PushType.Parse(pushType), ChannelType.Null, true);
		if (pd == null || pd.channel == ChannelType.Null) {
			return false;
		}

		return true;
	}

	/**
	 * Non-negative positions are interstitial slots and negative ones are video slots, so VIP
	 * users skip only interstitials here and videos still play.
	 */
	public static void Show(int position, AdResultCallback adResultCallback) {
		if (AdSDKApi.IsVip() && position >= 0) {
			if (adResultCallback != null)
				adResultCallback.OnVIPSkip(PushType.AD.value);
			return;
		}

		ReverseItem ri = AdController.getInstance().CheckTypeOfPosition(position);
		PushAdConfig adConfig = new PushAdConfig();
		adConfig.callback = adResultCallback;
		adConfig.position = position;
		adConfig.isConvert = false;
		adConfig.signChannel = ChannelType.Null;

		// No ReverseItem means the server gave no config: interstitial slots fail at once, while
		// video slots still try a video.
		if (ri == null) {
			if (position >= 0) {
				Logger.e(String.format("位置%d的广告不能显示(服务器控制)", position));
				if (adResultCallback != null)
					adResultCallback.OnFail(PushType.AD.value);
				return;
			} else {
				// 如果是视频
				ShowVideo(adConfig);
			}

		} else {
			// A maxPlayTime of zero or less means the position has no play limit.
			if (ri.maxPlayTime > 0) {
				int times = AdController.getInstance().getPositionTimes(position);
				if (times >= ri.maxPlayTime) {
					if (adResultCallback != null)
						adResultCallback.OnLimit(ri.mPushType.value);
					return;
				}
			}

			if (ri.mPushType == PushType.AD) {

				// An interstitial configured on a video (negative) position is marked as a
				// conversion.
				if (ri.position < 0) {
					adConfig.isConvert = true;
				}

				// 检查cd
				float adNextShowTime = AdController.getInstance().getNextRevert2AdTimeRemain();
				// The remaining time is divided by 1000 before OnCD, so for example 2500 remaining
				// reports 2.5.
				if (ri.useCd && adNextShowTime > 0.0f) {
					if (adResultCallback != null)
						adResultCallback.OnCD(adNextShowTime / 1000.0f, ri.mPushType.value);
					return;
				}

			} else if (ri.mPushType == PushType.Video) {
				// A video configured on an interstitial (non-negative) position is also a
				// conversion.
				if (ri.position >= 0) {
					adConfig.isConvert = true;
				}
			}

			if (ri.mPushType == PushType.AD) {
				// 检查概率
				int rand = new Random().nextInt(1000);
				if (rand >= ri.mPushRate) {
					if (adResultCallback != null) {
						Logger.d("概率控制不显示");
						adResultCallback.OnFail(ri.mPushType.value);
					}

					return;
				}

			}

			adConfig.signChannel = ri.signChannel;
			// A forced channel that lacks this ad type is dropped, leaving AdController free to
			// choose any channel.
			if (adConfig.signChannel != ChannelType.Null && !ChannelManager.GetChannel(adConfig.signChannel).HasAdType(ri.mPushType)) {
				Logger.d(adConfig.signChannel + " 没有 " + ri.mPushType + " 广告");
				adConfig.signChannel = ChannelType.Null;
			}

			PushType realAdType = ri.mPushType;

			// 指定渠道没有准备好时按普通插屏处理
			if (position >= 0 && adConfig.signChannel != ChannelType.Null && !ChannelManager.GetChannel(adConfig.signChannel).IsReady(position, ri.mPushType)) {
				Logger.d("插屏位置(" + position + ")强制要播放 " + adConfig.signChannel + " 广告(" + ri.mPushType + ")，但是没有准备好，按正常插屏逻辑执行");
				adConfig.signChannel = ChannelType.Null;
				adConfig.isConvert = false;// 取消转换
				realAdType = PushType.AD;
			}

			// Every type other than AD, not only Video, is sent down the video path.
			if (realAdType == PushType.AD) {
				ShowAd(adConfig);
			} else {
				ShowVideo(adConfig);
			}

		}
	}

	public static boolean HasBannerShow(boolean isBot){
		return BannerManager.isBannerShown(isBot);
	}

	public static void ResumeBanner(boolean isBot) {
		BannerManager.ResumeBanner(isBot);
	}

	public static void HideBanner(boolean isbot) {
		BannerManager.HideBanner(isbot);
	}

	/**
	 * Sizes of -1 make the full-width standard banner rather than a custom one.
	 */
	public static void ShowBanner(int position, boolean isBot, String callbackGOName) {
		ShowBanner(position, -1, -1, -1, -1, isBot, AdSDKApi.CreateNewAdResultCallback(PushType.Banner, callbackGOName));
	}

	public static void ShowBanner(int position, String callbackName) {
		AdResultCallback adResultCallback = AdSDKApi.CreateNewAdResultCallback(PushType.Banner, callbackName);

		// A bannerPos of "0" puts the banner at the top and any other number at the bottom; a
		// non-numeric value makes parseInt throw NumberFormatException.
		String bottom = DataCenter.GetStringFromConfig("bannerPos", "0");
		int bottomBanner = Integer.parseInt(bottom);// 从配置文件中获取数据
		Logger.d("bannerPos:" + bottomBanner);
		boolean isBottom = bottomBanner==0?false:true;

		AdSDKApi.ShowBanner(position, -1, -1, -1, -1, isBottom, adResultCallback);
	}
	
	public static void ShowBannerWithConfig(int position, int width, int height, int left_bottom_x, int left_bottom_y,String callbackName) {
		AdResultCallback adResultCallback = AdSDKApi.CreateNewAdResultCallback(PushType.PopBanner, callbackName);
		AdSDKApi.ShowBanner(position, width, height, left_bottom_x, left_bottom_y, false, adResultCallback);
	}

	/**
	 * Width and height must both be positive for a custom-size PopBanner; otherwise the banner is
	 * MATCH_PARENT wide and WRAP_CONTENT high. The type is chosen before the VIP check so
	 * OnVIPSkip reports the right type.
	 */
	public static void ShowBanner(int position, int width, int height, int left_bottom_x, int left_bottom_y,boolean isBot,
								  AdResultCallback adResultCallback) {
		PushType realAdType;
		if (width > 0 && height > 0) {
			// 自定义大小的banner
			realAdType = PushType.PopBanner;
		} else {
			realAdType = PushType.Banner;
		}

		if (AdSDKApi.IsVip()) {
			if (adResultCallback != null)
				adResultCallback.OnVIPSkip(realAdType.value);
			return;
		}

		PushAdConfig adConfig = new PushAdConfig();
		adConfig.callback = adResultCallback;
		adConfig.position = position;
		adConfig.isConvert = false;
		adConfig.signChannel = ChannelType.Null;
		adConfig.realAdType = realAdType;
		adConfig.bottom = isBot;
		if (width > 0 && height > 0) {
			// 自定义大小的banner
			adConfig.width = width;
			adConfig.height = height;
		} else {
			adConfig.width = ViewGroup.LayoutParams.MATCH_PARENT;
			adConfig.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		}
		// 设置位置
		adConfig.xOfLeftBottom = left_bottom_x;
		adConfig.yOfLeftBottom = left_bottom_y;

		GetHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				AdController.getInstance().showBanner(adConfig);
			}
		}, 1);
	}

	/**
	 * Show skips VIP only for non-negative positions, so a video position converted to an
	 * interstitial is caught by this check instead.
	 */
	private static void ShowAd(PushAdConfig config) {
		if (AdSDKApi.IsVip()) {
			if (config.callback != null)
				config.callback.OnVIPSkip(PushType.AD.value);
			return;
		}
		config.realAdType = PushType.AD;
		GetHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				AdController.getInstance().showAd(config);
			}
		}, 1);
	}

	/**
	 * No VIP check here, so VIP users still get videos.
	 */
	private static void ShowVideo(PushAdConfig config) {
		config.realAdType = PushType.Video;
		GetHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				AdController.getInstance().showVideo(config);
			}
		}, 1);
	}

	/**
	 * Does nothing unless needSendShellShowLog is true. While the uid is empty it re-queues itself
	 * every 5000 ms; once a uid exists it sends "shell_show" on a background thread and clears the
	 * flag, so the log goes out once.
	 */
	private static void SendShellClickLogDelay() {
		if (needSendShellShowLog) {
			String str = getUid();
			if ("".equals(str)) {
				GetHandler().sendEmptyMessageDelayed(MSG_SEND_CLICK_LOG_DELAY, 5000);
			} else {
				// Clears any retries still queued so the log is not sent again.
				GetHandler().removeMessages(MSG_SEND_CLICK_LOG_DELAY);
				if (needSendShellShowLog)

				{

					new Thread(new Runnable() {
						@Override
						public void run() {
							ADNet net = new ADNet(AdSDKApi.GetContext());
							String suc = net.SendAdResult("shell_show", PushType.Other, 0, "");
							Logger.i("send log result : " + suc);

						}
					}).start();
				}
				needSendShellShowLog = false;

			}
		}
	}

	private static final int MSG_SEND_CLICK_LOG_DELAY = 4;

	public static boolean needSendShellShowLog = false;

	/**
	 * Stored as an int through DataCenter: 1 means VIP, and a missing value reads as 0, meaning
	 * not VIP.
	 */
	public static boolean IsVip() {
		return DataCenter.GetIntFromSp("is_ad_vip", 0) == 1;
	}

	public static void SetIsVip(boolean isVip) {
		DataCenter.SetIntToSp("is_ad_vip", isVip ? 1 : 0);
	}

	public static int mGMGWallRwardBasicNum = 0;
	public static String mGMGWallRewardTipFormat = "";
	/**
	 * Stores the template and base reward amount in the two static fields above.
	 */
	public static void setRewardTipTemplate(String tipTemplate, int rewardNum) {
		Logger.d("setRewardTipTemplate:" + tipTemplate + " , " + rewardNum);
		mGMGWallRewardTipFormat = tipTemplate;
		mGMGWallRwardBasicNum = rewardNum;
	}

	/**
	 * Runs on the UI thread. ChannelType.valueOf throws IllegalArgumentException for an unknown
	 * name, and push types other than the four listed do nothing.
	 */
	public static void prepare(final String channelNameStr, final int type) {

		AdSDKApi.GetContext().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				ChannelType signChannel = ChannelType.valueOf(channelNameStr);
				BaseChannel baseChannel = ChannelManager.GetChannel(signChannel);
				PushType pushType = PushType.Parse(type);
				switch (pushType) {
					case AD:
						baseChannel.InitAd(null);
						break;
					case Video:
						baseChannel.InitVideo(null);
						break;
					case Banner:
						baseChannel.InitBanner(null);
						break;
					case PopBanner:
						baseChannel.InitPopBanner(null);
						break;
					default:

						break;
				}
			}
		});

	}

	/**
	 * Checks channel existence, a known push type and channel support in that order, logging and
	 * returning at the first failure. Banners are shown at the bottom, and PopBanner always uses a
	 * fixed 800 by 800 box at 100, 200.
	 */
	public static void ShowWithChannel(final String channelNameStr, final int type, final int position) {

		AdSDKApi.GetContext().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				ChannelType signChannel = ChannelType.valueOf(channelNameStr);
				BaseChannel baseChannel = ChannelManager.GetChannel(signChannel);
				if (baseChannel == null) {
					Logger.e(channelNameStr + " 的渠道不存在");
					return;
				}
				PushType pushType = PushType.Parse(type);
				if (pushType == PushType.Null) {
					Logger.e(type + " 的广告类型不存在");
					return;
				}

				if (!baseChannel.HasAdType(pushType)) {
					Logger.e(pushType + " 的渠道不存在视频");
					return;
				}

				switch (pushType) {
					case AD:
						baseChannel.ShowAd(position);
						break;
					case Video:
						baseChannel.ShowVideo(position);
						break;
					case Banner:
						baseChannel.ShowBanner(position, -1, -1, -1, -1, true);
						break;
					case PopBanner:

						int width = 800;
						int height = 800;
						int x = 100;
						int y = 200;

						baseChannel.ShowBanner(position, width, height, x, y, true);
						break;
					default:

						break;
				}

			}
		});
	}

	/**
	 * Logs the channel's readiness and forwards the same text to the tester UI.
	 */
	public static void CheckReadyWithChannel(final String channelNameStr, final int type, final int position) {

		AdSDKApi.GetContext().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				ChannelType signChannel = ChannelType.valueOf(channelNameStr);
				BaseChannel baseChannel = ChannelManager.GetChannel(signChannel);
				if (baseChannel == null) {
					Logger.e(channelNameStr + " 的渠道不存在");
					return;
				}
				PushType pushType = PushType.Parse(type);
				boolean ready = baseChannel.IsReady(position, pushType);
				Logger.e(channelNameStr + " " + pushType.name + " at " + position + " isReady ? " + ready);
				sendMsgToTestUser(channelNameStr + " " + pushType.name + " at " + position + " isReady ? " + ready, false);

			}
		});
	}

	/**
	 * Only testers get the message; both Exception and Error from the Unity bridge are caught so
	 * neither escapes.
	 */
	public static void sendMsgToTestUser(String msg, boolean isErrorLog) {

		if (Utils.isTester()) {

			try {
				if (isErrorLog) {
					UnityPlayer.UnitySendMessage("SDKLinkUI", "ReceiveMsgError", msg);
				} else {
					UnityPlayer.UnitySendMessage("SDKLinkUI", "ReceiveMsgNorml", msg);
				}

			} catch (Exception e) {
				e.printStackTrace();

			} catch (Error e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * The callback type follows the position's sign, for example 3 gives AD and -1 gives Video.
	 */
	public static void ShowWithCallbackName(final int position, final String callbackName) {
		PushType type = position >= 0 ? PushType.AD : PushType.Video;
		AdSDKApi.Show(position, AdSDKApi.CreateNewAdResultCallback(type, callbackName));
	}
	
	/**
	 * Unlike ShowWithChannel, this does not check the channel for null.
	 */
	public static boolean hasAdType(String channelNameStr, int type) {
		ChannelType signChannel = ChannelType.valueOf(channelNameStr);
		BaseChannel baseChannel = ChannelManager.GetChannel(signChannel);
		PushType pushType = PushType.Parse(type);
		return baseChannel.HasAdType(pushType);
	}

	/**
	 * paramType -1 returns the app id and -2 the app key; any other value is parsed as a push type
	 * and used with slotOrPos.
	 */
	public static String getAdParam(String channelNameStr, int paramType
			, int slotOrPos) {
		ChannelType signChannel = ChannelType.valueOf(channelNameStr);
		BaseChannel baseChannel = ChannelManager.GetChannel(signChannel);
		PushType pushType = PushType.Parse(paramType);
		if (paramType == -1) {
			return baseChannel.getAppId();
		} else if (paramType == -2) {
			return baseChannel.getAppKey();
		} else {
			return baseChannel.getAdParam(slotOrPos, pushType);
		}
	}

	/**
	 * Each result first clears the playing flag that matches the adType argument, then calls the
	 * method of the same name on the Unity object callbackName. The payload is the type this
	 * callback was created with (pt), not adType; OnCD sends "<type>_<seconds>" and
	 * OnGMGWallReward sends "3_<amount>". OnPlaying sends nothing.
	 */
	private static AdResultCallback CreateNewAdResultCallback(final PushType pt, final String callbackName) {
		return new AdResultCallback() {
			@Override
			public void OnSuccess(int adType) {
				if (adType == PushType.AD.value) {
					DataCenter.isAdPlaying = false;
				} else if (adType == PushType.Video.value) {
					DataCenter.isVideoPlaying = false;
				}
				UnityPlayer.UnitySendMessage(callbackName, "OnSuccess", "" + pt.value);
			}

			@Override
			public void OnPlaying(int adType) {
			}

			@Override
			public void OnNoData(int adType) {
				if (adType == PushType.AD.value) {
					DataCenter.isAdPlaying = false;
				} else if (adType == PushType.Video.value) {
					DataCenter.isVideoPlaying = false;
				}
				UnityPlayer.UnitySendMessage(callbackName, "OnNoData", "" + pt.value);

			}

			@Override
			public void OnFail(int adType) {
				if (adType == PushType.AD.value) {
					DataCenter.isAdPlaying = false;
				} else if (adType == PushType.Video.value) {
					DataCenter.isVideoPlaying = false;
				}
				UnityPlayer.UnitySendMessage(callbackName, "OnFail", "" + pt.value);

			}

			@Override
			public void OnVIPSkip(int adType) {
				if (adType == PushType.AD.value) {
					DataCenter.isAdPlaying = false;
				} else if (adType == PushType.Video.value) {
					DataCenter.isVideoPlaying = false;
				}
				UnityPlayer.UnitySendMessage(callbackName, "OnVIPSkip", "" + pt.value);
			}

			@Override
			public void OnCD(float remainSeconds, int adType) {
				if (adType == PushType.AD.value) {
					DataCenter.isAdPlaying = false;
				} else if (adType == PushType.Video.value) {
					DataCenter.isVideoPlaying = false;
				}
				UnityPlayer.UnitySendMessage(callbackName, "OnCD", pt.value + "_" + remainSeconds);
			}

			@Override
			public void OnLimit(int adType) {
				if (adType == PushType.AD.value) {
					DataCenter.isAdPlaying = false;
				} else if (adType == PushType.Video.value) {
					DataCenter.isVideoPlaying = false;
				}

				UnityPlayer.UnitySendMessage(callbackName, "OnLimit", "" + pt.value);
			}

			@Override
			public void OnGMGWallReward(float rewardAmount) {
				DataCenter.isVideoPlaying = false;
				UnityPlayer.UnitySendMessage(callbackName, "OnGMGWallReward", "3" + "_" + rewardAmount);
			}

		
		};
	}

	/**
	 * Confirmation defaults to 0 (not confirmed) until setIsAlreadyGDPR stores 1.
	 */
	public static boolean getIsAlreadyGDPR() {
		return DataCenter.GetIntFromSp("confirm_gdpr_status___", 0) == 1;
	}

	public static void setIsAlreadyGDPR() {
		DataCenter.SetIntToSp("confirm_gdpr_status___", 1);
	}

	/**
	 * Consent status defaults to true until setGDPRStatus stores a value.
	 */
	public static boolean getGDPRStatus() {
		return DataCenter.GetIntFromSp("gdpr_status___", 1) == 1;
	}

	public static void setGDPRStatus(boolean status) {
		DataCenter.SetIntToSp("gdpr_status___", status ? 1 : 0);
	}

	/**
	 * Asks AdController whether it holds data for the type, unlike the channel-level overload
	 * above.
	 */
	public static boolean hasAdType(int type){
		PushType pushType = PushType.Parse(type);
		return AdController.getInstance().HasData(pushType);
	}
	
	private static String getUid() {
		if (!"".equals(uid)) {
			return uid;
		} else {
			uid = GPSDK.getUid();
			Logger.e("uid = " + uid);
			return uid;
		}
	}




	///////////////////////////////////////// 后台切换接口(游戏内推)///////////////////////////////////

	private static List<GameShowData> innerPushDatas = new ArrayList<GameShowData>();
	public static List<GameShowData> allPushDatas = new ArrayList<GameShowData>();

	/**
	 * A null or empty list is ignored and the previous promotions stay; otherwise the contents are
	 * replaced.
	 */
	public static void SetInnerPushDatas(List<GameShowData> _innerPushDatas) {
		if (_innerPushDatas == null || _innerPushDatas.size() == 0)
			return;
		innerPushDatas.clear();
		innerPushDatas.addAll(_innerPushDatas);
	}

	private static List<OnResultListener> mStaInstallPkgListeners = new ArrayList<>();
	public static void addInstallPkgListener(OnResultListener listener) {
		// Duplicates are rejected by contains, so a listener is notified at most once per install.
		if (listener != null && !mStaInstallPkgListeners.contains(listener)) {
			mStaInstallPkgListeners.add(listener);
		}
	}
	public static void removeInstallPkgListener(OnResultListener listener) {
		if (mStaInstallPkgListeners != null && listener != null) {
			mStaInstallPkgListeners.remove(listener);
		}
	}
	
	/**
	 * Appended without a duplicate check; a non-empty list is what lets canAppWallShow return
	 * true.
	 */
	public static void addPushData (GameShowData gameShowData) {
		Logger.d("addPushData=>" + gameShowData.icon);
		allPushDatas.add(gameShowData);
	}

	/**
	 * Returns the live list itself, so callers see and can change the same list.
	 */
	public static List<GameShowData> getAllPushDatas() {
		return allPushDatas;
	}

	public static void showAppWall(){
		// Posted to the main-looper Handler so the dialog is built on the UI thread.
		GetHandler().post(new Runnable() {
			@Override
			public void run() {
				ExitMoreDialog dialog = new ExitMoreDialog(AdSDKApi.GetContext(), null);
				dialog.show();
				Analystics.Send("GMGWall", "click", "");
			}
		});
	}

	/**
	 * Acts on the first entry whose id matches and does nothing if none match. A downloadUrl
	 * starting with "http" opens in the browser; otherwise it is a package name opened on the Play
	 * Store page, and the log records "web" or "gp".
	 */
	public static void CallPushEvent(int id, int position) {
		Iterator<GameShowData> iter = innerPushDatas.iterator();
		while (iter.hasNext()) {
			GameShowData gsd = iter.next();
			if (gsd.id == id) {
				if (gsd.downloadUrl.startsWith("http")) {
					Tools.callWebBrowser(Global.gameContext, gsd.downloadUrl);
					AdController.getInstance().SendNotAdLog("gp_promote_click", position, "web");
				} else {
					Uri uri = Uri.parse("market://details?id=" + gsd.downloadUrl);// 调到指定包名的app商店页面
					Tools.startIntent(Global.gameContext, uri, "com.android.vending");
					AdController.getInstance().SendNotAdLog("gp_promote_click", position, "gp");
				}
				break;
			}
		}
	}

	private static int curPushDataId = 0;
	/**
	 * Keeps entries whose logo is ready and whose package is not installed, and returns null when
	 * none remain. The request log is sent whenever the list is non-empty, even if nothing ends up
	 * shown.
	 */
	public static List<GameShowData> GetPushData(boolean oneRandom, int position) {

		if (innerPushDatas == null || innerPushDatas.size() == 0) {
			Logger.i("没有内推数据");

		} else {
			
			AdController.getInstance().SendNotAdLog("gp_promote_request", position, "");

			List<GameShowData> canShowList = new ArrayList<GameShowData>();
			for (int i = 0; i < innerPushDatas.size(); i++) {
				GameShowData gsd = innerPushDatas.get(i);
				if (gsd.IsLogoReady == true) {
					if (Tools.isInstall(AdSDKApi.GetContext(), gsd.packageName))// 判断是否安装
					{
						Logger.i(Tools.getRealPackageName(gsd.packageName) + " 本机已经安装，不需要推送");
					} else {
						canShowList.add(gsd);
					}

				}
			}
			if (canShowList.size() == 0) {
				Logger.i("没有可推广的内推数据");
			} else {
				// Not random: it rotates to the entry after curPushDataId, wrapping to the first.
				// With ids [5, 8, 9], a current id of 8 gives 9, 9 gives 5, and the initial 0
				// gives 5.
				if (oneRandom) {
					GameShowData lastGsd = null;
					boolean hasFound = false;
					for (int i = 0; i < canShowList.size(); i++) {
						GameShowData gsd = canShowList.get(i);
						if (hasFound) {
							lastGsd = gsd;
							break;
						}else {
							if (gsd.id == curPushDataId) {
								hasFound = true;
							}
						}
					}
					if (lastGsd == null) {
						lastGsd = canShowList.get(0);
					}
					
					if (lastGsd != null) {
						curPushDataId = lastGsd.id;
					}

					canShowList.clear();
					canShowList.add(lastGsd);
				}
				return canShowList;
			}
		}
		return null;
	}

	/**
	 * A null result serializes as an empty array "[]".
	 */
	public static String GetPushDataJson(boolean oneRandom, int position) {
		List<GameShowData> canShowList = GetPushData(oneRandom, position);
		JSONArray jsonArray = new JSONArray();
		if (null != canShowList) {
			for (int x = 0; x < canShowList.size(); x++) {
				GameShowData gsd = canShowList.get(x);
				jsonArray.put(gsd.toJson());
			}
		}
		return jsonArray.toString();
	}

	public static void SendGamePromotionLog(int position,String pkgName)
	{
		AdController.getInstance().SendNotAdLog("gp_promote_show", position, pkgName);
	}

	/**
	 * Based on allPushDatas, which addPushData fills, not on the filtered promotion list.
	 */
	public static boolean canAppWallShow()
	{
		List<GameShowData> datas = getAllPushDatas();
		return datas != null && datas.size() > 0;
	}

	///////////////////////////////////////// 后台切换接口结束///////////////////////////////////
	public static void checkIsDebugMode()
	{
		try
		{
			// A missing meta-data bundle or package lookup failure throws, is caught, and leaves
			// debug mode off.
			isDebugMode = AdSDKApi.GetContext().getPackageManager().getApplicationInfo(AdSDKApi.GetContext().getPackageName(),
					PackageManager.GET_META_DATA).metaData.getBoolean("gmg_debug", false);
		} catch (Exception e)
		{
			isDebugMode = false;
			if (e == null)
			{
				Logger.e("checkIsDebugMode error");
			}
			else
			{
				Logger.e(e.getMessage());
			}
		}
		Logger.e("isDebugMode:" + isDebugMode);
	}

	/**
	 * Tells every registered listener, with true and the package name, that the package was
	 * installed.
	 */
	public static void onInstanll(String packageName) {
		// The loop walks a copy, so a listener that removes itself in OnResult neither throws
		// ConcurrentModificationException nor makes the next listener be skipped.
		for (OnResultListener listener : new ArrayList<OnResultListener>(mStaInstallPkgListeners)) {
			if (listener != null) {
				listener.OnResult(true, packageName);
			}
		}
	}
	
	
	/**
	 * Runs on the caller's thread and returns the answer directly, unlike CheckReadyWithChannel,
	 * which only logs it on the UI thread.
	 */
	public static boolean isAdReadyByChannel(final String channelNameStr, final int type, final int position) {
		ChannelType signChannel = ChannelType.valueOf(channelNameStr);
		BaseChannel baseChannel = ChannelManager.GetChannel(signChannel);
		PushType pushType = PushType.Parse(type);
		return baseChannel.IsReady(position, pushType);
	}
}
