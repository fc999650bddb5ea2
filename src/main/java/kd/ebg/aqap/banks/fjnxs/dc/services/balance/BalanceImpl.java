/*
 * Builds and reads the bank's XML balance query for one account. pack writes a Message with a head
 * made from getBizCode and a new Sequence.gen18Sequence value, then a Body/List/Map holding the
 * configured group account, the queried account and the currency. parse checks the head's response
 * code and turns the first returned Map into a single BalanceInfo. configFactory sets the request
 * path, with the cif bank parameter passed as a query value.
 */
package kd.ebg.aqap.banks.fjnxs.dc.services.balance;

import com.google.common.collect.Lists;
import com.google.common.net.UrlEscapers;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.fjnxs.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.fjnxs.dc.utils.EBUtils;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.frame.Sequence;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 余额查询
 */
public class BalanceImpl extends AbstractBalanceImpl implements IBalance {
    @Override
    public String pack(BankBalanceRequest rqst) {
        String accNo = rqst.getAcnt().getAccNo();
        Element message = new Element("Message");

        JDomUtils.addChild(message, EBUtils.buildPackerHead(this.getBizCode(), Sequence.gen18Sequence()));

        Element body = JDomUtils.addChild(message, "Body");

        Element list = JDomUtils.addChild(body, "List");
        Element mapElement = JDomUtils.addChild(list, "Map");
        // AcNo carries the group account looked up for the queried account, while QryAcNo carries
        // the queried account number itself.
        String groupAccount = BankBusinessConfig.getGroupAccount(accNo);
        JDomUtils.addChild(mapElement, "AcNo", groupAccount);
        JDomUtils.addChild(mapElement, "QryAcNo", accNo);
        JDomUtils.addChild(mapElement, "Currency", rqst.getBankCurrency());
        // Serialised with the request context's charset, the same charset parse uses to read the
        // reply.
        return JDomUtils.root2String(message, RequestContextUtils.getCharset());
    }

    /**
     * 第二步 解析返回报文
     */
    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest bankBalanceRequest, String responseXml) {
        Element root = JDomUtils.string2Root(responseXml, RequestContextUtils.getCharset());
        BankResponse bankResponse = EBUtils.parserResponseInfo(root);

        // Any response code other than 000000 aborts with a service exception carrying the bank's
        // code and message, so no balance is returned.
        if (!"000000".equals(bankResponse.getResponseCode())) {
            String resMsg = String.format(ResManager.loadKDString("本次余额查询异常，异常返回码：%1$s，异常信息：%2$s",
                    "BalanceImpl_0", "ebg-aqap-banks-fjnxs-dc", new Object[0]), bankResponse.getResponseCode(), bankResponse.getResponseMessage());
            throw EBExceiptionUtil.serviceException(resMsg);
        }
        // Only the first Map is read because a single account is queried; an empty List makes
        // get(0) throw IndexOutOfBoundsException.
        List<Element> list = root.getChild("Body").getChild("List").getChildren("Map");
        Element map = list.get(0);
        BalanceInfo balanceInfo = new BalanceInfo();
        String currency = JDomUtils.getChildText(map, "Currency");
        balanceInfo.setBankCurrency(currency);
        balanceInfo.setBankAcnt(bankBalanceRequest.getAcnt());
        // The balance time is the local clock when parse runs, not a time taken from the reply.
        balanceInfo.setBalanceDateTime(LocalDateTime.now());
        // Balance is required: a value such as "1234.50" becomes 1234.50, but a missing element
        // gives null and the BigDecimal constructor throws.
        balanceInfo.setCurrentBalance(new BigDecimal(map.getChildText("Balance")));
        // AvailBal is optional; when it is absent or empty the available balance is left unset.
        if (!StringUtils.isEmpty(map.getChildText("AvailBal"))) {
            balanceInfo.setAvailableBalance(new BigDecimal(map.getChildText("AvailBal")));
        }

        return new EBBankBalanceResponse(Lists.newArrayList(balanceInfo));
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        // Sent in the message head through pack; the URL in configFactory uses the same name for
        // its path.
        return "B2EGroupActBalQry";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("余额查询", "BalanceImpl_1", "ebg-aqap-banks-fjnxs-dc", new Object[0]);
    }

    /**
     * Points the connection at the balance path before the request goes out.
     */
    @Override
    public void configFactory(ConnectionFactory factory) {
        // The cif bank parameter is URL-encoded, so reserved characters in it reach the bank unchanged.
        String uri = "/eweb/B2EGroupActBalQry.do?userPassword=" + UrlEscapers.urlFormParameterEscaper().escape(String.valueOf(RequestContextUtils.getBankParameterValue("cif"))) + "&SIGDATA=1";
        factory.setUri(uri);
    }

}
