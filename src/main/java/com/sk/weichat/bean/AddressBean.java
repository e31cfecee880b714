/*
 * Holds one delivery address as six strings set once in the constructor. With getters and no
 * setters it does not change after that, and Serializable lets it travel in an Intent or Bundle.
 */
package com.sk.weichat.bean;

import java.io.Serializable;

/**
 * The delivery address: province, city, district, receiver, phone and street address.
 */
public class AddressBean implements Serializable {
    private String sheng;
    private String shi;
    private String qu;
    private String name;
    private String phone;
    private String address;

    /**
     * Arguments come in the field order sheng, shi, qu, name, phone, address; none are checked for
     * null.
     */
    public AddressBean(String sheng, String shi, String qu, String name, String phone, String address) {
        this.sheng = sheng;
        this.shi = shi;
        this.qu = qu;
        this.name = name;
        this.phone = phone;
        this.address = address;
    }

    public String getSheng() {
        return sheng;
    }

    public String getShi() {
        return shi;
    }

    public String getQu() {
        return qu;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }
}
