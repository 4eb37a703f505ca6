// Stand-in for the mobile ads SDK's interstitial AdRequest (b1.a_2) and its builder a_3 (build is c()).
package b1;

public class a_2 {
    private a_2() {}

    public static class a_3 {
        public a_2 c() {
            return new a_2();
        }
    }
}
