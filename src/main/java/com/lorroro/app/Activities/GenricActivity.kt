/*
 * Gives every screen one XMPP connection and one loaded interstitial and rewarded ad, all kept in
 * static slots. The first onCreate after launch or after backgrounding loads ads and watches the
 * process lifecycle. Later onCreate calls show an ad when counters line up. onResume connects or
 * reconnects XMPP and sets IsResumecalled. When the whole app goes to the background,
 * onAppBackgrounded disconnects XMPP and clears IsResumecalled, so the next onCreate loads ads
 * again instead of showing them.
 */
package com.lorroro.app.Activities

import android.os.Bundle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.lorroro.app.R
import com.lorroro.app.SharePreference.SharePref
import com.lorroro.app.xmapp.XmppConnection

import java.util.Locale

/**
 * Subclasses must implement SetCurrentActivityInstant, which onResume calls before it touches
 * XMPP.
 */
abstract class GenricActivity : BaseActivity(), LifecycleObserver {
    var request: AdRequest? = null
    var requestvideo: AdRequest? = null

    /**
     * Companion state is shared by every subclass instance, so all screens use one connection, one
     * ad of each kind and one pair of counters.
     */
    companion object {
        @JvmField
        var xmppConnection: XmppConnection? = null
        /**
         * Non-null only while an ad is loaded and not yet shown; the callbacks clear it once the
         * ad is shown, dismissed or fails to show.
         */
        private var rewardedAd: RewardedAd? = null
        var interstitialAd: InterstitialAd? = null
        /**
         * False until the first onResume and again after backgrounding; onCreate uses it to choose
         * between loading ads and showing them.
         */
        var IsResumecalled = false
        /**
         * Incremented on every onCreate; with the default of 5, an interstitial is due on
         * creations 5, 10, 15 and so on.
         */
        var adscount = 0
        /**
         * Starts at -1 so it runs one behind adscount; creation 9 gives videocount 8, which is due
         * under the default of 8.
         */
        var videocount = -1


        @JvmStatic
        fun ForceReConnectXmpp() {
            xmppConnection?.let {
                if (!it.IsConnected()) {
                    it.reconnect()
                }
            }
        }

        @JvmStatic
        fun ForcelyDisconnectXmpponlogout() {
            xmppConnection?.let {
                if (it.IsConnected()) {
                    it.DisconnectXmpp("Generic onStop")
                    xmppConnection = null
                }
            }
        }

    }

    /**
     * Per-instance flag, set on process ON_STOP and cleared in onResume; ForcelyDisconnectXmpp
     * acts only while it is true.
     */
    @get:JvmName("getApplicationBroughtToBackground")
    var isApplicationBroughtToBackground = false

    abstract fun SetCurrentActivityInstant()


