/*
 * Base class for one ad network channel. It tracks initialisation per ad type (interstitial,
 * banner, pop banner, video), turns network callbacks into ADCallBack events and AdController
 * logs, and resolves ad ids from the Redis store or from DataCenter config. Init calls set a
 * per-type status to CALLING and post a timeout message; the first result that arrives, or the
 * timeout, settles it in OnInitStatusChange. A main-looper Handler runs timeouts, toasts and
 * banner layout. Two static fields are shared by every channel: the full-screen-showing flag and
 * the channel that owns the visible banner.
 */
package com.games.gp.sdks.ad.channel;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.inf.impl.ADCallBack;
import com.games.gp.sdks.ad.models.PushType;
import com.games.gp.sdks.ad.util.DataCenter;
import com.games.gp.sdks.share.OnResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Subclasses supply the network SDK work through the abstract DoInit* methods and ReloadAd, and
 * report back through the protected On* callbacks.
 */
public abstract class BaseChannel {
	/**
	 * Per-PushType state. It holds the listener waiting for init, the last requested position (-1
	 * until a show call sets it) and the init status.
	 */
	public class ChannelStatus {
		public OnResultListener mInitListener;
		public int mPosition;
		public InitizeStatus mStatus;
		public int initCount;
		public int initedCount;

		public ChannelStatus() {
			mPosition = -1;
			mStatus = InitizeStatus.NOCALL;
			initCount = 0;
			initedCount = 0;
		}
	}

	/**
	 * NOCALL is the only status from which the Init* methods start a new initialisation. CALLING
	 * marks one in flight; the other values are final outcomes.
	 */
	public enum InitizeStatus {
		NOCALL, CALLING, SUCCESS, FAIL, TIMEOUT
	}

	/**
	 * Message ids read by the handler in GetHandler. Each init timeout has its own id so
	 * OnInitStatusChange can cancel just that type's pending timeout.
	 */
	private static final int MSG_INIT_VIDEO_TIME_OUT = 1;
	private static final int MSG_INIT_AD_TIME_OUT = 8;
	private static final int MSG_INIT_BANNER_TIME_OUT = 9;
	private static final int MSG_INIT_POP_BANNER_TIME_OUT = 10;
	private static final int MSG_SHOW_BANNER_LOGIC = 11;
	private static final int MSG_SHOW_TOAST = 12;

	/**
	 * Static, so it is shared by all channels. OnAdDisplay sets it and OnAdClose clears it, only
	 * for AD and Video.
	 */
	public static boolean hasVideoOrAdViewShowing = false;
	/**
	 * Static owner of the banner on screen. ShowBannerLogic uses it to hide another channel's
	 * banner before showing this one.
	 */
	public static BaseChannel mCurrentBannerChannel = null;

	/**
	 * ChannelStatus objects are created lazily by GetStatus, so every PushType maps to one stable
	 * instance per channel.
	 */
	private HashMap<PushType, ChannelStatus> mStatusMap = new HashMap<PushType, ChannelStatus>();

	/**
	 * Placement of the last pop banner. ShowBannerLogic sets these only when both width and height
	 * are positive.
	 */
	protected int mXOffset = 0;
	protected int mYOffset = 0;
	protected int mWidth = 0;
	protected int mHeight = 0;
	/**
	 * Created on first use by GetHandler; always reached through that method.
	 */
	private Handler mHandler = null;

	public abstract boolean CanPlay(final int pos, final PushType type);

	public abstract ChannelType GetChannel();

	/**
	 * Never returns null. An unseen type gets a fresh NOCALL status, which is stored so later
	 * reads share and mutate the same object.
	 */
	public ChannelStatus GetStatus(final PushType type) {
		if (mStatusMap.containsKey(type)) {
			return mStatusMap.get(type);
		}
		ChannelStatus ret = new ChannelStatus();
		mStatusMap.put(type, ret);
		return ret;
	}

	public abstract boolean HasAdType(PushType type);

