package com.norneto.schools.schooluser.modal;

import com.norneto.schools.framework.utils.StringUtil;
import com.norneto.schools.parent.modal.BaseResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The enquiries of one school year, with views of them by status, by today's follow-ups and as
 * counts.
 */
public class EnquiriesResponse extends BaseResponse {
    private List<EnquiryRestForm> enquiries;

    private List<EnquiryRestForm> getAllEnquiries() {
        if (this.enquiries == null) {
            this.enquiries = new ArrayList<>();
        }
        return this.enquiries;
    }

    /**
     * The enquiries with this status, in received order.
     */
    public List<EnquiryRestForm> getEnquiries(EnquiryStatus enquiryStatus) {
        List<EnquiryRestForm> result = new ArrayList<>();
        for (EnquiryRestForm enquiry : getAllEnquiries()) {
            if (enquiry.getEnquiryStatus() == enquiryStatus) {
                result.add(enquiry);
            }
        }
        return result;
    }

    /**
     * The enquiries whose next follow-up date falls on today's date.
     */
    public List<EnquiryRestForm> getEnquiriesToday() {
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.US);
        String today = day.format(new Date());
        List<EnquiryRestForm> result = new ArrayList<>();
        for (EnquiryRestForm enquiry : getAllEnquiries()) {
            if (enquiry.getNextFollowupDate() != null && today.equals(day.format(enquiry.getNextFollowupDate()))) {
                result.add(enquiry);
            }
        }
        return result;
    }

    /**
     * A count for every status, 0 included, in EnquiryStatus order.
     */
    public Map<EnquiryStatus, Integer> getEnquiryStats() {
        Map<EnquiryStatus, Integer> stats = new LinkedHashMap<>();
        for (EnquiryStatus enquiryStatus : EnquiryStatus.values()) {
            stats.put(enquiryStatus, 0);
        }
        for (EnquiryRestForm enquiry : getAllEnquiries()) {
            if (enquiry.getEnquiryStatus() != null) {
                stats.put(enquiry.getEnquiryStatus(), stats.get(enquiry.getEnquiryStatus()) + 1);
            }
        }
        return stats;
    }

    /**
     * The parent mobile numbers of the enquiries with these ids; enquiries without one are
     * skipped.
     */
    public List<String> getEnquiryMobiles(List<Long> enquiryIds) {
        List<String> mobiles = new ArrayList<>();
        for (EnquiryRestForm enquiry : getAllEnquiries()) {
            if (enquiryIds.contains(enquiry.getId()) && StringUtil.hasText(enquiry.getFatherMobile())) {
                mobiles.add(enquiry.getFatherMobile());
            }
        }
        return mobiles;
    }
}
