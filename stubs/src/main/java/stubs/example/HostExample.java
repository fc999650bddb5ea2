/*
 * The example: a small stand-in for the bank-gateway host platform. It starts the bank server
 * stand-in, loads the plug-in as the host does (FjnxsMetaDataImpl and the services it registers),
 * sets the request context from a settings file and runs the requests typed on standard input.
 */
package stubs.example;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;

import kd.ebg.aqap.banks.fjnxs.dc.FjnxsMetaDataImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IPretreat;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.frame.Sequence;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;
import stubs.bank.BankServer;

public class HostExample {
    private static final String USAGE = "usage: balance ACCNO [CURRENCY] | detail ACCNO FROM TO | pay KEY=VALUE ... | submit | query";

    private final FjnxsMetaDataImpl metaData = new FjnxsMetaDataImpl();
    private final BankServer bank;
    private final PrintStream out;
    private final List<PaymentInfo> payments = new ArrayList<>();

    /**
     * Starts the bank server stand-in from its seed on a free loopback port, loads the plug-in and
     * sets the request context: the bank's address, charset and timeout, then the settings.
     */
    public HostExample(Path bankSeed, Properties settings, PrintStream out) throws IOException {
        this.out = out;
        bank = new BankServer(bankSeed);
        int port = bank.start(0);
        metaData.baseConfigInit();
        metaData.metaDataInit();
        RequestContextUtils.clear();
        RequestContextUtils.setBankAddress("http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + port);
        RequestContextUtils.setCharset(metaData.getCharSet());
        RequestContextUtils.setTimeOut(metaData.getTimeOut());
        List<String> loginKeys = metaData.getBankLoginBanksConfig().stream().map(c -> c.getKey().getBankConfigId()).collect(Collectors.toList());
        List<String> propertyKeys = metaData.getPropertyConfig().getAllPropertyConfigItems().stream().map(PropertyConfigItem::getKey).collect(Collectors.toList());
        for (String name : settings.stringPropertyNames()) {
            String[] keyAndAccNo = name.split("@", 2);
            if (loginKeys.contains(name)) {
                RequestContextUtils.setBankParameterValue(name, settings.getProperty(name));
            } else if (propertyKeys.contains(keyAndAccNo[0])) {
                RequestContextUtils.setPropertyValue(keyAndAccNo[0], keyAndAccNo.length > 1 ? keyAndAccNo[1] : null, settings.getProperty(name));
            }
        }
    }

    public static void main(String[] args) throws IOException {
        Properties settings = new Properties();
        try (Reader reader = Files.newBufferedReader(Paths.get(args.length > 0 ? args[0] : "stubs/host.properties"), StandardCharsets.UTF_8)) {
            settings.load(reader);
        }
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
        HostExample host = new HostExample(Paths.get("stubs/bank-accounts.csv"), settings, out);
        host.printRegistration();
        out.println(USAGE);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            host.run(line);
        }
        host.bank.stop();
    }

    public void printRegistration() {
        out.println("bank: " + metaData.getBankName() + " / " + metaData.getBankVersionName() + " / " + metaData.getDescription()
                + ", version id " + metaData.getBankVersionID() + ", short name " + metaData.getBankShortName());
        out.println("exchange: " + metaData.getExchangeProtocol() + ", charset " + metaData.getCharSet() + ", timeout " + metaData.getTimeOut() + " s");
        for (BankLoginConfig login : metaData.getBankLoginBanksConfig()) {
            out.println("login field: " + login.getKey().getBankConfigId() + " " + login.getName().loadKDString()
                    + (login.isPassword() ? " (masked)" : "") + (login.isDate8() ? " (date yyyyMMdd)" : ""));
        }
        for (BankLoginConfig item : metaData.getConcurrencyConfig()) {
            out.println("concurrency item: " + item.getKey().getBankConfigId() + " " + item.getName().loadKDString());
        }
        for (Class<? extends IBankService> service : metaData.getBizImplClasses()) {
            out.println("service: " + service.getName());
        }
        BankPropertyConfig propertyConfig = metaData.getPropertyConfig();
        for (PropertyConfigItem item : propertyConfig.getAllPropertyConfigItems()) {
            out.println("property item: " + item.getKey() + " " + item.getMlName().loadKDString() + (item.isAccNo() ? " (per account)" : "")
                    + (item.getSourceValues() == null ? "" : " values " + item.getSourceValues() + " default " + item.getDefaultValues()));
        }
        out.println("link pay: " + propertyConfig.getLinkPayConfigs());
        out.println("detail unique rule: " + metaData.getDetailUniqueRule().keySet());
    }

