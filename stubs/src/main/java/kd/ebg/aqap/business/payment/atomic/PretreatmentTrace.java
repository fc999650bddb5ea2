/*
 * Stand-in for the host platform's PretreatmentTrace: tells a payment's type from its subBizType.
 */
package kd.ebg.aqap.business.payment.atomic;

import kd.ebg.aqap.business.payment.route.PayTypeEnum;
import kd.ebg.aqap.common.model.PaymentInfo;

public abstract class PretreatmentTrace {
    protected boolean isPay(PaymentInfo paymentInfo) {
        return PayTypeEnum.PAY.getName().equalsIgnoreCase(paymentInfo.getSubBizType());
    }

    protected boolean isPay_for_capital_allocation(PaymentInfo paymentInfo) {
        return PayTypeEnum.PAY_FOR_CAPITAL_ALLOCATION.getName().equalsIgnoreCase(paymentInfo.getSubBizType());
    }

    protected boolean isPay_for_linkPay(PaymentInfo paymentInfo) {
        return PayTypeEnum.PAY_FOR_LINKPAY.getName().equalsIgnoreCase(paymentInfo.getSubBizType());
    }

    protected boolean isPay_for_salary(PaymentInfo paymentInfo) {
        return PayTypeEnum.PAY_FOR_SALARY.getName().equalsIgnoreCase(paymentInfo.getSubBizType());
    }
}
