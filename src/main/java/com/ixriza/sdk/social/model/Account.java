/*
 * Login account that adds social-login names and id, avatar image and email to the base account
 * fields. It can be written to a JSON string for shared preferences and read back from JSON with
 * Gson through parseAccount. It can also be turned into an IxriZaUserInfo for the SDK's own use.
 */
package com.ixriza.sdk.social.model;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixriza.sdk.common.manager.DeviceIdManager;
import com.ixriza.sdk.social.main.setting.IxriZaUserInfo;
import com.ixriza.sdk.support.controller.GlobalController;

import org.json.JSONException;
import org.json.JSONObject;

public class Account extends AccountDBModel {

    private String fbname;
    private String image;
    private String email;
    private String ggname;
    private String ggid;

    public String getFbname() {
        return fbname;
    }

    public void setFbname(String fbname) {
        this.fbname = fbname;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getGgname() {
        return ggname;
    }

    public void setGgname(String ggname) {
        this.ggname = ggname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    public String toString() {
        return "Account [fbname=" + fbname + ",image=" + image + ", email="
                + email + ", userid=" + userid + ", name=" + name
                + ", sessionid=" + sessionid + ", usertype=" + usertype
                + ", ggid=" + ggid + ", ggname=" + ggname
                + ", lastlogintime=" + lastlogintime + "]";
    }

    /**
     * Serializes the account fields to a JSON string for shared preferences.
     */
    public String toSPJsonString() {
        // Keys match the field names, so parseAccount can read the string back; image is not
        // written, so it comes back null. iscanloginnext goes out as its raw string, and org.json
        // drops any key whose value is null. On JSONException the trace is printed and the keys
        // put so far are returned.
        JSONObject jo = new JSONObject();
        try {
            jo.put("userid", userid);
            jo.put("name", name);
            jo.put("email", email);
            jo.put("sessionid", sessionid);
            jo.put("lastlogintime", lastlogintime);
            jo.put("usertype", usertype);
            jo.put("iscanloginnext", iscanloginnext);
            jo.put("fbname", fbname);
            jo.put("ggname", ggname);
            jo.put("ggid", ggid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    /**
     * 把account转成内部可用的对象。
     */
    public IxriZaUserInfo toIxriZaUserInfo() {
        IxriZaUserInfo user = new IxriZaUserInfo();
        user.setUserId(userid);
        user.setUsername(name);
        user.setUserType(usertype);
        user.setOriginalid(DeviceIdManager.getInstance().getCurrentOriginalId());

        // With no session id, the auth id falls back to one that DeviceIdManager derives from the
        // activity GlobalController currently holds.
        if (!TextUtils.isEmpty(sessionid))
            user.setAuthId(sessionid);
        else {
            Activity activity = GlobalController.getInstance().getActivity();
            user.setAuthId(DeviceIdManager.getInstance().getAuthId(activity));
        }

        return user;
    }

    public static Account parseAccount(String jsonstring) {
        // Gson fills fields by name, inherited protected ones included. It throws on malformed
        // JSON, since nothing is caught here, and an empty string yields null.
        Account acc = new Gson().fromJson(jsonstring,
                new TypeToken<Account>() {
                }.getType());
        return acc;
    }

    public String getGgid() {
        return ggid;
    }

    public void setGgid(String ggid) {
        this.ggid = ggid;
    }

}
