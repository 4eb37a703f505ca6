// Stand-in for the mobile ads SDK's show error (ads.ShowError). Never created: nothing is shown.
package ads;

public class ShowError {
}
