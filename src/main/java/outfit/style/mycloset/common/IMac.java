/*
 * Static helpers for two network jobs and the local state they keep. callToGetManager fetches an
 * app-manager config for a package from getServer() on an AsyncTask, unless the cached copy is
 * younger than the reload interval named in that config. The task's onPostExecute saves the fetch
 * time in CacheBase and, on a true status, the raw JSON and the RANDOMTOADSSSS value that
 * getTimeToShow reads. registerInBackground obtains a GCM token, and sendToServer sends it with a
 * device code to the server. The token and the app version code go into the "Token" shared
 * preferences only after the server reports success.
 */
package outfit.style.mycloset.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;

import db.DateUtils;
import db.GsonFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Locale;

import outfit.style.mycloset.model.smac.Device;
import outfit.style.mycloset.model.smac.ObjectRespon;
import outfit.style.mycloset.model.smac.ObjectResponAppManager;

public class IMac {

    /**
     * The app's server: the system property mycloset.server points a run or a test elsewhere.
     */
    public static String getServer() {
        // Read on every call, so setting the property while running affects the next request.
        return System.getProperty("mycloset.server", "http://apps.example");
    }

    /**
     * Returns the randomToAds value saved by the app-manager task. It gives 25 when nothing is
     * cached, when the cached value is below 1, or when reading the cache throws.
     */
    public static int getTimeToShow() {
        //default interval when no valid ads config is cached
        int time = 25;
        try {
            time = CacheBase.getInstance().getInt("RANDOMTOADSSSS", 25);
            if (time < 1)
                time = 25;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * True only while the time cached under EndAds, read as yyyy/MM/dd HH:mm, is still in the
     * future. A missing value gives false. If parsing or comparing throws, the entry is cleared so
     * later calls stop retrying it, and false is returned.
     */
    public static boolean isRewarding() {
        boolean isRewarding = false;
        try {
            String endAds = CacheBase.getInstance().getString("EndAds");
            if (endAds != null) {
                Date dateEnd = DateUtils.parse(endAds, "yyyy/MM/dd HH:mm");
                isRewarding = new Date().before(dateEnd);
            }
        } catch (Exception e) {
            CacheBase.getInstance().clear("EndAds");
        }
        return isRewarding;
    }

    /**
     * With loadFromServerNow false, the request is always sent. With true, it is skipped only when
     * a fetch time and a stored config both exist and the config's reload interval has not yet
     * passed. Any error while reading them falls through to sending the request.
     */
    public static void callToGetManager(Context context, String packageName, boolean loadFromServerNow) {
        if (loadFromServerNow) {
            try {
                long timeCallLastTime = CacheBase.getInstance().getLong("LongAds", -1);
                if (timeCallLastTime != -1) {
                    String appObjStr = CacheBase.getInstance().getString("AppManager", null);
                    //Nếu đã từng lưu mà đọc ra lỗi thì đi đến get trên server
                    if (appObjStr != null) {
                        Gson gson = GsonFactory.createGson();
                        ObjectResponAppManager appObj = gson.fromJson(appObjStr, ObjectResponAppManager.class);
                        int timeToReloadAds = appObj.getObj().getApplication().getTimeToReloadConfig();
                        // Converts hours to milliseconds. For example, a reload setting of 6 gives
                        // 1000*60*60*6 = 21,600,000 ms, and the 1000L literal keeps the product in
                        // long arithmetic. A setting of 0 makes nextReloadTime equal the last
                        // fetch time, so the request is sent.
                        long reloadInterval = 1000L * 60 * 60 * timeToReloadAds;
                        long nextReloadTime = timeCallLastTime + reloadInterval;
                        long now = new Date().getTime();
                        //Nếu chưa hết thời gian reload config thì ko call to get Manager nữa
                        if (nextReloadTime > now) {
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // Both branches end in AsyncTask.execute with no arguments.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                executeParallel(createTask(packageName));
            } else {
                createTask(packageName).execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rejects a null task, starts it with execute(params) and returns the same instance, so the
     * caller keeps a handle to it.
     */
    public static <Params, Progress, Result> AsyncTask<Params, Progress, Result> executeParallel(
            AsyncTask<Params, Progress, Result> task, Params... params) {
        if (task == null) {
            throw new IllegalArgumentException("task can not be null");
        }

        task.execute(params);

        return task;
    }

    /**
     * Builds a new task on each call, since an AsyncTask instance can be executed only once.
     */
    private static AsyncTask<Void, Void, String> createTask(String packageName) {
        return new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPostExecute(String result) {
                try {
                    // The fetch time is saved for any non-empty body before it is parsed. So a
                    // reply with a false status, or one that fails to parse, still postpones the
                    // next fetch while an older config is stored. Only a true status replaces the
                    // stored config and the RANDOMTOADSSSS value.
                    if (result != null && result.length() > 0) {
                        CacheBase.getInstance().putLong("LongAds", new Date().getTime());
                        Gson gson = GsonFactory.createGson();
                        ObjectResponAppManager ads = gson.fromJson(result.trim(), ObjectResponAppManager.class);
                        if (ads.isStatus()) {
                            CacheBase.getInstance().putString("AppManager", result.trim());
                            CacheBase.getInstance().putInt("RANDOMTOADSSSS", ads.getObj().getApplication().getRandomToAds());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected String doInBackground(Void... voids) {
                String response = null;
                InputStream in = null;
                try {
                    // Any exception while connecting or reading leaves response null, and
                    // onPostExecute then skips the reply the same way it skips an empty one.
                    URL url = new URL(getServer() + "/SAppManager/getAdsInfo?" + "packageName" + "=" + packageName);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setReadTimeout(10000 /* milliseconds */);
                    conn.setConnectTimeout(15000 /* milliseconds */);
                    conn.setRequestMethod("GET");
                    conn.setDoInput(true);
                    conn.connect();
                    in = conn.getInputStream();
                    response = readStream(in);

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                return response;
            }
        };
    }

    /**
     * Registers the application with GCM servers asynchronously.
     * <p>
     * Stores the registration ID and the app versionCode in the application's
     * shared preferences.
     */
    public static void registerInBackground(final Activity activity) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                // Sets the IsRegis flag to false before the request starts; nothing in this class
                // sets it to true.
                storeRegistered(false, activity);
            }

            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                GoogleCloudMessaging gcm = null;
                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(activity);
                    }
                    String number = "YOUR_GCM_SENDER_ID";
                    Log.e("Number", "" + number);
                    // If registration throws, msg stays empty, and onPostExecute then sends
                    // nothing.
                    msg = gcm.register(number);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String token) {
                if (token != null && !token.equals("")) {
                    sendToServer(activity, token);
                }
                super.onPostExecute(token);
            }

        }.execute();
    }

    /**
     * Sends only when the token differs from the one saved under TokenID, so registering again
     * with the same token makes no request. The token is saved only after a reply with a true
     * status. A null reply makes result.trim() throw, the empty catch drops the error, and the
     * next call tries again.
     */
    public static void sendToServer(Context activity, final String tokenID) {
        if (getToken(activity) == null || !getToken(activity).equals(tokenID)) {
            new AsyncTask<Void, Void, String>() {

                @Override
                protected void onPostExecute(String result) {
                    try {
                        Gson gson = new Gson();
                        ObjectRespon objectRespon = gson.fromJson(result.trim(), ObjectRespon.class);
                        if (objectRespon.isStatus()) {
                            storeRegistrationId(tokenID, activity);
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                protected String doInBackground(Void... voids) {
                    String response = null;
                    InputStream in = null;
                    try {
                        Device device = new Device();
                        // The device code is the ANDROID_ID with the package name appended, so one
                        // device gets a different code for each app.
                        device.setDevicecode(getAndroidID(activity));
                        device.setDevicetoken(tokenID);
                        device.setDevicetype(1);
                        device.setIsactive(true);
                        device.setLang(Locale.getDefault().getLanguage());
                        String data = new Gson().toJson(device);
                        // The whole JSON device record is URL-encoded into a single data_request
                        // query parameter of a GET request.
                        data = URLEncoder.encode(data, "UTF-8");
                        URL url = new URL(getServer() + "/smac2/insertDevice?" + "data_request" + "=" + data);
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        conn.setReadTimeout(10000 /* milliseconds */);
                        conn.setConnectTimeout(15000 /* milliseconds */);
                        conn.setRequestMethod("GET");
                        conn.setDoInput(true);
                        conn.connect();
                        in = conn.getInputStream();
                        response = readStream(in);

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (in != null) {
                            try {
                                in.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    return response;
                }
            }.execute();
        }
    }

    /**
     * Joins all lines without their line breaks. On an I/O error it returns what was read before
     * the failure, and it never returns null.
     */
    private static String readStream(InputStream in) {
        BufferedReader reader = null;
        StringBuffer data = new StringBuffer();
        try {
            reader = new BufferedReader(new InputStreamReader(in));
            String line = "";
            while ((line = reader.readLine()) != null) {
                data.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return data.toString();
    }

    /**
     * Makes a single read into a buffer of len chars. If fewer characters arrive, the rest of the
     * result holds chars with value zero; longer input is cut at len.
     */
    public static String readIt(InputStream stream, int len) throws IOException, UnsupportedEncodingException {
        Reader reader = null;
        reader = new InputStreamReader(stream, "UTF-8");
        char[] buffer = new char[len];
        reader.read(buffer);
        return new String(buffer);
    }

    /**
     * Saves the token together with the version code current at that moment; getVersion later
     * returns that saved code. commit writes to storage before returning.
     */
    protected static void storeRegistrationId(String tokenID, Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(
                "Token", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("TokenID", tokenID);
        editor.putInt("Version", getCurrentVersion(context));
        editor.commit();
    }

    protected static void storeRegistered(boolean registered, Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                "Token", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("IsRegis", registered);
        editor.commit();
    }

    /**
     * Returns -1 when the package manager cannot find this app's own package, the same value
     * getVersion returns when nothing is saved.
     */
    public static int getCurrentVersion(Context context) {
        int versionCode = -1;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = pInfo.versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static String getToken(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "Token", Context.MODE_PRIVATE);
        return sharedPreferences.getString("TokenID", null);
    }

    public static int getVersion(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "Token", Context.MODE_PRIVATE);
        return sharedPreferences.getInt("Version", -1);
    }

    /**
     * If the lookup returns null, concatenation puts the text null in front of the package name
     * instead of failing.
     */
    public static String getAndroidID(Context context) {
        String result = android.provider.Settings.Secure.getString(context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
        String packageName = context.getPackageName();
        result = result + "" + packageName;
        return result;
    }
}
