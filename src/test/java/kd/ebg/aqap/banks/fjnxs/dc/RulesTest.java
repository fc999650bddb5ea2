/*
 * Checks the plug-in's parsing and decision rules one class at a time by handing parse methods XML
 * built with reply(...), so each branch is reached without running whole jobs. Where a class sends
 * its own requests, as SalaryQuery does, craftedBank answers with scripted replies and records the
 * requests in sent. context() resets the shared RequestContextUtils state before every test.
 * payment() supplies a payment that already has the references a submitted one carries. Cases that
 * need the full job path reuse JobsTest's host and pay helpers.
 */
package kd.ebg.aqap.banks.fjnxs.dc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.collect.Lists;
import com.google.common.io.ByteStreams;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

import kd.ebg.aqap.banks.fjnxs.dc.services.balance.BalanceImpl;
import kd.ebg.aqap.banks.fjnxs.dc.services.detail.DetailImpl;
import kd.ebg.aqap.banks.fjnxs.dc.services.payment.B2EGroupTrsStatusQry;
import kd.ebg.aqap.banks.fjnxs.dc.services.payment.PretreatmentImpl;
import kd.ebg.aqap.banks.fjnxs.dc.services.payment.salary.B2EAgentQry;
import kd.ebg.aqap.banks.fjnxs.dc.services.payment.salary.B2EAgentTrsQry;
import kd.ebg.aqap.banks.fjnxs.dc.services.payment.salary.B2EUploadAgentPayeeSalaryData;
import kd.ebg.aqap.banks.fjnxs.dc.services.payment.salary.SalaryQuery;
import kd.ebg.aqap.banks.fjnxs.dc.utils.EBUtils;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import stubs.example.HostExample;

/**
 * The rules, branches and error paths the jobs rest on, each through the class that holds it,
 * with crafted bank replies where the bank server stand-in never sends them.
 */
class RulesTest {
    /**
     * JUnit 5 makes a new instance for each test method by default, so this list starts empty in
     * every test. craftedBank's handler appends each request body in arrival order.
     */
    private final List<String> sent = new ArrayList<>();

    @BeforeEach
    void context() {
        // Clearing first keeps values set by an earlier test, such as a running parameter or bank
        // address, from leaking into the next one.
        RequestContextUtils.clear();
        RequestContextUtils.setCharset("UTF-8");
        // These match the charset and timeout that JobsTest.registration asserts for the bank.
        RequestContextUtils.setTimeOut(3);
    }

