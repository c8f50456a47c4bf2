/*
 * Checks, under Robolectric, that each generated resource id resolves back to its own name in
 * package com.pelvotra.goalonandroid, so that no two ids are swapped or shared.
 */
package com.pelvotra.goalonandroid.resources;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RTest {
    @Test
    public void eachIdNamesItsOwnResource() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // getResourceName returns "package:type/entry", so the colon belongs to this prefix and
        // each assertion appends only "type/entry", for example "string/app_name".
        String app = "com.pelvotra.goalonandroid:";
        assertEquals(app + "xml/gdt_file_path", res.getResourceName(R.xml.gdt_file_path));
        assertEquals(app + "string/app_name", res.getResourceName(R.string.app_name));
        assertEquals(app + "string/facebook_app_id", res.getResourceName(R.string.facebook_app_id));
        assertEquals(app + "string/fb_login_protocol_scheme", res.getResourceName(R.string.fb_login_protocol_scheme));
        assertEquals(app + "drawable/app_icon", res.getResourceName(R.drawable.app_icon));
        assertEquals(app + "drawable/black_default", res.getResourceName(R.drawable.black_default));
    }
}
