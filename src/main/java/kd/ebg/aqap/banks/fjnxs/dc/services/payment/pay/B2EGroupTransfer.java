/*
 * Builds the bank XML for one payment from a sub account, and reads the bank's answer to set that
 * payment's state. The group account comes from BankBusinessConfig and is written as AcNo. pack
 * writes payer, payee, amount and remark into a single Body/List/Map entry and adds no TransDate
 * element. parse reads the head code and, when it is "000000", the first Map's TranStatus. Only
 * the first payment of a request is used, and B2EGroupTrsStatusQry is the default status query.
 */
package kd.ebg.aqap.banks.fjnxs.dc.services.payment.pay;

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
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class B2EGroupTransfer extends AbstractPayImpl implements IPay {

    /**
     * One payment per request: pack and parse read only index 0, and an empty payment list makes
     * get(0) throw.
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

        // The group account is looked up from the paying account number, so one accNo supplies
        // both AcNo and SubPayerAcNo.
        String groupAccount = BankBusinessConfig.getGroupAccount(accNo);
        JDomUtils.addChild(mapElement, "AcNo", groupAccount);

        JDomUtils.addChild(mapElement, "SubPayerAcNo", accNo);
        JDomUtils.addChild(mapElement, "SubPayerAcName", info.getAccName());
        JDomUtils.addChild(mapElement, "PayeeAcNo", info.getIncomeAccNo());
        JDomUtils.addChild(mapElement, "PayeeAcName", info.getIncomeAccName());
        JDomUtils.addChild(mapElement, "PayeeBankName", info.getIncomeBankName());
        JDomUtils.addChild(mapElement, "Amount", info.getAmount().toString());

        String exp = info.getExplanation();

        // With the flag on, the KD flag is set on info before the remark is rebuilt as detail seq
        // ID + EBUtils.KD + explanation. For example, "D1" and "rent" give "D1", KD, "rent".
        if (BankBusinessConfig.isAddKDFlagToPay()) {
            PaymentUtil.setKdFlagIDByBankDetailSeqID(info);
            exp = info.getBankDetailSeqId() + EBUtils.KD + exp;
        }

        JDomUtils.addChild(mapElement, "Remark", exp);
        return JDomUtils.root2String(ebank_root, RequestContextUtils.getCharset());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankRequest, String bankResponse) {
        Element bank_root = JDomUtils.string2Root(bankResponse, RequestContextUtils.getCharset());

        List<PaymentInfo> paymentInfos = bankRequest.getPaymentInfos();
        PaymentInfo paymentInfo = paymentInfos.get(0);

        BankResponse headRsp = EBUtils.parserResponseInfo(bank_root);
        String bankStatus = headRsp.getResponseCode();
        // Head code "000000" records the first Map's TranStatus under SUBMITED, whatever it says.
        // The Body, List and Map elements must exist, or this throws.
        if ("000000".equals(bankStatus)) {
            Element body = bank_root.getChild("Body");
            Element list = body.getChild("List");
            List<Element> lists = list.getChildren("Map");
            Element element = lists.get(0);
            String tranStatus = JDomUtils.getChildText(element, "TranStatus");

            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUBMITED, "", tranStatus,
                    headRsp.getResponseMessage());
        } else {
            // Every other head code, null included, leaves the payment UNKNOWN with that code and
            // the head message.
            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN, "", bankStatus,
                    headRsp.getResponseMessage());
        }

        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    /**
     * This name is what pack puts into the request head through buildPackerHead.
     */
    @Override
    public String getBizCode() {
        return B2EGroupTransfer.class.getSimpleName();
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("银企集团普通对外支付", "B2EGroupTransfer_0", "ebg-aqap-banks-fjnxs-dc", new Object[0]);
    }

    /**
     * Returns false for every payment, so match never selects this class.
     */
    @Override
    public boolean match(PaymentInfo info) {
        return false;
    }
}
