/*
 * Does decimal arithmetic on numeric strings with BigDecimal and converts only the result to
 * double. A string that is not a valid decimal throws NumberFormatException.
 */
package com.dorbetro.common.utils;

import java.math.BigDecimal;

public class DecimalMath {

    /**
     * "0.1" plus "0.2" gives exactly 0.3 here, where double addition gives 0.30000000000000004.
     */
    public static  double add(String num1, String num2) {
        BigDecimal bigNum1 = new BigDecimal(num1);
        BigDecimal bigNum2 = new BigDecimal(num2);
        BigDecimal result = bigNum1.add(bigNum2);
        return result.doubleValue();
    }

    public static double subtractRounded(String num1, String num2) {
        BigDecimal bigNum1 = new BigDecimal(num1);
        BigDecimal bigNum2 = new BigDecimal(num2);
        BigDecimal result = bigNum1.subtract(bigNum2);
        // Rounded half-up to two places: "0.3" minus "0.1" gives 0.2, "1.005" minus "0" gives
        // 1.01. add is not rounded.
        return result.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

}
