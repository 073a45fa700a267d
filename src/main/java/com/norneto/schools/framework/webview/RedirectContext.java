/*
 * Collects ids and a video URL in a string map and packs them into a single URL query parameter
 * for a redirect. Callers chain the typed setters, which each return this, and then call redirect.
 * redirect takes the map's contents at that moment: it turns them into JSON with Gson, encrypts
 * that with EncryptionUtil.encrypt3des, encodes the result with CommonUtil.encode, and appends it
 * as parameter "r". Getters read the same map back and return null for any key that was never set.
 */
package com.norneto.schools.framework.webview;

import com.norneto.schools.parent.utils.CommonUtil;
import com.norneto.schools.parent.utils.EncryptionUtil;
import com.norneto.schools.parent.utils.GsonUtil;

import java.util.HashMap;
import java.util.Map;

public class RedirectContext implements RequestConstants {

    private static final String REDIRECT_PARAM = "r";

    /**
     * Numbers are stored as their decimal strings, so the JSON is a flat object of string values.
     * For example, setStudentId(5L) yields {"studentId":"5"}.
     */
    private Map<String, String> context = new HashMap<String, String>(6);

    public String redirect(String url) {

        // Setters called after this line are not reflected in the returned URL. Call redirect
        // again to include them.
        String encrypted = EncryptionUtil.encrypt3des(GsonUtil.buildGson().toJson(context));

        // The url is used as given and "?r=" plus the encoded ciphertext is appended. For example,
        // "/page" becomes "/page?r=…".
        return url + "?" + REDIRECT_PARAM + "=" + CommonUtil.encode(encrypted);
    }

    /**
     * Each getter and setter pair uses one fixed key name, and the setters share the null handling
     * of setLong and setString.
     */
    public Long getRegisteredClassId() {
        return getLong("registeredClassId");
    }
    public RedirectContext setRegisteredClassId(Long registeredClassId) {
        setLong("registeredClassId", registeredClassId);
        return this;
    }

    public Long getStudentId() {
        return getLong("studentId");
    }
    public RedirectContext setStudentId(Long studentId) {
        setLong("studentId", studentId);
        return this;
    }

    public Long getParentId() {
        return getLong("parentId");
    }
    public RedirectContext setParentId(Long parentId) {
        setLong("parentId", parentId);
        return this;
    }

    public Long getAssessmentId() {
        return getLong("assessmentId");
    }
    public RedirectContext setAssessmentId(Long assessmentId) {
        setLong("assessmentId", assessmentId);
        return this;
    }

    public Long getAssessmentTemplateId() {
        return getLong("assessmentTemplateId");
    }
    public RedirectContext setAssessmentTemplateId(Long assessmentTemplateId) {
        setLong("assessmentTemplateId", assessmentTemplateId);
        return this;
    }

    public Long getAssessmentCategoryId() {
        return getLong("assessmentCategoryId");
    }
    public RedirectContext setAssessmentCategoryId(Long assessmentCategoryId) {
        setLong("assessmentCategoryId", assessmentCategoryId);
        return this;
    }

    public Long getAssessmentResultId() {
        return getLong("assessmentResultId");
    }
    public RedirectContext setAssessmentResultId(Long assessmentResultId) {
        setLong("assessmentResultId", assessmentResultId);
        return this;
    }

    public Long getSchoolVideoId() {
        return getLong("schoolVideoId");
    }
    public RedirectContext setSchoolVideoId(Long schoolVideoId) {
        setLong("schoolVideoId", schoolVideoId);
        return this;
    }

    public String getSchoolVideoUrl() {
        return getString("schoolVideoUrl");
    }
    public RedirectContext setSchoolVideoUrl(String schoolVideoUrl) {
        setString("schoolVideoUrl", schoolVideoUrl);
        return this;
    }

    protected Long getLong(String key) {
        String value = context.get(key);
        // Values written by setLong parse back to the same number; for example, "42" becomes 42L.
        return (value == null) ? null : new Long(value);
    }

    protected void setLong(String key, Long value) {
        // A null value is skipped, so it leaves any earlier value for that key in place instead of
        // removing it.
        if (value != null) {
            context.put(key, value.toString());
        }
    }

    protected String getString(String key) {
        return context.get(key);
    }

    protected void setString(String key, String value) {
        // As in setLong, passing null cannot clear a value once it is set.
        if (value != null) {
            context.put(key, value);
        }
    }

}
