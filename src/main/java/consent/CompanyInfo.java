/*
 * Gson-mapped value type for a company entry read from the JSON keys company_id, company_name and
 * policy_url; only the id has a getter, while equality and hashing cover all three fields.
 */
package consent;

import com.google.gson.annotations.SerializedName;

public class CompanyInfo {
    @SerializedName("company_id")
    private String companyId;

    @SerializedName("company_name")
    private String companyName;

    @SerializedName("policy_url")
    private String policyUrl;

    public String getCompanyId() {
        return companyId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CompanyInfo that = (CompanyInfo) o;

        // Two entries are equal only when id, name and policy URL all match, so entries differing
        // just in URL count as distinct.
        if (!companyId.equals(that.companyId)) return false;
        if (!companyName.equals(that.companyName)) return false;
        return policyUrl.equals(that.policyUrl);
    }

    @Override
    public int hashCode() {
        int result = companyId.hashCode();
        result = 31 * result + companyName.hashCode();
        result = 31 * result + policyUrl.hashCode();
        return result;
    }
}