	/**
	 * Starts interstitial init once. A non-null listener replaces the stored one even on an early
	 * return, so a caller arriving during CALLING gets the eventual result instead of the earlier
	 * caller.
	 */
	public final void InitAd(OnResultListener initListener) {
		ChannelStatus channelStatus = GetStatus(PushType.AD);
		if (initListener != null) {
			channelStatus.mInitListener = initListener;
		}
		// Already started: while CALLING the caller just waits. If the status is already settled,
		// a new listener is told false at once and the init logic never runs again unless mStatus
		// goes back to NOCALL.
		if (channelStatus.mStatus != InitizeStatus.NOCALL) {
			if (channelStatus.mStatus != InitizeStatus.CALLING && initListener != null) {
				initListener.OnResult(false, null);
			}
			return;
		}
		// Status must be CALLING before DoInitAdLogic runs, so that a result reported from inside
		// it is treated as the init outcome by OnInitStatusChange.
		channelStatus.mStatus = InitizeStatus.CALLING;
		logI("InitAd");
		DoInitAdLogic();
		AdController.getInstance().SendLog(PushType.AD, GetChannel(), 0, "BeginInitInitAD");
		// Timeout is 10 seconds. If no result settles the status first, the handler reports
		// TIMEOUT through OnInitStatusChange.
		final Message msg = new Message();
		msg.what = MSG_INIT_AD_TIME_OUT;
		msg.arg1 = PushType.AD.value;
		GetHandler().sendMessageDelayed(msg, 10 * DateUtils.SECOND_IN_MILLIS);
	}

	/**
	 * Same flow as InitAd for the bottom/top Banner type, with its own 10 second timeout id.
	 */
	public final void InitBanner(OnResultListener initListener) {
		ChannelStatus channelStatus = GetStatus(PushType.Banner);
		if (initListener != null) {
			channelStatus.mInitListener = initListener;
		}
		if (channelStatus.mStatus != InitizeStatus.NOCALL) {
			if (channelStatus.mStatus != InitizeStatus.CALLING && initListener != null) {
				initListener.OnResult(false, null);
			}
			return;
		}
		channelStatus.mStatus = InitizeStatus.CALLING;
		logI("InitBanner");
		DoInitBannerLogic(PushType.Banner);
		AdController.getInstance().SendLog(PushType.Banner, GetChannel(), 0, "BeginInitInitBanner");
		final Message msg = new Message();
		msg.what = MSG_INIT_BANNER_TIME_OUT;
		msg.arg1 = PushType.Banner.value;
		GetHandler().sendMessageDelayed(msg, 10 * DateUtils.SECOND_IN_MILLIS);
	}

	/**
	 * Same flow as InitBanner but for PopBanner. DoInitBannerLogic is told which of the two banner
	 * types to set up.
	 */
	public final void InitPopBanner(OnResultListener initListener) {
		ChannelStatus channelStatus = GetStatus(PushType.PopBanner);
		if (initListener != null) {
			channelStatus.mInitListener = initListener;
		}
		if (channelStatus.mStatus != InitizeStatus.NOCALL) {
			if (channelStatus.mStatus != InitizeStatus.CALLING && initListener != null) {
				initListener.OnResult(false, null);
			}
			return;
		}
		channelStatus.mStatus = InitizeStatus.CALLING;
		logI("InitBanner");
		DoInitBannerLogic(PushType.PopBanner);
		AdController.getInstance().SendLog(PushType.PopBanner, GetChannel(), 0, "BeginInitInitBanner");
		final Message msg = new Message();
		msg.what = MSG_INIT_POP_BANNER_TIME_OUT;
		msg.arg1 = PushType.PopBanner.value;
		GetHandler().sendMessageDelayed(msg, 10 * DateUtils.SECOND_IN_MILLIS);
	}

	/**
	 * Same flow as InitAd for Video, but the timeout is 15 seconds instead of 10.
	 */
	public final void InitVideo(OnResultListener initListener) {
		ChannelStatus channelStatus = GetStatus(PushType.Video);
		if (initListener != null) {
			channelStatus.mInitListener = initListener;
		}
		if (channelStatus.mStatus != InitizeStatus.NOCALL) {
			if (channelStatus.mStatus != InitizeStatus.CALLING && initListener != null) {
				initListener.OnResult(false, null);
			}
			return;
		}
		channelStatus.mStatus = InitizeStatus.CALLING;
		logI("InitVideo");
		DoInitVideoLogic();
		AdController.getInstance().SendLog(PushType.Video, GetChannel(), 0, "BeginInitInitVideo");
		final Message msg = new Message();
		msg.what = MSG_INIT_VIDEO_TIME_OUT;
		msg.arg1 = PushType.Video.value;
		GetHandler().sendMessageDelayed(msg, 15 * DateUtils.SECOND_IN_MILLIS);
	}

