// Stand-in for the consent SDK's consent information (f1.b_2) that a1.o_2 hands its callback.
package f1

class b_2
