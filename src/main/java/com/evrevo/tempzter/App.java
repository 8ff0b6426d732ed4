/*
 * Sets up the shared network and media services for the app process. onCreate loads the preference
 * store, reads the debuggable flag and prepares the OkHttp builder. getClient later turns that
 * builder into the one cached Retrofit instance behind getService, so getService must not run
 * before onCreate. getUploaderService builds a new Retrofit with longer timeouts on every call.
 * getCredentialUrl appends the version and stored credentials to an endpoint, and the Volley queue
 * and video cache proxy are each created once, on first request.
 */
package com.evrevo.tempzter;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import androidx.multidex.MultiDexApplication;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.danikula.videocache.HttpProxyCacheServer;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.evrevo.tempzter.apis.Apis;
import com.evrevo.tempzter.app_prefs.GlobalPreferManager;
import com.evrevo.tempzter.app_prefs.Keys;
import com.google.android.gms.ads.MobileAds;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class App extends MultiDexApplication {
  // API host server endpoint; the setting tempzter.base_url points it at another server
  private final static String BASE_URL = System.getProperty("tempzter.base_url", "http://app-backend.example/admin/");

  // App Version Name
  public static final String CURRENT_VERSION = "1-0-2";

  private static Retrofit retrofit;

  private HttpProxyCacheServer proxy;

  /**
   * Appends "v=" plus the version, access token and server key read from preferences, choosing "&"
   * when the endpoint already has a query. For "feed?page=2" it gives BASE_URL +
   * "feed?page=2&v=1-0-2&access_token=…&server_key=…"; for "feed" the separator is "?". Missing
   * preference values become empty strings.
   */
  public String getCredentialUrl(String endPoint) {
    // With version and token
    String credentialData = App.CURRENT_VERSION +
        "&" +
        Keys.ACCESS_TOKEN +
        "=" +
        GlobalPreferManager.getString(Keys.ACCESS_TOKEN, "") +
        "&" +
        Keys.SERVER_KEY +
        "=" +
        GlobalPreferManager.getString(Keys.SERVER_KEY, "");
    return endPoint.contains("?")
        ? BASE_URL + endPoint + "&v=" + credentialData
        : BASE_URL + endPoint + "?v=" + credentialData;
  }

  /**
   * Filled in by onCreate; getClient reads it only when it first builds the shared Retrofit, so
   * later changes to this builder do not reach that instance.
   */
  static OkHttpClient.Builder httpClient;

  private static RequestQueue requestQueue;

  /** The one Volley queue the app's controllers share, built on first use on the application context. */
  public static synchronized RequestQueue getRequestQueue(Context context) {
    if (requestQueue == null) {
      requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }
    return requestQueue;
  }

  /**
   * Set in onCreate from the application's debuggable flag; when true, both clients log request
   * and response headers, otherwise logging is off.
   */
  private static boolean debuggable;

  /**
   * Method to initialize the Retrofit API
   *
   * @return Retrofit object
   */
  private static Retrofit getClient() {
    // Built on the first call and reused afterwards; httpClient must already be set by onCreate.
    if (retrofit == null) {
      retrofit = new Retrofit.Builder()
          .baseUrl(BASE_URL)
          .addConverterFactory(GsonConverterFactory.create())
          .client(httpClient.build())
          .build();
    }
    return retrofit;
  }

  /**
   * Method to initialize Retrofit Interface
   *
   * @return API interface
   */
  public static Apis getService() {
    return getClient().create(Apis.class);
  }

  /**
   * Method to initialize Uploader media Retrofit API
   *
   * @return Retrofit object
   */
  private static Retrofit getClientUploader() {
    // Each call makes a new client and Retrofit with 360-second read, connect and write timeouts,
    // instead of the 120-second read and connect timeouts of the shared client.
    HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
    logging.setLevel(debuggable ? HttpLoggingInterceptor.Level.HEADERS : HttpLoggingInterceptor.Level.NONE);
    OkHttpClient.Builder uploaderClient = new OkHttpClient.Builder();
    uploaderClient.addInterceptor(logging);
    uploaderClient.readTimeout(360, TimeUnit.SECONDS);
    uploaderClient.connectTimeout(360, TimeUnit.SECONDS);
    uploaderClient.writeTimeout(360, TimeUnit.SECONDS);

    return new Retrofit.Builder()
        .baseUrl(BASE_URL)
        .addConverterFactory(GsonConverterFactory.create())
        .client(uploaderClient.build())
        .build();
  }

  /**
   * Method to initialize Uploader media Retrofit Interface
   *
   * @return Uploader media API interface
   */
  public static Apis getUploaderService() {
    return getClientUploader().create(Apis.class);
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // Runs first so that GlobalPreferManager is ready before anything, such as getCredentialUrl,
    // reads from it.
    GlobalPreferManager.initializePreferenceManager(getApplicationContext());
    debuggable = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;

    HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
    logging.setLevel(debuggable ? HttpLoggingInterceptor.Level.HEADERS : HttpLoggingInterceptor.Level.NONE);
    httpClient = new OkHttpClient.Builder();
    httpClient.addInterceptor(logging);
    // No write timeout is set here, so the shared client keeps OkHttp's default for writes.
    httpClient.readTimeout(120, TimeUnit.SECONDS);
    httpClient.connectTimeout(120, TimeUnit.SECONDS);
    FacebookSdk.sdkInitialize(getApplicationContext());
    AppEventsLogger.activateApp(this);

    // The callback is empty, so the initialization status is not checked.
    MobileAds.initialize(this, initializationStatus -> {
    });
  }

  public static HttpProxyCacheServer getProxy(Context context) {
    App app = (App) context.getApplicationContext();
    // Creates the proxy on the first call and keeps it on the App instance; the context's
    // application context must be this App, or the cast throws ClassCastException.
    return app.proxy == null ? (app.proxy = app.newProxy()) : app.proxy;
  }

  /**
   * Limit video cache to 1gb
   *
   * @return - A HttpProxy server to cache videos
   */
  private HttpProxyCacheServer newProxy() {
    // 1024 * 1024 * 1024 = 1,073,741,824 bytes, which still fits in an int.
    return new HttpProxyCacheServer.Builder(this).maxCacheSize(1024 * 1024 * 1024).build();
  }
}
