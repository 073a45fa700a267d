package com.norneto.schools.transport.modal;

import com.norneto.schools.framework.utils.StringUtil;
import com.norneto.schools.parent.modal.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The school's bus drivers.
 */
public class SchoolBusDriverResponse extends BaseResponse {
    private List<SchoolBusDriver> drivers;

    /**
     * Never null.
     */
    public List<SchoolBusDriver> getDrivers() {
        if (this.drivers == null) {
            this.drivers = new ArrayList<>();
        }
        return this.drivers;
    }

    /**
     * The drivers' names as getName gives them.
     */
    public String[] getDriverNames() {
        List<SchoolBusDriver> list = getDrivers();
        String[] names = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            names[i] = list.get(i).getName();
        }
        return names;
    }

    /**
     * The first driver with this name, or null.
     */
    public SchoolBusDriver getDriver(String name) {
        for (SchoolBusDriver driver : getDrivers()) {
            if (driver.getName().equals(name)) {
                return driver;
            }
        }
        return null;
    }

    /**
     * The drivers' mobile numbers, those without text left out.
     */
    public List<String> getDriverMobiles() {
        List<String> mobiles = new ArrayList<>();
        for (SchoolBusDriver driver : getDrivers()) {
            if (StringUtil.hasText(driver.getMobile())) {
                mobiles.add(driver.getMobile());
            }
        }
        return mobiles;
    }
}
