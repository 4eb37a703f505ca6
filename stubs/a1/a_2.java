// Stand-in for the mobile ads SDK's AdError (a1.a_2), given to k_2.b when an ad fails to show. Never created: nothing is shown.
package a1;

public class a_2 {
}
