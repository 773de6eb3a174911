/*
 * Process-wide singleton holding two GDPR choices, personalized ads and data collection, cached in
 * memory and persisted in shared preferences. Each setter updates its cache, persists it, then
 * recomputes a combined state code from both choices. Getters load lazily from preferences on
 * first use. It also decides whether the newer consent prompt should appear from remote config,
 * the older consent status and a launcher flag.
 */
package consent;

import android.content.Context;

import com.common.common.ConfigHelper;
import com.common.common.UserAppHelper;
import com.common.common.utils.LogUtil;
import com.common.common.utils.SharedPreferencesUtil;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.consent.GDPRHelper;

public class ConsentStore {
    private static final ConsentStore INSTANCE = new ConsentStore();
    /**
     * -2 marks stateCode as not yet loaded; it is distinct from -1, which getStateCode yields when
     * no code was ever saved.
     */
    private final int initialState = -2;
    /**
     * These Boolean caches stay null until first read from preferences or set by a setter.
     */
    private Boolean collectionDataFlag;
    private Boolean privacyFlag;
    private int stateCode = initialState;

    private ConsentStore() {
    }

    public static ConsentStore getInstance() {
        return INSTANCE;
    }

    public boolean shouldShowNewGdpr(Context context) {
        boolean appLocationEnabled = ConfigHelper.getInt("AppLocation", 0) == 1;
        boolean canLauncherActShowFlag = GDPRHelper.getInstance().getCanLauncherActShowFlag(context);
        // The prompt shows only when config AppLocation is 1, the older consent status is not
        // permitting, and the launcher flag allows it.
        return appLocationEnabled && !isGdprConsentPermitted() && canLauncherActShowFlag;
    }

    public boolean isCollectionDataAllowed(Context context) {
        if (collectionDataFlag == null) {
            collectionDataFlag = SharedPreferencesUtil.getInstance().getBoolean(context, "DBT_GDPR_CollectionData_FLAG_KEY", false);
        }
        return collectionDataFlag;
    }


    public void setAllowPersonalizedAds(Context context, boolean privacyFlag) {
        this.privacyFlag = privacyFlag;
        SharedPreferencesUtil.getInstance().setBoolean(context, "DBT_GDPR_Privacy_FLAG_KEY", privacyFlag);
        updateStateCode(context);
    }

    public void updateStateCode(Context context) {
        // Privacy picks the ones digit (2 accepted, 3 not) and collection adds 10; e.g. accepted
        // plus collection gives 12, and neither gives 3.
        stateCode = (isPrivacyAccepted(context) ? 2 : 3) + ((isCollectionDataAllowed(context) ? 1 : 0) * 10);
        SharedPreferencesUtil.getInstance().setInt(context, "DBT_GDPR_STATE_CODE_FLAG_KEY", stateCode);
    }

    public void setAllowCollectData(Context context, boolean collectionDataFlag) {
        this.collectionDataFlag = collectionDataFlag;
        SharedPreferencesUtil.getInstance().setBoolean(context, "DBT_GDPR_CollectionData_FLAG_KEY", collectionDataFlag);
        updateStateCode(context);
    }

    public boolean isPrivacyAccepted(Context context) {
        if (this.privacyFlag == null) {
            this.privacyFlag = SharedPreferencesUtil.getInstance().getBoolean(context, "DBT_GDPR_Privacy_FLAG_KEY", false);
        }
        return privacyFlag;
    }

    public int getStateCode(Context context) {
        // Once loaded, even a stored -1 stays cached, so later calls skip preferences unless a
        // setter recomputes the code.
        if(stateCode == initialState){
            stateCode = SharedPreferencesUtil.getInstance().getInt(context, "DBT_GDPR_STATE_CODE_FLAG_KEY", -1);
        }
        return stateCode;
    }

    /**
     * GDPR权限是否开启？
     *
     * @return true：GDPR权限开启。
     */
    public boolean isGdprConsentPermitted() {
        int consentStatus = GDPRHelper.getInstance().getGDPRConsentStatus(UserAppHelper.curApp());
        // Status is compared by ordinal; any value other than NON_PERSONALIZED or UNKNOWN counts
        // as permitted.
        if (consentStatus == ConsentStatus.NON_PERSONALIZED.ordinal() || consentStatus == ConsentStatus.UNKNOWN.ordinal()) {
            LogUtil.d("GDPRProvider", " Old GDPR not Permitted, EEA and status is NON_PERSONALIZED or UNKNOWN");
            return false;
        } else {
            LogUtil.d("GDPRProvider", " Old GDPR Permitted,");
            return true;
        }

    }


}
