// Stand-in for the mobile ads SDK's FullScreenContentCallback (a1.k_2). Never called: no ad loads, so none is shown.
package a1;

public abstract class k_2 {
    public void a() {}

    public void b(a_2 error) {}

    public void d() {}
}
