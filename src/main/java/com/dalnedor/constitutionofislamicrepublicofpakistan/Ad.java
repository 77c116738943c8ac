package com.dalnedor.constitutionofislamicrepublicofpakistan;

/**
 * One house ad as the ad server lists it; AdFragment fills and shows these.
 */
public class Ad {
    public String name;
    public String desc;
    public String type;
    public String phone;
    public String email;
    public String site;
    public String packageName;
    public String facebookId;
    public String imageUrl;
}
