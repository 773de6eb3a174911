package com.common.privacy.base;

import android.text.TextUtils;

import com.common.common.BaseActivityHelper;

import web.WebPageActivity;

/**
 * The privacy policy or terms page: the web page with the bundled page ("offlineUrl") when the
 * online one is missing or fails. With "alwaysOnlineMode" and no url, the online address of the
 * document ("isPrivacyPage") is looked up here.
 */
public class PrivacyActivity extends WebPageActivity {

    @Override
    protected String pageUrl() {
        String url = super.pageUrl();
        // A given url always wins; the online address is looked up only when the url is empty and
        // alwaysOnlineMode is set.
        if (TextUtils.isEmpty(url) && getIntent().getBooleanExtra("alwaysOnlineMode", false)) {
            // Without the extra, the page counts as the privacy policy.
            boolean privacy = getIntent().getBooleanExtra("isPrivacyPage", true);
            url = BaseActivityHelper.getOnlineConfigParams(privacy ? "PrivacyPolicyUrl" : "TermsServiceUrl");
        }
        return url;
    }
}
