/*
 * Checks resource lookups by name against the generated R ids, 0 for unknown names, and screen
 * size and unit conversions on the configured xxhdpi screen.
 */
package com.telvonix.sdk.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.pay.service.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * xxhdpi is density 3, so the 400dp by 800dp screen is 1200 by 2400 pixels.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp-xxhdpi")
public class ResourceUtilsTest {

    @Test
    public void findsIdsByNameAndConvertsScreenUnits() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The lookups below take no Context, so the SDK is initialised with the activity first.
        TPFSdk.getInstance().init(activity);

        assertEquals(R.layout.tpf_dialog_confirm_order, ResourceUtils.getLayoutIdByName("tpf_dialog_confirm_order"));
        assertEquals(R.id.back_btn, ResourceUtils.getIdByName("back_btn"));
        assertEquals(R.style.TPFPayDialogCustom, ResourceUtils.getStyleIdByName("TPFPayDialogCustom"));
        assertEquals(0, ResourceUtils.getDrawableIdByName("no_such_drawable"));
        assertEquals(0, ResourceUtils.getResIdByName("styleable", "NoSuchStyleable"));

        assertEquals(1200, ResourceUtils.getScreenWidth(activity));
        assertEquals(2400, ResourceUtils.getScreenHeight(activity));
        assertEquals(30, ResourceUtils.dip2px(activity, 10));
        // 10px at density 3 is about 3.33dp, which comes back as 3.
        assertEquals(3, ResourceUtils.px2dip(activity, 10));
        // sp2px takes no Context; 14sp at scale 3 gives 42.
        assertEquals(42, ResourceUtils.sp2px(14));
    }
}
