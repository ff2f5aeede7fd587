package com.lorroro.app.SharePreference;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The defaults that callers rely on: "" for an unset string (callers compare with ""), the
 * caller's default otherwise, and a logout that forgets the user.
 */
@RunWith(RobolectricTestRunner.class)
public class SharePrefTest {

    @Test
    public void unsetValuesReadAsTheDefaultsAndLogoutClearsThem() {
        assertEquals("", SharePref.getSharePrefStringValue("jid"));
        assertEquals("false", SharePref.getSharePrefStringValue("is_login", "false"));
        assertEquals(0, SharePref.getSharePrefIntValue("introduction", 0));

        SharePref.savesharePrefStringValue("is_login", "true");
        SharePref.saveprofilepicture("profile_pic", "https://media.example/a.jpg");
        assertEquals("https://media.example/a.jpg", SharePref.getSharePrefStringValue("profile_pic"));

        SharePref.ClearSharePref();
        assertEquals("false", SharePref.getSharePrefStringValue("is_login", "false"));
        assertEquals("", SharePref.getprofilepicture("profile_pic"));
    }
}
