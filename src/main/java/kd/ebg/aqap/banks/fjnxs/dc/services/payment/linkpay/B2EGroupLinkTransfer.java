/*
 * Builds the bank XML for one payment made from a sub account under a group account, and reads the
 * bank's answer. pack looks up the group account for the paying account through BankBusinessConfig
 * and writes it as AcNo. The paying account goes in as SubPayerAcNo, followed by the payee's
 * account, name and bank. parse reads the reply and sets the payment's state. Both methods use
 * only the first payment of the request, and status follow-up uses B2EGroupTrsStatusQry.
 */
package kd.ebg.aqap.banks.fjnxs.dc.services.payment.linkpay;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.fjnxs.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.fjnxs.dc.services.payment.B2EGroupTrsStatusQry;
import kd.ebg.aqap.banks.fjnxs.dc.utils.EBUtils;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.INativeLinkPayable;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.business.payment.utils.PaymentUtil;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class B2EGroupLinkTransfer extends AbstractPayImpl implements IPay, INativeLinkPayable {

    /**
     * One payment per request, matching pack and parse, which read only index 0; an empty payment
     * list makes get(0) throw.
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
        PaymentInfo info = paymentInfos.get(0);

        Element ebank_root = new Element("Message");

        JDomUtils.addChild(ebank_root, EBUtils.buildPackerHead(this.getBizCode(), info.getBankBatchSeqID()));

        Element body = JDomUtils.addChild(ebank_root, "Body");
        Element listElement = JDomUtils.addChild(body, "List");
        Element mapElement = JDomUtils.addChild(listElement, "Map");

        String accNo = info.getAccNo();
        // The same accNo feeds both fields: through the lookup it gives AcNo, and as it stands it
        // gives SubPayerAcNo.
        String groupAccount = BankBusinessConfig.getGroupAccount(accNo);

        JDomUtils.addChild(mapElement, "AcNo", groupAccount);

        JDomUtils.addChild(mapElement, "SubPayerAcNo", accNo);
        JDomUtils.addChild(mapElement, "SubPayerAcName", info.getAccName());
        JDomUtils.addChild(mapElement, "PayeeAcNo", info.getIncomeAccNo());
        JDomUtils.addChild(mapElement, "PayeeAcName", info.getIncomeAccName());
        JDomUtils.addChild(mapElement, "PayeeBankName", info.getIncomeBankName());
        JDomUtils.addChild(mapElement, "Amount", info.getAmount().toString());

        String exp = info.getExplanation();

        // When enabled, the KD flag is set on info first. Then the remark is built as detail seq
        // ID + EBUtils.KD + explanation, so ID "D1" and explanation "rent" give "D1", KD and
        // "rent" joined. A null explanation becomes the text "null".
        if (BankBusinessConfig.isAddKDFlagToPay()) {
            PaymentUtil.setKdFlagIDByBankDetailSeqID(info);
            exp = info.getBankDetailSeqId() + EBUtils.KD + exp;
        }

        JDomUtils.addChild(mapElement, "Remark", exp);
        JDomUtils.addChild(mapElement, "TransDate", info.getRequestTime().format(EBUtils.dateTimeFormatter));

        return JDomUtils.root2String(ebank_root, RequestContextUtils.getCharset());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankRequest, String bankResponse) {
        Element bank_root = JDomUtils.string2Root(bankResponse, RequestContextUtils.getCharset());

        List<PaymentInfo> paymentInfos = bankRequest.getPaymentInfos();
        PaymentInfo paymentInfo = paymentInfos.get(0);

        BankResponse headRsp = EBUtils.parserResponseInfo(bank_root);
        String bankStatus = headRsp.getResponseCode();
        // For head code "000000", the first Map's TranStatus is recorded as the bank status under
        // SUBMITED, regardless of its value. Body, List and at least one Map must be present, or
        // this throws.
        if ("000000".equals(bankStatus)) {
            Element body = bank_root.getChild("Body");
            Element list = body.getChild("List");
            List<Element> lists = list.getChildren("Map");
            Element element = lists.get(0);
            String tranStatus = JDomUtils.getChildText(element, "TranStatus");

            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUBMITED, "", tranStatus,
                    headRsp.getResponseMessage());
        } else {
            // Any other head code marks the payment UNKNOWN with a localized message, plus the
            // bank's head code and message.
            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN,
                    ResManager.loadKDString("交易未确认", "B2EGroupLinkTransfer_0", "ebg-aqap-banks-fjnxs-dc", new Object[0]),
                    bankStatus, headRsp.getResponseMessage());
        }
        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public String getDeveloper() {
        return "567";
    }

    /**
     * pack sends this simple class name through buildPackerHead, so renaming the class changes the
     * code in the request head.
     */
    @Override
    public String getBizCode() {
        return B2EGroupLinkTransfer.class.getSimpleName();
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("银企集团多级联动支付", "B2EGroupLinkTransfer_1", "ebg-aqap-banks-fjnxs-dc",
                new Object[0]);
    }

    /**
     * Returns false for every payment, so this class never claims a payment through match.
     */
    @Override
    public boolean match(PaymentInfo info) {
        return false;
    }
}
