/*
 * Replacement for the Tencent location search SDK (com.tencent.lbssearch), which is not served. It searches the place
 * list shipped beside it (places.tsv: a few dozen places in Xining and Haidong): suggestions by keyword and region,
 * the places nearest a point, and a driving route drawn as the straight line between two points, its duration taken
 * at an average speed. Results reach the listener on the main thread.
 */
package com.tencent.lbssearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.param.DrivingParam;
import com.tencent.lbssearch.object.param.Geo2AddressParam;
import com.tencent.lbssearch.object.param.SuggestionParam;
import com.tencent.lbssearch.object.result.DrivingResultObject;
import com.tencent.lbssearch.object.result.Geo2AddressResultObject;
import com.tencent.lbssearch.object.result.SuggestionResultObject;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TencentSearch {
    private static final int PAGE_SIZE = 10;
    /** Average driving speed for route durations, km/h. */
    private static final double AVERAGE_SPEED_KMH = 40;
    private static List<Place> sPlaces;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public TencentSearch(Context context) {
    }

    /**
     * Searches only the bundled place list by substring, puts places in the region first and
     * returns at most 10, where the Tencent SDK queries its online place service.
     */
    public void suggestion(SuggestionParam param, HttpResponseListener<? super SuggestionResultObject> listener) {
        String region = param.getRegion() == null ? "" : param.getRegion().trim();
        String keyword = param.getKeyword() == null ? "" : param.getKeyword().trim();
        if (keyword.startsWith(region)) {
            keyword = keyword.substring(region.length()).trim();
        }
        List<Place> inRegion = new ArrayList<>();
        List<Place> elsewhere = new ArrayList<>();
        for (Place p : places()) {
            if (p.matches(keyword)) {
                (p.inRegion(region) ? inRegion : elsewhere).add(p);
            }
        }
        inRegion.addAll(elsewhere);
        SuggestionResultObject result = new SuggestionResultObject();
        for (Place p : inRegion.subList(0, Math.min(PAGE_SIZE, inRegion.size()))) {
            SuggestionResultObject.SuggestionData d = new SuggestionResultObject.SuggestionData();
            d.title = p.title;
            d.address = p.address;
            d.province = p.province;
            d.city = p.city;
            d.district = p.district;
            d.latLng = new LatLng(p.lat, p.lng);
            result.data.add(d);
        }
        result.count = result.data.size();
        deliver(listener, result);
    }

    /**
     * The address comes from the nearest bundled place rather than from the service's reverse
     * geocoding, and pois are the up to 10 nearest places with straight-line distances.
     */
    public void geo2address(Geo2AddressParam param, HttpResponseListener<? super Geo2AddressResultObject> listener) {
        final LatLng at = param.getLocation();
        List<Place> sorted = new ArrayList<>(places());
        Collections.sort(sorted, new Comparator<Place>() {
            @Override
            public int compare(Place a, Place b) {
                return Double.compare(distance(at, a.latLng()), distance(at, b.latLng()));
            }
        });
        Geo2AddressResultObject result = new Geo2AddressResultObject();
        Place nearest = sorted.get(0);
        result.result.location = at;
        result.result.address = nearest.address;
        result.result.address_component.province = nearest.province;
        result.result.address_component.city = nearest.city;
        result.result.address_component.district = nearest.district;
        for (Place p : sorted.subList(0, Math.min(PAGE_SIZE, sorted.size()))) {
            Geo2AddressResultObject.Poi poi = new Geo2AddressResultObject.Poi();
            poi.title = p.title;
            poi.address = p.address;
            poi.latLng = p.latLng();
            poi._distance = (float) distance(at, poi.latLng);
            result.result.pois.add(poi);
        }
        deliver(listener, result);
    }

    /**
     * Draws the straight line between the two points and times it at 40 km/h, so 10 km gives 15
     * minutes, where the Tencent service plans a route along roads.
     */
    public void getRoutePlan(DrivingParam param, HttpResponseListener<? super DrivingResultObject> listener) {
        DrivingResultObject result = new DrivingResultObject();
        DrivingResultObject.Route route = new DrivingResultObject.Route();
        route.polyline.add(param.getFrom());
        route.polyline.add(param.getTo());
        route.distance = (float) distance(param.getFrom(), param.getTo());
        route.duration = Math.round(route.distance / 1000 / AVERAGE_SPEED_KMH * 60);
        result.result.routes.add(route);
        deliver(listener, result);
    }

    /**
     * Every search reports success with status 200, and onFailure is never called, unlike the
     * Tencent SDK, which reports failed requests through onFailure.
     */
    private <T> void deliver(final HttpResponseListener<? super T> listener, final T result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(200, result);
            }
        });
    }

    /** Great-circle distance in metres. */
    private static double distance(LatLng a, LatLng b) {
        double lat1 = Math.toRadians(a.latitude);
        double lat2 = Math.toRadians(b.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private static synchronized List<Place> places() {
        if (sPlaces == null) {
            List<Place> list = new ArrayList<>();
            InputStream in = TencentSearch.class.getResourceAsStream("places.tsv");
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.isEmpty() || line.startsWith("#")) {
                        continue;
                    }
                    String[] f = line.split("\t");
                    list.add(new Place(f[0], f[1], f[2], f[3], f[4], Double.parseDouble(f[5]), Double.parseDouble(f[6])));
                }
            } catch (IOException e) {
                throw new IllegalStateException("places.tsv unreadable", e);
            }
            sPlaces = list;
        }
        return sPlaces;
    }

    private static class Place {
        final String title;
        final String address;
        final String province;
        final String city;
        final String district;
        final double lat;
        final double lng;

        Place(String title, String address, String province, String city, String district, double lat, double lng) {
            this.title = title;
            this.address = address;
            this.province = province;
            this.city = city;
            this.district = district;
            this.lat = lat;
            this.lng = lng;
        }

        LatLng latLng() {
            return new LatLng(lat, lng);
        }

        /** An empty keyword lists every place; otherwise the keyword is part of the name or address, or holds the name. */
        boolean matches(String keyword) {
            return keyword.isEmpty() || title.contains(keyword) || address.contains(keyword) || keyword.contains(title);
        }

        /** The region names the place's city or district (their first two characters are enough); no region takes all. */
        boolean inRegion(String region) {
            return region.isEmpty() || region.contains(shortName(city)) || region.contains(shortName(district));
        }

        private static String shortName(String name) {
            return name.length() > 2 ? name.substring(0, 2) : name;
        }
    }
}
