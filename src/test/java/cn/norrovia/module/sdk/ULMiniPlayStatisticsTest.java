/*
 * Checks the HTTP reports of the statistics module against a MockWebServer. Before each test the
 * server starts, the miniplay post address is pointed at it, and the account-task address is
 * blanked. The module is then started and the requests it sends are read. reports() checks the
 * user-id and channel parameters on each request, reduces it to its k, v10 and v11 query values,
 * and asserts that no extra request follows. The tests cover the reports sent at init, the
 * once-a-day rule kept in the mini_event_data preferences, ad events turned into reports, and game
 * events relayed only for listed ids.
 */
package cn.norrovia.module.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.norrovia.SdkTestBase;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.ULApplication;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.utils.ULGetDeviceId;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class ULMiniPlayStatisticsTest extends SdkTestBase {
    /**
     * Each test instance gets its own server, started in startServer and shut down in stopServer,
     * so a test sees only its own requests.
     */
    private final MockWebServer server = new MockWebServer();

    @Before
    public void startServer() throws Exception {
        server.start();
        config().set("s_sdk_miniplay_post_address", server.url("/miniplay").toString());
        config().set("s_sdk_account_task_post_address", "");
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /**
     * "k v10 v11" of the next reports, in any order; none left is checked after.
     */
    private Set<String> reports(int count) throws InterruptedException {
        // Kept as a set, so arrival order is ignored and two identical reports collapse into one
        // entry.
        Set<String> reports = new HashSet<>();
        for (int i = 0; i < count; i++) {
            // takeRequest gives null after 5 s. A report that never arrives therefore fails on the
            // next line with a NullPointerException instead of hanging.
            RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
            HttpUrl url = request.getRequestUrl();
            // Every report must carry the device's user id as v6 and "oppo" as v2.
            assertEquals(ULGetDeviceId.getUserId(ULApplication.getMApplication()), url.queryParameter("v6"));
            assertEquals("oppo", url.queryParameter("v2"));
            // A missing parameter shows up as the text null. For example, a report with only
            // k=10002 reads "10002 null null".
            reports.add(url.queryParameter("k") + " " + url.queryParameter("v10") + " " + url.queryParameter("v11"));
        }
        assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS));
        return reports;
    }

    private static Set<String> set(String... values) {
        return new HashSet<>(java.util.Arrays.asList(values));
    }

    @Test
    public void initReportsActiveNewUserOnceADayVisitsAndOnlineTime() throws Exception {
        start("ULMiniPlayStatistics");
        // A first start sends 10001 with v10 1, together with 10002. Compare the older-user test
        // below, where 10001 carries 0.
        assertEquals(set("10001 1 null", "10002 null null"), reports(2));
        // Idling 10 s of looper time yields one 10003 report with v10 10.
        idle(10000);
        assertEquals(set("10003 10 null"), reports(1));
        NorroViaManager.onDestroy();
        ULEventDispatcher.getInstance().eventsMap.clear();

        start("ULMiniPlayStatistics");
        // A second start on the same day sends only 10002, so 10001 goes out once a day.
        assertEquals(set("10002 null null"), reports(1));
    }

    @Test
    public void anEarlierDaysUserIsReportedActiveButNotNew() throws Exception {
        // Stores a user who is not new and was last active two days ago, that is 2 * 24 * 3600 *
        // 1000 = 172,800,000 ms back. commit writes this before start reads it.
        ULApplication.getMApplication().getSharedPreferences("mini_event_data", 0).edit()
                .putBoolean("isNewUser", false).putLong("lastActiveTime", System.currentTimeMillis() - 2 * 24 * 3600 * 1000L).commit();
        start("ULMiniPlayStatistics");
        // Such a user still gets 10001, but with v10 0 instead of 1.
        assertEquals(set("10001 0 null", "10002 null null"), reports(2));
    }

    @Test
    public void adEventsBecomeReportsAndAPointsFirstClickWithinTenMinutesOnly() throws Exception {
        start("ULMiniPlayStatistics");
        // Takes the two start reports first, so the count below sees only the ad events.
        reports(2);
        long now = System.currentTimeMillis();
        // Five events produce three reports. The open video event gives 10005 with its "1", and
        // the close gives 10006. Of the point clicks, only the first "shop" is reported, with v11
        // 0. The repeat is not a first click, and "late" is stamped 11 minutes ahead, outside the
        // ten minutes.
        dispatch("eventPostMiniPlayMegaData", "[\"miniEventOpenVideo\",\"1\"]");
        dispatch("eventPostMiniPlayMegaData", "[\"miniEventUserCloseVideo\"]");
        dispatch("eventPostMiniPlayMegaData", "[\"miniEventAdvPointClick\",\"shop\"," + now + "]");
        dispatch("eventPostMiniPlayMegaData", "[\"miniEventAdvPointClick\",\"shop\"," + now + "]");
        dispatch("eventPostMiniPlayMegaData", "[\"miniEventAdvPointClick\",\"late\"," + (now + 11 * 60 * 1000L) + "]");
        Set<String> reports = reports(3);
        assertTrue(reports.contains("10005 1 null"));
        assertTrue(reports.contains("10006 null null"));
        assertTrue(reports.toString(), reports.contains("10007 shop 0"));
    }

    @Test
    public void gameEventsAreRelayedOnlyForListedIds() throws Exception {
        start("ULMiniPlayStatistics");
        reports(2);
        // Only the commonEvent with id 20001 is relayed, as k 20001 with v10 level3. Id 29999 and
        // the other event name give no report.
        dispatch("/c/postMegadata", "[\"commonEvent\",\"20001\",\"level3\"]");
        dispatch("/c/postMegadata", "[\"commonEvent\",\"29999\",\"level3\"]");
        dispatch("/c/postMegadata", "[\"otherEvent\",\"20001\"]");
        assertEquals(set("20001 level3 null"), reports(1));
    }
}
