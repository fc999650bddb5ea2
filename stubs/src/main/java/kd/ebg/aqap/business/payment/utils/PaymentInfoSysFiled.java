/*
 * Stand-in for the host platform's PaymentInfoSysFiled: named values kept on each payment.
 */
package kd.ebg.aqap.business.payment.utils;

import java.util.List;

import kd.ebg.aqap.common.model.PaymentInfo;

public class PaymentInfoSysFiled {
    public static void set(List<PaymentInfo> paymentInfos, String name, String value) {
        paymentInfos.forEach(p -> p.getSysFields().put(name, value));
    }

    public static String get(PaymentInfo paymentInfo, String name) {
        return paymentInfo.getSysFields().get(name);
    }
}
