/*
 * Static helpers for the FJNXS bank connector: they format and parse dates, build the XML request
 * header, read the response status, map localized currency names back to codes, and choose a
 * customer number for an account. The currency map is filled once in the static block and
 * afterwards only read, by convertCurrencyName2Code. buildPackerHead stamps the current time with
 * the same yyyy-MM-dd HH:mm:ss pattern that parseTransTime reads back.
 */
package kd.ebg.aqap.banks.fjnxs.dc.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.fjnxs.dc.BankBusinessConfig;
import kd.ebg.aqap.common.framework.utils.CurrencyUtils;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.datetime.DateTimeUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.apache.commons.lang3.StringUtils;
import org.jdom2.Element;

public class EBUtils {
    /**
     * Keys are ISO codes and values are display names from ResManager, so the reverse lookup only
     * matches names in the language ResManager returns.
     */
    private static Map<String, String> currencyMap = new HashMap<>();

    static {
        currencyMap.put("AUD", ResManager.loadKDString("澳大利亚元", "EBUtils_0", "ebg-aqap-banks-fjnxs-dc"));
        currencyMap.put("CAD", ResManager.loadKDString("加拿大元", "EBUtils_1", "ebg-aqap-banks-fjnxs-dc"));
        currencyMap.put("CHF", ResManager.loadKDString("瑞士法郎", "EBUtils_2", "ebg-aqap-banks-fjnxs-dc"));
        currencyMap.put("CNY", ResManager.loadKDString("人民币", "EBUtils_3", "ebg-aqap-banks-fjnxs-dc"));
        currencyMap.put("EUR", ResManager.loadKDString("欧元", "EBUtils_4", "ebg-aqap-banks-fjnxs-dc"));
        currencyMap.put("GBP", ResManager.loadKDString("英镑", "EBUtils_5", "ebg-aqap-banks-fjnxs-dc"));
        currencyMap.put("HKD", ResManager.loadKDString("港币", "EBUtils_6", "ebg-aqap-banks-fjnxs-dc"));
        currencyMap.put("JPY", ResManager.loadKDString("日元", "EBUtils_7", "ebg-aqap-banks-fjnxs-dc"));
        currencyMap.put("NZD", ResManager.loadKDString("新西兰元", "EBUtils_8", "ebg-aqap-banks-fjnxs-dc"));
        currencyMap.put("SGD", ResManager.loadKDString("新加坡元", "EBUtils_9", "ebg-aqap-banks-fjnxs-dc"));
        currencyMap.put("USD", ResManager.loadKDString("美元", "EBUtils_10", "ebg-aqap-banks-fjnxs-dc"));
    }

    /**
     * A new SimpleDateFormat is built on each call because SimpleDateFormat is not thread-safe and
     * must not be shared between threads.
     */
    public static String getFormatDate(Date now) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now);
    }

    /**
     * Gives the compact eight-digit form with no separators.
     */
    public static String getDate(Date now) {
        return new SimpleDateFormat("yyyyMMdd").format(now);
    }

    public static String getFormatDate(Date now, String format) {
        return new SimpleDateFormat(format).format(now);
    }

    /**
     * Throws DateTimeParseException when the text does not match the full pattern, for example
     * when the seconds are missing.
     */
    public static LocalDateTime parseTransTime(String timeStampStr) {
        return LocalDateTime.parse(timeStampStr, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    /**
     * Turns the checked ParseException into a service exception with a localized message, so
     * callers need no try block.
     */
    public static Date parseDate(String dateStr, String fmt) {
        try {
            return DateTimeUtils.parseDate(dateStr, fmt);
        } catch (ParseException e) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("日期转换异常", "EBUtils_11", "ebg-aqap-banks-fjnxs-dc"), e);
        }
    }

    /**
     * Children are added in the order TrsCode, ERPJnlNo, ERPTrsTimestamp, and the timestamp is
     * taken at the moment of the call.
     */
    public static Element buildPackerHead(String tr_code, String req_no) {
        Element head = new Element("Head");
        JDomUtils.addChild(head, "TrsCode", tr_code);
        JDomUtils.addChild(head, "ERPJnlNo", req_no);
        JDomUtils.addChild(head, "ERPTrsTimestamp", getFormatDate(new Date()));
        return head;
    }

    /**
     * An error child takes precedence: the code becomes the literal "error" and the message is
     * that child's text. Otherwise the code and message come from IBSReturnCode and IBSReturnMsg
     * under Head.
     */
    public static BankResponse parserResponseInfo(Element root) {
        BankResponse bankResponse = new BankResponse();
        String code, msg;
        Element error = JDomUtils.getChildElement(root, "error");
        if (error != null) {
            code = "error";
            msg = JDomUtils.getChildText(root, "error");
        } else {
            Element head = JDomUtils.getChildElement(root, "Head");
            code = JDomUtils.getChildText(head, "IBSReturnCode");
            msg = JDomUtils.getChildText(head, "IBSReturnMsg");
        }
        bankResponse.setResponseCode(code);
        bankResponse.setResponseMessage(msg);
        return bankResponse;
    }

    /**
     * Names are checked first. Input that is already an ISO code, such as "USD", matches no name
     * and is returned as it is by the second check. Anything else throws.
     */
    public static String convertCurrencyName2Code(String name) {
        for (Map.Entry<String, String> entry : currencyMap.entrySet()) {
            if (entry.getValue().equals(name)) {
                return entry.getKey();
            }
        }
        if (CurrencyUtils.isISOCurrency(name)) {
            return name;
        }
        throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("未识别的币种：%s", "EBUtils_12", "ebg-aqap-banks-fjnxs-dc"), name));
    }

    /**
     * A configured per-account number wins, and a null or empty value falls back to the "userid"
     * bank parameter.
     */
    public static String getExclusiveCifNo(String accNo) {
        String exclusiveCifNo = BankBusinessConfig.getExclusiveCifNo(accNo);
        return StringUtils.isEmpty(exclusiveCifNo) ? RequestContextUtils.getBankParameterValue("userid") : exclusiveCifNo;
    }


    public static final String KD = "_KD_";
    /**
     * 日期格式
     */
    public static final DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
}
