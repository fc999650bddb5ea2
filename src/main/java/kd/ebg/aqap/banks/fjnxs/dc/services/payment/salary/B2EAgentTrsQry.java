/*
 * Fetches the per-payment results of a salary batch and sets each matching payment's state. pack
 * addresses the query with the first payment's bank reference ID and submit-success time, plus the
 * TransDate and TransTime system fields stored by B2EAgentQry.parse. parse walks the returned Map
 * rows and finds each payment by batch sequence ID plus EmployeeNo. It then maps TrsState to
 * SUCCESS, UNKNOWN, FAIL or SUBMITED. When rows come back, payments that no row matches are left
 * unchanged.
 */
package kd.ebg.aqap.banks.fjnxs.dc.services.payment.salary;

import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.fjnxs.dc.utils.EBUtils;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.business.payment.utils.PaymentInfoSysFiled;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.frame.Sequence;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 代发批次明细结果查询，按EmployeeNo匹配每笔付款
 */
public class B2EAgentTrsQry extends AbstractQueryPayImpl implements IQueryPay {

    @Override
    public int getBatchSize() {
        return 200;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {

        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        // Batch-level values come from the first payment, and an empty payment list makes get(0)
        // throw.
        PaymentInfo paymentInfo = paymentInfos.get(0);

        Element ebank_root = new Element("Message");
        JDomUtils.addChild(ebank_root, EBUtils.buildPackerHead(getBizCode(), Sequence.gen18Sequence()));

        Element body = JDomUtils.addChild(ebank_root, "Body");
        Element list = JDomUtils.addChild(body, "List");


        Element map = JDomUtils.addChild(list, "Map");

        // This is the bank batch number that B2EUploadAgentPayeeSalaryData.parse copied into every
        // payment's bank reference ID.
        JDomUtils.addChild(map, "BatchNo", paymentInfo.getBankRefID());  //批次号
        String date = paymentInfo.getSubmitSuccessTime().format(EBUtils.dateTimeFormatter);
        JDomUtils.addChild(map, "BeginDate", date);
        JDomUtils.addChild(map, "EndDate", date);

        // These fields are written only by B2EAgentQry.parse when it sees a completed batch. That
        // is also the only case in which SalaryQuery reaches this pack.
        String transDate = PaymentInfoSysFiled.get(paymentInfo, "TransDate");
        String transTime = PaymentInfoSysFiled.get(paymentInfo, "TransTime");
        JDomUtils.addChild(map, "TransDate", transDate);    //交易日期
        JDomUtils.addChild(map, "TransTime", transTime);    //交易时间


        return JDomUtils.root2String(ebank_root, RequestContextUtils.getCharset());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String responseXml) {

        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        PaymentInfo paymentInfo = paymentInfos.get(0);

        Element bank_root = JDomUtils.string2Root(responseXml, RequestContextUtils.getCharset());
        Element body = bank_root.getChild("Body");


        BankResponse headRsp = EBUtils.parserResponseInfo(bank_root);
        String bankStatus = headRsp.getResponseCode();

        // A response code other than "000000" throws before any payment is touched.
        if (!"000000".equals(bankStatus)) {
            String errorMsg = String.format(ResManager.loadKDString("\u652f\u4ed8\u7ed3\u679c\u67e5\u8be2\u5931\u8d25 :%s", "B2EAgentTrsQry_0",
                    "ebg-aqap-banks-fjnxs-dc", new Object[0]), headRsp.getResponseMessage());
            throw EBExceiptionUtil.serviceException(errorMsg);
        }

        Element list = body.getChild("List");

        List<Element> mapList = list.getChildren("Map");
        if (!mapList.isEmpty()) {
            for (Element ele : mapList) {

                String employeeNo = ele.getChildTextTrim("EmployeeNo");
                // The lookup key is the first payment's batch sequence ID plus EmployeeNo. The
                // upload filled EmployeeNo from each payment's bank serial number. Rows that match
                // no payment are skipped.
                PaymentInfo curPaymentInfo = EBGBusinessUtils.selectPaymentInfo(paymentInfos, paymentInfo.getBankBatchSeqID(), employeeNo);
                if (curPaymentInfo == null) {
                    continue;
                }
                // setPaymentState takes a list, so wrapping this one payment limits the update to
                // it alone.
                List<PaymentInfo> curPaymentInfos = Collections.singletonList(curPaymentInfo);

                String trsState = ele.getChildTextTrim("TrsState");

                // TrsState is compared, ignoring case, against the bank's own state text, which
                // does not follow the user's language.
                if ("\u5904\u7406\u6210\u529f".equalsIgnoreCase(trsState)) {
                    // The first state literal means SUCCESS. It records empty bank code and
                    // message, so the state text itself is not kept.
                    EBGBusinessUtils.setPaymentState(curPaymentInfos, PaymentState.SUCCESS, "","","");
                } else if ("\u5904\u7406\u5f02\u5e38".equalsIgnoreCase(trsState)) {
                    // The second literal gives UNKNOWN and keeps the trimmed TrsState as the bank
                    // code.
                    EBGBusinessUtils.setPaymentState(curPaymentInfos, PaymentState.UNKNOWN, "", trsState, "");
                } else if ("\u5904\u7406\u5931\u8d25".equalsIgnoreCase(trsState)) {
                    // The third literal gives FAIL and keeps the trimmed TrsState as the bank
                    // code.
                    EBGBusinessUtils.setPaymentState(curPaymentInfos, PaymentState.FAIL, "", trsState, "");
                }else
                {
                    // Any other text, including a null from a missing TrsState element, keeps the
                    // payment SUBMITED with that text as the bank code.
                    EBGBusinessUtils.setPaymentState(curPaymentInfos, PaymentState.SUBMITED, "",trsState, "");

                }
            }
        }
        else {
            String errorMsg = ResManager.loadKDString("\u672a\u8fd4\u56de\u67e5\u8be2\u7684\u4ed8\u6b3e\u72b6\u6001\u4fe1\u606f\uff0c\u8bf7\u54a8\u8be2\u94f6\u884c\uff01", "B2EAgentTrsQry_4",
                    "ebg-aqap-banks-fjnxs-dc", new Object[0]);
            // With no Map rows returned, every payment in the request becomes UNKNOWN.
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, errorMsg, "", "");
        }

        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        // pack sends this code in the message header.
        return "B2EAgentTrsQry";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("\u94f6\u4f01\u76f4\u8fde\u8d22\u52a1\u7ba1\u7406\u6279\u6b21\u7ed3\u679c\u67e5\u8be2", "B2EAgentTrsQry_5",
                "ebg-aqap-banks-fjnxs-dc", new Object[0]);
    }
}
