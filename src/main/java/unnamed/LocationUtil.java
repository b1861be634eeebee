/*
 * requestLocation makes a Client, starts it and returns it. start answers at once with a cached
 * location or an error, or registers for updates and answers from the first one. A location goes
 * through deliver, which looks up an address, then answer, which posts the fix to the main thread
 * for whichever listener is registered by then. Unregistering the listener, or stop, removes the
 * update request and drops any fix not yet delivered.
 */
package unnamed;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

/**
 * One location fix from the platform's LocationManager: the last known location of a provider,
 * else the next update; no enabled provider (or no permission) answers an error fix. The address
 * is the Geocoder's first line, else the coordinates.
 */
public class LocationUtil {

    public interface Listener {
        void onLocationChanged(Fix fix);
    }

    /**
     * An error fix has a null location and address, so its coordinates may only be read when the
     * error code is 0.
     */
    public static class Fix {
        private final int errorCode;
        private final Location location;
        private final String address;

        Fix(int errorCode, Location location, String address) {
            this.errorCode = errorCode;
            this.location = location;
            this.address = address;
        }

        /** 0 for a fix, else why there is none (1: no provider, 2: no permission). */
        public int getErrorCode() {
            return errorCode;
        }

        public String getAddress() {
            return address;
        }

        public double getLongitude() {
            return location.getLongitude();
        }

        public double getLatitude() {
            return location.getLatitude();
        }

        @Override
        public String toString() {
            // A fix prints as its address, and an error fix as "error " followed by its code, e.g.
            // "error 1".
            return errorCode == 0 ? address : "error " + errorCode;
        }
    }

    /** The request under way; a listener unregistered before the fix gets none. */
    public static class Client implements LocationListener {
        private final Context context;
        private final LocationManager manager;
        private Listener listener;

        Client(Context context, Listener listener) {
            this.context = context;
            this.manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            this.listener = listener;
        }

        public void unregisterLocationListener(Listener listener) {
            // Only the listener it holds is removed; any other listener is ignored and updates
            // continue.
            if (this.listener == listener) {
                this.listener = null;
                manager.removeUpdates(this);
            }
        }

        /** Ends the request: no fix reaches the listener after this. */
        public void stop() {
            unregisterLocationListener(listener);
        }

        void start() {
            try {
                // Only enabled providers are tried, in the order returned, and the first one with
                // a cached location wins.
                for (String provider : manager.getProviders(true)) {
                    Location last = manager.getLastKnownLocation(provider);
                    if (last != null) {
                        deliver(last);
                        return;
                    }
                }
                List<String> providers = manager.getProviders(true);
                if (providers.isEmpty()) {
                    answer(new Fix(1, null, null));
                } else {
                    // Zero minimum time and distance ask for the next fix as soon as possible,
                    // with callbacks on the main looper.
                    manager.requestLocationUpdates(providers.get(0), 0, 0, this, Looper.getMainLooper());
                }
            } catch (SecurityException e) {
                answer(new Fix(2, null, null));
            }
        }

        private void deliver(Location location) {
            String address = null;
            try {
                // The geocoder runs on whichever thread calls deliver and asks for one result
                // only.
                List<Address> found = new Geocoder(context, Locale.getDefault())
                        .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (found != null && !found.isEmpty()) address = found.get(0).getAddressLine(0);
            } catch (Exception ignored) {
                // No geocoder service: the coordinates stand for the address.
            }
            if (address == null) {
                // Locale.US keeps a dot as the decimal mark on any device; 52.520008 and 13.404954
                // become "52.5200, 13.4050".
                address = String.format(Locale.US, "%.4f, %.4f", location.getLatitude(), location.getLongitude());
            }
            answer(new Fix(0, location, address));
        }

        private void answer(final Fix fix) {
            // Posting means even an answer found inside start reaches the listener only after
            // requestLocation has returned the client, and always on the main thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The listener is read when the post runs, not when it was made, so a stop in
                    // between drops the fix.
                    if (listener != null) listener.onLocationChanged(fix);
                }
            });
        }

        @Override
        public void onLocationChanged(Location location) {
            // Updates are removed first so the one-shot request reports a single fix.
            manager.removeUpdates(this);
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }

    public static Client requestLocation(Context context, Listener listener) {
        // The application context keeps the client, which may outlive the caller, from holding an
        // activity.
        Client client = new Client(context.getApplicationContext(), listener);
        client.start();
        return client;
    }
}
