// Stand-in for the mobile ads SDK's show error (adsdk.ShowError). Never created: nothing is shown.
package adsdk;

public class ShowError {
}
