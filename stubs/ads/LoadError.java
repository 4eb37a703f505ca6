// Stand-in for the mobile ads SDK's load error (ads.LoadError): the "no ad" answer of adcore.Interstitial.load.
package ads;

public class LoadError {
}
