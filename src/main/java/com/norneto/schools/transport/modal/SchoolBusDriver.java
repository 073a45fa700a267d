package com.norneto.schools.transport.modal;

import com.norneto.schools.framework.utils.StringUtil;
import com.norneto.schools.parent.modal.Gender;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * A school bus driver and the names of the routes assigned to the driver. lastModifiedTime is when
 * the driver's picture last changed.
 */
public class SchoolBusDriver {
    private Long id;
    private String firstName;
    private String lastName;
    private String mobile;
    private Gender gender;
    private List<String> routes;
    private Timestamp lastModifiedTime;

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFirstName() {
        return this.firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return this.lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * First and last name with a space between; a blank last name is left out.
     */
    public String getName() {
        return StringUtil.getName(this.firstName, null, this.lastName);
    }

    public String getMobile() {
        return this.mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public Gender getGender() {
        return this.gender;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    /**
     * Never null.
     */
    public List<String> getRoutes() {
        if (this.routes == null) {
            this.routes = new ArrayList<>();
        }
        return this.routes;
    }

    public Timestamp getLastModifiedTime() {
        return this.lastModifiedTime;
    }
}