    /**
     * Builds a bank reply with the given return code and message "msg " + code, wrapping each map
     * in Map under Body/List. For example, reply("E1") gives code E1, message "msg E1" and an
     * empty List.
     */
    static String reply(String code, String... maps) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Message><Head><IBSReturnCode>").append(code)
                .append("</IBSReturnCode><IBSReturnMsg>msg ").append(code).append("</IBSReturnMsg></Head><Body><List>");
        for (String map : maps) {
            // Map contents are appended raw, so each must already be well-formed XML.
            xml.append("<Map>").append(map).append("</Map>");
        }
        return xml.append("</List></Body></Message>").toString();
    }

    static PaymentInfo payment(String bankBatchSeqID, String bankSerialNo) {
        // The payment looks submitted: it has a batch sequence id, serial number, bank reference
        // B1 and a submit time, but no state. Agent queries match BatchNo against B1, and line
        // queries match EmployeeNo against the serial number.
        PaymentInfo p = new PaymentInfo();
        p.setAccNo(JobsTest.GROUP);
        p.setSubBizType("pay");
        p.setBankBatchSeqID(bankBatchSeqID);
        p.setBankSerialNo(bankSerialNo);
        p.setBankRefID("B1");
        p.setSubmitSuccessTime(LocalDateTime.now());
        return p;
    }

    static BankPayRequest request(PaymentInfo... payments) {
        // Wraps the payments as one batch request, in the given order.
        return new BankPayRequest(Lists.newArrayList(payments));
    }

    /** A bank that answers the replies given, in turn, and keeps the messages it was sent. */
    private HttpServer craftedBank(String... replies) throws IOException {
        // The replies are served first in, first out, one per request.
        Deque<String> queue = new ArrayDeque<>(Arrays.asList(replies));
        // Port 0 lets the system pick a free loopback port, which is read back through
        // getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            sent.add(new String(ByteStreams.toByteArray(exchange.getRequestBody()), StandardCharsets.UTF_8));
            // A request beyond the scripted replies makes remove() throw NoSuchElementException
            // inside the handler.
            byte[] reply = queue.remove().getBytes(StandardCharsets.UTF_8);
            // The declared length is the byte count of the UTF-8 reply, not its character count,
            // so the Chinese text is sent whole.
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        // Points the plug-in's connections at this server through the request context, which
        // context() clears again for the next test.
        RequestContextUtils.setBankAddress("http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort());
        return server;
    }

    @Test
    void responseInfoAndCurrencyNames() {
        // A message with an error element instead of a Head still parses: the element name becomes
        // the code and its text the message.
        BankResponse error = EBUtils.parserResponseInfo(JDomUtils.string2Root("<Message><error>bad message</error></Message>", "UTF-8"));
        assertEquals("error", error.getResponseCode());
        assertEquals("bad message", error.getResponseMessage());
        assertEquals("CNY", EBUtils.convertCurrencyName2Code("人民币"));
        // A name already given as a code passes through unchanged.
        assertEquals("USD", EBUtils.convertCurrencyName2Code("USD"));
        // A name with no mapping throws, and the message names it.
        assertTrue(assertThrows(EBServiceException.class, () -> EBUtils.convertCurrencyName2Code("RMB")).getMessage().contains("RMB"));
    }

    @Test
    void balanceRefusalAndMissingAvailBal() {
        BankBalanceRequest request = new BankBalanceRequest();
        request.setAcnt(new BankAcnt());
        // Any code other than 000000 throws, and the exception text carries both the code and the
        // bank's message.
        EBServiceException refusal = assertThrows(EBServiceException.class, () -> new BalanceImpl().parse(request, reply("E10001")));
        assertTrue(refusal.getMessage().contains("E10001") && refusal.getMessage().contains("msg E10001"), refusal.getMessage());
        BalanceInfo info = new BalanceImpl().parse(request, reply("000000", "<Currency>CNY</Currency><Balance>12.30</Balance>")).getBalances().get(0);
        assertEquals(new BigDecimal("12.30"), info.getCurrentBalance());
        // With no AvailBal in the map, the available balance stays null rather than copying
        // Balance.
        assertNull(info.getAvailableBalance());
    }

    static String detailRow(String dcFlag) {
        // One detail row with a fixed journal number. Only the debit/credit flag varies. The
        // currency is given as a name, so parsing also runs the name-to-code conversion.
        return "<TransDate>2026-12-01</TransDate><TransTime>10:00:00</TransTime><JnlNo>7</JnlNo><SubJnlNo>1</SubJnlNo><Amount>5.00</Amount>"
                + "<DCFlag>" + dcFlag + "</DCFlag><Balance>1.00</Balance><Currency>人民币</Currency><Remark>r</Remark>";
    }

    @Test
    void detailFlagsUnknownFlagEmptyListAndRefusal() {
        BankDetailRequest request = new BankDetailRequest();
        request.setAcnt(new BankAcnt());
        // "借" puts the amount on the debit side and "贷" on the credit side. The other side is
        // 0.00, not null.
        List<DetailInfo> details = new DetailImpl().parse(request, reply("000000", detailRow("借"), detailRow("贷"))).getDetails();
        assertEquals(new BigDecimal("5.00"), details.get(0).getDebitAmount());
        assertEquals(new BigDecimal("0.00"), details.get(0).getCreditAmount());
        assertEquals(new BigDecimal("5.00"), details.get(1).getCreditAmount());
        assertEquals(new BigDecimal("0.00"), details.get(1).getDebitAmount());
        // A flag that is neither value throws, naming the flag.
        assertTrue(assertThrows(EBServiceException.class, () -> new DetailImpl().parse(request, reply("000000", detailRow("X"))))
                .getMessage().contains("X"));
        // A successful reply with no Map rows gives an empty list, not an error.
        assertTrue(new DetailImpl().parse(request, reply("000000")).getDetails().isEmpty());
        assertTrue(assertThrows(EBServiceException.class, () -> new DetailImpl().parse(request, reply("E1"))).getMessage().contains("E1"));
    }

    @Test
    void transferStatusGroupsAndEmptyList() {
        // Bank status to state: 1 is SUCCESS, 3 is SUBMITED, 2 is FAIL, and 9, a code outside
        // these three, is UNKNOWN. The raw code is kept as the bank status each time.
        String[][] cases = {{"1", "SUCCESS"}, {"3", "SUBMITED"}, {"2", "FAIL"}, {"9", "UNKNOWN"}};
        for (String[] c : cases) {
            PaymentInfo p = payment("S1", "1");
            new B2EGroupTrsStatusQry().parse(request(p), reply("000000", "<TranStatus>" + c[0] + "</TranStatus>"));
            assertEquals(PaymentState.valueOf(c[1]), p.getState(), c[0]);
            assertEquals(c[0], p.getBankStatus());
        }
        PaymentInfo none = payment("S1", "1");
        // When the reply has no row for the payment, it is set to UNKNOWN rather than left unset.
        new B2EGroupTrsStatusQry().parse(request(none), reply("000000"));
        assertEquals(PaymentState.UNKNOWN, none.getState());
        // A refused query throws instead of changing states.
        assertThrows(EBServiceException.class, () -> new B2EGroupTrsStatusQry().parse(request(none), reply("E1")));
    }

    @Test
    void submitRefusedByTheBankLeavesThePaymentUnknown() throws IOException {
        HostExample host = JobsTest.host();
        // This payer account is one the bank refuses at submission.
        PaymentInfo p = JobsTest.pay(host, "pay", "9070999999999999", JobsTest.ZHANG, "1.00");
        host.submit();
        // A refusal at submit leaves the payment UNKNOWN, not FAIL, with the bank's E code as
        // status and no submit success time.
        assertEquals(PaymentState.UNKNOWN, p.getState());
        assertTrue(p.getBankStatus().startsWith("E"), p.getBankStatus());
        assertNull(p.getSubmitSuccessTime());
    }

    @Test
    void agentQueryStates() {
        PaymentInfo inProgress = payment("S1", "1");
        // The running parameter is set beforehand so the assert below can show that parsing an
        // in-progress batch leaves it as it was.
        RequestContextUtils.setRunningParam("FJNXS", "false");
        new B2EAgentQry().parse(request(inProgress), reply("000000", "<BatchNo>B1</BatchNo><AgentState>1</AgentState>"));
        // AgentState 1 keeps the payment SUBMITED with status "1".
        assertEquals(PaymentState.SUBMITED, inProgress.getState());
        assertEquals("1", inProgress.getBankStatus());
        assertEquals("false", RequestContextUtils.getRunningParam("FJNXS"));

        PaymentInfo twice = payment("S1", "1");
        // Two rows whose BatchNo differ only in case leave the payment UNKNOWN, and the message
        // must carry 2. A reply with only B2 also gives UNKNOWN, with 0 in the message.
        new B2EAgentQry().parse(request(twice), reply("000000", "<BatchNo>B1</BatchNo>", "<BatchNo>b1</BatchNo>"));
        assertEquals(PaymentState.UNKNOWN, twice.getState());
        assertTrue(twice.getStateMessage().contains("\u52302\u6761"), twice.getStateMessage());
        PaymentInfo other = payment("S1", "1");
        new B2EAgentQry().parse(request(other), reply("000000", "<BatchNo>B2</BatchNo>"));
        assertEquals(PaymentState.UNKNOWN, other.getState());
        assertTrue(other.getStateMessage().contains("\u52300\u6761"), other.getStateMessage());

        PaymentInfo refused = payment("S1", "1");
        assertThrows(EBServiceException.class, () -> new B2EAgentQry().parse(request(refused), reply("E1")));
        // A refused agent query throws before any state is written, so the state stays null.
        assertNull(refused.getState());
    }

    @Test
    void agentLineStates() {
        // Serial numbers 1, 2 and 3 are matched against EmployeeNo. No row has EmployeeNo 3, and
        // the row with EmployeeNo 9 matches no payment.
        PaymentInfo abnormal = payment("S1", "1");
        PaymentInfo odd = payment("S1", "2");
        PaymentInfo unmatched = payment("S1", "3");
        // Set beforehand so the assert can show an unmatched payment keeps its earlier state.
        unmatched.setState(PaymentState.SUBMITED);
        new B2EAgentTrsQry().parse(request(abnormal, odd, unmatched), reply("000000",
                "<EmployeeNo>1</EmployeeNo><TrsState>\u5904\u7406\u5f02\u5e38</TrsState>",
                "<EmployeeNo>2</EmployeeNo><TrsState>odd</TrsState>",
                "<EmployeeNo>9</EmployeeNo><TrsState>\u5904\u7406\u6210\u529f</TrsState>"));
        assertEquals(PaymentState.UNKNOWN, abnormal.getState());
        // A TrsState that the parser does not recognise keeps the payment SUBMITED and stores the
        // raw text as its bank status.
        assertEquals(PaymentState.SUBMITED, odd.getState());
        assertEquals("odd", odd.getBankStatus());
        assertEquals(PaymentState.SUBMITED, unmatched.getState());
        // The unmatched payment gets no bank status at all.
        assertNull(unmatched.getBankStatus());
    }

    @Test
    void salaryQueryAsksForTheLinesOnlyOnceTheBatchIsDone() throws IOException {
        PaymentInfo p = payment("S1", "1");
        RequestContextUtils.setRunningParam("FJNXS", "true");
        // Three scripted replies: the batch in progress, then the batch done with a date and time,
        // then one successful line for EmployeeNo 1.
        HttpServer bank = craftedBank(
                reply("000000", "<BatchNo>B1</BatchNo><AgentState>1</AgentState>"),
                reply("000000", "<BatchNo>B1</BatchNo><AgentState>2</AgentState><TransDate>2026-12-01</TransDate><TransTime>10:00:00</TransTime>"),
                reply("000000", "<EmployeeNo>1</EmployeeNo><TrsState>\u5904\u7406\u6210\u529f</TrsState>"));
        try {
            // With the batch in progress, only the batch query is sent and the payment stays
            // SUBMITED.
            new SalaryQuery().queryPay(request(p));
            assertEquals(1, sent.size());
            assertEquals(PaymentState.SUBMITED, p.getState());
            // With the batch done, the line query follows in the same call, which brings the total
            // to three requests.
            new SalaryQuery().queryPay(request(p));
            assertEquals(3, sent.size());
            // The line query carries the TransTime from the batch reply, 10:00:00.
            assertTrue(sent.get(2).contains("<TrsCode>B2EAgentTrsQry</TrsCode>") && sent.get(2).contains("<TransTime>10:00:00</TransTime>"), sent.get(2));
            assertEquals(PaymentState.SUCCESS, p.getState());
        } finally {
            // Stopping in finally frees the port even when an assert fails.
            bank.stop(0);
        }
    }

    @Test
    void refusedSalaryUploadLeavesEveryStateAsItWas() {
        PaymentInfo a = payment("S1", "1");
        PaymentInfo b = payment("S1", "2");
        // b starts as UNKNOWN and a with no state, so the assert can show that a refused upload
        // writes neither.
        b.setState(PaymentState.UNKNOWN);
        b.setBankRefID(null);
        a.setBankRefID(null);
        assertThrows(EBServiceException.class, () -> new B2EUploadAgentPayeeSalaryData().parse(request(a, b), reply("E10003")));
        assertNull(a.getState());
        assertEquals(PaymentState.UNKNOWN, b.getState());
        // No bank reference is written either, so the refusal is checked before the payments are
        // touched.
        assertNull(a.getBankRefID());
    }

    @Test
    void pretreatmentRefusals() {
        PaymentInfo crossBank = payment("S1", "1");
        crossBank.setSubBizType("pay_for_salary");
        // payment() never sets sameBank, so a salary payment from it counts as cross-bank and is
        // refused.
        assertEquals("不支持跨行代发交易。", assertThrows(EBServiceException.class, () -> new PretreatmentImpl().appendData(crossBank)).getMessage());
        PaymentInfo reimbursement = payment("S1", "1");
        reimbursement.setSubBizType("pay_for_salary");
        // sameBank is set so the cross-bank rule above does not apply, leaving the reimbursement
        // use to be refused.
        reimbursement.setSameBank(true);
        reimbursement.setUseCn("费用报销");
        assertEquals("不支持代发报销交易。", assertThrows(EBServiceException.class, () -> new PretreatmentImpl().appendData(reimbursement)).getMessage());
        PaymentInfo unknown = payment("S1", "1");
        unknown.setSubBizType("foo");
        assertEquals("不支持foo的交易类型", assertThrows(EBServiceException.class, () -> new PretreatmentImpl().appendData(unknown)).getMessage());
        // The unknown type is refused before any implementation class is picked.
        assertNull(unknown.getImplClassName());
    }
}
