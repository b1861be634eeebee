/*
 * Checks the nearby screens, with locations supplied through Robolectric's LocationManager shadow.
 * gpsPermitted grants location and storage permissions and turns on the GPS provider without
 * setting any fix. One test then sets a last known fix, so the screen shows those coordinates and
 * lists statuses around them. Another leaves before any fix and checks that the location listener
 * is removed. A third builds the nearby list straight from a GeoLocation through the generic
 * FragmentActivity host.
 */
package com.dalsaza.share.module.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dalsaza.share.R;
import com.dalsaza.share.StubServerRule;
import com.dalsaza.share.module.nearby.NearByActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import unnamed.GeoLocation;
import unnamed.Status;
import unnamed.StatusListFragment2;
import com.dalsaza.share.module.util.FragmentActivity;

/**
 * The nearby screen opened with no address:
 * the location comes from the platform, the first tab shows the statuses around it.
 */
@RunWith(RobolectricTestRunner.class)
public class NearByActivityTest {
    @Rule
    public final StubServerRule signedIn = new StubServerRule(true);

    /** The location permissions granted and GPS on, with no fix yet. */
    private static LocationManager gpsPermitted() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Only the provider is switched on here; each test decides for itself whether a fix
        // exists.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return manager;
    }

    @Test
    public void theStatusesAroundTheDevice() throws Exception {
        LocationManager manager = gpsPermitted();
        Location kyoto = new Location(LocationManager.GPS_PROVIDER);
        kyoto.setLongitude(135.7681);
        kyoto.setLatitude(35.0116);
        // The fix is set before the screen is built, so it is already there when the screen first
        // asks. The address text then reads latitude first, then longitude.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, kyoto);

        android.support.v4.app.FragmentActivity activity = Robolectric.buildActivity(NearByActivity.class).setup().get();
        ScreenRows.idle(2);
        assertEquals("35.0116, 135.7681", ((TextView) activity.findViewById(R.id.address_text)).getText().toString());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        // The first fragment is the first tab, holding three statuses that start with 5003; the
        // pager has two tabs in all.
        List<Status> rows = ScreenRows.of(activity.getSupportFragmentManager().getFragments().get(0), 3);
        assertEquals(3, rows.size());
        assertEquals("5003", rows.get(0).getKey());
        assertEquals(2, pager.getAdapter().getCount());
        // the bar opens expanded: no collapsed title
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.collapsed_title).getVisibility());
    }

    @Test
    public void leavingBeforeAFixStopsTheLookup() throws Exception {
        LocationManager manager = gpsPermitted();
        ActivityController<NearByActivity> screen = Robolectric.buildActivity(NearByActivity.class).setup();
        // With no fix the screen registers exactly one update listener. Pause, stop and destroy
        // must remove it, leaving zero.
        assertEquals(1, shadowOf(manager).getLocationUpdateListeners().size());
        screen.pause().stop().destroy();
        assertEquals(0, shadowOf(manager).getLocationUpdateListeners().size());
    }

    @Test
    public void theNearbyChannelOfAnAddress() throws Exception {
        GeoLocation gion = new GeoLocation();
        gion.setLongitude(135.7588f);
        gion.setLatitude(34.9858f);
        // newNearbyInstance puts the coordinates into the fragment's arguments, and those are
        // reused in the host intent, so the list loads statuses around them, starting with 5011.
        android.content.Intent intent = FragmentActivity.createIntent(RuntimeEnvironment.getApplication(),
                StatusListFragment2.class, StatusListFragment2.newNearbyInstance(gion).getArguments());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class, intent).setup().get();
        List<Status> rows = ScreenRows.of(ScreenRows.in(activity, R.id.fragment_container), 3);
        assertEquals(3, rows.size());
        assertEquals("5011", rows.get(0).getKey());
    }
}
