/*
 * Declares an empty class with no fields or methods.
 */
package com.garreza.crayon.util;

public class UtilScreen {
}