	public abstract boolean IsReady(int pos, PushType type);

	public abstract void ReloadAd(PushType type, String adParam);

	/**
	 * The base version records the position and shows a debug toast. The stored position is what
	 * the later On* callbacks report for AD.
	 */
	public void ShowAd(int pos) {
		ChannelStatus status = GetStatus(PushType.AD);
		status.mPosition = pos;
		logI("Intent ShowAd at position of " + pos);
		String adParam = getAdParam(pos, PushType.AD);
		showToast(GetChannel().GetName() + "-插屏,位置" + pos + " 使用广告位:" + adParam);
	}

	/**
	 * Packs the arguments into a Bundle and posts them, so ShowBannerLogic always runs on the main
	 * looper whatever thread calls this.
	 */
	public void ShowBanner(int pos, int width, int height, int xOffset, int yOffset, boolean bottom2Top) {
		Bundle info = new Bundle();
		info.putInt("pos", pos);
		info.putInt("width", width);
		info.putInt("height", height);
		info.putInt("xoffset", xOffset);
		info.putInt("yoffset", yOffset);
		info.putBoolean("bottom", bottom2Top);
		final Message msg = new Message();
		msg.setData(info);
		msg.what = MSG_SHOW_BANNER_LOGIC;
		GetHandler().sendMessage(msg);
	}

	/**
	 * Hook called from ShowBannerLogic on the main thread once banner type and placement are
	 * decided; empty here.
	 */
	protected void ShowBanner(int pos, boolean popBanner) {};

	/**
	 * Records the Video position for later callbacks and shows a debug toast naming the ad id that
	 * getAdParam resolves.
	 */
	public void ShowVideo(int pos) {
		ChannelStatus status = GetStatus(PushType.Video);
		status.mPosition = pos;
		logI("Intent ShowVideo at position of " + pos);
		String adParam = getAdParam(pos, PushType.Video);
		showToast(GetChannel().GetName() + "-视频,位置" + pos + " 使用广告位:" + adParam);
	}

	/**
	 * Read-then-write on the same key that getPlayTimes reads; a count of 4 becomes 5.
	 */
	public void addPlayTimes(final PushType mtype) {
		final int times = getPlayTimes(mtype);
		Redis.setKey(GetChannel().GetName() + "_" + mtype.name + "_PlayTimes", times + 1);
	}

	/**
	 * Reads the per-parameter count that OnAdNoFill and OnAdPlayError increment. Only the AD and
	 * Video branches can return true.
	 */
	protected boolean canReload(PushType mtype, String adParam) {
		int times = getReloadTimes(mtype, adParam);
		switch (mtype) {
		case AD:
			if (times >= 0) {
				return false;
			}
			return true;
		case Video:
			if (times >= 0) {
				return false;
			}
			return true;
		default:
			return false;
		}
	}

	/**
	 * Logging only: writes the callback name, type, stored position and ad id at error level.
	 */
	private void checkCallback(String methodName, PushType mtype, String adParam) {
		final ChannelStatus status = this.GetStatus(mtype);
		int pos = status.mPosition;
		logE(">>>ZR<<< " + methodName + "  " + mtype.name() + " 位置(" + pos + ")的广告ID是=> " + adParam);
	}

	protected abstract void DoInitAdLogic();

	protected abstract void DoInitBannerLogic(PushType mType);

	protected abstract void DoInitVideoLogic();

	/**
	 * Scales the view uniformly to fit a width×height box and places it x pixels from the left and
	 * y pixels above the screen bottom. The view's own layout position is not changed. The scale
	 * pivot is the view centre by default. Example: W=320, H=50, box 640×100 gives S=2; X
	 * translation is x+160+0, and since scaling about the centre pushes the left edge 160 left,
	 * the edge lands at x.
	 */
	protected void fixViewSizeAdPos(final View view, int x, int y, int width, int height) {
		if (view != null) {
			final float W = view.getWidth();
			final float H = view.getHeight();
			float S = Math.min(width / W, height / H);
			DisplayMetrics dm = AdSDKApi.GetContext().getResources().getDisplayMetrics();

			// 先移动到距离左边x的位置并缩放，然后居中微调
			view.setTranslationX(x);
			view.setScaleX(S);
			view.setTranslationX(view.getTranslationX() - (1 - S) * W / 2);
			view.setTranslationX(view.getTranslationX() + (width - S * W) / 2);
			// 先移动到左下角
			view.setTranslationY(dm.heightPixels - H);
			view.setTranslationY(view.getTranslationY() - y);
			view.setScaleY(S);
			// 调整
			view.setTranslationY(view.getTranslationY() + (1 - S) * H / 2);
			view.setTranslationY(view.getTranslationY() - (height - H * S) / 2);

			view.invalidate();
		}
	}

