/*
 * Checks that a guest login registers the user under the advertising id that the installed
 * AdvertisingIdService hands out, by matching the userId Unity receives against the backend's
 * device-to-user map.
 */
package com.quararex.sdk;

import static org.junit.Assert.assertEquals;

import com.quararex.host.AdvertisingIdService;

import org.json.JSONObject;
import org.junit.Test;

public class DeviceIdTest extends GameTestBase {
    private AdvertisingIdService service;

    @Override
    protected void installOnDevice() {
        service = AdvertisingIdService.install();
    }

    @Test
    public void guestLoginSendsTheAdvertisingIdTheServiceAnswers() throws Exception {
        activity.login("youke");
        String userId = new JSONObject(awaitMessage("OnLoginBack")).getString("userId");
        assertEquals(userId, backend.deviceUsers.get(service.id));
    }
}
