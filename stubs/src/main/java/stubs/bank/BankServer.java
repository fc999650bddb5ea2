/*
 * Stand-in for the bank's server: a small working bank on the loopback address. It keeps a ledger
 * of the accounts of a seed file and answers each XML message that the plug-in sends, by its
 * Head/TrsCode, from that ledger.
 */
package stubs.bank;

import com.google.common.io.ByteStreams;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

/**
 * Runs an in-memory bank ledger behind an HTTP server on the loopback address. The constructor
 * loads accounts from a comma-separated seed file, start binds the server, and each request body
 * goes through answer. answer is synchronized, so the shared balances, ledger entries, transfer
 * statuses, salary batches and journal counter change for one request at a time. answer picks a
 * handler by Head/TrsCode; the handler reads the request's Map fields and adds Map rows to the
 * reply List. Transfers, pooling and salary lines all go through post, which may check that the
 * payee is known, then checks funds, moves the balances and records a debit entry, plus a credit
 * entry when the payee is in the ledger. The balance, detail, status and agent queries read that
 * state back. A Refusal becomes a reply carrying its own return code and an empty List, while an
 * unknown TrsCode or any other failure becomes a bare error element.
 */
public class BankServer {
    private static final String SUCCESS = "000000";
    private static final String POSTED = "1";
    private static final String NO_FUNDS = "2";
    private static final String UNKNOWN_PAYEE = "4";
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final List<Entry> ledger = new ArrayList<>();
    /** TranStatus of each transfer, under its AcNo and ERPJnlNo. */
    private final Map<String, String> transferStatus = new HashMap<>();
    private final Map<String, Batch> batches = new LinkedHashMap<>();
    private long lastJnlNo;
    private HttpServer server;

    /**
     * Seed lines: account number, name, currency, opening balance, group account (empty: none),
     * enterprise customer number; separated by commas. Lines starting with # are comments.
     */
    public BankServer(Path seed) throws IOException {
        for (String line : Files.readAllLines(seed, StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split(",", -1);
            accounts.put(f[0], new Account(f[0], f[1], f[2], new BigDecimal(f[3]), f[4].isEmpty() ? f[0] : f[4], f[5]));
        }
    }

    /**
     * Starts on the loopback address and the port given (0: any free port); gives the port.
     */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] reply = answer(ByteStreams.toByteArray(exchange.getRequestBody()));
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    synchronized byte[] answer(byte[] request) {
        Element list = new Element("List");
        String trsCode = null;
        try {
            Element root = new SAXBuilder().build(new ByteArrayInputStream(request)).getRootElement();
            Element head = root.getChild("Head");
            Element body = root.getChild("Body");
            trsCode = head.getChildText("TrsCode");
            String jnlNo = head.getChildText("ERPJnlNo");
            Element map = body.getChild("List") == null ? null : body.getChild("List").getChild("Map");
            switch (trsCode) {
                case "B2EGroupActBalQry":
                    balance(map, list);
                    break;
                case "B2EGroupActTrsQry":
                    detail(map, list);
                    break;
                case "B2EGroupTransfer":
                case "B2EGroupLinkTransfer":
                    groupTransfer(map, jnlNo, trsCode, list);
                    break;
                case "B2EGroupCapitalPooling":
                    capitalPooling(map, jnlNo, list);
                    break;
                case "B2EGroupTrsStatusQry":
                    String status = transferStatus.get(map.getChildText("AcNo") + "/" + map.getChildText("TransERPJnlNo"));
                    if (status != null) {
                        addMap(list, "TranStatus", status);
                    }
                    break;
                case "B2EUploadAgentPayeeSalaryData":
                    uploadSalary(body, list);
                    break;
                case "B2EAgentQry":
                    agentQuery(map, list);
                    break;
                case "B2EAgentTrsQry":
                    agentLines(map, list);
                    break;
                default:
                    return error("unknown TrsCode: " + trsCode);
            }
            return message(SUCCESS, "交易成功", list);
        } catch (Refusal refusal) {
            return message(refusal.code, refusal.getMessage(), new Element("List"));
        } catch (Exception e) {
            return error("unreadable " + (trsCode == null ? "message" : trsCode) + ": " + e);
        }
    }

    private void balance(Element map, Element list) {
        Account account = subAccount(map.getChildText("AcNo"), map.getChildText("QryAcNo"));
        addMap(list, "Currency", account.currency, "Balance", account.balance.toPlainString(), "AvailBal", account.balance.toPlainString());
    }

