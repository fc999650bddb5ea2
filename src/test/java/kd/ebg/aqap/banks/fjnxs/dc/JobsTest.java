/*
 * Runs each job of the plug-in end to end through HostExample. host(...) builds the settings,
 * pay(...) queues a payment from a map of fields with defaults, submit() and query() run the jobs,
 * and balance(...) and detail(...) read the accounts back. Each test builds its own host, and the
 * asserted figures assume every host starts from the same opening balances. A payment is queued
 * with pay before submit, and query runs only after submit.
 */
package kd.ebg.aqap.banks.fjnxs.dc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.collect.Lists;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;

import kd.ebg.aqap.banks.fjnxs.dc.services.payment.allocation.B2EGroupCapitalPooling;
import kd.ebg.aqap.banks.fjnxs.dc.services.payment.linkpay.B2EGroupLinkTransfer;
import kd.ebg.aqap.banks.fjnxs.dc.services.payment.pay.B2EGroupTransfer;
import kd.ebg.aqap.banks.fjnxs.dc.services.payment.salary.B2EUploadAgentPayeeSalaryData;
import kd.ebg.aqap.banks.fjnxs.dc.utils.EBUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.framework.properties.LinkPayConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

import org.junit.jupiter.api.Test;
import stubs.example.HostExample;

/**
 * One test a job, run as the example runs it: the bank server stand-in on a free loopback port and
 * the plug-in loaded and called by the example's host methods.
 */
class JobsTest {
    /**
     * Opening balances implied by the asserts: GROUP 1000000.00, SUB 50000.00, SUB2 20000.00 and
     * ZHANG 100.00. For example, SUB2 ends at 15000.00 after pooling 5000.00 up. host() ties SUB
     * and SUB2 to GROUP.
     */
    static final String GROUP = "9070100000000001";
    static final String SUB = "9070100000000002";
    static final String SUB2 = "9070100000000003";
    static final String ZHANG = "9070200000000011";

    /**
     * Builds a host with a base user id and cif, plus the group-account mapping for both
     * sub-accounts. The extra settings come as key/value pairs.
     */
    static HostExample host(String... extraSettings) throws IOException {
        Properties settings = new Properties();
        settings.setProperty("userid", "2000000001");
        settings.setProperty("cif", "888888");
        // The key is the setting name plus "@" and an account, so the value applies to that one
        // account only.
        settings.setProperty("fjnx_dc_group_account@" + SUB, GROUP);
        settings.setProperty("fjnx_dc_group_account@" + SUB2, GROUP);
        // Reads the arguments two at a time. An odd count makes extraSettings[i + 1] throw
        // ArrayIndexOutOfBoundsException, and a repeated key keeps its last value.
        for (int i = 0; i < extraSettings.length; i += 2) {
            settings.setProperty(extraSettings[i], extraSettings[i + 1]);
        }
        // The host writes to a PrintStream over an in-memory buffer that nothing reads, so its
        // output is dropped.
        return new HostExample(Paths.get("stubs/bank-accounts.csv"), settings, new PrintStream(new ByteArrayOutputStream()));
    }

    static HostExample hostWithKdMark() throws IOException {
        // Same as host() but with the KD mark switched on. perAccountSettings shows it is off when
        // unset.
        return host("fjnx_dc_isAddKDFlagToPay", "true");
    }

    static PaymentInfo pay(HostExample host, String subBizType, String accNo, String incomeAccNo, String amount, String... more) {
        // The LinkedHashMap keeps the fields in the order they are put. Every payment defaults to
        // a same-bank payment with the explanation "货款".
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("subBizType", subBizType);
        fields.put("accNo", accNo);
        fields.put("incomeAccNo", incomeAccNo);
        fields.put("amount", amount);
        fields.put("explanation", "货款");
        fields.put("sameBank", "true");
        // Extra pairs are put after the defaults, so they replace them. For example, "sameBank",
        // "false" turns the default true into a cross-bank payment.
        for (int i = 0; i < more.length; i += 2) {
            fields.put(more[i], more[i + 1]);
        }
        return host.pay(fields);
    }

    static BigDecimal balance(HostExample host, String accNo) {
        // Takes the current balance of the first entry. An empty balance list would make get(0)
        // throw IndexOutOfBoundsException.
        return host.balance(accNo, "CNY").getBalances().get(0).getCurrentBalance();
    }

