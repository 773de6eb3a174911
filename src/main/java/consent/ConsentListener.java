/*
 * Receives consent allow-or-deny changes and, separately, a company id string.
 */
package consent;

public interface ConsentListener {
    void onConsentChanged(boolean allowConsent);

    void onCompanyId(String id);
}
