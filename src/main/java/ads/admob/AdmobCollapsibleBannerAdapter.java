/*
 * Serves a mediation banner slot with a native ad and reports its outcome to the mediation layer.
 * loadAd reads the ad unit id from the server parameters and waits for SDK init. It then starts a
 * native load, with this object as both the native-ad receiver and the ad listener.
 * onNativeAdLoaded rejects ads that lack a headline or call to action, carry video, or have no
 * images; an accepted ad is wrapped in a NativeAdView and handed to NativeAdRenderer. The load
 * callback is told of success only after rendering succeeds. That success yields the adCallback
 * later used for impression and click reports.
 */
package ads.admob;

import com.common.common.utils.LogUtil;

import render.NativeAdRenderer;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ads.manager.AdsManagerAdv;
import com.google.ads.ReportManager;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.ads.adapters.AdRequestFactory;
import com.ads.adapters.AdSdkManager;
import com.ads.adapters.BaseSdkManager;

public class AdmobCollapsibleBannerAdapter extends AdListener implements MediationBannerAd, NativeAd.OnNativeAdLoadedListener {
	/**
	 * Receives onFailure for init, load, content-check and render failures, and onSuccess only
	 * after a successful render.
	 */
	private MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> loadCallback;
	/**
	 * Stays null until onRenderSuccess, so impression and click reports skip the mediation
	 * callback before then.
	 */
	private MediationBannerAdCallback adCallback;
	private MediationBannerAdConfiguration adConfiguration;
	private Context context;
	private String adUnitId;
	/**
	 * Returned by getView; built only for a native ad that passes every content check.
	 */
	private NativeAdRenderer renderedBanner=null;
	private NativeAd nativeAd;
	private NativeAdView nativeAdView;
	/**
	 * Shared by onAdClicked and onAdOpened, so a click that raises both callbacks is reported
	 * once; reset for each accepted native ad.
	 */
	private boolean clickReported=false;
	public AdmobCollapsibleBannerAdapter(@NonNull MediationBannerAdConfiguration mediationBannerAdConfiguration,
										 @NonNull MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> mediationAdLoadCallback){
		adConfiguration = mediationBannerAdConfiguration;
		loadCallback = mediationAdLoadCallback;
	}

