package com.lorvevia.ergedd.util.fileup;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

/**
 * What FileUpManager reports of one upload: progress, completion (successful or not, as info
 * tells) and, polled while uploading, whether the caller has cancelled.
 */
public interface FileUpListener {
    void progress(String key, double percent);

    void complete(String key, ResponseInfo info, JSONObject response);

    boolean isCancelled();
}
