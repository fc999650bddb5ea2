/*
 * Queries and parses transaction detail for one account over a date range in the bank's XML
 * format. pack sends the group account, the queried account, and the begin and end dates formatted
 * with EBUtils.dateTimeFormatter. parse checks the head response code and maps every returned Map
 * row to a DetailInfo: currency, counterparty, transaction time, a debit or credit amount, the
 * balance and a remark. Each detail also keeps the bank's date and journal numbers as a JSON
 * string. configFactory points the connection at the transaction query path, with the cif bank
 * parameter encoded into the query string.
 */
package kd.ebg.aqap.banks.fjnxs.dc.services.detail;

import com.alibaba.fastjson.JSONObject;
import com.google.common.net.UrlEscapers;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.fjnxs.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.fjnxs.dc.utils.EBUtils;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.core.utils.BizNoUtil;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.frame.Sequence;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * <p>
 * 明细
 * </p>
 */

public class DetailImpl extends AbstractDetailImpl implements IDetail, IHisDetail {
    @Override
    public String pack(BankDetailRequest bankDetailRequest) {
        Element ebank_root = new Element("Message");
        JDomUtils.addChild(ebank_root, EBUtils.buildPackerHead(this.getBizCode(), Sequence.gen18Sequence()));
        //请求公共域
        Element body = JDomUtils.addChild(ebank_root, "Body");
        Element listElement = JDomUtils.addChild(body, "List");
        Element mapElement = JDomUtils.addChild(listElement, "Map");
        // As in the balance query, AcNo is the configured group account and QryAcNo is the account
        // whose detail is wanted.
        String groupAccount = BankBusinessConfig.getGroupAccount(bankDetailRequest.getAcnt().getAccNo());
        JDomUtils.addChild(mapElement, "AcNo", groupAccount);
        JDomUtils.addChild(mapElement, "QryAcNo", bankDetailRequest.getAcnt().getAccNo());
        // Both dates use the same formatter, and the range bounds come straight from the request.
        JDomUtils.addChild(mapElement, "BeginDate", bankDetailRequest.getStartDate().format(EBUtils.dateTimeFormatter));
        JDomUtils.addChild(mapElement, "EndDate", bankDetailRequest.getEndDate().format(EBUtils.dateTimeFormatter));
        return JDomUtils.root2String(ebank_root, RequestContextUtils.getCharset());
    }

