/*
 * Sends a salary batch to the bank as one XML message that lists every payment in the request,
 * then records the batch number the bank returns. pack writes the payer fields from the first
 * payment and one Map per payment, with the bank serial number as EmployeeNo. It fills PayerAmount
 * only after the loop has summed all amounts. parse copies the first returned BatchNo into every
 * payment's bank reference ID and marks them SUBMITED. That reference ID and EmployeeNo are the
 * keys SalaryQuery's two steps use to find the batch and its payments.
 */
package kd.ebg.aqap.banks.fjnxs.dc.services.payment.salary;

import java.math.BigDecimal;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.fjnxs.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.fjnxs.dc.utils.EBUtils;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.business.payment.utils.PaymentUtil;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 福建农信银企直连代发_企业代发上传平台文件
 */
public class B2EUploadAgentPayeeSalaryData extends AbstractPayImpl implements IPay {

    @Override
    public int getBatchSize() {
        return 200;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        // Payments sent by this class are later checked through SalaryQuery. It runs the
        // batch-state query and, only for a completed batch, the detail query.
        return SalaryQuery.class;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();

        PaymentInfo info = paymentInfos.get(0);
        Element ebank_root = new Element("Message");
        // The header sequence is the first payment's batch sequence ID. B2EAgentTrsQry uses the
        // same batch sequence ID to match result rows.
        JDomUtils.addChild(ebank_root, EBUtils.buildPackerHead(getBizCode(), info.getBankBatchSeqID()));
        Element body = JDomUtils.addChild(ebank_root, "Body");


        // The payer account, currency and name come from the first payment and are sent once for
        // the whole batch.
        JDomUtils.addChild(body, "PayerAcNo", info.getAccNo());
        JDomUtils.addChild(body, "PayerCurrency", info.getCurrency());
        JDomUtils.addChild(body, "PayerAcName", info.getAccName());
        // The total amount, totalAmt, is summed over the lines below and then written here.
        Element payerAmount = JDomUtils.addChild(body, "PayerAmount", "");
        // TotalCount is the list size, so three payments give "3", matching the number of Map rows
        // the loop writes.
        JDomUtils.addChild(body, "TotalCount", paymentInfos.size() + "");
        JDomUtils.addChild(body, "Remark", "");
        JDomUtils.addChild(body, "AgentFundNo", "001");                  //资金账号，写死：001
        JDomUtils.addChild(body, "AgentType", "002");                 //非标准合同代发


        Element list = JDomUtils.addChild(body, "List");
        Element map;

        // BigDecimal.add keeps the larger scale, so 0.00 + 100.5 + 200 gives 300.50, which is the
        // text later written to PayerAmount.
        BigDecimal totalAmt = new BigDecimal("0.00");
        // The flag is read once, before the loop, and applies to every row.
        boolean addKDFlagToPay = BankBusinessConfig.isAddKDFlagToPay();

        //实际请求报文信息
        for (int i = 0; i < paymentInfos.size(); i++) {

            info = paymentInfos.get(i);

            map = JDomUtils.addChild(list, "Map");
            // B2EAgentTrsQry.parse matches result rows back to payments through this value.
            JDomUtils.addChild(map, "EmployeeNo", info.getBankSerialNo());      //经办流水号
            JDomUtils.addChild(map, "PayeeAcNo", info.getIncomeAccNo());
            JDomUtils.addChild(map, "PayeeAcName", info.getIncomeAccName());
            // The amount is written with BigDecimal.toString, keeping the scale it already has. A
            // null amount throws NullPointerException.
            JDomUtils.addChild(map, "PayeeAmount", info.getAmount().toString());
            totalAmt = totalAmt.add(info.getAmount());

            String exp = info.getExplanation();
            if (addKDFlagToPay) {
                PaymentUtil.setKdFlagIDByBankDetailSeqID(info);
                // With the flag on, the remark becomes the bank detail sequence ID, then
                // EBUtils.KD, then the original explanation. PaymentUtil is called first, before
                // the ID is read.
                exp = info.getBankDetailSeqId() + EBUtils.KD + exp;
            }
            JDomUtils.addChild(map, "Remark", exp);
        }
        // The total can only be written here, after every amount has been added.
        payerAmount.setText(totalAmt.toString());
        return JDomUtils.root2String(ebank_root, RequestContextUtils.getCharset());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String responseXml) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        Element bank_root = JDomUtils.string2Root(responseXml, RequestContextUtils.getCharset());

        BankResponse headRsp = EBUtils.parserResponseInfo(bank_root);
        String bankStatus = headRsp.getResponseCode();
        if ("000000".equals(bankStatus)) {
            // 响应体中第一条Map带回银行批次号
            Element body = bank_root.getChild("Body");
            Element list = body.getChild("List");

            List<Element> mapList = list.getChildren("Map");
            // Only the first returned Map is read. An empty List makes get(0) throw.
            Element map = mapList.get(0);

            String batchNo = JDomUtils.getChildText(map, "BatchNo");
            // Every payment gets the same batch number. B2EAgentQry filters rows by it, and
            // B2EAgentTrsQry sends it as BatchNo.
            paymentInfos.forEach(p -> {
                p.setBankRefID(batchNo);
            });
            // SUBMITED records only that the upload was accepted. Final results come later from
            // SalaryQuery.
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, "", bankStatus, headRsp.getResponseMessage());
            return new EBBankPayResponse(paymentInfos);
        } else {

            // Any other code throws with the bank message and the code joined by a separator, so
            // no payment gets a batch number.
            throw EBExceiptionUtil.serviceException(headRsp.getResponseMessage() + "\uff0c" + bankStatus);
        }
    }

    @Override
    public String getDeveloper() {
        return "567";
    }

    @Override
    public String getBizCode() {
        return "B2EUploadAgentPayeeSalaryData";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("\u94f6\u4f01\u76f4\u8fde\u4ee3\u53d1\u6587\u4ef6\u4e0a\u4f20", "B2EUploadAgentPayeeSalaryData_0",
                "ebg-aqap-banks-fjnxs-dc", new Object[0]);
    }


    @Override
    public boolean match(PaymentInfo paymentInfo) {

        // This returns false for every payment.
        return false;
    }

}
