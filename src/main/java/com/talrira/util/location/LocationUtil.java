/*
 * Wraps the system LocationManager in one shared instance to fetch device positions and to derive
 * distance and speed from them. getInstance must run first, because it stores the LocationManager
 * in a static field on every call while keeping the first caller's context. getLocation(provider,
 * listener) answers from the provider's cached fix or asks for a single update, remembering the
 * provider and the fix for getCurrentProviderLocation and getSpeed. getLocation(listener) instead
 * starts rounds that ask GPS and network for one fix each, pass only the first fix to the caller,
 * and start over after 30 seconds without a fix or when providers change.
 */
package com.talrira.util.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.talrira.im.utils.ToastUtils;

import java.math.BigDecimal;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Function: 地图定位工具类
 */
public class LocationUtil {

    /**
     * Replaced on every getInstance call; every method here reads it, so calling one before
     * getInstance throws NullPointerException.
     */
    private static LocationManager locationManager;
    /**
     * Created by the first getInstance call; later calls reuse it whatever context they pass.
     */
    private static LocationUtil instance;
    private Context context;
    private String currentProvider;
    private String TAG = "LocationUtil";
    /**
     * Cached fix from the last getLocation(provider, listener) call, null when that provider had
     * none; getSpeed measures against it, and the round-based getLocation(listener) never sets it.
     */
    private Location lastPostion;
    /**
     * Holds the result of the last getSpeed call, starting at 0.
     */
    private float speed = 0;

    private LocationUtil(Context context) {
        this.context = context;
    }

    /**
     * Refreshes the static LocationManager from the given context on each call, even when the
     * instance already exists.
     */
    public static LocationUtil getInstance(Context context) {
        if (instance == null) {
            instance = new LocationUtil(context);
        }

        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        return instance;
    }

