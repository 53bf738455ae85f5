package com.obvivia.util;

/** The <b>HexTool</b> class provides hexadecimal output of bytes. **/
public class HexTool {

    private static final char cDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7',
                                           '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * The upper-case hexadecimal digit of the low four bits of value.
     **/
    public static char hexDigit(int value) {
        return cDigits[value & 0xf];
    }

    /**
     * Prints the bytes to System.out, two digits per byte, 16 bytes per line.
     **/
    public static void printHex(byte[] value) {
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < value.length; i++) {
            if (i > 0)
                sb.append((i % 16 == 0) ? '\n' : ' ');
            sb.append(hexDigit(value[i] >> 4)).append(hexDigit(value[i]));
        }
        System.out.println(sb.toString());
    }
}
