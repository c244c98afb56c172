/*
 * BigDecimal.valueOf(fen, 2) moves the decimal point exactly, with no double rounding, and the 0
 * in the pattern turns 5 into "0.05".
 */
package com.talvodor.financial.common;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/** Shows an amount the server sends in fen (cents) as yuan: 123456 gives "1,234.56". */
public class AmountFormatter {

    public static String format(int fen) {
        return new DecimalFormat("#,##0.00").format(BigDecimal.valueOf(fen, 2));
    }
}
