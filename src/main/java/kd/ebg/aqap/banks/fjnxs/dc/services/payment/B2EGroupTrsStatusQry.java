/*
 * Queries the bank for the status of one submitted payment and maps the bank's TranStatus onto
 * that payment's state. getBatchSize returns 1, and pack and parse read only the first PaymentInfo
 * of the request. pack sends the payment's bank batch sequence id and an account chosen by payment
 * type. parse checks the head response code, sets SUCCESS, SUBMITED, FAIL or UNKNOWN on that
 * PaymentInfo, and returns the request's payment list.
 */
package kd.ebg.aqap.banks.fjnxs.dc.services.payment;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.fjnxs.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.fjnxs.dc.utils.EBUtils;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.route.PayTypeEnum;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.framework.utils.UseConvertor;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.frame.Sequence;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class B2EGroupTrsStatusQry extends AbstractQueryPayImpl implements IQueryPay {

    @Override
    public int getBatchSize() {
        return 1;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {

        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        PaymentInfo paymentInfo = paymentInfos.get(0);

        Element ebank_root = new Element("Message");

        JDomUtils.addChild(ebank_root, EBUtils.buildPackerHead(this.getBizCode(), Sequence.gen18Sequence()));

        //请求公共域
        Element body = JDomUtils.addChild(ebank_root, "Body");
        Element listElement = JDomUtils.addChild(body, "List");
        Element mapElement = JDomUtils.addChild(listElement, "Map");
        // The payment is looked up by its bank batch sequence id.
        JDomUtils.addChild(mapElement, "TransERPJnlNo", paymentInfo.getBankBatchSeqID());

        // For capital-allocation payments the account number is sent directly: the income account
        // when UseConvertor.isTransUp holds, otherwise the payer account. Every other type sends
        // the configured group account for the payer account.
        if (paymentInfo.getSubBizType().equalsIgnoreCase(PayTypeEnum.PAY_FOR_CAPITAL_ALLOCATION.getName())) {
            JDomUtils.addChild(mapElement, "AcNo", (UseConvertor.isTransUp(paymentInfo) ? paymentInfo.getIncomeAccNo() : paymentInfo.getAccNo()));
        } else {
            String groupAccount = BankBusinessConfig.getGroupAccount(paymentInfo.getAccNo());
            JDomUtils.addChild(mapElement, "AcNo", groupAccount);
        }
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
        // Only 000000 means the query itself succeeded; any other head code throws with the bank's
        // message and leaves the payment state unchanged.
        if ("000000".equals(bankStatus)) {
            Element list = body.getChild("List");
            List<Element> lists = list.getChildren("Map");
            // An empty reply list is not fatal: the payment is marked UNKNOWN with a message
            // asking the user to consult the bank.
            if (lists.isEmpty()) {
                String errorMsg = ResManager.loadKDString("未返回查询的付款状态信息，请咨询银行！",
                        "B2EGroupTrsStatusQry_1", "ebg-aqap-banks-fjnxs-dc", new Object[0]);
                EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN, errorMsg, "", "");
            } else {
                // Only the first Map is read, matching the single payment per request.
                Element element = lists.get(0);
                String returnCode = JDomUtils.getChildText(element, "TranStatus");
                // TranStatus 1 maps to SUCCESS; 3 and 6 map to SUBMITED; 2, 4, 5 and 7 map to
                // FAIL; any other value, including a missing one, maps to UNKNOWN. The raw
                // TranStatus is passed to setPaymentState with each state.
                if ("1".equals(returnCode)) {
                    EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUCCESS, "", returnCode, "");
                } else if ("3".equals(returnCode) || "6".equals(returnCode)) {
                    EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUBMITED, "", returnCode, "");
                } else if ("2".equals(returnCode) || "4".equals(returnCode) || "5".equals(returnCode) || "7".equals(returnCode)) {
                    EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.FAIL, "", returnCode, "");
                } else {
                    EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN, "", returnCode, "");
                }
            }
        } else {
            String errorMsg = String.format(ResManager.loadKDString("支付结果查询失败 :%s", "B2EGroupTrsStatusQry_0", "ebg-aqap-banks-fjnxs-dc", new Object[0]), headRsp.getResponseMessage());
            throw EBExceiptionUtil.serviceException(errorMsg);
        }
        // Returns the same list taken from the request, now carrying the updated state.
        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "B2EGroupTrsStatusQry";
    }

    @Override
    public String getBizDesc() {
        // Localised description of this status query.
        return ResManager.loadKDString("银企集团账户交易状态查询", "B2EGroupTrsStatusQry_2", "ebg-aqap-banks-fjnxs-dc", new Object[0]);
    }
}
