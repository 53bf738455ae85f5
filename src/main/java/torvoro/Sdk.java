/*
 * Declares two native int methods, rooting and integrity, with no Java body.
 */
package torvoro;

public class Sdk {

    public native int rooting();
    public native int integrity();

}
