// Stand-in for the mobile ads SDK's LoadAdError (a1.l_2): the "no ad" answer of every b1.b_2 and banner load.
package a1;

public class l_2 {
}
