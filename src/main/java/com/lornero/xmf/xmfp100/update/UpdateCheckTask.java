/*
 * Fetches the update XML from the owner's updateUrl on a background thread, parses it into an
 * UpdateInfo and compares its version code with the installed one. Results reach the UI only as
 * handler messages: 3 when the remote code is higher, 4 otherwise, and 5 on any exception. A
 * non-200 response, or an AppName other than the expected one, posts nothing. The parsed info is
 * kept on the owner, where the handler reads its description for the dialog.
 */
package com.lornero.xmf.xmfp100.update;

import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

final class UpdateCheckTask implements Runnable {
    final UpdateChecker owner;

    UpdateCheckTask(UpdateChecker owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        InputStream stream = null;

        try {
            URL url = new URL(owner.updateUrl);
            connection = (HttpURLConnection) url.openConnection();
            // A read stalled past 5000 ms throws SocketTimeoutException, an IOException, so
            // message 5 is posted.
            connection.setReadTimeout(5000);
            connection.setRequestMethod("GET");
            if (HttpURLConnection.HTTP_OK == connection.getResponseCode()) {
                stream = connection.getInputStream();
                UpdateChecker.UpdateInfo info = null;
                UpdateChecker.UpdateInfo nextInfo = null;
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(stream, "UTF-8");

                // The info object is created at the start of the document and filled from its tags
                for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                    // getName returns null for non-tag events such as START_DOCUMENT and TEXT, so
                    // each equals call is made on the literal.
                    String tagName = parser.getName();
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            if ("AppName".equals(tagName)) {
                                // nextText reads the element's text and moves the parser to its
                                // END_TAG.
                                info.appName = parser.nextText();
                            } else if ("VersionCode".equals(tagName)) {
                                info.versionCode = parser.nextText();
                            } else if ("VersionName".equals(tagName)) {
                                info.versionName = parser.nextText();
                            } else if ("Desc".equals(tagName)) {
                                info.description = parser.nextText();
                            }
                            break;
                        case XmlPullParser.START_DOCUMENT:
                            // Falls through so that nextInfo also holds the new object. START_TAG
                            // breaks without setting nextInfo, but nextInfo still holds this same
                            // object, so the assignment after the switch keeps info unchanged.
                            info = owner.new UpdateInfo();
                        default:
                            nextInfo = info;
                            break;
                    }

                    info = nextInfo;
                }

                owner.updateInfo = info;

                Log.i("--0099", "updateBean:" + owner.updateInfo);
                int localVersionCode;
                int remoteVersionCode;
                if (owner.updateInfo != null && owner.updateInfo.appName.equals("xmfp100")) {
                    localVersionCode = owner.context.getPackageManager().getPackageInfo(owner.context.getPackageName(), 0).versionCode;
                    // A non-numeric code throws NumberFormatException and is caught by the general
                    // Exception branch. For example, remote 12 against local 11 posts 3, and equal
                    // codes post 4.
                    remoteVersionCode = Integer.parseInt(owner.updateInfo.versionCode);
                    Log.i("--0099", "nowVersionCode:" + localVersionCode + ",netVersionCode:" + remoteVersionCode);
                    if (remoteVersionCode > localVersionCode) {
                        owner.handler.sendEmptyMessage(3);
                    } else {
                        owner.handler.sendEmptyMessage(4);
                    }
                }
            }
        } catch (MalformedURLException e) {
            owner.handler.sendEmptyMessage(5);
            e.printStackTrace();
            return;
        } catch (ProtocolException e) {
            owner.handler.sendEmptyMessage(5);
            e.printStackTrace();
            return;
        } catch (IOException e) {
            owner.handler.sendEmptyMessage(5);
            e.printStackTrace();
            return;
        } catch (Exception e) {
            owner.handler.sendEmptyMessage(5);
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }

            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

    }
}
