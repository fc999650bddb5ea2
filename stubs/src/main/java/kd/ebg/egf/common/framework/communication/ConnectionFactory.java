/*
 * Stand-in for the host platform's ConnectionFactory: the connection to the bank, which a
 * service configures before the host sends its message. It posts the message over HTTP to the
 * bank's address from the request context, in its charset and within its timeout.
 */
package kd.ebg.egf.common.framework.communication;

import com.google.common.io.ByteStreams;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;

public class ConnectionFactory {
    private String uri = "/";

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String send(String message) {
        String charset = RequestContextUtils.getCharset();
        int timeOut = RequestContextUtils.getTimeOut() * 1000;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(RequestContextUtils.getBankAddress() + uri).openConnection();
            connection.setConnectTimeout(timeOut);
            connection.setReadTimeout(timeOut);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/xml; charset=" + charset);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(message.getBytes(charset));
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(ByteStreams.toByteArray(in), charset);
            }
        } catch (IOException e) {
            throw EBExceiptionUtil.serviceException("bank communication failed: " + e.getMessage(), e);
        }
    }
}
