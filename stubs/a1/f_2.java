// Stand-in for the mobile ads SDK's banner AdRequest (a1.f_2) and its builder a_2 (build is c()).
package a1;

public class f_2 {
    private f_2() {}

    public static class a_2 {
        public f_2 c() {
            return new f_2();
        }
    }
}
