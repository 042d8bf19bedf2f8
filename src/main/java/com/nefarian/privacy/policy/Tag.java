package com.nefarian.privacy.policy;

import android.content.Context;

import java.io.File;

/**
 * The policy documents, in the order of the int extra that picks one: shown name, path on the
 * policy server and the local cache file.
 */
public enum Tag {
    /**
     * Order matters because an int extra picks the document by position. Don't reorder these.
     */
    PRIVACY_POLICY("Privacy Policy", "privacy_policy.html"),
    USER_AGREEMENT("User Agreement", "user_agreement.html");

    private final String mName;
    private final String mFileName;

    Tag(String name, String fileName) {
        mName = name;
        mFileName = fileName;
    }

    public String getName() {
        return mName;
    }

    public String getNetworkPath(Context context) {
        return Constants.getDocumentUrl(context, mFileName);
    }

    public String getLocalPath(Context context) {
        // The cache lives in internal storage, for example files/policy_privacy_policy.html.
        return new File(context.getFilesDir(), "policy_" + mFileName).getPath();
    }
}