	/**
	 * Sets context and adUnitId, which every later callback reads, so it must run before any ad
	 * events arrive.
	 */
	public void loadAd() {
		context = adConfiguration.getContext();

		Bundle serverParameters = adConfiguration.getServerParameters();//从云端获取的参数，通过key值来区分

		for (String key : serverParameters.keySet()) {
			logDebug("key = " + key + " value = " + serverParameters.get(key));
		}

		// The ad unit id comes from the "parameter" server key; the loop above logs every key and
		// value for checking.
		adUnitId = serverParameters.getString("parameter");
		logDebug("parameter = " + adUnitId);

		// The native request waits for SDK init. On init failure nothing is loaded and
		// loadCallback is told of the failure.
		AdSdkManager.getInstance().initSDK(context, "", new BaseSdkManager.InitListener() {

			@Override
			public void onInitSucceed(Object data) {
				// Without a context nothing is loaded, and loadCallback is not notified either.
				if (context == null) {
					return;
				}
				// Requests landscape media, image drawables rather than URLs only, multiple
				// images, and AdChoices in the top-left corner.
				AdLoader.Builder builder = new AdLoader.Builder(context,adUnitId)
						.forNativeAd(AdmobCollapsibleBannerAdapter.this)
						.withAdListener(AdmobCollapsibleBannerAdapter.this)
						.withNativeAdOptions(new NativeAdOptions.Builder()
												.setReturnUrlsForImageAssets(false)
												.setMediaAspectRatio(NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_LANDSCAPE)
												.setRequestMultipleImages(true)
												.setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_LEFT)
												.build());
				AdLoader adLoader = builder.build();
				adLoader.loadAd(buildAdRequest(context));
				// The request is counted as soon as loading starts, so failed loads are counted as
				// requests too.
				ReportManager.getInstance().reportRequestAd(adUnitId);
			}

			@Override
			public void onInitFail(Object data) {
				if (loadCallback != null) {
					loadCallback.onFailure(new AdError(0, "init fail " + data, ""));
				}
			}
		});
	}

	@NonNull
	@Override
	public View getView() {
		// Holds the renderer from onNativeAdLoaded; loadCallback.onSuccess is called only after
		// that renderer's render succeeds.
		return renderedBanner;
	}

	@Override
	public void onAdClicked() {
		logDebug("onAdClicked");

		if(!clickReported) {
			clickReported = true;
			if (this.adCallback != null) {
				this.adCallback.reportAdClicked();
			}
			// Falls back to an empty response id when no ad is stored yet or it has no response
			// info.
			String responseId = "";
			if (nativeAd != null && nativeAd.getResponseInfo() != null) {
				responseId = nativeAd.getResponseInfo().getResponseId();
			}
			ReportManager.getInstance().reportClickAd(adUnitId, responseId);
		}

	}

	@Override
	public void onAdClosed() {
		logDebug("onAdClosed");
	}

	@Override
	public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
		logDebug("FailedToLoad = " + loadAdError.getCode());

		// Reports the SDK error code and message first, then forwards the same error to the
		// mediation layer.
		ReportManager.getInstance().reportRequestAdError(adUnitId,loadAdError.getCode(),loadAdError.getMessage());
		if(loadCallback!=null){
			loadCallback.onFailure(loadAdError);
		}
	}

	@Override
	public void onAdImpression() {
		logDebug("onAdImpression");
		if (this.adCallback != null) {
			this.adCallback.reportAdImpression();
		}
		String responseId = "";
		if (nativeAd != null && nativeAd.getResponseInfo() != null) {
			responseId = nativeAd.getResponseInfo().getResponseId();
		}
		// After the mediation and report calls, AdsManagerAdv is told of the show through its own
		// method.
		ReportManager.getInstance().reportShowAd(adUnitId,responseId);
		((AdsManagerAdv) AdsManagerAdv.getInstance()).upCustomCollaspShow();
	}

	@Override
	public void onAdLoaded() {
		logDebug("onAdLoaded");
	}

	@Override
	public void onAdOpened() {
		logDebug("Opened");

		// Same path as onAdClicked; whichever of the two fires first reports the click.
		if(!clickReported) {
			clickReported = true;
			if (this.adCallback != null) {
				this.adCallback.reportAdClicked();
			}
			String responseId = "";
			if (nativeAd != null && nativeAd.getResponseInfo() != null) {
				responseId = nativeAd.getResponseInfo().getResponseId();
			}
			ReportManager.getInstance().reportClickAd(adUnitId, responseId);
		}
	}

	@Override
	public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
		// A null context here means loadAd has not set one, and the ad is dropped without
		// notifying loadCallback.
		if(context==null){
			logDebug("context == null");
			return;
		}
		logDebug("requestNativeAds unifiedNativeAd " + nativeAd);
		logDebug("requestNativeAds unifiedNativeAd.getImages() " + nativeAd.getImages() );
		logDebug("requestNativeAds unifiedNativeAd.getHeadline() " + nativeAd.getHeadline() );
		logDebug("requestNativeAds unifiedNativeAd.getIcon() " + nativeAd.getIcon() );
		logDebug("requestNativeAds unifiedNativeAd.getCallToAction() " + nativeAd.getCallToAction() );
		logDebug("requestNativeAds unifiedNativeAd.getBody() " + nativeAd.getBody() );

		// Checks run in order and only the first failure is reported, each with code 0 to both
		// loadCallback and ReportManager. For example, an ad with a headline and call to action
		// but video media fails at the third check even if it has images.
		if (nativeAd.getHeadline()==null) {
			logDebug("requestNativeAds unifiedNativeAd.getHeadline() is null");
			loadCallback.onFailure(new AdError(0, "requestNativeAds unifiedNativeAd.getHeadline() is null", ""));
			ReportManager.getInstance().reportRequestAdError(adUnitId,0,"requestNativeAds unifiedNativeAd.getHeadline() is null");
		} else if (nativeAd.getCallToAction()==null) {
			logDebug("requestNativeAds unifiedNativeAd.getCallToAction() is null");
			loadCallback.onFailure(new AdError(0, "requestNativeAds unifiedNativeAd.getCallToAction() is null", ""));
			ReportManager.getInstance().reportRequestAdError(adUnitId,0,"requestNativeAds unifiedNativeAd.getCallToAction() is null");
		} else if(nativeAd.getMediaContent()!=null&&nativeAd.getMediaContent().hasVideoContent()){
			logDebug("mediaView getMediaContent "+nativeAd.getMediaContent().hasVideoContent());
			loadCallback.onFailure(new AdError(0, "mediaView getMediaContent "+nativeAd.getMediaContent().hasVideoContent(), ""));
			ReportManager.getInstance().reportRequestAdError(adUnitId,0,"mediaView getMediaContent "+nativeAd.getMediaContent().hasVideoContent());
		} else if (nativeAd.getImages() == null||nativeAd.getImages().size() == 0) {
			logDebug("requestNativeAds unifiedNativeAd.getImages() is null");
			loadCallback.onFailure(new AdError(0, "requestNativeAds unifiedNativeAd.getImages() is null", ""));
			ReportManager.getInstance().reportRequestAdError(adUnitId,0,"requestNativeAds unifiedNativeAd.getImages() is null");
		} else {
			logDebug("requestNativeAds success");
			// The ad is stored only once it passes the checks, so response ids in later reports
			// refer to the accepted ad.
			this.nativeAd = nativeAd;
			clickReported = false;
			nativeAdView=new NativeAdView(context);
			MediaView mediaView=new MediaView(context);
			// The views are created in code and registered with the NativeAdView before
			// setNativeAd, so the SDK can tie clicks on them to this ad.
			mediaView.setMediaContent(this.nativeAd.getMediaContent());
			nativeAdView.setMediaView(mediaView);

			TextView headLineView=new TextView(context);
			nativeAdView.setHeadlineView(headLineView);

			TextView bodyView=new TextView(context);
			nativeAdView.setBodyView(bodyView);

			TextView ctaView=new TextView(context);
			nativeAdView.setCallToActionView(ctaView);
			nativeAdView.setNativeAd(this.nativeAd);

			// An empty body falls back to the headline: body "" and headline "Play now" give the
			// description "Play now".
			String content = nativeAd.getBody();
			if(TextUtils.isEmpty(content)){
				content = nativeAd.getHeadline();
			}
			// The numeric type options are passed to the renderer unchanged; the main drawable is
			// the first image, which the checks above guarantee exists.
			this.renderedBanner=new NativeAdRenderer.RenderBuilder().setRenderType(1)
					.setNativeAdLayout(nativeAdView)
					.setMediaView(mediaView)
					.setTitle(this.nativeAd.getHeadline())
					.setTitleView(headLineView)
					.setDesc(content)
					.setDescView(bodyView)
					.setCtaText(this.nativeAd.getCallToAction())
					.setActionView(ctaView)
					.setMediaLayoutType(0)
					.setFixType(2)
					.setMainDrawable(this.nativeAd.getImages().get(0).getDrawable())
					.setBannerType(1).build(context);
			// The load outcome is decided here rather than on native load: a render failure
			// becomes onFailure, and a render success becomes onSuccess.
			renderedBanner.render(new NativeAdRenderer.RenderCallback() {
				@Override
				public void onRenderFail(String err) {
					logDebug("render fail");
					if (loadCallback!=null){
						loadCallback.onFailure(new AdError(0,"render fail",""));
					}
					ReportManager.getInstance().reportRequestAdError(adUnitId,0,"render fail");
				}

				@Override
				public void onRenderSuccess(NativeAdRenderer nativeAdRenderer) {

					logDebug("onRenderSuccess "+loadCallback);
					if (loadCallback != null) {
						// onSuccess returns the callback that impressions and clicks report
						// through from now on.
						adCallback = loadCallback.onSuccess(AdmobCollapsibleBannerAdapter.this);
						logDebug("bannerAdCallback "+adCallback);
					}
					ReportManager.getInstance().reportRequestAdScucess(adUnitId);
				}
			});
		}

	}

	private AdRequest buildAdRequest(Context context) {
		// Delegates request construction to AdRequestFactory, passing null as its second argument.
		return AdRequestFactory.getInstance().getRequest(context,null);
	}

	private void logDebug(String message) {
		// Every log line gets the same adapter prefix, so it can be filtered in debug output.
		LogUtil.LogDByDebug(" AdmobCollaspBannerAdapter " + message);
	}

}
