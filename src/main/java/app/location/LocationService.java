/*
 * Tracks the device position for the app through one shared instance: init stores the application
 * context, and startLocation or stopLocation do nothing until it has run. startLocation registers
 * this listener with each enabled provider and seeds a first value from that provider's last known
 * fix. Each fix reaches onLocationChanged on the main thread, which hands the coordinates to a
 * background thread for reverse geocoding. That thread then publishes a new PoiInfo, which
 * getLocation reads.
 */
package app.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import app.feed.model.PoiInfo;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps the device's last known position while the app is in the foreground: startLocation asks
 * the network/GPS providers for updates (only when a location permission is granted), stopLocation
 * stops them. getLocation gives the last position as a PoiInfo (lbs "longitude,latitude", city
 * name from the Geocoder when it has one), or null before the first fix. init must run first.
 */
public class LocationService implements LocationListener {

    private static final LocationService INSTANCE = new LocationService();

    /**
     * One worker thread runs the geocode jobs one at a time in submission order, so the job for
     * the newest fix is the last to publish.
     */
    private final ExecutorService geocodeExecutor = Executors.newSingleThreadExecutor();

    private Context context;
    /**
     * Volatile because the geocode thread writes it while callers of getLocation read it from
     * other threads.
     */
    private volatile PoiInfo location;
    /**
     * Read and written only inside the synchronized start and stop methods. It keeps a second
     * startLocation from registering the listener twice.
     */
    private boolean started;

    public static LocationService getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public PoiInfo getLocation() {
        return location;
    }

    private boolean hasPermission() {
        return context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @SuppressLint("MissingPermission")
    public synchronized void startLocation() {
        if (context == null || started || !hasPermission()) {
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return;
        }
        // The network provider is tried before GPS, and the same listener is registered with both
        // when both are enabled.
        for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
            if (!manager.isProviderEnabled(provider)) {
                continue;
            }
            Location last = manager.getLastKnownLocation(provider);
            // The location is published asynchronously, so this check can still see null on the
            // GPS pass. In that case both last known fixes are queued, and the GPS one, submitted
            // later, wins.
            if (last != null && location == null) {
                onLocationChanged(last);
            }
            // Updates come at most every 60 000 ms and after 100 m of movement, and they arrive on
            // the main looper.
            manager.requestLocationUpdates(provider, 60_000L, 100f, this, Looper.getMainLooper());
            // Set only after a provider has been registered. If no provider is enabled, it stays
            // false and a later call tries again.
            started = true;
        }
    }

    public synchronized void stopLocation() {
        if (context == null || !started) {
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null) {
            manager.removeUpdates(this);
        }
        started = false;
    }

    @Override
    public void onLocationChanged(Location loc) {
        // The coordinates are copied out on the calling thread so that the job does not hold on to
        // the Location object.
        final double latitude = loc.getLatitude();
        final double longitude = loc.getLongitude();
        geocodeExecutor.execute(() -> {
            PoiInfo info = new PoiInfo();
            // Longitude comes first: latitude 31.2 and longitude 121.5 give "121.5,31.2".
            info.setLbs(longitude + "," + latitude);
            if (Geocoder.isPresent()) {
                try {
                    // getFromLocation blocks on a lookup, which is why this runs off the main
                    // thread. It asks for at most one address.
                    List<Address> list = new Geocoder(context, Locale.getDefault())
                            .getFromLocation(latitude, longitude, 1);
                    if (list != null && !list.isEmpty()) {
                        info.setCityName(list.get(0).getLocality());
                    }
                } catch (Exception ignored) {
                    // The city name stays empty without a geocoder answer.
                }
            }
            // The whole object is replaced rather than filled in place, so readers never see
            // half-built info. When geocoding fails it is still published, without a city name.
            location = info;
        });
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
