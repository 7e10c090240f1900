package com.mob;

/**
 * An item of the ad polling: its category names the network by its adapter's slot id
 * (union, admob, unity, vungle), its publisher is the union placement id
 */
public class AdItem {
    /* the config's default publishers of its lists (dpu, dpa, dpf, dps) */
    public static String defaultPu;
    public static String defaultPa;
    public static String defaultPf;
    public static String defaultPs;

    private String category;
    private String publisher;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }
}
