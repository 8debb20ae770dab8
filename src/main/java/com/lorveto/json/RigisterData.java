/*
 * Bundles six Strings: a user id, a client id, a token, a head image address, a nickname and
 * head_back, each with an unchecked getter and setter. Fields are declared between the accessors
 * rather than at the top, which does not change behaviour.
 */
package com.lorveto.json;

import java.io.Serializable;

public class RigisterData implements Serializable{
    private static final long serialVersionUID = 1L;
    private String user_info_id;
    private String client_info_id;


    public String getUser_info_id() {
        return user_info_id;
    }

    public void setUser_info_id(String user_info_id) {
        this.user_info_id = user_info_id;
    }

    public String getClient_info_id() {
        return client_info_id;
    }

    public void setClient_info_id(String client_info_id) {
        this.client_info_id = client_info_id;
    }

    /**
     * Because the class is Serializable and this field is not transient, the token is written out
     * whenever the object is Java-serialized.
     */
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
    private String head_img_addr;
    private String nickname;
    public String getHead_img_addr() {
        return head_img_addr;
    }
    public void setHead_img_addr(String head_img_addr) {
        this.head_img_addr = head_img_addr;
    }
    public String getNickname() {
        return nickname;
    }
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
    private String head_back;
    public String getHead_back() {
        return head_back;
    }

    public void setHead_back(String head_back) {
        this.head_back = head_back;
    }

  
}
