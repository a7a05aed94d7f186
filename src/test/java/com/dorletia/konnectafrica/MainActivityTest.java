/*
 * Starts MainActivity and checks that config.xml registers both plugins, each under its service
 * name and created as its own plugin class.
 */
package com.dorletia.konnectafrica;

import static org.junit.Assert.assertTrue;

import com.dorletia.eutelsatsatellitefinder.ESPCordovaPlugin;
import com.dorletia.modemtools.ModemTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startsWithBothPluginsFromConfigXml() {
        CordovaHost host = new CordovaHost();

        assertTrue(host.plugin("ESPCordovaPlugin") instanceof ESPCordovaPlugin);
        assertTrue(host.plugin("ModemTools") instanceof ModemTools);
    }
}