	protected Activity getActivity() {
		return AdSDKApi.GetContext();
	}

	/**
	 * Looks up a per-position id under the lowercased key "<channel>_<type>_<pos>", for example
	 * "admob_video_3". If that is empty, it falls back to the channel's config value, e.g.
	 * DataCenter "admobVideo". Channels and types with no branch keep the empty string.
	 */
	public String getAdParam(int pos, PushType mtype) {
		boolean isRemoteConfig = false;
		String key = GetChannel().name() + "_" + mtype.name() + "_" + pos;
		Object value = Redis.getKey(key.toLowerCase());
		String ret;
		// A missing key and a stored null both become "", which triggers the config fallback
		// below.
		if (value == null) {
			ret = "";
		} else {
			ret = value.toString();
		}
		if (TextUtils.isEmpty(ret)) {
			isRemoteConfig = true;
			switch (GetChannel()) {
			case applovin:
				switch (mtype) {
				case AD:
					ret = DataCenter.GetStringFromConfig("applovinAdId", "");
					break;
				case Banner:
					ret = "";
					break;
				case PopBanner:
					ret = "";
					break;
				case Video:
					ret = DataCenter.GetStringFromConfig("applovinVideoId", "");
					break;
				case Other:
					ret = "";
					break;
				}
				break;
			// gmg uses the constant id "gmg" for every type and needs no config.
			case gmg:
				ret = "gmg";
				break;
			case adcolony:
				switch (mtype) {
				case AD:
					ret = DataCenter.GetStringFromConfig("adcolonyInterstitialId", "");
					break;
				case Banner:
					ret = "";
					break;
				case PopBanner:
					ret = "";
					break;
				case Video:
					ret = DataCenter.GetStringFromConfig("adcolonyVideo", "");
					break;
				case Other:
					ret = DataCenter.GetStringFromConfig("adcolonyAppId", "");
					break;
				}
				break;
			case unity:
				switch (mtype) {
				case AD:
					ret = "";
					break;
				case Banner:
					ret = "";
					break;
				case PopBanner:
					ret = "";
					break;
				case Video:
					ret = DataCenter.GetStringFromConfig("unityPlacementId", "");
					break;
				case Other:
					// For unity's Other id, "unityIdG" is tried when "unityId" is empty.
					ret = DataCenter.GetStringFromConfig("unityId", "");
					if ("".equals(ret)) {
						ret = DataCenter.GetStringFromConfig("unityIdG", "");
					}
					break;
				}
				break;
			case admob:
				switch (mtype) {
				case AD:
					ret = DataCenter.GetStringFromConfig("admobAd", "");
					break;
				case Banner:
					ret = DataCenter.GetStringFromConfig("admobBanner", "");
					break;
				case PopBanner:
					ret = DataCenter.GetStringFromConfig("admobPopBanner", "");
					break;
				case Video:
					ret = DataCenter.GetStringFromConfig("admobVideo", "");
					break;
				case Other:
					ret = DataCenter.GetStringFromConfig("admobId", "");
					break;
				}
				break;
			// facebook has no Other branch, so its app id through this path stays empty.
			case facebook:
				switch (mtype) {
				case AD:
					ret = DataCenter.GetStringFromConfig("fbPlacementId", "");
					break;
				case Banner:
					ret = DataCenter.GetStringFromConfig("facebookBanner", "");
					break;
				case PopBanner:
					ret = DataCenter.GetStringFromConfig("facebookPopBanner", "");
					break;
				case Video:
					ret = DataCenter.GetStringFromConfig("fbVideoId", "");
					break;
				}
				break;
			case ironsource:
				switch (mtype) {
				case AD:
					ret = "";
					break;
				case Banner:
					ret = "";
					break;
				case PopBanner:
					ret = "";
					break;
				case Video:
					ret = "";
					break;
				case Other:
					ret = DataCenter.GetStringFromConfig("ironsourceKey", "");
					break;
				}
				break;
			case mobvista:
				switch (mtype) {
				case AD:
					ret = DataCenter.GetStringFromConfig("mobvistaInterstitialId", "");
					break;
				case Banner:
					ret = "";
					break;
				case PopBanner:
					ret = "";
					break;
				case Video:
					ret = DataCenter.GetStringFromConfig("mobvistaVideoId", "");
					break;
				case Other:
					ret = DataCenter.GetStringFromConfig("mobvistaAppId", "");
					break;
				}
				break;
			case vungle:
				switch (mtype) {
				case AD:
					ret = DataCenter.GetStringFromConfig("vungleAdId", "");
					break;
				case Banner:
					ret = "";
					break;
				case PopBanner:
					ret = "";
					break;
				case Video:
					ret = DataCenter.GetStringFromConfig("vungleVideoId", "");
					break;
				case Other:
					ret = DataCenter.GetStringFromConfig("vungleId", "");
					break;
				}
				break;
			}
		}
		// The flag in parentheses shows whether the value came from the config fallback rather
		// than a per-position key.
		Logger.e(GetChannel().GetName() + "__" + mtype + "__pos:" + pos + " Ad Param : = " + ret
				+ "(" + isRemoteConfig + ")");
		return ret;
	}

