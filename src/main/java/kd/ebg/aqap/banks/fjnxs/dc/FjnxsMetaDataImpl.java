/*
 * Registers this bank connector with the framework: its identity and transport defaults, login
 * fields, service implementation classes, property configuration, and the fields that make a
 * transaction detail unique. The framework calls these template methods. The two init methods fill
 * settings through inherited setters. Each getter builds a new list or map on every call. CIF and
 * USERID are public so that other classes can read the matching login values by key.
 */
package kd.ebg.aqap.banks.fjnxs.dc;

import com.google.common.collect.Lists;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.fjnxs.dc.services.balance.BalanceImpl;
import kd.ebg.aqap.banks.fjnxs.dc.services.detail.DetailImpl;
import kd.ebg.aqap.banks.fjnxs.dc.services.payment.B2EGroupTrsStatusQry;
import kd.ebg.aqap.banks.fjnxs.dc.services.payment.PretreatmentImpl;
import kd.ebg.aqap.banks.fjnxs.dc.services.payment.allocation.B2EGroupCapitalPooling;
import kd.ebg.aqap.banks.fjnxs.dc.services.payment.linkpay.B2EGroupLinkTransfer;
import kd.ebg.aqap.banks.fjnxs.dc.services.payment.pay.B2EGroupTransfer;
import kd.ebg.aqap.banks.fjnxs.dc.services.payment.salary.B2EUploadAgentPayeeSalaryData;
import kd.ebg.aqap.banks.fjnxs.dc.services.payment.salary.SalaryQuery;
import kd.ebg.aqap.common.constant.DetailUniqueTypeEnum;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.bank.api.IBankBatchSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankDetailSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

public class FjnxsMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {

    /**
     * This key is registered with the password label and marked with the password field type.
     * USERID is registered with the customer-number label.
     */
    public static final String CIF = "cif";
    public static final String USERID = "userid";

    @Override
    public void baseConfigInit() {
        // The connector talks HTTP with UTF-8 text. The timeout of 3 is in whatever unit the
        // template's setter uses.
        setExchangeProtocol("HTTP");
        setTimeOut(3);
        setCharSet("UTF-8");
    }

    @Override
    public void metaDataInit() {
        setBankName(ResManager.loadKDString("福建农信社", "FjnxsMetaDataImpl_0", "ebg-aqap-banks-fjnxs-dc", new Object[0]));
        setBankVersionID("FJNXS_DC");
        setBankShortName("FJNXS");
        setBankVersionName(ResManager.loadKDString("福建农信社直联版", "FjnxsMetaDataImpl_1", "ebg-aqap-banks-fjnxs-dc", new Object[0]));
        setDescription(ResManager.loadKDString("福建农信社", "FjnxsMetaDataImpl_0", "ebg-aqap-banks-fjnxs-dc", new Object[0]));
        // No key names are registered, so the list is empty.
        setKeyNames(Lists.newArrayList());
    }

    @Override
    public List<BankLoginConfig> getConcurrencyConfig() {
        // The filter matches the config id case-insensitively. Every other concurrency entry keeps
        // its original order.
        List<BankLoginConfig> concurrencyConfig = super.getConcurrencyConfig();
        //去掉电子回单的线程数配置
        return concurrencyConfig.stream().filter(t -> !t.getKey().getBankConfigId().equalsIgnoreCase("note_leaseNum")).collect(Collectors.toList());
    }

    @Override
    public List<BankLoginConfig> getBankLoginBanksConfig() {
        // Three login fields are defined. USERID and CIF each have a single label. The test-server
        // date is converted to the date8 format through set2Date8 and, per its description, stays
        // empty in production.
        return Lists.newArrayList(
                BankLoginConfigUtil.getMlBankLoginConfig(
                        USERID,
                        new MultiLangEnumBridge("企业客户号","FjnxsMetaDataImpl_2","ebg-aqap-banks-fjnxs-dc"),
                        new MultiLangEnumBridge("企业客户号。","FjnxsMetaDataImpl_3","ebg-aqap-banks-fjnxs-dc"),
                        ""
                ),
                BankLoginConfigUtil.getMlBankLoginConfig(
                        CIF,
                        new MultiLangEnumBridge("通讯密码","FjnxsMetaDataImpl_4","ebg-aqap-banks-fjnxs-dc"),
                        "",
                        false,
                        true,
                        "password"
                ),
                BankLoginConfigUtil.getMlBankLoginConfig(
                        "testServerDate8"
                        , new MultiLangEnumBridge("银行测试系统日期","FjnxsMetaDataImpl_5","ebg-aqap-banks-fjnxs-dc")
                        ,new MultiLangEnumBridge("银行测试服务器日期非当前系统日期时设置，正式环境留空。","FjnxsMetaDataImpl_6","ebg-aqap-banks-fjnxs-dc")
                        , ""
                        , false
                        , true
                ).set2Date8()

        );
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {


        // Nine service classes are listed: balance, detail, capital pooling, link transfer,
        // ordinary transfer, salary upload, salary query, transfer status query, and payment
        // pretreatment.
        return Lists.newArrayList(
                BalanceImpl.class,
                DetailImpl.class,
                B2EGroupCapitalPooling.class,
                B2EGroupLinkTransfer.class,
                B2EGroupTransfer.class,
                B2EUploadAgentPayeeSalaryData.class,
                SalaryQuery.class,
                B2EGroupTrsStatusQry.class,
                PretreatmentImpl.class
        );
    }

    @Override
    public List<Class<? extends IBankBatchSeqIDCreator>> getBatchSeqIDClasses() {
        // Both lists are empty, so no connector-specific batch or detail sequence ID creator is
        // supplied.
        return Lists.newArrayList();
    }

    @Override
    public List<Class<? extends IBankDetailSeqIDCreator>> getDetailSeqIDClasses() {
        return Lists.newArrayList();
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        // A fresh configuration object is returned each call. Its property readers are static, so
        // every instance sees the same items.
        return new BankBusinessConfig();
    }

    @Override
    public Map<String, String> getDetailUniqueRule() {
        // LinkedHashMap keeps insertion order, so the key fields come out as accNo, TransDate,
        // JnlNo, SubJnlNo, and each is compared as a string. For example, two details sharing the
        // account, date and JnlNo but with SubJnlNo 1 and 2 count as different records.
        Map<String, String> result = new LinkedHashMap<>(16);
        result.put("accNo", DetailUniqueTypeEnum.STRING.getType());
        result.put("TransDate", DetailUniqueTypeEnum.STRING.getType());
        result.put("JnlNo", DetailUniqueTypeEnum.STRING.getType());
        result.put("SubJnlNo", DetailUniqueTypeEnum.STRING.getType());
        return result;
    }

}
