/*
 * Shows two tabbed lists, nearby statuses and nearby addresses, for one location, which comes
 * either from the "address" intent extra or from a device location lookup. With a location in
 * hand, onCreate shows its address and builds the pager at once. Without one, it shows loading
 * text, goes through the permission check in startLocation, and requestLocation then builds the
 * pager from the first successful fix. The tabs and pager stay hidden until a location is known.
 * Separately, app bar scroll offsets switch a collapsed title and the toolbar elevation on and
 * off.
 */
package com.dalsaza.share.module.nearby;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.dalsaza.share.R;

import java.util.List;

import unnamed.AddressListFragment;
import unnamed.AppLog;
import unnamed.BaseActivity;
import unnamed.BaseContentFragment;
import unnamed.GeoLocation;
import unnamed.LocationUtil;
import unnamed.ResourceUtil;
import unnamed.StatusListFragment2;
import unnamed.ToastUtil;
import unnamed.PermissionHelper;
import unnamed.PermissionRequest;

public class NearByActivity extends BaseActivity implements AppBarLayout.OnOffsetChangedListener, PermissionHelper.PermissionCallback {

    private AppBarLayout appBarLayout;
    /**
     * The collapsed state last applied by onOffsetChanged; it starts false, matching the elevation
     * switched off in onCreate.
     */
    private boolean toolbarCollapsed;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Null until requestLocation runs; it is kept so the listener can unregister itself and
     * onDestroy can stop the lookup.
     */
    LocationUtil.Client locationClient;
    private GeoLocation location;

    private View headerView;
    private View collapsedTitle;
    private TextView addressText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nearby;
    }

    @Override
    protected void handleIntent(Intent intent) {
        if (intent != null) {
            // A missing extra leaves location null, which sends onCreate down the location lookup
            // path.
            location = (GeoLocation) intent.getSerializableExtra("address");
        }
    }

    /**
     * The location travels as a Serializable extra under "address", the key handleIntent reads
     * back; passing null makes the screen look up the device location instead.
     */
    public static void start(Context context, GeoLocation location) {
        Intent intent = new Intent(context, NearByActivity.class);
        intent.putExtra("address", location);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Elevation stays off while the header is expanded; onOffsetChanged turns it on only once
        // the header has scrolled away.
        getToolBar().setElevation(false);

        headerView = findViewById(R.id.header_view);
        collapsedTitle = findViewById(R.id.collapsed_title);
        addressText = (TextView) findViewById(R.id.address_text);
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        // Both stay hidden until setupViewPager runs, so no list fragment is created without a
        // location.
        tabLayout.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);

        appBarLayout.addOnOffsetChangedListener(this);

        if (location != null) {
            addressText.setText(location.getAddress());
            setupViewPager(location);
        } else {
            addressText.setText(R.string.str_loading);
            startLocation();
        }
    }

    private void requestLocation() {
        locationClient = LocationUtil.requestLocation(this, new LocationUtil.Listener() {
            @Override
            public void onLocationChanged(LocationUtil.Fix mapLocation) {
                // Only a non-null fix with error code 0 counts as success; any other result shows
                // the failure text, starts no retry and leaves the pager hidden.
                if (mapLocation != null && mapLocation.getErrorCode() == 0) {//定位成功回调信息，设置相关消息
                    // Unregistering after the first good fix keeps later fixes from building a
                    // second adapter.
                    locationClient.unregisterLocationListener(this);
                    location = new GeoLocation();
                    // Coordinates are narrowed from double to float, and only they go into the
                    // GeoLocation; the fix's address is shown in the header but not stored.
                    location.setLongitude((float) mapLocation.getLongitude());
                    location.setLatitude((float) mapLocation.getLatitude());
                    addressText.setText(mapLocation.getAddress());
                    setupViewPager(location);
                    AppLog.logDebug("定位成功 : %s", mapLocation);
                } else {
                    addressText.setText(R.string.map_location_fail);
                    AppLog.logDebug("定位失败");
                    if (mapLocation != null) {
                        AppLog.logDebug("错误信息 : %s", mapLocation);
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A lookup still waiting for a fix is stopped, so the client lets go of this screen.
        if (locationClient != null) {
            locationClient.stop();
        }
    }

    private void setupViewPager(GeoLocation location) {
        tabLayout.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);
        viewPager.setAdapter(new NearByPagerAdapter(getSupportFragmentManager(), location));
        // With exactly two pages, a limit of 2 keeps both fragments alive while the user switches
        // tabs.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // verticalOffset is 0 when fully expanded and negative as the bar scrolls up: with a 300px
        // header, an offset of -300 gives 0 and counts as collapsed, while -299 gives 1 and does
        // not.
        boolean collapsed = headerView.getHeight() + verticalOffset <= 0;
        // Views are touched only when the state flips, not on every scroll callback.
        if (collapsed != toolbarCollapsed) {
            toolbarCollapsed = collapsed;
            if (toolbarCollapsed) {
                collapsedTitle.setVisibility(View.VISIBLE);
                getToolBar().setElevation(true);
            } else {
                collapsedTitle.setVisibility(View.INVISIBLE);
                getToolBar().setElevation(false);
            }
        }
    }

    /**
     * Static, so the adapter holds no reference to the activity; both pages are built from the
     * same location.
     */
    static class NearByPagerAdapter extends FragmentPagerAdapter {

        GeoLocation location;
        /**
         * Fragments are cached by position, so repeated getFragment(i) calls return the same instance for
         * that page.
         */
        SparseArray<BaseContentFragment> fragments = new SparseArray<>();

        @Override
        public Fragment getItem(int position) {
            return getFragment(position);
        }

        public NearByPagerAdapter(FragmentManager fm, GeoLocation location) {
            super(fm);
            this.location = location;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position 0 gets the status title and any other position the address title, matching
            // the branches in getFragment.
            return ResourceUtil.getString(position == 0 ? R.string.str_around_status : R.string.str_around_address);
        }

        /**
         * Position 0 builds the nearby status list and every other position builds the address
         * list.
         */
        public BaseContentFragment getFragment(int position) {
            BaseContentFragment fragment = fragments.get(position);
            if (fragment == null) {
                if (position == 0) {
                    fragment = StatusListFragment2.newNearbyInstance(location);
                } else {
                    fragment = AddressListFragment.newInstance(location);
                }
                fragments.put(position, fragment);
            }
            return fragment;
        }

        @Override
        public long getItemId(int position) {
            // FragmentPagerAdapter uses this id to find a fragment it already attached; when it
            // finds one, getItem is not called for that page.
            return position;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    @PermissionRequest(122)
    private void startLocation() {
        // All three permissions must already be granted for the lookup to start without a prompt.
        final String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        if (PermissionHelper.hasPermissions(this, permissions)) {
            onLocationPermitted();
        } else {
            // Request code 122 matches the @PermissionRequest value on this method.
            PermissionHelper.requestPermissions(this, getString(R.string.str_rationale_need_loccation),
                    R.string.str_ok, R.string.str_cancel, 122, permissions);
        }
    }

    /**
     * 定位功能需要的权限获取
     */
    private void onLocationPermitted() {
        // The only caller of requestLocation, so every lookup passes the permission check first.
        requestLocation();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        AppLog.logDebug("onPermissionsGranted:" + requestCode + ":" + perms.size());
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        AppLog.logDebug("onPermissionsDenied:" + requestCode + ":" + perms.size());
        // After a denial the header keeps its loading text, because no lookup is started.
        ToastUtil.showToast(R.string.str_rationale_need_loccation);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes this activity along with the results, so the onPermissionsGranted and
        // onPermissionsDenied callbacks above receive the outcome.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