    /**
     * Shows a toast and returns null only when both fine and coarse permission are denied; either
     * one is enough to go on. A null provider means the best enabled one under the default
     * criteria.
     */
    public Location getLocation(String provider, LocationListener locationListener) {

        Location location = null;

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ToastUtils.show("未获得定位权限");
            Log.i(TAG, "has not location permission!");
        } else {
            String mProvider = null;
            if (provider == null) {
                mProvider = getBestProvider(null);
            } else {
                mProvider = provider;
            }

            Log.i(TAG, "getLocation().mProvider is null?" + (mProvider == null));

            // Recorded before the null check, so getCurrentProviderLocation sees the same choice
            // even when it is null.
            currentProvider = mProvider;
            // With no provider enabled there is none to ask.
            if (mProvider == null) {
                return null;
            }

            // With a cached fix the listener hears it synchronously before it is returned; without
            // one a single update is requested on the calling thread's looper, null is returned,
            // and the fix reaches only the listener later.
            location = locationManager.getLastKnownLocation(mProvider);
            lastPostion = location;

            if (location == null) {
                locationManager.requestSingleUpdate(mProvider, locationListener, null);
            } else {
                locationListener.onLocationChanged(location);
            }
        }
        return location;
    }

    /**
     * If no provider was remembered yet, currentProvider is null and getLocation picks the best
     * enabled provider.
     */
    public Location getCurrentProviderLocation(LocationListener locationListener) {
        return getLocation(currentProvider, locationListener);
    }


    /**
     * 得到对应筛选条件最高的provider
     *
     * @param criteria 可以为null 一般传null
     * @return 筛选条件最高的provider
     */
    public String getBestProvider(Criteria criteria) {
        if (criteria == null) {
            criteria = getDefultCriteria();
        }
        // Passing true limits the choice to enabled providers, so the result is null when all of
        // them are off.
        return locationManager.getBestProvider(criteria, true);
    }

    /**
     * 设置定位标准,默认标准
     *
     * @return
     */
    public Criteria getDefultCriteria() {
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);//较高精度
        criteria.setAltitudeRequired(false);//不要求海拔
        criteria.setBearingRequired(false);//不要求方位
        criteria.setCostAllowed(true);//允许有花费
        criteria.setPowerRequirement(Criteria.POWER_LOW);//低功耗
        return criteria;
    }

    /**
     * 手机定位服务是否开启
     *
     * @param context
     * @return true 表示开启
     */
    public boolean isOPen(Context context) {

        // 通过GPS卫星定位，定位级别可以精确到街（通过24颗卫星定位，在室外和空旷的地方定位准确、速度快）
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // 通过WLAN或移动网络(3G/2G)确定的位置（也称作AGPS，辅助GPS定位。主要用于在室内或遮盖物（建筑群或茂密的深山等）密集的地方定位）
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // Only GPS and network count here; other providers, such as the passive one, are not
        // checked.
        if (gps || network) return true;
        return false;
    }

    /**
     * Among the cached fixes of all enabled providers it keeps the one with the smallest accuracy
     * radius, so GPS at 12 m beats network at 40 m. With no cached fix it asks GPS, or else
     * network, for one update and returns null.
     */
    private Location getLastKnownLocation(LocationListener locationListener) {
        Location locationResult = null;

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ToastUtils.show("未获得定位权限");
            Log.i(TAG, "has not location permission!");
        } else {
            List<String> providers = locationManager.getProviders(true);
            Log.i(TAG, "get all providers,size is:" + providers.size());
            Location bestLocation = null;

            for (String provider : providers) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location == null) {
                    Log.i(TAG, "get location from provider,result is null!");
                    continue;
                }
                if (bestLocation == null || location.getAccuracy() < bestLocation.getAccuracy()) {
                    //找到精度更小的值。
                    bestLocation = location;
                }
            }

            locationResult = bestLocation;
            if (bestLocation == null) {
                if (providers.contains(LocationManager.GPS_PROVIDER)) {
                    Log.i(TAG, "gps enable,use gps!");
                    locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, locationListener, null);
                } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
                    Log.i(TAG, "network enable,use network!");
                    locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, locationListener, null);
                } else {
                    ToastUtils.show("您的手机未开启位置服务");
                }
            } else {
                locationListener.onLocationChanged(bestLocation);
            }
        }
        return locationResult;
    }

    /**
     * Makes the same smallest-radius choice but requests no update and calls no listener; it
     * returns null on denied permission or when no fix is cached.
     */
    private Location getLastKnownLocation() {
        Location locationResult = null;
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ToastUtils.show("未获得定位权限");
            Log.i(TAG, "has not location permission!");
        } else {
            List<String> providers = locationManager.getProviders(true);
            Location bestLocation = null;

            for (String provider : providers) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location == null) {
                    Log.i(TAG, "get location from provider,result is null!");
                    continue;
                }
                if (bestLocation == null || location.getAccuracy() < bestLocation.getAccuracy()) {
                    bestLocation = location;
                }
            }

            locationResult = bestLocation;
        }
        return locationResult;
    }


    /**
     * Static and so shared by every round; the first fix of a round sets it, and only that fix
     * reaches the caller.
     */
    static Boolean isGeoSuccess = false;
    /**
     * Always returns null; positions reach the caller only through locationListener.
     */
    private Location getLastLocation(final LocationListener locationListener) {
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ToastUtils.show("未获得定位权限");
            Log.i(TAG, "has not location permission!");
        } else {

            // Cleared at the start of every round, so a new round can deliver again after an
            // earlier one already did.
            isGeoSuccess = false;
            // Timer runs its task on its own background thread, so the new round is started on
            // the main thread, whose looper delivers the updates.
            final Timer timer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show("定位超时正在重新获取");
                            getLastLocation(locationListener);
                        }
                    });
                }
            };
            // Each round has its own Timer, cancelled by the round's first fix or by a provider
            // event; if it fires, a fresh round is started with a new timer and a new listener.
            timer.schedule(timerTask, 30 * 1000);//30S超时认为定位失败

            // One listener serves both the GPS and the network request: the first fix cancels the
            // timer and is delivered, and a later fix finds the flag set and is dropped.
            LocationListener networkListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    timer.cancel();
                    if(!isGeoSuccess){
                        isGeoSuccess = true;
                        locationListener.onLocationChanged(location);
                    }
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                    switch (status) {
                        case LocationProvider.AVAILABLE:
                            // A provider becoming available ends this round and starts a fresh one.
                            timer.cancel();
                            locationManager.removeUpdates(this);
                            getLastLocation(locationListener);
                            break;
                        case LocationProvider.OUT_OF_SERVICE:
                            // Passes a fixed message to the caller instead of a provider name;
                            // TEMPORARILY_UNAVAILABLE leaves the timer running.
                            locationListener.onProviderDisabled("定位服务器不可用");
                            break;
                        case LocationProvider.TEMPORARILY_UNAVAILABLE:
                            break;
                    }
                }

                @Override
                public void onProviderEnabled(String provider) {
                    // Enabling a provider ends this round and starts a fresh one.
                    timer.cancel();
                    locationManager.removeUpdates(this);
                    getLastLocation(locationListener);
                }

                @Override
                public void onProviderDisabled(String provider) {
                    locationListener.onProviderDisabled(provider);
                }
            };

            // Both providers may be asked at once, and whichever reports first wins the round.
            List<String> providers = locationManager.getProviders(true);
            Log.i(TAG, "get all providers,size is:" + providers.size());

            if (providers.contains(LocationManager.GPS_PROVIDER)) {
                Log.i(TAG, "gps enable,use gps!");
                locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, networkListener, null);
            }

            if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
                Log.i(TAG, "network enable,use network!");
                locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, networkListener, null);
            }

            // With neither provider enabled no request is made, but the timer scheduled above
            // still fires after 30 seconds and retries.
            if (!providers.contains(LocationManager.GPS_PROVIDER) && !providers.contains(LocationManager.NETWORK_PROVIDER)) {
                ToastUtils.show("您的手机未开启位置服务");
            }
        }

        return null;
    }


    /**
     * Always asynchronous: the fix, a retry toast or provider errors arrive later through the
     * listener.
     */
    public void getLocation(LocationListener locationListener) {
        getLastLocation(locationListener);
    }


    /**
     * Returns metres as computed by Location.distanceBetween; a null start or end throws inside
     * the try, is caught, and 0 is returned.
     */
    public double getDistance(Location start, Location end){
        float[] results = new float[1];
        try {
            android.location.Location.distanceBetween(start.getLatitude(), start.getLongitude(), end.getLatitude(), end.getLongitude(), results);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return results[0];
    }

    /**
     * Gives 0 when either fix is missing or both are the same object, which is what a fresh
     * getLocation call leaves behind when it returns the cached fix.
     */
    public float getSpeed(Location currentLocal) {
        if (currentLocal == null || lastPostion == null || currentLocal == lastPostion) {
            speed = 0;
        }else {
            // Prefers the speed reported with the fix when it is present and not negative.
            if(currentLocal.hasSpeed() && currentLocal.getSpeed() >= 0){
                speed = currentLocal.getSpeed();
            }else{
                double distance = getDistance(lastPostion, currentLocal);
                // Fix times are in milliseconds, and the absolute difference makes the order of
                // the two fixes irrelevant.
                double seconds = Math.abs(currentLocal.getTime() - lastPostion.getTime()) / 1000.0;
                BigDecimal distanceDecimal = new BigDecimal(distance);
                BigDecimal secondsDecimal = new BigDecimal(seconds);
                //计算出来的结果，四舍五入
                // Fixes with the same time give no speed.
                BigDecimal divideResult = seconds == 0 ? BigDecimal.ZERO : distanceDecimal.divide(secondsDecimal, BigDecimal.ROUND_HALF_UP);
                speed = divideResult.floatValue();

            }

        }
        return speed;
    }
}