    @Test
    void registration() {
        FjnxsMetaDataImpl metaData = new FjnxsMetaDataImpl();
        // Runs both init steps, in this order, before any getter is read.
        metaData.baseConfigInit();
        metaData.metaDataInit();
        assertEquals("FJNXS_DC", metaData.getBankVersionID());
        assertEquals("FJNXS", metaData.getBankShortName());
        assertEquals("HTTP", metaData.getExchangeProtocol());
        assertEquals("UTF-8", metaData.getCharSet());
        assertEquals(3, metaData.getTimeOut());
        List<BankLoginConfig> login = metaData.getBankLoginBanksConfig();
        // The lists are compared in order, so index 1 is cif, which must be a password item, and
        // index 2 is testServerDate8, which must be a date8 item.
        assertEquals(Lists.newArrayList("userid", "cif", "testServerDate8"),
                login.stream().map(c -> c.getKey().getBankConfigId()).collect(Collectors.toList()));
        assertTrue(login.get(1).isPassword());
        assertTrue(login.get(2).isDate8());
        // The host's thread-count items less note_leaseNum.
        assertEquals(Lists.newArrayList("balance_leaseNum", "detail_leaseNum", "pay_leaseNum"),
                metaData.getConcurrencyConfig().stream().map(c -> c.getKey().getBankConfigId()).collect(Collectors.toList()));
        assertEquals(9, metaData.getBizImplClasses().size());
        assertEquals(Lists.newArrayList("fjnx_dc_exclusive_cif_no", "fjnx_dc_group_account", "fjnx_dc_isAddKDFlagToPay"),
                metaData.getPropertyConfig().getAllPropertyConfigItems().stream().map(PropertyConfigItem::getKey).collect(Collectors.toList()));
        assertEquals(Lists.newArrayList(LinkPayConfig.NATIVE_LINK_PAY), metaData.getPropertyConfig().getLinkPayConfigs());
        // The detail unique rule's key order is asserted too, not just its key set.
        assertEquals(Lists.newArrayList("accNo", "TransDate", "JnlNo", "SubJnlNo"), Lists.newArrayList(metaData.getDetailUniqueRule().keySet()));
    }

    @Test
    void perAccountSettings() throws IOException {
        HostExample host = host("fjnx_dc_exclusive_cif_no@" + SUB2, "2000000002");
        // GROUP has no fjnx_dc_group_account entry, yet its lookup is expected to give GROUP
        // itself.
        assertEquals(GROUP, BankBusinessConfig.getGroupAccount(SUB));
        assertEquals(GROUP, BankBusinessConfig.getGroupAccount(GROUP));
        assertEquals("2000000002", EBUtils.getExclusiveCifNo(SUB2));
        // SUB has no exclusive cif setting, so its lookup gives the userid value 2000000001, not
        // the cif 888888.
        assertEquals("2000000001", EBUtils.getExclusiveCifNo(SUB));
        // The KD mark is off by default: the payment gets no KD flag and its detail none either.
        PaymentInfo p = pay(host, "pay", SUB, ZHANG, "10.00");
        host.submit();
        assertEquals(PaymentState.SUBMITED, p.getState());
        assertNull(p.getKdFlagID());
        // With the mark off, the payment has no KD flag id and the payee's detail row carries no
        // KD flag.
        assertNull(host.detail(ZHANG, LocalDate.now(), LocalDate.now()).getDetails().get(0).getKdFlag());
    }

    @Test
    void balanceQuery() throws IOException {
        HostExample host = host();
        assertEquals(new BigDecimal("50000.00"), balance(host, SUB));
        assertEquals(new BigDecimal("50000.00"), host.balance(SUB, "CNY").getBalances().get(0).getAvailableBalance());
        pay(host, "pay", SUB, "6222000000009999", "1200.50");
        host.submit();
        // 50000.00 − 1200.50 = 48799.50. The cross-bank payee 6222000000009999 is not one of the
        // asserted accounts.
        assertEquals(new BigDecimal("48799.50"), balance(host, SUB));
    }

