/*
 * Shows five material pages (Sticker, Poster, PIP, Mixer, Effects) in a ViewPager linked to a
 * TabLayout, and keeps one interstitial ad ready to show. onCreate binds the views, asks for ad
 * consent, starts loading the ad, builds the pages, gives each tab its own view and opens the page
 * named by the "index" extra. A tab listener styles the selected and unselected tab views
 * differently. The interstitialAd field is shared by the load callback, showAd and the dismissal
 * callback: a loaded ad is stored, shown on request, then cleared and replaced by a new load.
 */
package com.galvono.photoeditor.views

import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import butterknife.BindView
import butterknife.ButterKnife
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.material.tabs.TabLayout
import com.galvono.photoeditor.BaseUmenActivity
import com.galvono.photoeditor.R
import com.galvono.photoeditor.adapters.MaterialPageAdapter
import com.galvono.photoeditor.fragment.EffectsFragment
import com.galvono.photoeditor.fragment.MixerFragment
import com.galvono.photoeditor.fragment.PipFragment
import com.galvono.photoeditor.fragment.PosterFragment
import com.galvono.photoeditor.fragment.StickerFragment
import com.galvono.photoeditor.tools.JniTool
import config.AdConfig
import consent.AdsConsentHelper
import java.util.ArrayList

class MaterialActivity : BaseUmenActivity() {
    @BindView(R.id.back_material)
    lateinit var mBackImg: ImageView
    @BindView(R.id.tv_title)
    lateinit var mTvTitle: TextView
    @BindView(R.id.tablayout)
    lateinit var mTablayout: TabLayout
    @BindView(R.id.viewpager)
    lateinit var mViewpager: ViewPager
    @BindView(R.id.img_privacy)
    lateinit var imgPrivacy: ImageView

    /**
     * Filled by initPages in the same order as tabTitles, so position i in the adapter pairs
     * fragment i with title i.
     */
    var fragments: ArrayList<Fragment>? = null
    var tabTitles: Array<String>? = null
    /**
     * Page fragments are created once, when the activity is constructed, and are reused by every
     * call to initPages.
     */
    private val stickerFragment: StickerFragment = StickerFragment.newInstance("", "")
    private val posterFragment: PosterFragment = PosterFragment.newInstance("", "")
    private val pipFragment: PipFragment = PipFragment.newInstance("", "")
    private val mixerFragment: MixerFragment = MixerFragment.newInstance("", "")
    private val effectsFragment: EffectsFragment = EffectsFragment.newInstance("", "")

    private var fromPager: String = ""
    private var interstitialAd: InterstitialAd? = null

    /**
     * Reads tabTitles, so it must run only after initPages has set that array; a position past the
     * last title throws.
     */
    fun createTabView(currentPosition: Int): View {
        val tabView = LayoutInflater.from(this).inflate(R.layout.tab_item_view, null)
        val tab_tv_title = tabView.findViewById<TextView>(R.id.tab_tv_title)
        tab_tv_title.text = tabTitles!![currentPosition]
        return tabView
    }

