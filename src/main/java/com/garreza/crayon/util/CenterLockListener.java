/*
 * Declares a public class with an empty body and no members.
 */
package com.garreza.crayon.util;

public class CenterLockListener {

}