    @Test
    void detailQuery() throws IOException {
        HostExample host = hostWithKdMark();
        PaymentInfo p = pay(host, "pay", SUB, ZHANG, "1200.50");
        host.submit();
        // The KD mark is on here, so the payment's flag id must come back on the payer's detail
        // row.
        List<DetailInfo> payer = host.detail(SUB, LocalDate.now(), LocalDate.now()).getDetails();
        assertEquals(1, payer.size());
        DetailInfo debit = payer.get(0);
        assertEquals(new BigDecimal("1200.50"), debit.getDebitAmount());
        assertEquals(new BigDecimal("0.00"), debit.getCreditAmount());
        assertEquals("CNY", debit.getCurrency());
        // The row's balance is the balance after the debit: 50000.00 − 1200.50.
        assertEquals(new BigDecimal("48799.50"), debit.getBalance());
        assertNotNull(p.getKdFlagID());
        assertEquals(p.getKdFlagID(), debit.getKdFlag());
        // The default explanation "货款" comes back inside the text the bank adds for a group
        // payment.
        assertEquals("集团对外支付（用途：货款）", debit.getExplanation());
        DetailInfo credit = host.detail(ZHANG, LocalDate.now(), LocalDate.now()).getDetails().get(0);
        assertEquals(new BigDecimal("1200.50"), credit.getCreditAmount());
        assertEquals(SUB, credit.getOppAccNo());
        // The payee's row of the transfer carries SubJnlNo 2. The raw bank fields are kept in the
        // JSON map.
        assertTrue(credit.getJsonMap().contains("\"SubJnlNo\":\"2\""), credit.getJsonMap());
    }

    @Test
    void routing() throws IOException {
        HostExample host = host();
        // The sub business type alone picks the implementation class. With amounts of "1" all four
        // payments route the same way whatever the accounts hold.
        assertEquals(B2EGroupTransfer.class.getName(), pay(host, "pay", SUB, ZHANG, "1").getImplClassName());
        assertEquals(B2EGroupCapitalPooling.class.getName(), pay(host, "pay_for_capital_allocation", GROUP, SUB, "1").getImplClassName());
        assertEquals(B2EGroupLinkTransfer.class.getName(), pay(host, "pay_for_linkPay", SUB, ZHANG, "1").getImplClassName());
        PaymentInfo salary = pay(host, "pay_for_salary", GROUP, ZHANG, "1", "urgent", "true");
        assertEquals(B2EUploadAgentPayeeSalaryData.class.getName(), salary.getImplClassName());
        // Salary lines are grouped by a package key built from the payer account, sameBank and
        // urgent. This lets lines with equal values go in one upload.
        assertEquals("accNo=" + GROUP + ";sameBank=true;urgent=true", salary.getPackageKey());
    }

    @Test
    void ordinaryPaymentsFromOneAccountAreEachSent() throws IOException {
        HostExample host = host();
        PaymentInfo first = pay(host, "pay", SUB, ZHANG, "100.00");
        // The second and third payments override sameBank to false. All three come from one
        // account and each must reach SUBMITED with bank status "1" and a submit time.
        PaymentInfo second = pay(host, "pay", SUB, "6222000000009999", "200.00", "sameBank", "false");
        PaymentInfo third = pay(host, "pay", SUB, "6222000000009999", "300.00", "sameBank", "false");
        host.submit();
        for (PaymentInfo p : Lists.newArrayList(first, second, third)) {
            assertEquals(PaymentState.SUBMITED, p.getState());
            assertEquals("1", p.getBankStatus());
            assertNotNull(p.getSubmitSuccessTime());
        }
        // 50000.00 − 100.00 − 200.00 − 300.00 = 49400.00. ZHANG gets only the first payment:
        // 100.00 + 100.00 = 200.00.
        assertEquals(new BigDecimal("49400.00"), balance(host, SUB));
        assertEquals(new BigDecimal("200.00"), balance(host, ZHANG));
    }

