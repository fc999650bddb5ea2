/*
 * Stand-in for the host platform's UseConvertor: reads a payment's use (getUseCn).
 */
package kd.ebg.aqap.common.framework.utils;

import kd.ebg.aqap.common.model.PaymentInfo;

public class UseConvertor {
    /**
     * An upward collection from a sub-account into its group account.
     */
    public static boolean isTransUp(PaymentInfo paymentInfo) {
        return paymentInfo.getUseCn() != null && paymentInfo.getUseCn().contains("上划");
    }

    public static boolean isReim(PaymentInfo paymentInfo) {
        return paymentInfo.getUseCn() != null && paymentInfo.getUseCn().contains("报销");
    }
}
