// Stand-in for the mobile ads SDK's InterstitialAdLoadCallback (b1.c_2): a(error) is the "no ad" answer; b(ad) never comes.
package b1;

import a1.l_2;

public abstract class c_2 {
    public void a(l_2 error) {}

    public void b(b_2 ad) {}
}
