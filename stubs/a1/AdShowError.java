// Stand-in for the mobile ads SDK's show error (a1.AdShowError). Never created: nothing is shown.
package a1;

public class AdShowError {
}
