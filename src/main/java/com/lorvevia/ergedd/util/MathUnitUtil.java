/*
 * Small numeric helpers for display: shortening counts with Chinese unit suffixes, dividing with
 * rounding, and drawing a bounded random integer.
 */
package com.lorvevia.ergedd.util;

import java.math.BigDecimal;
import java.util.Random;

public class MathUnitUtil {

    /**
     * 如果传进来是9000这种形式应该如何，
     这个format数据是一样的，只是小数点后面是0，数据取到12.3，同时后面单位
     * @param number 数字
     * @return 多少万或者多少亿
     */
    public static String formatNum(long number) {
        // Values under 10000 are printed as they are, negative ones included. From 10000 up to
        // just under 100000000 they are divided by 10000 and get 万; from 100000000 on they are
        // divided by 100000000 and get 亿.
        try {
            StringBuffer s=new StringBuffer();
            BigDecimal one=new BigDecimal(1000);
            BigDecimal myriaBigDecimal=new BigDecimal("10000");
            BigDecimal hundredMillionBigDecimal = new BigDecimal("100000000");
            BigDecimal l= new BigDecimal(number);
            String c="";
            String dw="";
            if (l.compareTo(myriaBigDecimal)==-1) {
                s.append(l.toString());
                c="";
                dw="";
            }else if(l.compareTo(myriaBigDecimal)==0||l.compareTo(myriaBigDecimal)==1
                    &&l.compareTo(hundredMillionBigDecimal)==-1){
                c=l.divide(myriaBigDecimal).toString();
                dw="万";
            }else if(l.compareTo(hundredMillionBigDecimal)==0||l.compareTo(hundredMillionBigDecimal)==1){
                c=l.divide(hundredMillionBigDecimal).toString();
                dw="亿";
            }
            // The quotient is cut to one decimal, not rounded, and a zero first decimal drops the
            // fraction: 123456 gives 12.3456 and then "12.3万", while 100500 gives 10.05 and then
            // "10万".
            if (!"".equals(c)){
                int i = c.indexOf(".");
                if(i==-1){
                    s.append(c);
                    s.append(dw);
                }else if (!c.substring(i+1, i + 2).equals("0")) {
                    s.append(c.substring(0, i + 2));
                    s.append(dw);
                }else{
                    s.append(c.substring(0, i));
                    s.append(dw);
                }
            }
            if (s.length() == 0) {
                return "0";
            }
            return s.toString();
        } catch (Exception e) {
            return "0";
        }
    }

    /**
     * 求A/B并四舍五入
     */
    public static float getADivB(float dividend, float divisor) {
        try {
            // The result keeps two decimals, rounding half up, so 1 / 3 gives 0.33; a zero divisor
            // throws inside divide and the method returns 0.
            return new BigDecimal(dividend).divide(new BigDecimal(divisor), 2, BigDecimal.ROUND_HALF_UP).floatValue();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 获取从A到B的随机数，例如 getRandomA2B(5, 20) 返回值为：5<=value<= 20区间的随机数
     */
    public static int getRandomA2B(int minNum, int maxNum) {
        if (minNum >= maxNum) {
            return minNum;
        }

        Random nextRandom;
        try {
            nextRandom = new Random();
            // Both ends are inclusive: (5, 20) draws nextInt(16) + 5. If the span overflows int,
            // nextInt rejects the non-positive bound and minNum is returned.
            return nextRandom.nextInt(maxNum - minNum + 1) + minNum;
        } catch (Exception e) {
            return minNum;
        }
    }

}
