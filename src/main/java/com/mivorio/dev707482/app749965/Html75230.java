/*
 * Shows bundled HTML assets, restored state or a default page in a WebView, and sends clicked
 * links either to the WebView or to other apps. onCreate sets up the WebView and installs two
 * clients: ChromeViewClient handles database quota and geolocation prompts, and PageViewClient
 * handles link routing and load progress. onCreate then picks what to load. PageViewClient keeps
 * lastUrl across its calls and shares loading and refreshItem with the activity, so the refresh
 * spinner comes back if the menu is built during a load. A geolocation prompt that needs a runtime
 * permission is held in pendingCallback and pendingOrigin until onRequestPermissionsResult or the
 * rationale dialog answers it.
 */
package com.mivorio.dev707482.app749965;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * HTML Activity
 */
public class Html75230 extends MivorioActivity {
    /**
     * Assigned in onCreate. onKeyDown and onSaveInstanceState use it without a null check, so they
     * rely on onCreate having run first.
     */
    WebView webView;
    /**
     * Null until onCreateOptionsMenu runs, which is why the page callbacks check it before
     * changing its action view.
     */
    MenuItem refreshItem;
    /**
     * Position of this class in the activity class array, or -1 when onCreate finds no match.
     */
    int activityIndex = -1;
    private int pendingRequest = -1;
    /**
     * When true, handleUrl opens any URL that is not internal in a browser instead of the WebView.
     */
    private boolean useExternalHandler = false;
    private boolean loading = false;
    private boolean geolocationEnabled = false;
    /**
     * One flag controls built-in zoom, zoom support, overview mode and wide viewport together in
     * onCreate.
     */
    private boolean zoomEnabled = true;
    /**
     * Set when a geolocation prompt has to wait for a runtime permission answer.
     * onRequestPermissionsResult clears it together with pendingOrigin.
     */
    private GeolocationPermissions.Callback pendingCallback = null;
    private String pendingOrigin = null;
    /**
     * Fine and coarse location are always requested together with request code 1, the code that
     * onRequestPermissionsResult checks.
     */
    private static String[] locationPermissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private static MivorioActivity.ActivitySettings activitySettings = new MivorioActivity.ActivitySettings();

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityType() {
        return "HTML Archive";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Html75230_activity_title);
    }

    @Override
    protected final boolean isDetailView() {
        return false;
    }

    @Override
    protected final boolean shouldShowAds() { return activitySettings.check(this, "none"); }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.webview_main);
    }

    /**
     * Looks up a public no-argument WebView method by name and invokes it. A missing method, an
     * access failure or an exception thrown by the method are all ignored, and nothing happens
     * while webView is null.
     */
    private void callWebViewMethod(String methodName) {
        if (webView != null) {
            Method method;
            try {
                method = WebView.class.getMethod(methodName);
            } catch (NoSuchMethodException e) {
                method = null;
            }

            if (method != null) {
                try {
                    method.invoke(webView);
                } catch (IllegalAccessException e) {
                    // ignore
                } catch (InvocationTargetException e) {
                    // ignore
                }
            }
        }
    }

    /**
     * Replaces the refresh icon with the progress layout, and onPageFinished removes it again.
     * Before the menu exists this does nothing, so onCreateOptionsMenu calls it again when a load
     * is already running.
     */
    protected final void updateRefreshIcon() {
        if (refreshItem != null) {
            android.support.v4.view.MenuItemCompat.setActionView(refreshItem, R.layout.refresh_progress);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Matches the full class name against the package name plus a dot plus each entry. For
        // example, package "com.x", entries ["Main", "Html75230"] and class "com.x.Html75230" give
        // index 1.
        if (activityIndex == -1) {
            String[] activityNames = getResources().getStringArray(R.array.activity_000_classes);
            String className = getClass().getName();
            String packageName = getPackageName() + ".";
            activityIndex = -1;
            int index = 0;
            final int count = activityNames.length;
            while (index < count) {
                if (className.equals(packageName + activityNames[index])) {
                    activityIndex = index;
                    break;
                }

                index++;
            }
        }

        setActivityTitle(R.string.Html75230_activity_title);

        // The cookie sync manager must be created here, before onResume and onPause call
        // getInstance on it.
        CookieSyncManager.createInstance(this);

        webView = (WebView) findViewById(R.id.webView1);
        webView.setWebChromeClient(new ChromeViewClient());
        if (geolocationEnabled) {
            webView.getSettings().setGeolocationEnabled(true);
        }
        webView.setWebViewClient(new PageViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
        webView.getSettings().setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The call and the third-party cookie setting exist only from API 21, hence the guard.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        // Plugin state is set only from API level 8, the first level above ECLAIR_MR1.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        // The on-screen zoom buttons stay hidden even when pinch zoom is on.
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setDataAndType(Uri.parse(url), mimetype);
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    DeviceCapability.openInBrowser(webView.getContext(), url);
                }
            }
        });

        String assetPath = "";
        Intent intent = getIntent();
        if (intent != null) {
            assetPath = intent.getStringExtra("com.mivorio.dev707482.app749965.NAVIGATION_PAGE");
        }

        if (assetPath != null && !assetPath.equals("")) {
            webView.loadUrl("file:///android_asset/Html75230" + assetPath);
        } else if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        } else {
            webView.loadUrl(getString(R.string.Html75230_webview_content));
        }

        AdHelper.showAds(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.AdPlacement.CONTENT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.webview_options_menu, menu);
        refreshItem = menu.findItem(R.id.refresh);
        // A page that started loading before the menu existed would otherwise show no spinner.
        if (loading) {
            updateRefreshIcon();
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Back moves through the WebView history first. The key reaches the superclass only when
        // there is no page to go back to.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            handled = true;
        }

        if (!handled) {
            return super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        final int id = item.getItemId();
        switch (id) {
            case (R.id.refresh):
                if (webView != null) {
                    // Reloading triggers onPageStarted, which puts the spinner back.
                    webView.reload();
                }
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // WebView.onPause is invoked by reflection so that a missing method is skipped. Cookie
        // syncing stops until onResume starts it again.
        callWebViewMethod("onPause");
        CookieSyncManager.getInstance().stopSync();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // This is the code used by the requestPermissions calls in ChromeViewClient. If no
            // prompt is pending, the break inside the if is skipped, and the result falls through
            // to the default case and reaches the superclass.
            case (1): {
                if ((pendingCallback != null) && (pendingOrigin != null)) {
                    boolean allow = false;
                    // Location is allowed only if the array is non-empty and every entry is
                    // granted. For example, [GRANTED, DENIED] gives false, and an empty array also
                    // gives false.
                    if (grantResults.length > 0) {
                        allow = true;
                        int count = grantResults.length;
                        int index = 0;
                        while (index < count) {
                            if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                                allow = false;
                                break;
                            }

                            index++;
                        }
                    }
                    // The third argument false means the WebView does not keep the decision, so a
                    // later prompt from the same origin asks again.
                    pendingCallback.invoke(pendingOrigin, allow, false);
                    // Clearing both fields stops a later permission result from being applied to a
                    // prompt that has already been answered.
                    pendingCallback = null;
                    pendingOrigin = null;
                    break;
                }
            }

            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        callWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the back/forward list, which onCreate restores only when no asset path extra is
        // present.
        webView.saveState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Handles database quota growth and geolocation prompts for the WebView.
     */
    private final class ChromeViewClient extends WebChromeClient {
        @Override
        public final void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // The new quota is twice the estimated size, whatever the current quota is. For
            // example, an estimate of 3,000,000 bytes gives 6,000,000.
            long maxQuota = estimatedSize * 2;
            quotaUpdater.updateQuota(maxQuota);
        }

        @Override
        public final void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            // With geolocation off, every prompt is denied at once in the else branch.
            if (geolocationEnabled) {
                boolean allowed = false;
                // An immediate allow needs both fine and coarse location already granted.
                if ((android.support.v4.content.ContextCompat.checkSelfPermission(Html75230.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) &&
                        (android.support.v4.content.ContextCompat.checkSelfPermission(Html75230.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                    allowed = true;
                }

                if (allowed) {
                    callback.invoke(origin, true, false);
                } else {
                    // Kept for onRequestPermissionsResult or the dialog buttons. A newer prompt
                    // replaces one that has not been answered yet.
                    pendingCallback = callback;
                    pendingOrigin = origin;
                    // The explanation dialog appears if either permission needs a rationale.
                    // Otherwise the permissions are requested directly.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(Html75230.this, Manifest.permission.ACCESS_FINE_LOCATION) ||
                            ActivityCompat.shouldShowRequestPermissionRationale(Html75230.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        String message = getString(R.string.location_permission_request);
                        DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        // OK starts the runtime request, and
                                        // onRequestPermissionsResult answers the held callback.
                                        ActivityCompat.requestPermissions(Html75230.this, locationPermissions, 1);
                                        break;

                                    case DialogInterface.BUTTON_NEGATIVE:
                                        // Cancel denies the held origin.
                                        pendingCallback.invoke(pendingOrigin, false, false);
                                        break;
                                }
                            }
                        };
                        android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(Html75230.this)
                                .setMessage(message)
                                .setPositiveButton(android.R.string.ok, dialogListener)
                                .setNegativeButton(android.R.string.cancel, dialogListener);
                        // Closing the dialog with back or by touching outside it also denies.
                        dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public final void onCancel(DialogInterface dialog) {
                                pendingCallback.invoke(pendingOrigin, false, false);
                            }
                        });
                        dialogBuilder.create().show();
                    } else {
                        ActivityCompat.requestPermissions(Html75230.this, locationPermissions, 1);
                    }
                }
            } else {
                callback.invoke(origin, false, false);
            }
        }
    }

    /**
     * Decides for each URL whether the WebView loads it, and tracks when a page starts and
     * finishes loading. lastUrl holds the most recent URL that was handed off or left to the
     * WebView, and the about:blank branch replays it.
     */
    private final class PageViewClient extends WebViewClient {
        String lastUrl = "";

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            final Uri url = request.getUrl();
            return handleUrl(view, url);
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the WebView from loading, so a null or empty URL is consumed.
            boolean returnVal = true;
            if ((url == null) || url.equals("")) {
                // A null or empty URL is consumed without loading anything
                lastUrl = url;
            } else {
                Uri uri = Uri.parse(url);
                returnVal = handleUrl(view, uri);
            }

            return returnVal;
        }

        /**
         * Returns true when the URL is taken over and false to let the WebView load it. The scheme
         * branches are tested before useExternalHandler, so tel, mailto, geo, market and
         * vnd.youtube links always go to other apps, and handleUrl returns true even if no app
         * could be started.
         */
        private boolean handleUrl(WebView view, Uri uri) {
            boolean returnVal = true;
            final String scheme = uri.getScheme();
            final String url = uri.toString();

            // If opening the app link fails, a toast is shown, and the URL is consumed either way.
            if (UrlHelper.isAppUrl(uri)) {
                // Links handled by the app itself
                if (!DeviceCapability.openAppUrl(Html75230.this, uri)) {
                    Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UrlHelper.displayUrl(uri)), Toast.LENGTH_SHORT).show();
                }
                lastUrl = uri.toString();
            } else if ("tel".equals(scheme)) {
                // If the URL is a telephone URL, handle it in the dialer
                launchIntent(Intent.ACTION_DIAL, UriSanitizer.rewrite(uri, UriSanitizer.defaultFlags | UriSanitizer.TRIM_WHITESPACE | UriSanitizer.STRIP_SEPARATORS | UriSanitizer.DROP_FRAGMENT), R.string.dialer_not_available);
            } else if ("mailto".equals(scheme)) {
                // If the URL is a mail URL, handle it with an email client
                launchIntent(Intent.ACTION_VIEW, UriSanitizer.rewrite(uri, UriSanitizer.defaultFlags | UriSanitizer.TRIM_WHITESPACE | UriSanitizer.DROP_FRAGMENT), R.string.no_email_clients_configured);
            } else if ("geo".equals(scheme)) {
                // If the URL is a geographic location URL, handle it with map clients
                launchIntent(Intent.ACTION_VIEW, UriSanitizer.rewrite(uri, UriSanitizer.defaultFlags | UriSanitizer.TRIM_WHITESPACE | UriSanitizer.DROP_FRAGMENT), R.string.no_app_found_to_open_map_location);
            } else if ("market".equals(scheme)) {
                // If the URL is a Market URL, handle it with the store app
                launchIntent(Intent.ACTION_VIEW, UriSanitizer.rewrite(uri, UriSanitizer.storeFlags | UriSanitizer.TRIM_WHITESPACE | UriSanitizer.STRIP_SEPARATORS | UriSanitizer.DROP_FRAGMENT), R.string.no_app_found_to_open_market_link);
            } else if ("vnd.youtube".equals(scheme)) {
                // If the URL is a YouTube URL, handle it with the YouTube client
                launchIntent(Intent.ACTION_VIEW, UriSanitizer.normalize(uri), R.string.no_app_found_to_open_url);
            } else if (useExternalHandler) {
                // Both values start as null so the catch block can tell how far normalization got.
                Uri externalUri = null;
                String externalUrl = null;
                try {
                    // Links that are not internal are opened in an external app
                    if (!UrlHelper.isInternalUrl(uri)) {
                        externalUri = UriSanitizer.normalize(uri);
                        externalUrl = externalUri.toString();
                        Context context = view.getContext();
                        try {
                            DeviceCapability.openInBrowser(context, externalUrl);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                        }
                        lastUrl = externalUrl;
                    } else {
                        lastUrl = url;
                        returnVal = false;
                    }
                } catch (Exception e) {
                    // Any exception consumes the URL and shows a toast. The toast names the
                    // normalized URL if normalization finished, and otherwise the original URL.
                    if (UrlHelper.isInternalUrl(uri)) {
                        final String from = UrlHelper.displayUrl(uri);
                        final String to = UrlHelper.formatDisplayUrl(from);
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, to), Toast.LENGTH_SHORT).show();
                        lastUrl = url;
                    } else if (externalUri != null) {
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UrlHelper.displayUrl(externalUri)), Toast.LENGTH_SHORT).show();
                        lastUrl = externalUrl;
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UrlHelper.displayUrl(uri)), Toast.LENGTH_SHORT).show();
                        lastUrl = url;
                    }
                }
            } else if ("file:///android_asset/webkit/".equals(url)) {
                // Leave this asset URL to the WebView
                returnVal = false;
            } else if ("about:blank".equalsIgnoreCase(url)) {
                // On about:blank, handle or load the last URL instead
                final Uri lastUri = Uri.parse(lastUrl);
                boolean foundHandler = false;
                if (lastUri != null) {
                    final String lastUriScheme = lastUri.getScheme();
                    if ("mivorio".equals(lastUriScheme)
                            || "tel".equals(lastUriScheme)
                            || "mailto".equals(lastUriScheme)
                            || "geo".equals(lastUriScheme)
                            || "market".equals(lastUriScheme)
                            || "vnd.youtube".equals(lastUriScheme)) {
                        foundHandler = true;
                    }
                }

                if (foundHandler) {
                    handleUrl(view, lastUri);
                } else {
                    view.loadUrl(lastUrl);
                }
            } else {
                // The URL is not overridden, so the WebView can handle it
                lastUrl = url;
                returnVal = false;
            }
            return returnVal;
        }

        /**
         * Records the URI as lastUrl before launching, so a failed launch is still what
         * about:blank replays. Returns true only if startActivity threw nothing. An errorMessageId
         * of 0 means no toast is shown.
         */
        private boolean launchIntent(String intentAction, Uri intentUri, int errorMessageId) {
            boolean returnVal = false;
            lastUrl = intentUri.toString();
            try {
                final Intent intent = new Intent(intentAction, intentUri);
                startActivity(intent);
                returnVal = true;
            } catch (Exception e) {
                if (errorMessageId != 0) {
                    Toast.makeText(getApplicationContext(), errorMessageId, Toast.LENGTH_SHORT).show();
                }
            }
            return returnVal;
        }

        @Override
        public final void onLoadResource(WebView view, String url) {
            // let the WebView handle it
        }

        @Override
        public final void onPageFinished(WebView view, String url) {
            // Ends the load state, removes the spinner and syncs cookies to storage.
            loading = false;
            if (refreshItem != null) {
                android.support.v4.view.MenuItemCompat.setActionView(refreshItem, null);
            }
            CookieSyncManager.getInstance().sync();
        }

        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Marks the load as running so a menu created later still shows the spinner.
            loading = true;
            updateRefreshIcon();
        }

        @Override
        public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // do nothing for now
        }

        @Override
        public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }
    }
}
