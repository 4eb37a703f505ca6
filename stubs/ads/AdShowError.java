// Stand-in for the mobile ads SDK's show error (ads.AdShowError). Never created: nothing is shown.
package ads;

public class AdShowError {
}
