/*
 * Declares one public static string constant for other code to reference.
 */
package com.lorvevia.ergedd.abtest;

public class ABConstants {
    public static final String BANNER_AD_CLOSE_TEST_KEY = "stage20221017";
}