    private void detail(Element map, Element list) {
        Account account = subAccount(map.getChildText("AcNo"), map.getChildText("QryAcNo"));
        LocalDate begin = LocalDate.parse(map.getChildText("BeginDate"), DATE);
        LocalDate end = LocalDate.parse(map.getChildText("EndDate"), DATE);
        for (Entry e : ledger) {
            LocalDate date = e.time.toLocalDate();
            if (e.account == account && !date.isBefore(begin) && !date.isAfter(end)) {
                addMap(list, "TransDate", date.format(DATE), "TransTime", e.time.format(TIME), "JnlNo", e.jnlNo,
                        "SubJnlNo", e.subJnlNo, "Amount", e.amount.toPlainString(), "DCFlag", e.debit ? "D" : "C",
                        "Balance", e.balance.toPlainString(), "Currency", "CNY".equals(account.currency) ? "人民币" : account.currency,
                        "PartnerAcct", e.partnerAcct, "PartnerAcName", e.partnerName, "PartnerBankName", e.partnerBank,
                        "Remark", e.summary, "Postscript", e.postscript);
            }
        }
    }

    private void groupTransfer(Element map, String jnlNo, String trsCode, Element list) {
        String acNo = map.getChildText("AcNo");
        Account payer = subAccount(acNo, map.getChildText("SubPayerAcNo"));
        String status = post(payer, map.getChildText("PayeeAcNo"), map.getChildText("PayeeAcName"), map.getChildText("PayeeBankName"),
                new BigDecimal(map.getChildText("Amount")), false,
                "B2EGroupTransfer".equals(trsCode) ? "集团对外支付" : "集团联动支付", map.getChildText("Remark"));
        transferStatus.put(acNo + "/" + jnlNo, status);
        addMap(list, "TranStatus", status);
    }

    private void capitalPooling(Element map, String jnlNo, Element list) {
        String acNo = map.getChildText("AcNo");
        Account sub = subAccount(acNo, map.getChildText("SubAcNo"));
        Account group = account(acNo);
        boolean up = "2".equals(map.getChildText("CollectDirect"));
        Account payee = up ? group : sub;
        String status = post(up ? sub : group, payee.no, payee.name, "", new BigDecimal(map.getChildText("Amount")), true,
                up ? "资金上划" : "资金下拨", map.getChildText("Remark"));
        transferStatus.put(acNo + "/" + jnlNo, status);
        addMap(list, "TranStatus", status);
    }

    private void uploadSalary(Element body, Element list) {
        Account payer = account(body.getChildText("PayerAcNo"));
        List<Element> lines = body.getChild("List").getChildren("Map");
        BigDecimal total = BigDecimal.ZERO;
        for (Element line : lines) {
            total = total.add(new BigDecimal(line.getChildText("PayeeAmount")));
        }
        String payerAmount = body.getChildText("PayerAmount");
        if (!String.valueOf(lines.size()).equals(body.getChildText("TotalCount"))
                || payerAmount == null || payerAmount.isEmpty() || new BigDecimal(payerAmount).compareTo(total) != 0) {
            throw new Refusal("E10003", "批次笔数或金额与明细不符");
        }
        Batch batch = new Batch(String.valueOf(++lastJnlNo), payer, LocalDateTime.now());
        for (Element line : lines) {
            String status = post(payer, line.getChildText("PayeeAcNo"), line.getChildText("PayeeAcName"), "",
                    new BigDecimal(line.getChildText("PayeeAmount")), true, "代发工资", line.getChildText("Remark"));
            batch.lines.put(line.getChildText("EmployeeNo"), POSTED.equals(status));
        }
        batches.put(batch.batchNo, batch);
        addMap(list, "BatchNo", batch.batchNo);
    }

    private void agentQuery(Element map, Element list) {
        LocalDate begin = LocalDate.parse(map.getChildText("BeginDate"), DATE);
        LocalDate end = LocalDate.parse(map.getChildText("EndDate"), DATE);
        for (Batch batch : batches.values()) {
            LocalDate date = batch.time.toLocalDate();
            if (batch.payer.cif.equals(map.getChildText("CifSeq")) && !date.isBefore(begin) && !date.isAfter(end)) {
                addMap(list, "BatchNo", batch.batchNo, "AgentState", "2", "TransDate", date.format(DATE), "TransTime", batch.time.format(TIME));
            }
        }
    }