    /**
     * Loads asynchronously. A failed load or show leaves the slot null with no retry here, so the
     * next load waits for a dismissal or the next first-round onCreate.
     */
    internal fun loadRewardedVideoAd() {
        requestvideo = AdRequest.Builder().build()
        RewardedAd.load(this, getString(R.string.video_ad_unit_id), requestvideo!!, object : RewardedAdLoadCallback() {
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                super.onAdFailedToLoad(loadAdError)
                // Handle the error.
                rewardedAd = null
            }

            override fun onAdLoaded(loadedAd: RewardedAd) {
                super.onAdLoaded(loadedAd)
                rewardedAd = loadedAd
                // The ad is cleared when it is shown, so the same ad is never shown twice.
                rewardedAd!!.setFullScreenContentCallback(object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent()
                        rewardedAd = null
                        // Reloads only after dismissal, so an ad may be ready by the next due
                        // count.
                        loadRewardedVideoAd()
                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        super.onAdFailedToShowFullScreenContent(adError)
                        rewardedAd = null
                    }

                    override fun onAdImpression() {
                        super.onAdImpression()
                    }

                    override fun onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent()
                        rewardedAd = null
                    }
                })
            }
        })
    }

    /**
     * Same load, clear and reload cycle as loadRewardedVideoAd, but for the interstitial slot.
     */
    internal fun requestNewInterstitial() {
        request = AdRequest.Builder().build()
        InterstitialAd.load(this, getString(R.string.interstitial_ad_unit_id), request!!, object : InterstitialAdLoadCallback() {
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                super.onAdFailedToLoad(loadAdError)
                // Handle the error.
                interstitialAd = null
            }

            override fun onAdLoaded(loadedAd: InterstitialAd) {
                super.onAdLoaded(loadedAd)
                interstitialAd = loadedAd
                interstitialAd!!.setFullScreenContentCallback(object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent()
                        interstitialAd = null
                        requestNewInterstitial()
                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        super.onAdFailedToShowFullScreenContent(adError)
                        interstitialAd = null
                    }

                    override fun onAdImpression() {
                        super.onAdImpression()
                    }

                    override fun onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent()
                        interstitialAd = null
                    }
                })
            }
        })
    }

    /**
     * Unlike the logout variant, this disconnects whether or not the connection is up, but only
     * after this instance has seen the app go to the background.
     */
    fun ForcelyDisconnectXmpp() {
        if (isApplicationBroughtToBackground) {
            xmppConnection?.let {
                it.DisconnectXmpp("Generic onStop")
                xmppConnection = null
            }
        }
    }

    /**
     * A null slot gets a new connection through InitiateXMPP; an existing one reconnects if it is
     * either disconnected or unauthenticated.
     */
    fun ForcelyReConnectXmpp() {
        if (xmppConnection == null) {
            InitiateXMPP()
        } else if (!xmppConnection!!.IsConnected() || !xmppConnection!!.IsAuthenticated()
        ) {
            xmppConnection?.let {
                it.reconnect()
            }
        }
    }

    /**
     * Does nothing when the stored jid or password is empty. Otherwise the user name is the part
     * of the jid before the first "@", lowercased: "Alice@host" gives "alice".
     */
    fun InitiateXMPP() {
        val jid = SharePref.getSharePrefStringValue("jid")
        val password = SharePref.getSharePrefStringValue("password")
        if (!jid.equals("", ignoreCase = true) && !password.equals("", ignoreCase = true)) {
            xmppConnection = XmppConnection()
            val user = jid.split("@".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            xmppConnection?.let {
                it.init(this, user[0].lowercase(Locale.getDefault()), password)
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onAppForegrounded() {
    }

    /**
     * ProcessLifecycleOwner sends ON_STOP when the app as a whole leaves the foreground, not when
     * a single screen stops.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    override fun onAppBackgrounded() {
        isApplicationBroughtToBackground = true
        ForcelyDisconnectXmpp()
        if (isApplicationBroughtToBackground) {
            IsResumecalled = false
        }
    }

    /**
     * Both counters advance before the branch, so first-round creations also count towards later
     * ad turns.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adscount++
        videocount++
        if (!IsResumecalled) {
            // Ads are on when purchase_all is "false" in any case, which is also the value when
            // the preference is absent.
            if (SharePref.getSharePrefStringValue("purchase_all", "false").equals("false", ignoreCase = true)) {
                requestNewInterstitial()
                loadRewardedVideoAd()
                ProcessLifecycleOwner.get().lifecycle.addObserver(this)
            } else {
                // without ads the app must still go offline in the background
                ProcessLifecycleOwner.get().lifecycle.addObserver(this)
            }
        } else {

            if (SharePref.getSharePrefStringValue("purchase_all", "false").equals("false", ignoreCase = true)) {
                try {
                    // The rewarded ad is checked first. When both counters are due, only the
                    // rewarded ad is shown. For example, creation 40 has videocount 39 (39 % 8 =
                    // 7) and adscount 40 (40 % 5 = 0), so the interstitial is shown.
                    if (videocount % SharePref.getSharePrefIntValue("RewardsAdsClick", 8) == 0) {
                        if (rewardedAd != null) {
                            rewardedAd?.show(this) { rewardItem -> onRewardGranted(rewardItem) }
                        } else {
                            // Setting -1 makes the next increment give 0, which is due again, so
                            // every creation tries the rewarded ad until one is loaded.
                            videocount = -1
                        }
                    } else if (adscount % SharePref.getSharePrefIntValue("Interstitialadsclick", 5) == 0) {
                        if (interstitialAd != null) {
                            interstitialAd!!.show(this)
                        }
                    }
                } catch (e: Exception) {
                    if (videocount % SharePref.getSharePrefIntValue("RewardsAdsClick", 8) == 0) {
                        if (rewardedAd != null) {
                            rewardedAd?.show(this) { rewardItem -> onRewardGrantedFallback(rewardItem) }
                        } else {
                            videocount = -1
                        }
                    } else if (adscount % SharePref.getSharePrefIntValue(
                            "Interstitialadsclick",
                            5
                        ) == 0
                    ) {
                        if (interstitialAd != null) {
                            interstitialAd!!.show(this)
                        }
                    }
                }
            }
        }
    }

    private fun onRewardGrantedFallback(rewardItem: RewardItem) {

    }

    /**
     * Receives the reward from the main path in onCreate; its body does nothing with the item.
     */
    private fun onRewardGranted(rewardItem: RewardItem) {

    }

    override fun onResume() {
        super.onResume()
        isApplicationBroughtToBackground = false
        SetCurrentActivityInstant()
        // The bare instance created here is replaced inside InitiateXMPP whenever credentials are
        // stored.
        if (xmppConnection == null) {
            xmppConnection = XmppConnection()
            InitiateXMPP()
        } else {
            ForcelyReConnectXmpp()
        }
        // After this, onCreate calls take the showing branch until the app is backgrounded again.
        if (!IsResumecalled) {
            IsResumecalled = true
        }
        // The screen in front hears the app go to the background even when the screen that
        // registered first has been closed (adding an observer twice keeps one).
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    override fun onDestroy() {
        // A closed screen no longer hears the process lifecycle, nor stays referenced by it.
        ProcessLifecycleOwner.get().lifecycle.removeObserver(this)
        super.onDestroy()
    }


    /**
     * Shows an interstitial on demand. It does nothing when ads are purchased away or none is
     * loaded, and the slot refills only after the ad is dismissed.
     */
    fun showInterstitialAds() {
        if (SharePref.getSharePrefStringValue("purchase_all", "false").equals("false", ignoreCase = true)) {
            interstitialAd?.let {
                it.show(this@GenricActivity)
            }
        }
    }
}
