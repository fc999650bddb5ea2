/*
 * Stand-in for the host platform's PaymentUtil.
 */
package kd.ebg.aqap.business.payment.utils;

import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.framework.frame.Sequence;

public class PaymentUtil {
    /**
     * Gives the payment a bank detail sequence id when it has none, and makes that id its KD flag
     * id, which comes back with the bank's detail.
     */
    public static void setKdFlagIDByBankDetailSeqID(PaymentInfo paymentInfo) {
        if (paymentInfo.getBankDetailSeqId() == null) {
            paymentInfo.setBankDetailSeqId(Sequence.gen18Sequence());
        }
        paymentInfo.setKdFlagID(paymentInfo.getBankDetailSeqId());
    }
}
