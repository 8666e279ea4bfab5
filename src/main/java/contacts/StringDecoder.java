/*
 * Builds every key constant of ContactQuery and ContactsExample from an empty prefix and two or
 * three chars. Equal chars always give the same interned String.
 */
package contacts;

/**
 * Stand-in for the library's string decoder: it decodes nothing, and gives the prefix
 * followed by the chars as they are, interned so that names compare with ==.
 */
public class StringDecoder {
    public static String decodePair(String prefix, char a, char b) {
        return (prefix + a + b).intern();
    }

    public static String decodeTriple(String prefix, char a, char b, char c) {
        return (prefix + a + b + c).intern();
    }
}
