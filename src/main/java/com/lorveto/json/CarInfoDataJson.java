/*
 * Serializable bean pairing a user_car_info_id with a title, both strings. It can be built empty
 * or with both values at once.
 */
package com.lorveto.json;

import java.io.Serializable;

public class CarInfoDataJson implements Serializable {
    private static final long serialVersionUID = 1L;
    private String user_car_info_id;
    private String title;

    public CarInfoDataJson() {
    }

    /**
     * The id comes first and the title second. The empty constructor leaves both null.
     */
    public CarInfoDataJson(String user_car_info_id, String title) {
        this.user_car_info_id = user_car_info_id;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUser_car_info_id() {
        return user_car_info_id;
    }

    public void setUser_car_info_id(String user_car_info_id) {
        this.user_car_info_id = user_car_info_id;
    }
}
