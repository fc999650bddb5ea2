/*
 * Checks salary batches sent by B2EUploadAgentPayeeSalaryData in two steps, with the FJNXS running
 * parameter in the request context passing the signal between them. pack and parse return null.
 * The overridden queryPay does the work by delegating to B2EAgentQry and then, when flagged, to
 * B2EAgentTrsQry.
 */
package kd.ebg.aqap.banks.fjnxs.dc.services.payment.salary;

import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.egf.common.context.RequestContextUtils;

public class SalaryQuery extends AbstractQueryPayImpl implements IQueryPay {

    @Override
    public int getBatchSize() {
        return 200;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        return null;
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String responseXml) {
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

    /**
     * 分两步查询：
     * B2EAgentQry：查询批次处理状态；
     * B2EAgentTrsQry：批次处理完成后查询批次明细结果。
     */
    @Override
    public EBBankPayResponse queryPay(BankPayRequest bankPayRequest) {

        // The flag is reset first so that a value left in the context cannot trigger the detail
        // step. Only B2EAgentQry.parse sets it to "true", when the batch state is 2.
        RequestContextUtils.setRunningParam("FJNXS","false");

        EBBankPayResponse ebBankPayResponse = new B2EAgentQry().queryPay(bankPayRequest);

        //当且仅当批次处理完成时执行，避免多执行一次查询。
        if("true".equalsIgnoreCase(RequestContextUtils.getRunningParam("FJNXS"))) {

            // The detail response replaces the batch-state response. Both are built over the same
            // request's payment list.
            ebBankPayResponse = new B2EAgentTrsQry().queryPay(bankPayRequest);
        }
        return ebBankPayResponse;
    }
}
