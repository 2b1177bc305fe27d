/*
 * Builds random strings, either of decimal digits with no repeats or of letters and digits that
 * may repeat.
 */
package com.lorvevia.ergedd.util;

import java.util.Random;

public class RandomUtil {
    /**
     * 产生由不重复数字组成的字符串
     */
    public static String generateNumber(int count) {
        String randomNumber = "";
        int[] num = new int[count];
        for (int i = 0; i < count; i++) {
            int temp;
            Random random = new Random();
            temp = random.nextInt(10);
            num[i] = temp;
            for (int j = 0; j < i; j++) {
                if (num[j] == temp) {
                    // A repeated digit is rejected by stepping i back, so the same slot is drawn
                    // again. For count 3, drawing 4 and then 4 redraws slot 1 until it differs
                    // from 4.
                    i--;
                    break;
                }
            }
        }
        // A count of 0 leaves the array empty and the result "".
        if (count > 0) {
            for (int i : num) {
                randomNumber += i;
            }
        }
        return randomNumber;
    }


    public static String generateString(int length) {
        // The pool holds 62 characters, and each pick is uniform and independent, so repeats can
        // occur.
        String allChars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
        StringBuilder builder = new StringBuilder();
        Random random = new Random();
        for (int i = 0; i < length; i++) {
            builder.append(allChars.charAt(random.nextInt(allChars.length())));
        }
        return builder.toString();
    }

}
