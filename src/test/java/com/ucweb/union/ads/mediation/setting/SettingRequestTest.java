/*
 * Tests SettingRequest through the RequestQueue service. The test registers itself on the queue's
 * bus, so onEvent collects every Outcome; fetch then enqueues a request and waits for the next
 * outcome. The fake server knows only p1, which has two advertisers: admob with state 0, which
 * reads as inactive, and union with state 1, which reads as active. Code 1000 comes with both
 * advertisers stored in MediationStore and a slot URL in UnionStore. Code 1001 comes from an
 * unknown placement or a stopped server, and then nothing is stored.
 */
package com.ucweb.union.ads.mediation.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ucweb.union.TestHost;
import com.ucweb.union.ads.common.request.RequestQueue;
import com.ucweb.union.ads.mediation.setting.store.AdvertiserConfig;
import com.ucweb.union.ads.mediation.setting.store.MediationStore;
import com.ucweb.union.ads.mediation.setting.store.UnionStore;
import com.ucweb.union.base.service.Services;
import com.ucweb.union.server.UnionServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingRequestTest {
    private UnionServer server;
    private final List<RequestQueue.Outcome> outcomes = new ArrayList<>();

    /**
     * Receives each Outcome posted on the bus that setUp registers this instance with.
     */
    public void onEvent(final RequestQueue.Outcome outcome) {
        outcomes.add(outcome);
    }

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
        server = TestHost.server("{'placements': {'p1': {'advertisers': ["
                + "{'advertiser': 'admob', 'state': 0}, {'advertiser': 'union', 'state': 1, 'placement_id': 'p1'}]}}}");
        Services.get(RequestQueue.class).bus.register(this);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The index taken before enqueueing points at this request's outcome, even when earlier
     * outcomes are already in the list.
     */
    private RequestQueue.Outcome fetch(final String placementId) throws Exception {
        final int before = outcomes.size();
        Services.get(RequestQueue.class).enqueue(new SettingRequest(placementId));
        TestHost.await(() -> outcomes.size() > before);
        return outcomes.get(before);
    }

    @Test
    public void fetchesAndStoresThePlacementSettingsOnce() throws Exception {
        final RequestQueue.Outcome outcome = fetch("p1");

        assertEquals("p1", outcome.unitId);
        assertEquals(1000, outcome.errorCode);
        final List<AdvertiserConfig> advertisers = Services.get(MediationStore.class).getAdvertisers("p1");
        assertEquals(2, advertisers.size());
        assertEquals("union", advertisers.get(1).getString("advertiser"));
        assertTrue(advertisers.get(1).isActive() && !advertisers.get(0).isActive());
        // The slot URL is stored under TAG_SLOT_URL plus the placement id and points at the
        // server's ad path with pub set to the placement.
        assertEquals(server.address() + "/union/ad?pub=p1",
                Services.get(UnionStore.class).getString(SettingRequest.TAG_SLOT_URL + "p1", null));

        // fresh settings are not fetched again: the server being gone makes no failure
        server.stop();
        assertEquals(1000, fetch("p1").errorCode);
    }

    @Test
    public void storesNothingOnAnErrorAnswerOrAFailedConnection() throws Exception {
        assertEquals(1001, fetch("unknown").errorCode);
        assertNull(Services.get(MediationStore.class).getAdvertisers("unknown"));

        // p1 was never fetched in this test, so with the server down there is nothing fresh to
        // fall back on, and the fetch fails.
        server.stop();
        assertEquals(1001, fetch("p1").errorCode);
        assertNull(Services.get(MediationStore.class).getAdvertisers("p1"));
        assertNull(Services.get(UnionStore.class).getString(SettingRequest.TAG_SLOT_URL + "p1", null));
    }
}
