/*
 * Asks the bank for the processing state of a salary batch and records the outcome on the
 * request's payments. pack builds one query Map from the first payment's account and
 * submit-success time. parse checks the response head, keeps only Map rows whose BatchNo equals
 * the first payment's bank reference ID, and updates state only when exactly one row remains. When
 * that row reports state 2, parse stores TransDate and TransTime on the payments and sets the
 * FJNXS running parameter to "true". SalaryQuery reads that parameter to decide whether to run
 * B2EAgentTrsQry, whose pack reads those two fields back.
 */
package kd.ebg.aqap.banks.fjnxs.dc.services.payment.salary;

import java.util.List;
import java.util.stream.Collectors;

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
 * 代发批次处理状态查询，按批次号筛选结果
 */
public class B2EAgentQry extends AbstractQueryPayImpl implements IQueryPay {

    @Override
    public int getBatchSize() {
        return 200;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {

        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        // Only the first payment is read, so its account, date and batch number stand for the
        // whole request. An empty payment list makes get(0) throw IndexOutOfBoundsException.
        PaymentInfo paymentInfo = paymentInfos.get(0);

        Element ebank_root = new Element("Message");

        String enterpriseCode = EBUtils.getExclusiveCifNo(paymentInfo.getAccNo()); //企业客户号与账号有关

        // The header sequence is newly generated on every query, unlike the upload, which reuses
        // the first payment's batch sequence ID.
        JDomUtils.addChild(ebank_root, EBUtils.buildPackerHead(getBizCode(), Sequence.gen18Sequence()));

        Element body = JDomUtils.addChild(ebank_root, "Body");
        Element list = JDomUtils.addChild(body, "List");


        Element map = JDomUtils.addChild(list, "Map");
        JDomUtils.addChild(map, "CifSeq", enterpriseCode);    //企业客户号
        // BeginDate and EndDate get the same formatted submit-success time, so the search window
        // starts and ends at one value. A null submit-success time throws here.
        String date = paymentInfo.getSubmitSuccessTime().format(EBUtils.dateTimeFormatter);
        JDomUtils.addChild(map, "BeginDate", date);           //起始日期
        JDomUtils.addChild(map, "EndDate", date);            //终止日期
        // This matches the AgentFundNo value that B2EUploadAgentPayeeSalaryData writes into the
        // upload body.
        JDomUtils.addChild(map, "AgentFundNo", "001");       //资金账户，写死：001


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

        // Any response code other than "000000" throws with the bank's message, so no payment
        // state changes on that path.
        if (!"000000".equals(bankStatus)) {
            String errorMsg = String.format(ResManager.loadKDString("\u652f\u4ed8\u7ed3\u679c\u67e5\u8be2\u5931\u8d25 :%s", "B2EAgentQry_0",
                    "ebg-aqap-banks-fjnxs-dc", new Object[0]), headRsp.getResponseMessage());
            throw EBExceiptionUtil.serviceException(errorMsg);
        }


        Element list = body.getChild("List");
        /**
         * 按照批次号进行过滤，如果条数为0，则未找到；
         * 只有恰好一条时才更新状态，否则标记为未知
         */

        List<Element> mapList = list.getChildren("Map");
        if(!mapList.isEmpty()) {
            String batchNO = paymentInfo.getBankRefID();
            // The bank's BatchNo is trimmed and compared case-insensitively with the bank
            // reference ID set by the upload's parse. For example, if three rows come back and two
            // carry that number, the filtered size is 2, so the else branch marks every payment
            // UNKNOWN.
            mapList = mapList.stream().filter(element -> element.getChildTextTrim("BatchNo").equalsIgnoreCase(batchNO)).collect(Collectors.toList());
            if (mapList.size() == 1) {

                Element map = mapList.get(0);

                // Only states "2" and "1" are handled. Any other AgentState leaves payment states
                // unchanged, and FJNXS keeps the "false" that SalaryQuery set before calling.
                String agentState = JDomUtils.getChildText(map, "AgentState");  //代理业务状态：1  处理中；2  处理完成
                String transDate = JDomUtils.getChildText(map, "TransDate");    //交易日期，用来查询后续批次结果
                String transTime = JDomUtils.getChildText(map, "TransTime");    //交易时间


                if ("2".equals(agentState)) {

                    // These system fields are stored on every payment. B2EAgentTrsQry.pack takes
                    // them from the first payment to address the detail query.
                    PaymentInfoSysFiled.set(paymentInfos,"TransDate",transDate);
                    PaymentInfoSysFiled.set(paymentInfos,"TransTime",transTime);
                   // The state stays SUBMITED even for a completed batch, with "2" as the bank
                   // code. Per-payment SUCCESS or FAIL is set only by B2EAgentTrsQry.
                   EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, "", agentState, ResManager.loadKDString("\u5904\u7406\u5b8c\u6210", "B2EAgentQry_1",
                           "ebg-aqap-banks-fjnxs-dc", new Object[0]));

                    //此处即使处理完成，也不能直接返回，需要继续查询批次结果
                    //增加一个标识变量，通知SalaryQuery继续执行批次结果查询
                    RequestContextUtils.setRunningParam("FJNXS","true");

                } else if ("1".equals(agentState)) {

                   // For a batch still in progress, the payments stay SUBMITED with bank code "1"
                   // and FJNXS is not set. SalaryQuery therefore returns this response without the
                   // detail query.
                   EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, "", agentState, ResManager.loadKDString("\u6b63\u5728\u5904\u7406", "B2EAgentQry_2",
                         "ebg-aqap-banks-fjnxs-dc", new Object[0]));
                    //没有结束,需要启动下一次调度
                }

            } else {
                //过滤后的条数不为一条
                String errorMsg = String.format(ResManager.loadKDString("\u67e5\u8be2\u4ed8\u6b3e\u72b6\u6001\u54cd\u5e94\u7684\u4fe1\u606f\u6709\u8bef\uff0c\u7b5b\u9009\u5230%s\u6761\uff0c\u8bf7\u54a8\u8be2\u94f6\u884c\uff01", "B2EAgentQry_3",
                        "ebg-aqap-banks-fjnxs-dc", new Object[0]),mapList.size());
                // mapList now holds the filtered rows, so the count in the message is zero when
                // rows exist but none match, or more than one when the batch number repeats. Every
                // payment becomes UNKNOWN with no bank code.
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, errorMsg, "", "");
            }
        }
        else {
            String errorMsg = ResManager.loadKDString("\u672a\u8fd4\u56de\u67e5\u8be2\u7684\u4ed8\u6b3e\u72b6\u6001\u4fe1\u606f\uff0c\u8bf7\u54a8\u8be2\u94f6\u884c\uff01", "B2EAgentQry_4",
                    "ebg-aqap-banks-fjnxs-dc", new Object[0]);
            // With no Map rows at all, every payment becomes UNKNOWN and carries only the error
            // message.
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, errorMsg, "", "");
        }

        return new EBBankPayResponse(paymentInfos);
    }


    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        // pack writes this code into the message header through buildPackerHead.
        return "B2EAgentQry";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("\u94f6\u4f01\u76f4\u8fde\u8d22\u52a1\u7ba1\u7406\u67e5\u8be2\uff08\u542b\u4ee3\u53d1\u4e0e\u8d39\u7528\u62a5\u9500\uff09", "B2EAgentQry_5",
                "ebg-aqap-banks-fjnxs-dc", new Object[0]);
    }

}
