package z2;

/**
 * One item of the bottom sheet d_2: {@code a} is the menu item's id, {@code b} its title.
 */
public class a_2 {
    public final int a;
    public final String b;

    public a_2(int a, String b) {
        this.a = a;
        this.b = b;
    }
}
