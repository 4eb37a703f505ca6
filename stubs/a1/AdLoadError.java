// Stand-in for the mobile ads SDK's load error (a1.AdLoadError): the "no ad" answer of b1.StickerItem.load.
package a1;

public class AdLoadError {
}
