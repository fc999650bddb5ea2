/*
 * Stand-in for the host platform's EBGBusinessUtils.
 */
package kd.ebg.aqap.business.payment.utils;

import java.util.List;

import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;

public class EBGBusinessUtils {
    public static void setPaymentState(PaymentInfo paymentInfo, PaymentState state, String message, String bankStatus, String bankMsg) {
        paymentInfo.setState(state);
        paymentInfo.setStateMessage(message);
        paymentInfo.setBankStatus(bankStatus);
        paymentInfo.setBankMsg(bankMsg);
    }

    public static void setPaymentState(List<PaymentInfo> paymentInfos, PaymentState state, String message, String bankStatus, String bankMsg) {
        paymentInfos.forEach(p -> setPaymentState(p, state, message, bankStatus, bankMsg));
    }

    /**
     * The payment of that bank batch with that bank serial number, or null.
     */
    public static PaymentInfo selectPaymentInfo(List<PaymentInfo> paymentInfos, String bankBatchSeqID, String bankSerialNo) {
        for (PaymentInfo paymentInfo : paymentInfos) {
            if (bankBatchSeqID != null && bankBatchSeqID.equals(paymentInfo.getBankBatchSeqID())
                    && bankSerialNo != null && bankSerialNo.equals(paymentInfo.getBankSerialNo())) {
                return paymentInfo;
            }
        }
        return null;
    }
}
