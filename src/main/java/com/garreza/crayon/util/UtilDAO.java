/*
 * Provides a static makeDataId method that returns a constant empty string.
 */
package com.garreza.crayon.util;

public class UtilDAO {

    public static String makeDataId() {
        return "";
    }


}
