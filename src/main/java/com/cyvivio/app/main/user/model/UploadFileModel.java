package com.cyvivio.app.main.user.model;

import android.content.Context;

import com.cyvivio.app.base.AppConfig;
import com.cyvivio.app.main.market.feature.entity.UploadImage;
import com.cyvivio.util.ServerUrls;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import unnamed.DataListCallback;
import unnamed.HttpUtils;
import unnamed.JsonResponseListener;
import unnamed.JsonUtils;
import unnamed.UserSessionStore;

public class UploadFileModel extends AbstractModel {

    /**
     * Uploads one file with the stored session code as a header and reports the parsed UploadImage
     * as a one-element list. The upload goes to ServerUrls' server URL rather than the gateway
     * used by the other user models, and the method runs on the caller's thread.
     */
    public void uploadFile(Context context, File file, final DataListCallback<UploadImage> listener) {
        JsonResponseListener responseListener = new JsonResponseListener() {
            @Override
            public void onSuccessCode(JSONObject result) {
                // If the result is null or parses to null, the listener is not called at all.
                if (result != null) {
                    UploadImage image = JsonUtils.fromJson(result.toString(), UploadImage.class);

                    if (image != null) {
                        List<UploadImage> list = new ArrayList<>();
                        list.add(image);

                        listener.onUpdateDataList(list, getCode(), getMessage());
                    }
                }
            }

            @Override
            public void onErrorCode(int errorCode, String msg) {
                // Failures are reported through onUpdateDataList with an empty list and code 2018,
                // not onUpdateError, so the HTTP layer's errorCode is not passed on; msg is.
                listener.onUpdateDataList(new ArrayList<>(), 2018, msg);
            }
        };
        // The session code comes from UserSessionStore for the given context, not from a
        // parameter.
        String sessionCode = UserSessionStore.getSessionCode(context);
        Map<String, String> headers = HttpUtils.createDefaultHeaders();
        headers.put("sessionCode", sessionCode);

        // No extra form fields accompany the file; the upload sends only the file and headers.
        Map<String, Object> formData = null;

        HttpUtils.uploadFile(ServerUrls.INSTANCE.getServerUrl() + AppConfig.fileUploadUrl,
                file, headers, formData, responseListener);
    }
}