    private void agentLines(Element map, Element list) {
        Batch batch = batches.get(map.getChildText("BatchNo"));
        if (batch != null) {
            for (Map.Entry<String, Boolean> line : batch.lines.entrySet()) {
                addMap(list, "EmployeeNo", line.getKey(), "TrsState", line.getValue() ? "\u5904\u7406\u6210\u529f" : "\u5904\u7406\u5931\u8d25");
            }
        }
    }

    /**
     * Debits the payer and credits the payee when the bank holds it; gives the TranStatus.
     */
    private String post(Account payer, String payeeNo, String payeeName, String payeeBank, BigDecimal amount,
                        boolean payeeMustBeKnown, String summary, String postscript) {
        Account payee = accounts.get(payeeNo);
        if (payee == null && payeeMustBeKnown) {
            return UNKNOWN_PAYEE;
        }
        if (payer.balance.compareTo(amount) < 0) {
            return NO_FUNDS;
        }
        String jnlNo = String.valueOf(++lastJnlNo);
        LocalDateTime now = LocalDateTime.now();
        payer.balance = payer.balance.subtract(amount);
        ledger.add(new Entry(payer, now, jnlNo, "1", amount, true, payeeNo, payeeName, payeeBank, summary, postscript));
        if (payee != null) {
            payee.balance = payee.balance.add(amount);
            ledger.add(new Entry(payee, now, jnlNo, "2", amount, false, payer.no, payer.name, "本行", summary, postscript));
        }
        return POSTED;
    }

    private Account account(String accNo) {
        Account account = accounts.get(accNo);
        if (account == null) {
            throw new Refusal("E10001", "账户不存在：" + accNo);
        }
        return account;
    }

    /**
     * The account named, which must have acNo as its group account.
     */
    private Account subAccount(String acNo, String accNo) {
        Account account = account(accNo);
        if (!account.group.equals(acNo)) {
            throw new Refusal("E10002", acNo + "不是账户" + accNo + "的集团账户");
        }
        return account;
    }

    private static void addMap(Element list, String... namesAndValues) {
        Element map = new Element("Map");
        for (int i = 0; i < namesAndValues.length; i += 2) {
            map.addContent(new Element(namesAndValues[i]).setText(namesAndValues[i + 1]));
        }
        list.addContent(map);
    }

    private static byte[] message(String code, String msg, Element list) {
        Element head = new Element("Head").addContent(new Element("IBSReturnCode").setText(code))
                .addContent(new Element("IBSReturnMsg").setText(msg));
        return toBytes(new Element("Message").addContent(head).addContent(new Element("Body").addContent(list)));
    }

    private static byte[] error(String text) {
        return toBytes(new Element("Message").addContent(new Element("error").setText(text)));
    }

    private static byte[] toBytes(Element root) {
        return new XMLOutputter(Format.getRawFormat()).outputString(new Document(root)).getBytes(StandardCharsets.UTF_8);
    }

    private static class Refusal extends RuntimeException {
        private final String code;

        Refusal(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static class Account {
        private final String no;
        private final String name;
        private final String currency;
        private BigDecimal balance;
        private final String group;
        private final String cif;

        Account(String no, String name, String currency, BigDecimal balance, String group, String cif) {
            this.no = no;
            this.name = name;
            this.currency = currency;
            this.balance = balance;
            this.group = group;
            this.cif = cif;
        }
    }

    private static class Entry {
        private final Account account;
        private final LocalDateTime time;
        private final String jnlNo;
        private final String subJnlNo;
        private final BigDecimal amount;
        private final boolean debit;
        private final BigDecimal balance;
        private final String partnerAcct;
        private final String partnerName;
        private final String partnerBank;
        private final String summary;
        private final String postscript;

        Entry(Account account, LocalDateTime time, String jnlNo, String subJnlNo, BigDecimal amount, boolean debit,
              String partnerAcct, String partnerName, String partnerBank, String summary, String postscript) {
            this.account = account;
            this.time = time;
            this.jnlNo = jnlNo;
            this.subJnlNo = subJnlNo;
            this.amount = amount;
            this.debit = debit;
            this.balance = account.balance;
            this.partnerAcct = partnerAcct;
            this.partnerName = partnerName;
            this.partnerBank = partnerBank;
            this.summary = summary;
            this.postscript = postscript;
        }
    }

    private static class Batch {
        private final String batchNo;
        private final Account payer;
        private final LocalDateTime time;
        /** Each line's EmployeeNo and whether it was posted. */
        private final Map<String, Boolean> lines = new LinkedHashMap<>();

        Batch(String batchNo, Account payer, LocalDateTime time) {
            this.batchNo = batchNo;
            this.payer = payer;
            this.time = time;
        }
    }
}
