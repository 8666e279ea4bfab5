/*
 * Gives maskTwo, which the key constants XOR into their chars.
 */
package contacts;

/** Stand-in for a key of the library's string decoder: 0. */
public class KeyMaskTwo {
    public static int maskTwo() {
        return 0;
    }
}
