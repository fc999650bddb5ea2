/*
 * Chooses, for each payment, the class that will submit it and tags the payment with that choice.
 * getBusiImplInfo tests the payment type in a fixed order: plain pay, capital allocation, linked
 * pay, then salary. It returns the matching implementation name together with a package key, and
 * appendData copies the name, the query name and the key onto the PaymentInfo. Salary payments are
 * refused when they are cross-bank or reimbursements, and any other type is refused outright. The
 * remaining IPretreat methods return null or false.
 */
package kd.ebg.aqap.banks.fjnxs.dc.services.payment;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.fjnxs.dc.services.payment.allocation.B2EGroupCapitalPooling;
import kd.ebg.aqap.banks.fjnxs.dc.services.payment.linkpay.B2EGroupLinkTransfer;
import kd.ebg.aqap.banks.fjnxs.dc.services.payment.pay.B2EGroupTransfer;
import kd.ebg.aqap.banks.fjnxs.dc.services.payment.salary.B2EUploadAgentPayeeSalaryData;
import kd.ebg.aqap.business.payment.atomic.BusiImplInfo;
import kd.ebg.aqap.business.payment.atomic.IPretreat;
import kd.ebg.aqap.business.payment.atomic.PretreatmentTrace;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.framework.utils.UseConvertor;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;

/**
 * <p>
 * 预处理：按业务类型选择付款实现类
 * </p>
 *
 */

public class PretreatmentImpl extends PretreatmentTrace implements IPretreat {

    @Override
    public BusiImplInfo getBusiImplInfo(PaymentInfo paymentInfo) {
        // The key joins the account number, same-bank flag and urgent flag, for example
        // accNo=123;sameBank=true;urgent=false, so payments that agree on all three get the same
        // key.
        StringBuilder packageKey = new StringBuilder();
        packageKey.append("accNo=").append(paymentInfo.getAccNo());
        packageKey.append(';');
        packageKey.append("sameBank=").append(paymentInfo.is2SameBank());
        packageKey.append(';');
        packageKey.append("urgent=").append(paymentInfo.is2Urgent());
        BusiImplInfo busiImplInfo = new BusiImplInfo();
        // The first matching test decides the class, so the order matters if more than one check
        // could hold.
        if (isPay(paymentInfo)) {
            busiImplInfo.setImplName(B2EGroupTransfer.class.getName());
        } else if (isPay_for_capital_allocation(paymentInfo)) {
            busiImplInfo.setImplName(B2EGroupCapitalPooling.class.getName());
        } else if (isPay_for_linkPay(paymentInfo)) {
            busiImplInfo.setImplName(B2EGroupLinkTransfer.class.getName());
        } else if (isPay_for_salary(paymentInfo)) {
            // Salary payments are allowed only to same-bank payees and never as reimbursements;
            // both refused cases throw before any implementation is chosen.
            if (!paymentInfo.is2SameBank()) {
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("不支持跨行代发交易。",
                        "PretreatmentImpl_0", "ebg-aqap-banks-fjnxs-dc", new Object[0]));
            } else if (UseConvertor.isReim(paymentInfo)) {
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("不支持代发报销交易。",
                        "PretreatmentImpl_1", "ebg-aqap-banks-fjnxs-dc", new Object[0]));
            }
            busiImplInfo.setImplName(B2EUploadAgentPayeeSalaryData.class.getName());
        } else {
            // Unknown types throw with the sub business type in the message, so no BusiImplInfo is
            // returned.
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("不支持%s的交易类型",
                    "PretreatmentImpl_2", "ebg-aqap-banks-fjnxs-dc", new Object[0]), paymentInfo.getSubBizType()));
        }
        // The key is set only after a type has matched, because every failing branch above has
        // already thrown.
        busiImplInfo.setPackageKey(packageKey.toString());
        return busiImplInfo;
    }

    @Override
    public void appendData(PaymentInfo paymentInfo) {
        // Runs the same selection as getBusiImplInfo, so its exceptions for unsupported types
        // surface here too.
        BusiImplInfo busiImplInfo = this.getBusiImplInfo(paymentInfo);
        paymentInfo.setImplClassName(busiImplInfo.getImplName());
        paymentInfo.setQueryImplClassName(busiImplInfo.getQueryImplName());
        paymentInfo.setPackageKey(busiImplInfo.getPackageKey());
    }

    @Override
    public EBBankPayResponse doBiz(BankPayRequest bankPayRequest) {
        return null;
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return null;
    }

    @Override
    public String getBizDesc() {
        return null;
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return false;
    }

}
