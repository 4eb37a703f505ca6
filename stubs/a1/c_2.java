// Stand-in for the mobile ads SDK's banner AdListener (a1.c_2): m(error) is the "no ad" answer; the others never come.
package a1;

public abstract class c_2 {
    public void C() {}

    public void k() {}

    public void m(l_2 error) {}

    public void n() {}

    public void p() {}

    public void q() {}
}
