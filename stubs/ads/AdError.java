// Stand-in for the mobile ads SDK's AdError (ads.AdError): the "no ad" answer of interstitial.StickerItem.load; never a show error, as nothing is shown.
package ads;

public class AdError {
}
