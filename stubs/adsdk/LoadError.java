// Stand-in for the mobile ads SDK's load error (adsdk.LoadError): the "no ad" answer of openad.OpenAd.load.
package adsdk;

public class LoadError {
}
