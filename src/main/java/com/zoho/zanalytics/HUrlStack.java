/*
 * Sends one HTTPS request and returns the response body as text. It applies the custom socket
 * factory, an optional user agent and headers, then writes a body chosen by payload type: raw
 * JSON, a single file part, a PNG image part or several file parts. All the multipart bodies share
 * the fixed boundary "*****". Network failures come back as null and a FileNotFoundException as
 * the string "Api error", so callers can tell the two apart.
 */
package com.zoho.zanalytics;

import android.graphics.Bitmap;

import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.net.ConnectException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

class HUrlStack implements NetworkStack {

    @Override
    public String sendRequest(String url, String method, Object payload, HashMap<String, String> headers, String userAgent) {
        HttpsURLConnection connection = null;
        DataOutputStream dataOutputStream = null;
        String response = null;
        try {
            Utils.logDebug(url);

            URL obj = new URL(url);
            // The cast needs an https URL. A plain http connection fails the cast, which falls to
            // the generic catch and returns null.
            connection = (HttpsURLConnection) obj.openConnection();
            connection.setSSLSocketFactory(new ZAnalyticsSocketFactory());
            connection.setRequestMethod(method);
            // A null or blank user agent leaves the connection's default. The headers applied next
            // can still override User-Agent, because setRequestProperty replaces earlier values.
            if (userAgent != null && !userAgent.trim().equals("")) {
                connection.setRequestProperty("User-Agent", userAgent);
            }
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    connection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            // With no payload, no output stream is opened and the request carries no body.
            if (payload != null) {
                connection.setDoInput(true);
                connection.setDoOutput(true);
                if (payload instanceof JSONRequest) {
                    connection.setRequestProperty("Accept", "application/json");
                    connection.setRequestProperty("Content-type", "application/json");
                    dataOutputStream = new DataOutputStream(connection.getOutputStream());
                    // writeBytes keeps only the low byte of each char, so the body goes out one
                    // byte per character.
                    dataOutputStream.writeBytes(((JSONRequest) payload).body);
                } else if (payload instanceof FileRequest) {
                    String exsistingFileName = ((FileRequest) payload).fileName;
                    connection.setRequestProperty("Connection", "Keep-Alive");
                    connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=*****");
                    dataOutputStream = new DataOutputStream(connection.getOutputStream());
                    dataOutputStream.writeBytes(Constants.MultiPart.TWO_HYPHENS + "*****" + Constants.MultiPart.LINE_END);
                    // The part name is the file name up to its first dot: "crash.log.txt" gives
                    // name "crash" and filename "crash.log.txt". A file name without a dot is used
                    // whole.
                    dataOutputStream.writeBytes("Content-Disposition: form-data; name=\"" + exsistingFileName.split("\\.")[0] + "\";" + "filename=\"" + exsistingFileName + "\"" + Constants.MultiPart.LINE_END);
                    dataOutputStream.writeBytes(Constants.MultiPart.LINE_END);
                    dataOutputStream.writeBytes(((FileRequest) payload).content);
                    dataOutputStream.writeBytes(Constants.MultiPart.LINE_END);
                    dataOutputStream.writeBytes(Constants.MultiPart.TWO_HYPHENS + "*****" + Constants.MultiPart.TWO_HYPHENS + Constants.MultiPart.LINE_END);
                } else if (payload instanceof ImageRequest) {
                    connection.setRequestProperty("Connection", "Keep-Alive");
                    connection.setRequestProperty("ENCTYPE", "multipart/form-data");
                    connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=*****");
                    dataOutputStream = new DataOutputStream(connection.getOutputStream());
                    dataOutputStream.writeBytes(Constants.MultiPart.TWO_HYPHENS + "*****" + Constants.MultiPart.LINE_END);
                    dataOutputStream.writeBytes("Content-Disposition: form-data; name=\"" + ((ImageRequest) payload).name + "\";" + "filename=\"bug\"" + Constants.MultiPart.LINE_END);
                    dataOutputStream.writeBytes(Constants.MultiPart.LINE_END);
                    ((ImageRequest) payload).bitmap.compress(Bitmap.CompressFormat.PNG, 100, dataOutputStream);
                    dataOutputStream.writeBytes(Constants.MultiPart.LINE_END);
                    dataOutputStream.writeBytes(Constants.MultiPart.TWO_HYPHENS + "*****" + Constants.MultiPart.TWO_HYPHENS + Constants.MultiPart.LINE_END);
                } else if (payload instanceof List) {
                    connection.setRequestProperty("Connection", "Keep-Alive");
                    connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=*****");
                    dataOutputStream = new DataOutputStream(connection.getOutputStream());
                    // This is an unchecked cast: each element must be a FileRequest, or the loop
                    // throws ClassCastException, which is caught below and returned as null. An
                    // empty list writes only the closing delimiter.
                    List<FileRequest> files = (List<FileRequest>) payload;
                    for (FileRequest request : files) {
                        String exsistingFileName = request.fileName;
                        dataOutputStream.writeBytes(Constants.MultiPart.TWO_HYPHENS + "*****" + Constants.MultiPart.LINE_END);
                        dataOutputStream.writeBytes("Content-Disposition: form-data; name=\"" + exsistingFileName.split("\\.")[0] + "\";" + "filename=\"" + exsistingFileName + "\"" + Constants.MultiPart.LINE_END);
                        dataOutputStream.writeBytes(Constants.MultiPart.LINE_END);
                        dataOutputStream.writeBytes(request.content);
                        dataOutputStream.writeBytes(Constants.MultiPart.LINE_END);
                    }
                    dataOutputStream.writeBytes(Constants.MultiPart.TWO_HYPHENS + "*****" + Constants.MultiPart.TWO_HYPHENS + Constants.MultiPart.LINE_END);
                }
            }
            // Reading the response code sends the request. For a 404 status, getInputStream throws
            // FileNotFoundException, which is turned into "Api error" below.
            Utils.logDebug("Response code:" + connection.getResponseCode());
            response = Utils.readStream(connection.getInputStream());
            Utils.logDebug(response);
            connection.disconnect();
        } catch (UnknownHostException e) {
            Utils.logDebug("Network unavailable");
            return null;
        } catch (ConnectException e) {
            Utils.logDebug("Network unavailable");
            return null;
        } catch (FileNotFoundException e) {
            Utils.logDebug("Api error");
            return "Api error";
        } catch (Exception e) {
            // This message text is also treated as lost connectivity and logged only at debug
            // level; every other exception is logged in full. Both cases give null.
            if (e.getMessage() != null && e.getMessage().contains("unexpected end of stream on com.android.okhttp")) {
                Utils.logDebug("Network unavailable");
            } else {
                Utils.logThrowable(e);
            }
            return null;
        } finally {
            // Runs on every path, including after a successful read. Flush and close errors are
            // ignored so that they cannot replace the result.
            if (dataOutputStream != null) {
                try {
                    dataOutputStream.flush();
                    dataOutputStream.close();
                } catch (Exception ignored) {

                }
            }
        }
        return response;
    }

}
