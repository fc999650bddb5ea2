/*
 * Stand-in for the host platform's PayTypeEnum: the payment types (a payment's subBizType).
 */
package kd.ebg.aqap.business.payment.route;

public enum PayTypeEnum {
    PAY("pay"),
    PAY_FOR_CAPITAL_ALLOCATION("pay_for_capital_allocation"),
    PAY_FOR_LINKPAY("pay_for_linkPay"),
    PAY_FOR_SALARY("pay_for_salary");

    private final String name;

    PayTypeEnum(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
