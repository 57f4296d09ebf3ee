package videoads;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import free.games.flight.R;
import free.games.gms.admob.VideoAdsException;

import tasks.DefaultAdTask;

/**
 * The gameplay screen's rewarded video: the loaded ad, the task of the current showing and
 * whether it is on screen. It is the callback the ad's show gets and turns the reward, or a
 * failure to show, into the task's outcome.
 */
public final class VideoAdsState extends RewardedAdCallback {
    public RewardedAd rewardedAd;
    /**
     * The ad being loaded is kept apart from rewardedAd, so the ad to show is replaced only once
     * the new one is ready.
     */
    public RewardedAd loadingAd;
    public DefaultAdTask task = new DefaultAdTask();
    public boolean showing;
    /**
     * Told by the ad service when the ad being loaded is ready.
     */
    public final RewardedAdLoadCallback loadCallback = new RewardedAdLoadCallback() {
        @Override
        public void onRewardedAdLoaded() {
            // Only a loaded ad becomes rewardedAd; a failed load leaves the previous one in place.
            rewardedAd = loadingAd;
        }
    };

    public void load(Activity activity) {
        loadingAd = new RewardedAd(activity, activity.getString(R.string.rewarded_ad_unit_id));
        loadingAd.loadAd(new AdRequest.Builder().build(), loadCallback);
    }

    @Override
    public void onUserEarnedReward(RewardItem reward) {
        task.success(reward);
    }

    @Override
    public void onRewardedAdFailedToShow(int errorCode) {
        // The code travels inside the exception, so the task's subscriber can read it.
        task.fail(new VideoAdsException(errorCode));
    }
}
