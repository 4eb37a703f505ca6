// Stand-in for the mobile ads SDK's LoadAdError (ads.LoadAdError): the "no ad" answer of interstitial.InterstitialAd.load.
package ads;

public class LoadAdError {
}
