package com.norneto.schools.parent.modal;

/**
 * How a fee payment was made. The label is what the payment mode field shows and parse reads.
 */
public enum PaymentMode {
    CASH("Cash"),
    CHEQUE("Cheque"),
    DEMAND_DRAFT("Demand Draft"),
    CARD("Card"),
    ONLINE("Online");

    private String label;

    private PaymentMode(String label) {
        this.label = label;
    }

    public String toString() {
        return this.label;
    }

    public static String[] asArray() {
        String[] labels = new String[values().length];
        for (int index = 0; index < labels.length; index++) {
            labels[index] = values()[index].toString();
        }
        return labels;
    }

    /**
     * Matches the label or the constant name, ignoring case; anything else gives CASH.
     */
    public static PaymentMode parse(String value) {
        for (PaymentMode mode : values()) {
            if (mode.label.equalsIgnoreCase(value) || mode.name().equalsIgnoreCase(value)) {
                return mode;
            }
        }
        return CASH;
    }
}