    /**
     * Runs one command line; a wrong command prints the usage, a refusal its message.
     */
    public void run(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            switch (words[0]) {
                case "balance":
                    for (BalanceInfo info : balance(words[1], words.length > 2 ? words[2] : "CNY").getBalances()) {
                        out.println(words[1] + " " + info.getBankCurrency() + " balance " + info.getCurrentBalance()
                                + " available " + info.getAvailableBalance() + " at " + info.getBalanceDateTime());
                    }
                    break;
                case "detail":
                    for (DetailInfo d : detail(words[1], LocalDate.parse(words[2]), LocalDate.parse(words[3])).getDetails()) {
                        out.println(d.getTransTime() + " " + d.getCurrency() + " debit " + d.getDebitAmount() + " credit " + d.getCreditAmount()
                                + " balance " + d.getBalance() + " partner " + d.getOppAccNo() + " " + d.getOppAccName() + " | " + d.getExplanation()
                                + " | KD flag " + d.getKdFlag() + " | key " + uniqueKey(d));
                    }
                    break;
                case "pay":
                    Map<String, String> fields = new LinkedHashMap<>();
                    for (int i = 1; i < words.length; i++) {
                        String[] keyAndValue = words[i].split("=", 2);
                        fields.put(keyAndValue[0], keyAndValue[1]);
                    }
                    PaymentInfo p = pay(fields);
                    out.println("payment " + p.getId() + " -> " + p.getImplClassName() + " package " + p.getPackageKey());
                    break;
                case "submit":
                    submit().forEach(this::printPayment);
                    break;
                case "query":
                    query().forEach(this::printPayment);
                    break;
                case "":
                    break;
                default:
                    out.println(USAGE);
            }
        } catch (EBServiceException e) {
            out.println("refused: " + e.getMessage());
        } catch (IndexOutOfBoundsException | IllegalArgumentException | DateTimeException e) {
            out.println(USAGE);
        }
    }

    private void printPayment(PaymentInfo p) {
        out.println("payment " + p.getId() + " " + p.getState() + " bank status " + p.getBankStatus() + " | " + p.getStateMessage() + " | " + p.getBankMsg());
    }

    public EBBankBalanceResponse balance(String accNo, String currency) {
        BankBalanceRequest request = new BankBalanceRequest();
        request.setAcnt(account(accNo));
        request.setBankCurrency(currency);
        return service(IBalance.class).balance(request);
    }

    public EBBankDetailResponse detail(String accNo, LocalDate from, LocalDate to) {
        BankDetailRequest request = new BankDetailRequest();
        request.setAcnt(account(accNo));
        request.setStartDate(from);
        request.setEndDate(to);
        return service(IDetail.class).detail(request);
    }

    /**
     * The detail's unique key: the unique rule's fields in order, each from the detail, else from
     * its json map.
     */
    public String uniqueKey(DetailInfo detail) {
        Map<String, Object> json = JSON.parseObject(detail.getJsonMap());
        List<String> values = new ArrayList<>();
        for (String field : metaData.getDetailUniqueRule().keySet()) {
            Object value;
            try {
                value = DetailInfo.class.getMethod("get" + Character.toUpperCase(field.charAt(0)) + field.substring(1)).invoke(detail);
            } catch (ReflectiveOperationException e) {
                value = null;
            }
            values.add(String.valueOf(value != null ? value : json.get(field)));
        }
        return String.join("|", values);
    }

    /**
     * A new payment with the fields given; routing picks its implementation class and package key.
     */
    public PaymentInfo pay(Map<String, String> fields) {
        PaymentInfo p = new PaymentInfo();
        p.setCurrency("CNY");
        for (Map.Entry<String, String> field : fields.entrySet()) {
            String value = field.getValue();
            switch (field.getKey()) {
                case "subBizType": p.setSubBizType(value); break;
                case "accNo": p.setAccNo(value); break;
                case "accName": p.setAccName(value); break;
                case "incomeAccNo": p.setIncomeAccNo(value); break;
                case "incomeAccName": p.setIncomeAccName(value); break;
                case "incomeBankName": p.setIncomeBankName(value); break;
                case "amount": p.setAmount(new BigDecimal(value)); break;
                case "currency": p.setCurrency(value); break;
                case "explanation": p.setExplanation(value); break;
                case "useCn": p.setUseCn(value); break;
                case "sameBank": p.setSameBank(Boolean.parseBoolean(value)); break;
                case "urgent": p.setUrgent(Boolean.parseBoolean(value)); break;
                default: throw new IllegalArgumentException(field.getKey());
            }
        }
        p.setRequestTime(LocalDateTime.now());
        service(IPretreat.class).appendData(p);
        registered(p.getImplClassName());
        p.setId(Sequence.gen18Sequence());
        payments.add(p);
        return p;
    }

    /**
     * Sends every pending payment: grouped by implementation and package key, each group split
     * into batches of the implementation's batch size.
     */
    public List<PaymentInfo> submit() {
        Map<String, List<PaymentInfo>> packages = new LinkedHashMap<>();
        for (PaymentInfo p : payments) {
            if (p.getBankBatchSeqID() == null) {
                packages.computeIfAbsent(p.getImplClassName() + " " + p.getPackageKey(), k -> new ArrayList<>()).add(p);
            }
        }
        List<PaymentInfo> sent = new ArrayList<>();
        for (List<PaymentInfo> pack : packages.values()) {
            IPay pay = (IPay) registered(pack.get(0).getImplClassName());
            for (List<PaymentInfo> batch : split(pack, pay.getBatchSize())) {
                String bankBatchSeqID = Sequence.gen18Sequence();
                for (int i = 0; i < batch.size(); i++) {
                    batch.get(i).setBankBatchSeqID(bankBatchSeqID);
                    batch.get(i).setBankSerialNo(String.valueOf(i + 1));
                }
                try {
                    pay.doBiz(new BankPayRequest(batch));
                } catch (EBServiceException e) {
                    out.println("refused: " + e.getMessage());
                }
                batch.stream().filter(p -> p.getState() == PaymentState.SUBMITED).forEach(p -> p.setSubmitSuccessTime(LocalDateTime.now()));
                sent.addAll(batch);
            }
        }
        return sent;
    }

    /**
     * Queries every submitted payment that is not yet SUCCESS or FAIL, by bank batch and query
     * class.
     */
    public List<PaymentInfo> query() {
        Map<List<String>, List<PaymentInfo>> groups = new LinkedHashMap<>();
        for (PaymentInfo p : payments) {
            if (p.getState() != null && p.getState() != PaymentState.SUCCESS && p.getState() != PaymentState.FAIL) {
                String queryClass = p.getQueryImplClassName() != null ? p.getQueryImplClassName()
                        : ((IPay) registered(p.getImplClassName())).defaultQueryClass().getName();
                groups.computeIfAbsent(Lists.newArrayList(p.getBankBatchSeqID(), queryClass), k -> new ArrayList<>()).add(p);
            }
        }
        List<PaymentInfo> queried = new ArrayList<>();
        for (Map.Entry<List<String>, List<PaymentInfo>> group : groups.entrySet()) {
            IQueryPay queryPay = (IQueryPay) registered(group.getKey().get(1));
            for (List<PaymentInfo> batch : split(group.getValue(), queryPay.getBatchSize())) {
                try {
                    queryPay.queryPay(new BankPayRequest(batch));
                } catch (EBServiceException e) {
                    out.println("refused: " + e.getMessage());
                }
                queried.addAll(batch);
            }
        }
        return queried;
    }

    private static List<List<PaymentInfo>> split(List<PaymentInfo> list, int size) {
        return size > 0 ? Lists.partition(list, size) : Collections.singletonList(list);
    }

    private static BankAcnt account(String accNo) {
        BankAcnt acnt = new BankAcnt();
        acnt.setAccNo(accNo);
        return acnt;
    }

    private <T> T service(Class<T> type) {
        for (Class<? extends IBankService> service : metaData.getBizImplClasses()) {
            if (type.isAssignableFrom(service)) {
                return type.cast(registered(service.getName()));
            }
        }
        throw new IllegalStateException("no registered " + type.getSimpleName());
    }

    /**
     * A new instance of a registered service class; other classes are refused.
     */
    private IBankService registered(String className) {
        for (Class<? extends IBankService> service : metaData.getBizImplClasses()) {
            if (service.getName().equals(className)) {
                try {
                    return service.getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new EBServiceException("not a registered service: " + className, null);
    }
}
