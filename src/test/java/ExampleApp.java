// The start: Titanium's part and no more. Under Robolectric the app starts with a TiBaseActivity in
// front, and both modules get the calls a JavaScript app would make; the Android log goes to stdout.
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.SystemClock;

import com.lansanor.reqstorageperm.TiAndroidRequeststoragepermissionModule;

import java.util.HashMap;
import java.util.Map;

import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.TiBaseActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import ti.flurry.FlurryAndroidModule;

@RunWith(RobolectricTestRunner.class)
public class ExampleApp {
  @Test
  public void run() {
    // Sends the log lines Robolectric captures to standard output, so each message the modules and
    // FlurryAgent write shows up in the run's output.
    ShadowLog.stream = System.out;
    // getInstance returns the instance that TiApplication.onCreate stores, so this line relies on
    // the test application being a TiApplication that has already been created.
    TiApplication app = TiApplication.getInstance();
    FlurryAndroidModule.onAppCreate(app);
    TiAndroidRequeststoragepermissionModule.onAppCreate(app);
    // setup() runs create, start and resume, and TiBaseActivity.onResume makes this activity the
    // app's current one, which KrollModule.getActivity hands to both modules.
    TiBaseActivity activity = Robolectric.buildActivity(TiBaseActivity.class).setup().get();

    FlurryAndroidModule flurry = new FlurryAndroidModule();
    flurry.setDebugLogEnabled(true);
    flurry.initialize("EXAMPLE_API_KEY");
    // Values are kept to strings and integers, since FlurryAndroidModuleTest shows that a Double
    // value makes logEvent throw ClassCastException.
    HashMap<String, Object> params = new HashMap<>(Map.of("item", "book", "count", 3));
    flurry.logEvent(new Object[] {"purchase", params});
    flurry.logTimedEvent(new Object[] {"level"});
    // Under Robolectric this advances the simulated clock by exactly 1500 ms, so the ended timed
    // event reports that duration.
    SystemClock.sleep(1500);
    flurry.endTimedEvent(new Object[] {"level", params});
    flurry.logPageView();
    flurry.setUserID("user-42");
    flurry.setAge(30);
    flurry.setGender("f");
    flurry.setReportLocation(true);
    flurry.setLocationCriteria(new HashMap<>(Map.of("accuracy", FlurryAndroidModule.ACCURACY_COARSE)));

    TiAndroidRequeststoragepermissionModule storage = new TiAndroidRequeststoragepermissionModule();
    // The lambda acts as the KrollFunction, and it runs only when the permission answer below is
    // passed to the activity.
    storage.requestStoragePermissions((krollObject, result) -> System.out.println("permission callback: " + result));
    // The shadow records the last requestPermissions call, and its code and permissions are fed
    // straight back as the answer.
    ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
    // The user grants what the dialog asks for.
    activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
        new int[] {PackageManager.PERMISSION_GRANTED});
    storage.settingsOpen();
    System.out.println("settings started: " + shadowOf(app).getNextStartedActivity().toUri(0));
  }
}
