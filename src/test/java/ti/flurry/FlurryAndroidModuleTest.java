/*
 * Drives the Flurry module against FlurryAgent and checks each call by reading Robolectric's
 * captured log. FlurryAgent lines show what reached the agent. FlurryAndroidModule lines at WARN
 * or ERROR show what the module rejected or flagged. Setup starts an activity, enables the debug
 * log and event logging, opens a session and then clears the log, so each test sees only its own
 * lines.
 */
package ti.flurry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.shadows.ShadowLog.getLogsForTag;

import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.List;

import org.appcelerator.titanium.TiBaseActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FlurryAndroidModuleTest {
  private FlurryAndroidModule flurry;

  @Before
  public void startApp() {
    Robolectric.buildActivity(TiBaseActivity.class).setup();
    flurry = new FlurryAndroidModule();
    flurry.setDebugLogEnabled(true);
    flurry.setEventLoggingEnabled(true);
    flurry.initialize("KEY");
    // Clearing here drops the lines that the setup calls above wrote, which would otherwise lead
    // every agentLog list.
    ShadowLog.reset();
  }

  private static List<String> agentLog() {
    return getLogsForTag("FlurryAgent").stream().map(item -> item.msg).toList();
  }

  private static long moduleLogged(int level) {
    return getLogsForTag("FlurryAndroidModule").stream().filter(item -> item.type == level).count();
  }

  private static HashMap<String, Object> map(String key, Object value) {
    HashMap<String, Object> map = new HashMap<>();
    map.put(key, value);
    return map;
  }

  @Test
  public void initializeStartsTheSessionForTheKey() {
    flurry.initialize("APP_KEY");
    // The key passed here replaces the setup key. The package name printed is the one Robolectric
    // gives the test context.
    assertEquals(List.of("session started for key APP_KEY in org.robolectric.default"), agentLog());
  }

  @Test
  public void logEventSendsIntegersAsTextAndNoMapAsNoParameters() {
    flurry.logEvent(new Object[] {"shop", map("count", 3)});
    flurry.logEvent(new Object[] {"open"});
    // The integer 3 arrives printed as 3 in the agent's string map. An event with no map uses an
    // empty map, printed as {}.
    assertEquals(List.of("event shop {count=3}", "event open {}"), agentLog());
  }

  @Test
  public void timedEventEndsWithItsDurationAndEndParameters() {
    flurry.logTimedEvent(new Object[] {"level", map("stage", "one")});
    SystemClock.sleep(1500);
    flurry.endTimedEvent(new Object[] {"level", map("score", 20)});
    // The 1500 is the elapsed clock advanced by sleep, minus the start time that logTimedEvent
    // stored under the name level.
    assertEquals(List.of("timed event level {stage=one}", "timed event level ended after 1500 ms {score=20}"),
        agentLog());
  }

  @Test
  public void logPageViewCountsPageViews() {
    flurry.logPageView();
    flurry.logPageView();
    // The session that setup opened reset the counter to zero, so two views print 1 and then 2.
    assertEquals(List.of("page views: 1", "page views: 2"), agentLog());
  }

  @Test
  public void userIdAgeAndGender() {
    flurry.setUserID("u1");
    flurry.setAge(30);
    flurry.setGender("m");
    flurry.setGender("F");
    flurry.setGender("x");
    // Worked case: "m" gives 1, and "F" gives 0, so letter case is ignored. "x" gives -1, and
    // across the three calls the module writes exactly one warning.
    assertEquals(List.of("user id: u1", "age: 30", "gender: 1", "gender: 0", "gender: -1"), agentLog());
    assertEquals(1, moduleLogged(Log.WARN));
  }

  @Test
  public void debugLogOffWritesNothing() {
    flurry.setDebugLogEnabled(false);
    flurry.logEvent(new Object[] {"quiet"});
    // With the debug log off FlurryAgent writes nothing at all, whether or not the event is
    // recorded.
    assertEquals(List.of(), agentLog());
  }

  @Test
  public void eventLoggingOffRecordsNoEvent() {
    flurry.setEventLoggingEnabled(false);
    flurry.logEvent(new Object[] {"shop"});
    // Switching event logging off is itself logged, and the event after it is refused by the
    // agent's logEvents check.
    assertEquals(List.of("event logging false", "event shop not recorded: event logging is off"), agentLog());
  }

  @Test
  public void reportLocationAndCriteria() {
    flurry.setReportLocation(true);
    HashMap<String, Object> criteria = map("horizontalAccuracy", FlurryAndroidModule.ACCURACY_MEDIUM);
    criteria.put("verticalAccuracy", FlurryAndroidModule.ACCURACY_HIGH);
    flurry.setLocationCriteria(criteria);
    // The printed numbers come from the Criteria getters on the object the module built from the
    // map. Accuracy 2 appears even though the map names no overall accuracy.
    assertEquals(List.of("report location: true", "location criteria: horizontal 2, vertical 3, accuracy 2"),
        agentLog());
  }

  @Test
  public void badArgumentsAreLoggedIgnoredOrThrown() {
    flurry.logEvent(null);
    flurry.logTimedEvent(null);
    flurry.endTimedEvent(null);
    flurry.setGender(null);
    flurry.setLocationCriteria(null);
    flurry.setLocationCriteria("fine");
    assertEquals(List.of(), agentLog());
    // The six malformed calls together write five module errors and no agent line.
    assertEquals(5, moduleLogged(Log.ERROR));
    // A Double value is not converted, so the module throws here instead of logging an error.
    assertThrows(ClassCastException.class, () -> flurry.logEvent(new Object[] {"shop", map("price", 1.5)}));
  }
}