	/**
	 * Collects the non-empty ids stored as a list under "<channel>_<type>" (lowercased), then
	 * appends the id resolved for position -10000. When that position has no key this is the
	 * config fallback. The appended id is skipped if it is empty or already listed.
	 */
	public List<String> getAdParams(PushType mtype) {
		List<String> ret = new ArrayList<String>();
		String key = GetChannel().name() + "_" + mtype.name();
		List<String> list = (List<String>) Redis.getKey(key.toLowerCase());
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				String item = list.get(i);
				if (!TextUtils.isEmpty(item)) {
					ret.add(item);
				}
			}
		}
		String id = getAdParam(-10000, mtype);
		if (!TextUtils.isEmpty(id) && !ret.contains(id)) {
			ret.add(id);
		}
		return ret;
	}

	/**
	 * Resolves the position to an ad id first, so views are cached per id, not per position.
	 */
	protected Object getAdView(int pos, PushType mtype, boolean popBanner) {
		String adId = getAdParam(pos, mtype);
		return getAdView(adId, mtype, popBanner);
	}

	/**
	 * Key format must match setAdView: "<channel>_<type>_<adId>__view".
	 */
	protected Object getAdView(String adId, PushType mtype, boolean popBanner) {
		return Redis.getKey(GetChannel().name() + "_" + mtype.name() + "_" + adId + "__view");
	}

	/**
	 * Uses the value stored by setAppId when present. Otherwise it uses the Other-type id from
	 * getAdParam at position 0, which normally falls back to config.
	 */
	public String getAppId() {
		String ret = Redis.getString(GetChannel().GetName() + "_appId", "");
		if (TextUtils.isEmpty(ret)) {
			ret = getAdParam(0, PushType.Other);
		}
		Logger.e(GetChannel().GetName() + " Ad Param : AppId = " + ret);
		return ret;
	}

	public String getAppKey() {
		String ret = Redis.getString(GetChannel().GetName() + "_appKey", "");
		Logger.e(GetChannel().GetName() + " Ad Param : AppKey = " + ret);
		return ret;
	}

	/**
	 * Bound to the main looper, so timeouts, toasts and banner layout all run on the UI thread.
	 */
	private Handler GetHandler() {
		if (mHandler == null) {
			mHandler = new Handler(Looper.getMainLooper()) {

				@Override
				public void handleMessage(Message msg) {
					// Timeout messages report TIMEOUT through OnInitStatusChange. That call only
					// cancels timers and notifies the listener if the type is still CALLING.
					switch (msg.what) {
					case MSG_INIT_AD_TIME_OUT:
						logE("插屏初始化超时");
						OnInitStatusChange(PushType.AD, "", InitizeStatus.TIMEOUT);
						break;
					case MSG_INIT_BANNER_TIME_OUT:
						logE("Banner初始化超时");
						OnInitStatusChange(PushType.Banner, "", InitizeStatus.TIMEOUT);
						break;
					case MSG_INIT_POP_BANNER_TIME_OUT:
						logE("PopBanner初始化超时");
						OnInitStatusChange(PushType.PopBanner, "", InitizeStatus.TIMEOUT);
						break;
					case MSG_INIT_VIDEO_TIME_OUT:
						logE("视频初始化超时");
						OnInitStatusChange(PushType.Video, "", InitizeStatus.TIMEOUT);
						break;
					case MSG_SHOW_BANNER_LOGIC:
						ShowBannerLogic(msg.getData());
						break;
					case MSG_SHOW_TOAST:
						Toast.makeText(AdSDKApi.GetContext(), msg.obj.toString(),
								Toast.LENGTH_SHORT).show();
						break;
					}
					super.handleMessage(msg);
				}

			};
		}
		return mHandler;
	}

	/**
	 * Stored by setIndexOrRate under the same key format; 0 when unset.
	 */
	public int getIndexOrRate(PushType mtype) {
		return Redis.getInt(
				GetChannel().GetName() + "_" + mtype.name + "_IndexOrRate", 0);
	}

	public int getPlayTimes(final PushType mtype) {
		return Redis.getInt(GetChannel().GetName() + "_" + mtype.name + "_PlayTimes", 0);
	}

	/**
	 * No separator sits between the type name and adParam. The key must be built exactly as in
	 * setReloadTimes.
	 */
	protected int getReloadTimes(PushType mtype, String adParam) {
		return Redis.getInt(GetChannel().name() + "_" + mtype.name() + adParam + "__reload__", 0);
	}

	/**
	 * A banner counts as added only when its view exists and is currently attached to a parent.
	 */
	public boolean isBannerAlreadyAdd(final int position, boolean popBanner) {
		final String adId = getAdParam(position, popBanner ? PushType.PopBanner : PushType.Banner);
		View view = BannerManager.getBannerView(adId, popBanner);
		if (view != null) {
			return view.getParent() != null;
		}
		return false;
	}

	protected void logE(String msg) {
		Logger.e(GetChannel() + " =>>> " + msg);
	}

	protected void logI(String msg) {
		Logger.d(GetChannel() + " =>>> " + msg);
	}

	/**
	 * Reports the close with the position stored by the last show call for this type.
	 */
	protected void OnAdClose(PushType mType, String adParam) {
		logI(mType + " 关闭");
		if (mType == PushType.AD || mType == PushType.Video) {
			hasVideoOrAdViewShowing = false;
		}
		ADCallBack.getInstance().onClose(GetChannel(), mType, GetStatus(mType).mPosition);
		checkCallback("OnAdClose", mType, adParam);
	}

	/**
	 * Besides the callback, sends a "1" log to AdController. ShowBannerLogic also calls this when
	 * the channel is ready at show time.
	 */
	protected void OnAdCompletion(PushType mType, String adParam) {
		logI(mType + " 播放成功");
		int pos = GetStatus(mType).mPosition;
		ADCallBack.getInstance().onCompletion(GetChannel(), mType, pos);
		AdController.getInstance().SendLog(mType, GetChannel(), pos, "1");
		checkCallback("OnAdCompletion", mType, adParam);
	}

	/**
	 * Marks a full-screen ad as showing for AD and Video only; banners do not touch the shared
	 * flag.
	 */
	protected void OnAdDisplay(PushType mType, String adParam) {
		logI(mType + " 展示成功");
		if (mType == PushType.AD || mType == PushType.Video) {
			hasVideoOrAdViewShowing = true;
		}
		ADCallBack.getInstance().onStart(GetChannel(), mType, GetStatus(mType).mPosition);
		checkCallback("OnAdDisplay", mType, adParam);
	}

	/**
	 * A load counts as an init success. OnInitStatusChange also resets this id's reload counter to
	 * 0.
	 */
	protected void OnAdLoaded(PushType mType, String adParam) {
		logI(mType + " 加载成功");
		OnInitStatusChange(mType, adParam, InitizeStatus.SUCCESS);
		checkCallback("OnAdLoaded", mType, adParam);
	}

	/**
	 * Marks the type FAIL, logs a "<channel>_<type>_nofill" event, and may ask the subclass to
	 * reload this id.
	 */
	protected void OnAdNoFill(PushType mType, String adParam) {
		logI(mType + " 无填充");
		final ChannelStatus status = GetStatus(mType);
		OnInitStatusChange(mType, adParam, InitizeStatus.FAIL);
		AdController.getInstance().SendLog(mType, GetChannel(), status.mPosition,
				GetChannel().GetName() + "_" + mType.name() + "_nofill");
		checkCallback("OnAdNoFill", mType, adParam);
		// Reload is skipped for an empty id. After ReloadAd the per-id counter is raised by one,
		// and canReload reads it on the next failure.
		if (!TextUtils.isEmpty(adParam) && canReload(mType, adParam)) {
			Logger.d(GetChannel() + " " + mType + " " + adParam + " Reload");
			ReloadAd(mType, adParam);
			int times = getReloadTimes(mType, adParam);
			setReloadTimes(mType, adParam, times + 1);
		}
	}

	/**
	 * Same failure handling as OnAdNoFill, but the error text goes to the callback and into the
	 * logged event name.
	 */
	protected void OnAdPlayError(PushType mType, String adParam, String msg) {
		logI(mType + " 播放错误 , " + msg);
		int pos = GetStatus(mType).mPosition;
		ADCallBack.getInstance().onError(GetChannel(), mType, msg, pos);

		AdController.getInstance().SendLog(mType, GetChannel(), pos,
				GetChannel().GetName() + "_" + mType.name() + "_" + msg);
		OnInitStatusChange(mType, adParam, InitizeStatus.FAIL);
		checkCallback("OnAdPlayError", mType, adParam);
		if (!TextUtils.isEmpty(adParam) && canReload(mType, adParam)) {
			Logger.d(GetChannel() + " " + mType + " " + adParam + " Reload");
			ReloadAd(mType, adParam);
			int times = getReloadTimes(mType, adParam);
			setReloadTimes(mType, adParam, times + 1);
		}
	}

	/**
	 * A skipped video is reported to ADCallBack as an error with message "skip"; the init status
	 * is left unchanged.
	 */
	protected void OnAdSkip(String adParam) {
		logI("跳过视频播放");
		int pos = GetStatus(PushType.Video).mPosition;
		ADCallBack.getInstance().onError(GetChannel(), PushType.Video, "skip", pos);

		AdController.getInstance().SendLog(PushType.Video, GetChannel(), pos,
				GetChannel().GetName() + "_Video_skip");
		checkCallback("OnAdSkip", PushType.Video, adParam);
	}

	/**
	 * Central status change. Outside CALLING it only records the new status: no timer cancel and
	 * no listener call. So later load or fail events after init update the status silently.
	 */
	private void OnInitStatusChange(PushType mType, String adParam, InitizeStatus status) {
		if (status == InitizeStatus.SUCCESS && !TextUtils.isEmpty(adParam)) {
			setReloadTimes(mType, adParam, 0);
		}
		ChannelStatus channelStatus = GetStatus(mType);
		logE("OnInitStatusChange:" + mType + " 状态变化 " + channelStatus.mStatus + " >>> " + status);
		// A timeout firing after a result, or a result after a timeout, lands here and just
		// overwrites the status.
		if (channelStatus.mStatus != InitizeStatus.CALLING) {
			channelStatus.mStatus = status;
			return;
		}
		channelStatus.mStatus = status;
		logI(mType + " 的初始化结果为:" + status);

		// Cancels the pending timeout for this type so it cannot fire after the outcome is known.
		switch (mType) {
		case AD:
			GetHandler().removeMessages(MSG_INIT_AD_TIME_OUT);
			break;

		case Banner:
			GetHandler().removeMessages(MSG_INIT_BANNER_TIME_OUT);
			break;

		case PopBanner:
			GetHandler().removeMessages(MSG_INIT_POP_BANNER_TIME_OUT);
			break;
		case Video:
			GetHandler().removeMessages(MSG_INIT_VIDEO_TIME_OUT);
			break;

		}
		// The listener receives true whatever the outcome, as a signal that the init attempt
		// finished; the real result is in mStatus.
		if (channelStatus.mInitListener != null) {
			channelStatus.mInitListener.OnResult(true, null);
		}
	}

	/**
	 * Settles a pending init as FAIL when the channel lacks configuration.
	 */
	protected void OnParamError(PushType mType) {
		logE("缺失参数");
		OnInitStatusChange(mType, "", InitizeStatus.FAIL);
	}

	protected void printADInitMsg(String msg) {
		printInitMsg(PushType.AD, msg);
	}

	protected void printInitMsg(final PushType mType, final String msg) {
		logI(">>>ZR<<< 初始化" + mType.name + " ==> " + msg);
	}

	protected void printVideoInitMsg(String msg) {
		printInitMsg(PushType.Video, msg);
	}

	/**
	 * Caches the view under the key that getAdView(String, ...) reads.
	 */
	protected void setAdView(String adParam, PushType mtype, Object obj) {
		Redis.setKey(GetChannel().name() + "_" + mtype.name() + "_" + adParam + "__view", obj);
	}

	public void setAppId(String appId) {
		Redis.setKey(GetChannel().GetName() + "_appId", appId);
	}

	public void setAppKey(String appKey) {
		Redis.setKey(GetChannel().GetName() + "_appKey", appKey);
	}

	/**
	 * Logs and then stores the value that getIndexOrRate returns.
	 */
	public void setIndexOrRate(PushType mtype, int rate) {
		String key = GetChannel().GetName() + "_" + mtype.name + "_IndexOrRate";
		Logger.e(GetChannel().GetName() + "__" + mtype + " Ad Param : IndexOrRate = " + rate);
		Redis.setKey(key, rate);
	}

	/**
	 * Written back as 0 on a successful load and as count+1 after each reload.
	 */
	protected void setReloadTimes(PushType mtype, String adParam, int times) {
		Redis.setKey(GetChannel().name() + "_" + mtype.name() + adParam + "__reload__", times);
	}

	/**
	 * Only posts a toast when AdController allows it; the toast itself is shown on the main thread
	 * by the handler.
	 */
	protected void showToast(String msg) {
		if (AdController.checkCanToast()) {
			final Message msgObject = new Message();
			msgObject.what = MSG_SHOW_TOAST;
			msgObject.obj = msg;
			GetHandler().sendMessage(msgObject);
		}
	}

	/**
	 * Runs on the main thread from MSG_SHOW_BANNER_LOGIC. A positive width and height together
	 * select PopBanner; otherwise it is the anchored Banner. Example: width 300, height 250 gives
	 * PopBanner; width 0 gives Banner.
	 */
	private void ShowBannerLogic(Bundle info) {
		final int pos = info.getInt("pos");
		final int width = info.getInt("width");
		final int height = info.getInt("height");
		final int X = info.getInt("xoffset");
		final int Y = info.getInt("yoffset");
		final boolean bottom = info.getBoolean("bottom", true);
		PushType mType = PushType.Banner;
		boolean popBanner = false;
		if (width > 0 && height > 0) {
			popBanner = true;
			mType = PushType.PopBanner;
		}
		// The position is stored before any callback so that OnAdCompletion below reports it.
		GetStatus(mType).mPosition = pos;

		String adParam = getAdParam(pos, mType);
		showToast(GetChannel().GetName() + "-" + mType.name() + ",位置" + pos + " 使用广告位:" + adParam);

		if (width > 0 && height > 0) {
			popBanner = true;
			mXOffset = X;
			mYOffset = Y;
			mWidth = width;
			mHeight = height;
		}
		// If another channel owns the visible banner, its view for the same banner type is hidden
		// before this channel shows its own.
		if (mCurrentBannerChannel != this && mCurrentBannerChannel != null) {
			int curPos = mCurrentBannerChannel.GetStatus(mType).mPosition;
			String curAdParam = mCurrentBannerChannel.getAdParam(curPos, mType);
			View oldView = BannerManager.getBannerView(curAdParam, popBanner);
			if (oldView != null) {
				oldView.setVisibility(View.GONE);
			}
			mCurrentBannerChannel = null;
		}

		// The subclass creates or attaches the view here, before the layout code below reads it
		// from BannerManager.
		ShowBanner(pos, popBanner);
		// Only the anchored Banner is positioned through RelativeLayout rules. PopBanner placement
		// is left to the stored offsets and size.
		if (!popBanner) {
			View adView = BannerManager.getBannerView(adParam, popBanner);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) adView.getLayoutParams();
			if (bottom) {
				lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			} else {
				lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			}
			// Margins apply only when both offsets are non-negative: left margin X and bottom
			// margin Y.
			if (X >= 0 && Y >= 0) {
				lp.setMargins(X, 0, 0, Y);
			}
			adView.setLayoutParams(lp);
			adView.forceLayout();
		}
		BannerManager.ResumeBanner(popBanner);
		// This channel becomes the owner, so the next ShowBannerLogic in another channel will hide
		// this banner.
		mCurrentBannerChannel = this;
		// If the ad is already ready when shown, completion is reported right away with the
		// resolved id.
		if (IsReady(pos, mType)) {
			OnAdCompletion(mType, adParam);
		}
	}
}