    fun initPages() {
        fragments = ArrayList()
        fragments!!.add(stickerFragment)
        fragments!!.add(posterFragment)
        fragments!!.add(pipFragment)
        fragments!!.add(mixerFragment)
        fragments!!.add(effectsFragment)

        // The link is made before the adapter is set, and the tabs are then filled from the
        // adapter's page titles. The tab count read in onCreate depends on this.
        mTablayout.setupWithViewPager(mViewpager)
        tabTitles = arrayOf(
            "Sticker", "Poster", "PIP", "Mixer", "Effects")
        mViewpager!!.adapter = MaterialPageAdapter(
            supportFragmentManager,
            fragments!!,
            (tabTitles)!!
        )

        mBackImg.setOnClickListener(View.OnClickListener { onBackPressed() })
        // Opens the policy page with any app that handles ACTION_VIEW; the catch swallows the
        // failure when no such app exists.
        imgPrivacy.setOnClickListener(View.OnClickListener {
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data =
                    Uri.parse("https://privacy.example/policy")
                startActivity(intent)
            } catch (e: Exception) {

            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_material)
        // Binding must come before initPages and the tab loop, because the lateinit view fields
        // are unset until then and reading them would throw.
        ButterKnife.bind(this)
        AdsConsentHelper.requestConsent(this) { }
        loadInterstitialAd()
        initPages()

        //默认
        val index = intent.getIntExtra("index", 0)
        // The do-while visits tabs 0 to count-1: with count 5, y runs 1 to 5, and the loop ends
        // after i = 4. The count > 0 guard stops the body from running once on an empty layout.
        val count = mTablayout.tabCount
        if (count > 0) {
            var i = 0
            do {
                val tab = mTablayout.getTabAt(i)
                if (tab != null) {
                    tab.customView = createTabView(i)
                }
                val y = i + 1
                i++
            } while (y < count)
        }


        // If index names no tab, getTabAt returns null and tab!! throws, so the catch falls back
        // to the first page. For example, index 7 with five tabs ends on page 0.
        try {
            mViewpager.currentItem = index
            val tab = mTablayout.getTabAt(index)
            val tabView = tab!!.customView
            // The listener below fires only on later changes, so the starting tab is styled here
            // by hand. Styling applies only when the inflated tab view is itself a TextView.
            if (tabView != null && tabView is TextView) {
                tabView.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.tab_selected_color
                    )
                )
                tabView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                tabView.textSize = 15f
            }
        } catch (e: Exception) {
            mViewpager.currentItem = 0
        }
        // Selected tabs get the selected color, bold text and size 15; unselected tabs go back to
        // normal text and size 14. Reselecting a tab changes nothing.
        mTablayout.addOnTabSelectedListener(object :
            TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> {
            override fun onTabSelected(tab: TabLayout.Tab) {
                val tabView = tab.customView
                if (tabView != null && tabView is TextView) {
                    tabView.setTextColor(
                        ContextCompat.getColor(
                            this@MaterialActivity,
                            R.color.tab_selected_color
                        )
                    )
                    tabView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    tabView.textSize = 15f
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                val tabView = tab.customView
                if (tabView != null && tabView is TextView) {
                    tabView.setTextColor(
                        ContextCompat.getColor(
                            this@MaterialActivity,
                            R.color.tab_unselected_color
                        )
                    )
                    tabView.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                    tabView.textSize = 14f
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })

    }

    // Loads an interstitial only when ads are enabled and the package name passes the native check.
    private fun loadInterstitialAd() {
        if (!AdConfig.isAdEnabled(this) || this.packageName != JniTool.getName()) return
        InterstitialAd.load(
            this,
            AdConfig.getAdUnitId(),
            AdRequest.Builder().build(),
            object : InterstitialAdLoadCallback() {
                // Attaching the show callback here means every loaded ad, including ones reloaded
                // after a dismissal, triggers another load once it is closed.
                override fun onAdLoaded(ad: InterstitialAd) {
                    interstitialAd = ad
                    interstitialAd?.setFullScreenContentCallback(InterstitialShowCallback(this@MaterialActivity))
                }

                override fun onAdFailedToLoad(error: LoadAdError) {
                    interstitialAd = null
                }
            })
    }

    /**
     * Records the caller's page tag. If no ad has loaded yet, or the last one failed, the call
     * does nothing more.
     */
    fun showAd(fromPager: String) {
        this.fromPager = fromPager
        if (interstitialAd != null) {
            interstitialAd?.show(this)
        }
    }

    /**
     * Holds the activity so that a dismissal can clear its stored ad and start the next load.
     */
    private class InterstitialShowCallback(private val activity: MaterialActivity) : FullScreenContentCallback() {
        /**
         * Clearing the reference keeps a shown ad from being shown again; a new one is then
         * loaded.
         */
        override fun onAdDismissedFullScreenContent() {
            activity.interstitialAd = null
            activity.loadInterstitialAd()
        }

        override fun onAdFailedToShowFullScreenContent(error: AdError) {}
    }
}
