package com.norneto.schools.framework.modal;

/**
 * An object with a numeric id, used to tell cards and list rows apart.
 */
public interface Identity {

    Long getUniqueId();
}