    @Override
    public EBBankDetailResponse parse(BankDetailRequest bankDetailRequest, String responseXml) {
        // Collects one DetailInfo per returned Map row.
        List<DetailInfo> detailList = new ArrayList<>(16);
        BankAcnt acnt = bankDetailRequest.getAcnt();
        Element bank_root = JDomUtils.string2Root(responseXml, RequestContextUtils.getCharset());
        BankResponse rsp = EBUtils.parserResponseInfo(bank_root);
        Element body = bank_root.getChild("Body");
        // Only response code 000000 counts as success; any other code throws with the bank's
        // message and code joined by a full-width comma.
        if ("000000".equals(rsp.getResponseCode())) {
            List<Element> list = body.getChild("List").getChildren("Map");
            // A reply with no rows is not an error: an empty detail list is returned.
            if (list == null || list.isEmpty()) {
                return new EBBankDetailResponse(detailList);
            }
            for (Element row : list) {
                DetailInfo detail = new DetailInfo();
                String currency = row.getChildTextTrim("Currency");
                // The bank sends a currency name, which EBUtils converts to a code before it is
                // stored.
                detail.setCurrency(EBUtils.convertCurrencyName2Code(currency));
                String payeeAcNo = row.getChildTextTrim("PartnerAcct");
                String payeeAcName = row.getChildTextTrim("PartnerAcName");
                String payeeBankName = row.getChildTextTrim("PartnerBankName");
                // The Partner fields fill the opposite-party account number, name and bank.
                detail.setOppAccNo(payeeAcNo);
                detail.setOppAccName(payeeAcName);
                detail.setOppBankName(payeeBankName);
                // The account's own name and number come from the request, not from the reply.
                detail.setAccName(acnt.getAccName());
                detail.setAccNo(acnt.getAccNo());
                String transferDate = row.getChildTextTrim("TransDate");
                String transferTime = row.getChildTextTrim("TransTime");
                // Date and time are joined with a single space before parsing, and the date part
                // of the parsed result becomes the transaction date.
                LocalDateTime transTime = EBUtils.parseTransTime(transferDate + " " + transferTime);
                detail.setTransTime(transTime);
                detail.setTransDate(transTime.toLocalDate());
                //流水
                String JnlNo = row.getChildTextTrim("JnlNo");
                //子流水
                String SubJnlNo = row.getChildTextTrim("SubJnlNo");
                String amountStr = row.getChildTextTrim("Amount");
                // The same amount is stored as either the debit or the credit, depending on DCFlag
                // below.
                BigDecimal amount = new BigDecimal(amountStr);
                BigDecimal zero = new BigDecimal("0.00");

                /**
                 * 借贷标志 D or 借：借 贷 C or 贷
                 */
                String DCFlag = row.getChildTextTrim("DCFlag");
                // Both letter flags and the bank's characters are accepted, case-insensitively;
                // the other side is set to 0.00 rather than left null.
                if ("D".equalsIgnoreCase(DCFlag) || "借".equalsIgnoreCase(DCFlag)) {
                    detail.setDebitAmount(amount);
                    detail.setCreditAmount(zero);
                } else if ("C".equalsIgnoreCase(DCFlag) || "贷".equalsIgnoreCase(DCFlag)) {
                    detail.setDebitAmount(zero);
                    detail.setCreditAmount(amount);
                } else {
                    // Any other flag, including a missing one, stops the whole parse with a
                    // service exception naming the flag, so no rows from this reply are returned.
                    throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("未识别的借贷标识：%s",
                            "DetailImpl_2", "ebg-aqap-banks-fjnxs-dc", new Object[0]), DCFlag));
                }
                String AcctBal = row.getChildTextTrim("Balance");
                // Balance must be present and numeric, otherwise the BigDecimal constructor throws
                // and the parse fails.
                BigDecimal balance = new BigDecimal(AcctBal);
                detail.setBalance(balance);

                String remark = row.getChildTextTrim("Remark");
                String postscript = row.getChildTextTrim("Postscript");
                // When Postscript is present it is appended to Remark as a purpose note; otherwise
                // the explanation is Remark alone, which may be null.
                if (!StringUtils.isEmpty(postscript)) {
                    // A postscript holding the EBUtils.KD marker carries a business id. BizNoUtil
                    // splits it into that id, which is stored as both the KD flag and the
                    // pay-detail sequence id, and the remaining message text, which is used in the
                    // remark.
                    if (postscript.contains(EBUtils.KD)) {
                        String id = BizNoUtil.getId(postscript);
                        postscript = BizNoUtil.getMsg(postscript);
                        detail.setKdFlag(id);
                        detail.setPayBankDetailSeqID(id);
                    }
                    // For example, remark X and postscript Y produce X（用途：Y） with the default
                    // resource text.
                    remark = String.format(ResManager.loadKDString("%1$s（用途：%2$s）",
                            "DetailImpl_3", "ebg-aqap-banks-fjnxs-dc", new Object[0]), remark, postscript);
                }
                detail.setExplanation(remark);
                // Only these three raw fields go into the JSON map; the other row fields are kept
                // through the DetailInfo setters above.
                JSONObject detailJson = new JSONObject();
                detailJson.put("TransDate", transferDate);
                detailJson.put("JnlNo", JnlNo);
                detailJson.put("SubJnlNo", SubJnlNo);
                detail.setJsonMap(detailJson.toJSONString());
                detailList.add(detail);
            }
        } else {
            throw EBExceiptionUtil.serviceException(rsp.getResponseMessage() + "，" + rsp.getResponseCode());
        }
        return new EBBankDetailResponse(detailList);
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        // Sent in the message head; the URL in configFactory uses a different path name,
        // B2EActTrsQry.
        return "B2EGroupActTrsQry";
    }

    @Override
    public String getBizDesc() {
        return "";
    }

    /**
     * Sets the request path for the detail query before sending.
     */
    @Override
    public void configFactory(ConnectionFactory factory) {
        String uri = "/eweb/B2EActTrsQry.do?userPassword=" + UrlEscapers.urlFormParameterEscaper().escape(String.valueOf(RequestContextUtils.getBankParameterValue("cif"))) + "&SIGDATA=1";
        factory.setUri(uri);
    }
}
