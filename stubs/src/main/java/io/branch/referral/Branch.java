// Stand-in for Branch (a link attribution service that needs a registered key and its servers): a session
// answers at once, on the main thread; an opened *.app.link link gives its query parameters as the link's data.
package io.branch.referral;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

public class Branch {

    public interface BranchReferralInitListener {
        void onInitFinished(JSONObject referringParams, BranchError error);
    }

    private static Branch instance;

    private boolean firstSession = true;

    private Branch() {
    }

    public static void enableDebugMode() {
    }

    public static synchronized Branch getAutoInstance(Context context) {
        if (instance == null) instance = new Branch();
        return instance;
    }

    public static synchronized Branch getInstance() {
        return instance;
    }

    public boolean initSession(BranchReferralInitListener callback, Uri data, Activity activity) {
        JSONObject params = new JSONObject();
        try {
            params.put("+clicked_branch_link", false);
            params.put("+is_first_session", firstSession);
            if (data != null && data.getHost() != null && data.getHost().endsWith("app.link")) {
                params.put("+clicked_branch_link", true);
                params.put("+match_guaranteed", true);
                for (String key : data.getQueryParameterNames()) params.put(key, data.getQueryParameter(key));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        firstSession = false;
        if (callback != null) callback.onInitFinished(params, null);
        return true;
    }
}