    @Test
    void capitalPoolingBothWays() throws IOException {
        HostExample host = host();
        PaymentInfo up = pay(host, "pay_for_capital_allocation", SUB2, GROUP, "5000.00", "useCn", "资金上划");
        PaymentInfo down = pay(host, "pay_for_capital_allocation", GROUP, SUB, "300.00", "useCn", "资金下拨");
        host.submit();
        assertEquals(PaymentState.SUBMITED, up.getState());
        assertEquals(PaymentState.SUBMITED, down.getState());
        // Pooling up moves 5000.00 from SUB2 to GROUP and pooling down moves 300.00 from GROUP to
        // SUB. This gives 20000.00 − 5000.00, 1000000.00 + 5000.00 − 300.00 and 50000.00 + 300.00.
        assertEquals(new BigDecimal("15000.00"), balance(host, SUB2));
        assertEquals(new BigDecimal("1004700.00"), balance(host, GROUP));
        assertEquals(new BigDecimal("50300.00"), balance(host, SUB));
    }

    @Test
    void linkedPayment() throws IOException {
        HostExample host = host();
        PaymentInfo p = pay(host, "pay_for_linkPay", SUB2, ZHANG, "80.00");
        host.submit();
        assertEquals(PaymentState.SUBMITED, p.getState());
        // 20000.00 − 80.00 = 19920.00 and 100.00 + 80.00 = 180.00.
        assertEquals(new BigDecimal("19920.00"), balance(host, SUB2));
        assertEquals(new BigDecimal("180.00"), balance(host, ZHANG));
    }

    @Test
    void statusQuery() throws IOException {
        HostExample host = host();
        PaymentInfo paid = pay(host, "pay", SUB, ZHANG, "10.00");
        PaymentInfo pooled = pay(host, "pay_for_capital_allocation", SUB2, GROUP, "10.00", "useCn", "资金上划");
        PaymentInfo linked = pay(host, "pay_for_linkPay", SUB2, ZHANG, "10.00");
        // 99999999.00 is beyond SUB's balance. The asserts expect it to be accepted at submit and
        // to fail only when the status is queried.
        PaymentInfo tooMuch = pay(host, "pay", SUB, ZHANG, "99999999.00");
        host.submit();
        assertEquals(PaymentState.SUBMITED, tooMuch.getState());
        // The first query is expected to cover all four submitted payments and move them to final
        // states.
        assertEquals(4, host.query().size());
        for (PaymentInfo p : Lists.newArrayList(paid, pooled, linked)) {
            assertEquals(PaymentState.SUCCESS, p.getState());
        }
        assertEquals(PaymentState.FAIL, tooMuch.getState());
        // Bank status "2" is the one that maps to FAIL, as RulesTest's transfer status cases also
        // show.
        assertEquals("2", tooMuch.getBankStatus());
        // Once every payment has a final state, a further query returns none.
        assertTrue(host.query().isEmpty());
    }

    @Test
    void salaryUpload() throws IOException {
        HostExample host = host();
        PaymentInfo a = pay(host, "pay_for_salary", GROUP, ZHANG, "3000.00");
        PaymentInfo b = pay(host, "pay_for_salary", GROUP, "9070200000000012", "2000.00");
        host.submit();
        assertEquals(PaymentState.SUBMITED, a.getState());
        assertEquals(PaymentState.SUBMITED, b.getState());
        assertNotNull(a.getBankRefID());
        // Both salary lines share one bank reference and batch sequence id, so they went up as one
        // batch.
        assertEquals(a.getBankRefID(), b.getBankRefID());
        assertEquals(a.getBankBatchSeqID(), b.getBankBatchSeqID());
        // 1000000.00 − 3000.00 − 2000.00 = 995000.00.
        assertEquals(new BigDecimal("995000.00"), balance(host, GROUP));
    }

    @Test
    void salaryResultQueryWithOneLineFailing() throws IOException {
        HostExample host = host();
        PaymentInfo paid = pay(host, "pay_for_salary", GROUP, ZHANG, "3000.00");
        // 9070200000000099 is a payee the asserts treat as unknown to the bank. Only this line of
        // the batch must fail.
        PaymentInfo unknownPayee = pay(host, "pay_for_salary", GROUP, "9070200000000099", "2000.00");
        host.submit();
        host.query();
        assertEquals(PaymentState.SUCCESS, paid.getState());
        assertEquals(PaymentState.FAIL, unknownPayee.getState());
        // Only the paid line reaches ZHANG: 100.00 + 3000.00 = 3100.00.
        assertEquals(new BigDecimal("3100.00"), balance(host, ZHANG));
    }
}
