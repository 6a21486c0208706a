package com.vallenor.steptouch.controller.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import ly.kite.socialmedia.common.SharedPreferenceHelper;

@RunWith(RobolectricTestRunner.class)
public class SharePreferenceTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void eachTypeComesBackFromTheOneMyPrefsFile() {
        assertFalse(SharePreference.getBoolean(context, "PRINT_CMD_ISSUED"));
        assertEquals("", SharePreference.getdata(context, "FIRMWARE_URL"));

        SharePreference.putBoolean(context, "PRINT_CMD_ISSUED", true);
        SharePreference.putInt(context, "TIMEOUT_TIME", 8);
        SharePreference.putFloat(context, "CURRENT_FIRMWARE_VERSION", 0.38f);
        SharePreference.putdata(context, "FIRMWARE_URL", "http://127.0.0.1/fw.bin");

        assertTrue(SharePreference.getBoolean(context, "PRINT_CMD_ISSUED"));
        assertEquals(8, SharePreference.getInt(context, "TIMEOUT_TIME"));
        assertEquals(0.38f, SharePreference.getFloat(context, "CURRENT_FIRMWARE_VERSION"), 0f);
        assertEquals("http://127.0.0.1/fw.bin", SharePreference.getdata(context, "FIRMWARE_URL"));
        // The older helpers read the same file.
        assertTrue(SharedPreferenceHelper.getBoolean(context, "PRINT_CMD_ISSUED"));
        assertEquals("http://127.0.0.1/fw.bin", com.vallenor.steptouch.controller.editor.SharePreference.getdata(context, "FIRMWARE_URL"));
    }

    @Test
    public void urlListKeepsOrderRepeatsAndSeparators() {
        assertTrue(SharePreference.getImageUrlList(context, "PRINTING_URL_LIST").isEmpty());

        ArrayList<String> urls = new ArrayList<>(Arrays.asList(
                "/sdcard/StepPrintImages/a,b.jpg", "https://host/p?x=1|2", "/sdcard/StepPrintImages/a,b.jpg"));
        SharePreference.setImageUrlList(context, "PRINTING_URL_LIST", urls);

        assertEquals(urls, SharePreference.getImageUrlList(context, "PRINTING_URL_LIST"));
    }
}
