/*
 * Plain holder for one user's name, phone (tell), unicId, token, IMEI, fcmRefreshToken and
 * purchase strings, plus the ispermiom and irancell flags. Strings start as null and both flags
 * start as false until a setter runs.
 */
package com.minedor.ashpazi.Datamodel;

public class User {
    private String name;
    private String tell;
    private String unicId;
    private String token;
    private String IMEI;
    /**
     * Read through getIspermiom, while irancell below is read through isIrancell.
     */
    private boolean ispermiom;
    /**
     * Kept apart from token, so the two values can differ.
     */
    private String fcmRefreshToken;
    private boolean irancell;
    private String purchase;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTell() {
        return tell;
    }

    public void setTell(String tell) {
        this.tell = tell;
    }

    public String getUnicId() {
        return unicId;
    }

    public void setUnicId(String unicId) {
        this.unicId = unicId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getIMEI() {
        return IMEI;
    }

    public void setIMEI(String IMEI) {
        this.IMEI = IMEI;
    }

    public boolean getIspermiom() {
        return ispermiom;
    }

    public void setIspermiom(boolean ispermiom) {
        this.ispermiom = ispermiom;
    }

    public String getFcmRefreshToken() {
        return fcmRefreshToken;
    }

    public void setFcmRefreshToken(String fcmRefreshToken) {
        this.fcmRefreshToken = fcmRefreshToken;
    }

    public boolean isIrancell() {
        return irancell;
    }

    public void setIrancell(boolean irancell) {
        this.irancell = irancell;
    }

    public String getPurchase() {
        return purchase;
    }

    public void setPurchase(String purchase) {
        this.purchase = purchase;
    }
}
