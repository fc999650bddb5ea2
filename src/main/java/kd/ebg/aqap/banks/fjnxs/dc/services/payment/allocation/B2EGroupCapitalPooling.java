/*
 * Builds the bank XML request for one transfer between a main account and a sub account, and reads
 * the bank's answer. pack takes the first PaymentInfo of the request and writes a Message with a
 * head from EBUtils and one Body/List/Map entry. In that entry the isTransUp direction decides
 * which side is the main account and which is the sub account. parse reads the reply to the same
 * request and sets that payment's state. Status follow-up uses B2EGroupTrsStatusQry, the default
 * query class.
 */
package kd.ebg.aqap.banks.fjnxs.dc.services.payment.allocation;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.fjnxs.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.fjnxs.dc.services.payment.B2EGroupTrsStatusQry;
import kd.ebg.aqap.banks.fjnxs.dc.utils.EBUtils;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.business.payment.utils.PaymentUtil;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.framework.utils.UseConvertor;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class B2EGroupCapitalPooling extends AbstractPayImpl implements IPay {

    /**
     * One payment per request: pack and parse read only element 0 of the payment list, and an
     * empty list makes get(0) throw.
     */
    @Override
    public int getBatchSize() {
        return 1;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return B2EGroupTrsStatusQry.class;
    }

    @Override
    public String pack(BankPayRequest bankRequest) {
        List<PaymentInfo> paymentInfos = bankRequest.getPaymentInfos();
        final PaymentInfo paymentInfo = paymentInfos.get(0);

        Element ebank_root = new Element("Message");

        JDomUtils.addChild(ebank_root, EBUtils.buildPackerHead(this.getBizCode(), paymentInfo.getBankBatchSeqID()));

        Element body = JDomUtils.addChild(ebank_root, "Body");
        Element listElement = JDomUtils.addChild(body, "List");
        Element mapElement = JDomUtils.addChild(listElement, "Map");

        // When isTransUp is true, the income account becomes AcNo, the paying account becomes
        // SubAcNo and CollectDirect is "2". Otherwise the paying account is AcNo, the income
        // account is SubAcNo and CollectDirect is "1". Each field calls isTransUp again, so all
        // five must see the same answer.
        JDomUtils.addChild(mapElement, "AcNo",
                UseConvertor.isTransUp(paymentInfo) ? paymentInfo.getIncomeAccNo() : paymentInfo.getAccNo());
        JDomUtils.addChild(mapElement, "AcName",
                UseConvertor.isTransUp(paymentInfo) ? paymentInfo.getIncomeAccName() : paymentInfo.getAccName());
        JDomUtils.addChild(mapElement, "SubAcNo",
                UseConvertor.isTransUp(paymentInfo) ? paymentInfo.getAccNo() : paymentInfo.getIncomeAccNo());
        JDomUtils.addChild(mapElement, "SubAcName",
                UseConvertor.isTransUp(paymentInfo) ? paymentInfo.getAccName() : paymentInfo.getIncomeAccName());
        JDomUtils.addChild(mapElement, "CollectDirect", UseConvertor.isTransUp(paymentInfo) ? "2" : "1");
        JDomUtils.addChild(mapElement, "Amount", paymentInfo.getAmount().toString());
        JDomUtils.addChild(mapElement, "Usage", paymentInfo.getUseCn());

        String exp = paymentInfo.getExplanation();

        // With the flag on, the remark becomes detail seq ID + EBUtils.KD + explanation. For ID
        // "D1" and explanation "rent" that is "D1", then KD, then "rent". A null explanation is
        // appended as the text "null".
        if (BankBusinessConfig.isAddKDFlagToPay()) {
            PaymentUtil.setKdFlagIDByBankDetailSeqID(paymentInfo);
            exp = paymentInfo.getBankDetailSeqId() + EBUtils.KD + exp;
        }

        JDomUtils.addChild(mapElement, "Remark", exp);
        JDomUtils.addChild(mapElement, "TransDate",
                paymentInfo.getRequestTime().format(EBUtils.dateTimeFormatter));

        return JDomUtils.root2String(ebank_root, RequestContextUtils.getCharset());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankRequest, String bankResponse) {
        Element bank_root = JDomUtils.string2Root(bankResponse, RequestContextUtils.getCharset());

        List<PaymentInfo> paymentInfos = bankRequest.getPaymentInfos();
        PaymentInfo paymentInfo = paymentInfos.get(0);

        BankResponse headRsp = EBUtils.parserResponseInfo(bank_root);
        String bankStatus = headRsp.getResponseCode();
        // Only head code "000000" leads into the body. There the first Map's TranStatus is stored
        // as the bank status under SUBMITED, whatever its value. A missing Body, List or Map would
        // throw.
        if ("000000".equals(bankStatus)) {
            Element body = bank_root.getChild("Body");
            Element list = body.getChild("List");
            List<Element> lists = list.getChildren("Map");
            Element element = lists.get(0);
            String tranStatus = JDomUtils.getChildText(element, "TranStatus");

            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUBMITED, "", tranStatus,
                    headRsp.getResponseMessage());
        } else {
            // Any other head code, null included, marks the payment UNKNOWN with that code and the
            // head message.
            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN, "", bankStatus,
                    headRsp.getResponseMessage());
        }
        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    /**
     * pack passes this simple class name to buildPackerHead, so renaming the class changes the
     * code sent in the request head.
     */
    @Override
    public String getBizCode() {
        return B2EGroupCapitalPooling.class.getSimpleName();
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("资金归集", "B2EGroupCapitalPooling_0", "ebg-aqap-banks-fjnxs-dc", new Object[0]);
    }

    /**
     * Returns false for every payment, so this class never claims a payment through match.
     */
    @Override
    public boolean match(PaymentInfo info) {
        return false;
    }
}
