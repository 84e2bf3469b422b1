/*
 * Stores the app's alarm and lock settings in one private SharedPreferences file through typed
 * setters and getters, covering tone, volume, vibration, flash, lock type, the security question
 * and intruder-selfie options. The constructor opens the file once and keeps a single editor that
 * every setter reuses. Each setter calls commit, which writes synchronously, so the value is on
 * disk before the setter returns. Getters read the same file and return a fixed fallback when a
 * key is absent. The constructor also tries to create an app folder on external storage, and that
 * folder path is the default intruder-selfie path.
 */
package com.talratro.dlalteralarm.praatp_utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import com.talratro.dlalteralarm.R;

import java.io.File;
import java.util.HashMap;

public class AppPreferences {
    Context context;
    private String folderPath;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    /**
     * MODE_PRIVATE makes the preferences file readable only by this app.
     */
    int mode = Context.MODE_PRIVATE;

    public AppPreferences(Context context) {
        this.context = context;

        try {
            // If building the path throws, folderPath stays null, and getIntruderSelfiesPath then
            // returns null until a path is saved.
            this.folderPath = Environment.getExternalStorageDirectory() + "/" + this.context.getResources().getString(R.string.app_folder);
            File newFolder = new File(folderPath);
            if (!newFolder.exists()) {
                // mkdirs also creates missing parent directories. Its result is not checked, so
                // folderPath is kept even if the folder could not be created.
                newFolder.mkdirs();
            }
        } catch (Exception e) {
            // the folder is optional; preferences still work without it
        }

        this.prefs = this.context.getSharedPreferences("MyPrefsMotion", this.mode);
        // One editor serves every setter, so puts from one setter are written together by that
        // setter's commit.
        this.editor = this.prefs.edit();
    }

    public void setIntruderSelfies(Boolean checked) {
        this.editor.putBoolean("intruderselfies", checked);
        // commit blocks until the write finishes, unlike apply, so a read made right after sees
        // the new value.
        this.editor.commit();
    }

    public boolean isIntruderSelfies() {
        // When nothing has been saved, selfies count as enabled.
        return this.prefs.getBoolean("intruderselfies", true);
    }

    public void setNotifyCharger(Boolean status) {
        this.editor.putBoolean("Notify_charger", status);
        this.editor.commit();
    }

    public void setNotificationIntent(String status) {
        this.editor.putString("Notification_intent", status);
        this.editor.commit();
    }

    public String getNotificationIntent() {
        // The fallback is the four-letter text "null", not a Java null, so callers testing for
        // null will not detect a missing value.
        return this.prefs.getString("Notification_intent", "null");
    }

    public boolean isNotifyCharger() {
        return this.prefs.getBoolean("Notify_charger", true);
    }

    public String getSecurityAnswer() {
        // "NOT" marks an answer that was never saved; getTypeLock uses the same marker.
        return this.prefs.getString("security_ans", "NOT");
    }

    public String getSecurityQuestion() {
        return this.prefs.getString("security_que", "What is your father's name?");
    }

    /**
     * The question and answer are committed together, so this method never stores one without the
     * other.
     */
    public void saveSecurityQA(String question, String answer) {
        this.editor.putString("security_que", question);
        this.editor.putString("security_ans", answer);
        this.editor.commit();
    }

    public void setIntruderSelfiesPath(String path) {
        this.editor.putString("intruderselfiespath", path);
        this.editor.commit();
    }

    public String getIntruderSelfiesPath() {
        // Falls back to the folder prepared in the constructor, which may be null.
        return this.prefs.getString("intruderselfiespath", this.folderPath);
    }

    public void setToneAndName(String uri, String name) {
        this.editor.putString("Tone", uri);
        this.editor.putString("ToneName", name);
        this.editor.commit();
    }

    public String getTone() {
        return this.prefs.getString("Tone", "Alert");
    }

    public String getToneName() {
        // Logs the raw stored name, which is null when unset, before returning the value with
        // "Alert" as fallback.
        Log.e("Login", "name" + this.prefs.getString("ToneName", null));
        return this.prefs.getString("ToneName", "Alert");
    }

    public HashMap<String, String> getPasswordKeyMap() {
        HashMap<String, String> key = new HashMap<>();
        // The map always has this one key, with a null value when no password has been saved.
        key.put("PasswordKeyMotion", this.prefs.getString("PasswordKeyMotion", null));
        return key;
    }

    public void setVibrateMode(Boolean checked) {
        this.editor.putBoolean("vibratemode", checked);
        this.editor.commit();
    }

    public boolean isVibrateMode() {
        return this.prefs.getBoolean("vibratemode", true);
    }

    public void setVolume(int volume) {
        this.editor.putInt("volume", volume);
        this.editor.commit();
    }

    public int getVolume() {
        // Returns 20 when no volume has been stored.
        return this.prefs.getInt("volume", 20);
    }

    public void setFlashMode(Boolean checked) {
        this.editor.putBoolean("flashmode", checked);
        this.editor.commit();
    }

    public boolean isFlashMode() {
        return this.prefs.getBoolean("flashmode", false);
    }

    public void saveLoginPassword(String password) {
        // The logged-in flag and the password are committed together, so isLoggedIn turns true
        // exactly when a password is saved here.
        this.editor.putBoolean("IsLoggedInMotion", true);
        this.editor.putString("PasswordKeyMotion", password);
        this.editor.commit();
    }

    public void setSwitchKey(String switchKey) {
        this.editor.putString("SwitchKeyMotion", switchKey);
        this.editor.commit();
    }

    public HashMap<String, String> getSwitchKeyMap() {
        HashMap<String, String> key = new HashMap<>();
        // Returns "1" under this key when nothing has been stored.
        key.put("SwitchKeyMotion", this.prefs.getString("SwitchKeyMotion", "1"));
        return key;
    }

    public void setTypeKey(String typeKey) {
        this.editor.putString("TypeKeyMotion", typeKey);
        this.editor.commit();
    }

    public HashMap<String, String> getTypeKeyMap() {
        HashMap<String, String> key = new HashMap<>();
        // Returns "4" under this key when nothing has been stored.
        key.put("TypeKeyMotion", this.prefs.getString("TypeKeyMotion", "4"));
        return key;
    }

    public void setTypeLock(String typeKey) {
        this.editor.putString("TypeLock", typeKey);
        this.editor.commit();
    }

    public String getTypeLock() {
        Log.e("Login", "name" + this.prefs.getString("TypeLock", null));
        // Returns the "NOT" marker when no lock type has been stored.
        return this.prefs.getString("TypeLock", "NOT");
    }

    public void setMainSwitch(Boolean switchKey) {
        this.editor.putBoolean("MAIN_SWITCH", switchKey);
        this.editor.commit();
    }

    public boolean isMainSwitch() {
        return this.prefs.getBoolean("MAIN_SWITCH", false);
    }

    public boolean isLoggedIn() {
        // In this class only saveLoginPassword sets this flag, and it never clears it.
        return this.prefs.getBoolean("IsLoggedInMotion", false);
    }
}
