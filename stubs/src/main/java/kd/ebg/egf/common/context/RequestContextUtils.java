/*
 * Stand-in for the host platform's RequestContextUtils: the context of the request being served,
 * set by the host (here the example in stubs/) before it calls a bank service.
 */
package kd.ebg.egf.common.context;

import java.util.HashMap;
import java.util.Map;

public class RequestContextUtils {
    private static final Map<String, String> bankParameters = new HashMap<>();
    private static final Map<String, String> propertyValues = new HashMap<>();
    private static final Map<String, String> runningParams = new HashMap<>();
    private static String charset;
    private static int timeOut;
    private static String bankAddress;

    /**
     * Forgets the values of an earlier context.
     */
    public static void clear() {
        bankParameters.clear();
        propertyValues.clear();
        runningParams.clear();
    }

    public static String getBankParameterValue(String key) {
        return bankParameters.get(key);
    }

    public static void setBankParameterValue(String key, String value) {
        bankParameters.put(key, value);
    }

    /**
     * The value of a property item: the channel-level one when objectID is null, else that
     * object's (an account's) own.
     */
    public static String getPropertyValue(String key, String objectID) {
        return propertyValues.get(objectID == null ? key : key + "@" + objectID);
    }

    public static void setPropertyValue(String key, String objectID, String value) {
        propertyValues.put(objectID == null ? key : key + "@" + objectID, value);
    }

    public static String getRunningParam(String key) {
        return runningParams.get(key);
    }

    public static void setRunningParam(String key, String value) {
        runningParams.put(key, value);
    }

    public static String getCharset() {
        return charset;
    }

    public static void setCharset(String charset) {
        RequestContextUtils.charset = charset;
    }

    /**
     * The bank's timeout, in seconds.
     */
    public static int getTimeOut() {
        return timeOut;
    }

    public static void setTimeOut(int timeOut) {
        RequestContextUtils.timeOut = timeOut;
    }

    /**
     * The bank's address, such as http://127.0.0.1:8080, as the host's settings give it.
     */
    public static String getBankAddress() {
        return bankAddress;
    }

    public static void setBankAddress(String bankAddress) {
        RequestContextUtils.bankAddress = bankAddress;
    }
}
