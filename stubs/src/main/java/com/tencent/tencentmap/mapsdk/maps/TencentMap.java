/* Stand-in for the Tencent map SDK (com.tencent.tencentmap.mapsdk.maps), which is not served and draws natively: the map. It draws nothing; it keeps its markers, lines, areas and camera,
 * and tells the code's camera listener of every camera move. dragTo plays a user's drag for a test: the gesture
 * listener hears it, then the camera moves.
 */
package com.tencent.tencentmap.mapsdk.maps;

import android.os.Handler;
import android.os.Looper;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.maps.model.Polygon;
import com.tencent.tencentmap.mapsdk.maps.model.PolygonOptions;
import com.tencent.tencentmap.mapsdk.maps.model.Polyline;
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions;
import com.tencent.tencentmap.mapsdk.maps.model.TencentMapGestureListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TencentMap {
    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition cameraPosition);

        void onCameraChangeFinished(CameraPosition cameraPosition);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final List<Marker> markers = Collections.synchronizedList(new ArrayList<Marker>());
    private final List<Polyline> polylines = Collections.synchronizedList(new ArrayList<Polyline>());
    private final List<Polygon> polygons = Collections.synchronizedList(new ArrayList<Polygon>());
    private final UiSettings uiSettings = new UiSettings();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(39.908692, 116.397477), 10, 0, 0);
    private boolean loaded;
    private OnCameraChangeListener cameraChangeListener;
    private OnMapLoadedCallback mapLoadedCallback;
    private TencentMapGestureListener gestureListener;

    TencentMap() {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * Does nothing here, unlike the SDK, which shows the user's location on the map.
     */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        return polyline;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(options);
        polygons.add(polygon);
        return polygon;
    }

    public void moveCamera(CameraUpdate update) {
        setCamera(resolve(update));
    }

    /**
     * Jumps at once and reports a single change here, unlike the SDK, which animates the move and
     * reports changes as it goes.
     */
    public void animateCamera(CameraUpdate update) {
        setCamera(resolve(update));
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    /**
     * The listener is dropped here, unlike the SDK, which calls it when a marker is tapped.
     */
    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
    }

    public void setTencentMapGestureListener(TencentMapGestureListener listener) {
        gestureListener = listener;
    }

    /** The map counts as loaded once its fragment has a view; a callback set later is called at once (posted). */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mapLoadedCallback = callback;
        if (loaded) {
            postLoaded();
        }
    }

    void onViewCreated() {
        if (!loaded) {
            loaded = true;
            if (mapLoadedCallback != null) {
                postLoaded();
            }
        }
    }

    private void postLoaded() {
        final OnMapLoadedCallback callback = mapLoadedCallback;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapLoaded();
            }
        });
    }

    /** Copies of what the map holds now, for a test to look at. */
    public List<Marker> getMarkers() {
        synchronized (markers) {
            return new ArrayList<>(markers);
        }
    }

    public List<Polyline> getPolylines() {
        synchronized (polylines) {
            return new ArrayList<>(polylines);
        }
    }

    public List<Polygon> getPolygons() {
        synchronized (polygons) {
            return new ArrayList<>(polygons);
        }
    }

    /** A user's drag that leaves the map centred on target: down, scroll, camera move, up, stable. */
    public void dragTo(LatLng target) {
        if (gestureListener != null) {
            gestureListener.onDown(0, 0);
            gestureListener.onScroll(0, 0);
        }
        setCamera(new CameraPosition(target, cameraPosition.zoom, cameraPosition.tilt, cameraPosition.bearing));
        if (gestureListener != null) {
            gestureListener.onUp(0, 0);
            gestureListener.onMapStable();
        }
    }

    private CameraPosition resolve(CameraUpdate update) {
        if (update.position != null) {
            return update.position;
        }
        LatLngBounds bounds = update.bounds;
        double span = Math.max(bounds.northeast.latitude - bounds.southwest.latitude,
                bounds.northeast.longitude - bounds.southwest.longitude);
        // Picks a zoom from the wider span alone (a 1-degree box gives floor(log2 360) = 8),
        // unlike the SDK, which fits the box to the view size and padding.
        float zoom = span <= 0 ? 18 : (float) Math.max(3, Math.min(18, Math.floor(Math.log(360 / span) / Math.log(2))));
        return new CameraPosition(bounds.getCenter(), zoom, 0, 0);
    }

    private void setCamera(CameraPosition position) {
        cameraPosition = position;
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(position);
            cameraChangeListener.onCameraChangeFinished(position);
        }
    }
}
