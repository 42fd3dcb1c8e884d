/*
 * Tracks page loading, keeps links on the app's own host inside the WebView, and installs a
 * JavaScript download bridge. The same script is evaluated on page start and on page finish. Its
 * window.__shellDl guard means the first run on a document installs the bridge and the second does
 * nothing. onPageFinished also sets MainActivity.pageLoaded, writes cookies to storage and stops
 * the pull-to-refresh spinner. Links to any other host are handed to an external app through
 * ACTION_VIEW.
 */
package app.shell;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import xyz.apnirc.shell.MainActivity;

public final class ShellWebViewClient extends WebViewClient {
    public final MainActivity activity;

    public ShellWebViewClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        Intrinsics.checkNotNullParameter(view, "view");
        MainActivity mainActivity = activity;
        // ShellFileChooserHandler.isPageNotReady reads this flag. This class never resets it, so
        // it stays true after the first completed load.
        mainActivity.pageLoaded = true;
        // Writes in-memory cookies to persistent storage. ShellDownloadListener reads the same
        // CookieManager store when it builds its Cookie header.
        CookieManager.getInstance().flush();
        SwipeRefreshLayout refresh = mainActivity.swipeRefresh;
        // swipeRefresh is a late-initialised field. If it is still null here, the code throws
        // Kotlin's UninitializedPropertyAccessException naming "refresh".
        if (refresh == null) {
            Intrinsics.throwUninitializedPropertyAccessException("refresh");
            throw null;
        }
        refresh.setRefreshing(false);
        // The bridge wraps URL.createObjectURL so each Blob is remembered under its URL, and
        // delays revocation by 60000 ms so the bytes stay readable. It patches
        // HTMLAnchorElement.click and adds a capture-phase click listener. An anchor with a
        // download attribute and a blob: or data: href is read as a data URL and passed to
        // AndroidDownload.onFile, or failures go to AndroidDownload.onError. A blob URL missing
        // from the map is re-read with fetch. Other anchors fall through to the native click.
        // AndroidDownload must be registered on the WebView as a JavaScript interface.
        view.evaluateJavascript("(function () {\n  if (window.__shellDl) return;\n  window.__shellDl = true;\n  console.log('[shell] download bridge installed');\n\n  var blobs = new Map();\n  var makeUrl = URL.createObjectURL.bind(URL);\n  var dropUrl = URL.revokeObjectURL.bind(URL);\n\n  URL.createObjectURL = function (obj) {\n    var url = makeUrl(obj);\n    try { if (obj instanceof Blob) blobs.set(url, obj); } catch (e) {}\n    return url;\n  };\n\n  // The page revokes immediately after clicking. Keep our own reference for a minute so the\n  // bytes are still readable when we save them.\n  URL.revokeObjectURL = function (url) {\n    setTimeout(function () {\n      blobs.delete(url);\n      try { dropUrl(url); } catch (e) {}\n    }, 60000);\n  };\n\n  function deliver(blob, name) {\n    var reader = new FileReader();\n    reader.onloadend = function () {\n      AndroidDownload.onFile(String(reader.result), name || '', blob.type || '');\n    };\n    reader.onerror = function () { AndroidDownload.onError(name || ''); };\n    reader.readAsDataURL(blob);\n  }\n\n  function handle(anchor) {\n    var href = anchor.getAttribute('href') || '';\n    var name = anchor.getAttribute('download');\n    if (name === null) return false;\n\n    if (href.lastIndexOf('blob:', 0) === 0) {\n      var blob = blobs.get(href);\n      if (blob) { deliver(blob, name); return true; }\n      try {\n        fetch(href).then(function (r) { return r.blob(); })\n                   .then(function (b) { deliver(b, name); })\n                   .catch(function () { AndroidDownload.onError(name); });\n        return true;\n      } catch (e) { return false; }\n    }\n\n    if (href.lastIndexOf('data:', 0) === 0) {\n      AndroidDownload.onFile(href, name, '');\n      return true;\n    }\n    return false;\n  }\n\n  // A programmatic a.click() on a detached anchor never reaches a document listener, and\n  // that is exactly how this app starts a download -- so patch the method itself.\n  var nativeClick = HTMLAnchorElement.prototype.click;\n  HTMLAnchorElement.prototype.click = function () {\n    if (handle(this)) return;\n    return nativeClick.apply(this, arguments);\n  };\n\n  // And a capture listener for anchors the user genuinely taps.\n  document.addEventListener('click', function (ev) {\n    var a = ev.target && ev.target.closest ? ev.target.closest('a[download]') : null;\n    if (a && handle(a)) { ev.preventDefault(); ev.stopPropagation(); }\n  }, true);\n})();",
                null);
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        Intrinsics.checkNotNullParameter(view, "view");
        // This is the same script as in onPageFinished, so any edit has to be made in both copies
        // or the two runs install different bridges.
        view.evaluateJavascript("(function () {\n  if (window.__shellDl) return;\n  window.__shellDl = true;\n  console.log('[shell] download bridge installed');\n\n  var blobs = new Map();\n  var makeUrl = URL.createObjectURL.bind(URL);\n  var dropUrl = URL.revokeObjectURL.bind(URL);\n\n  URL.createObjectURL = function (obj) {\n    var url = makeUrl(obj);\n    try { if (obj instanceof Blob) blobs.set(url, obj); } catch (e) {}\n    return url;\n  };\n\n  // The page revokes immediately after clicking. Keep our own reference for a minute so the\n  // bytes are still readable when we save them.\n  URL.revokeObjectURL = function (url) {\n    setTimeout(function () {\n      blobs.delete(url);\n      try { dropUrl(url); } catch (e) {}\n    }, 60000);\n  };\n\n  function deliver(blob, name) {\n    var reader = new FileReader();\n    reader.onloadend = function () {\n      AndroidDownload.onFile(String(reader.result), name || '', blob.type || '');\n    };\n    reader.onerror = function () { AndroidDownload.onError(name || ''); };\n    reader.readAsDataURL(blob);\n  }\n\n  function handle(anchor) {\n    var href = anchor.getAttribute('href') || '';\n    var name = anchor.getAttribute('download');\n    if (name === null) return false;\n\n    if (href.lastIndexOf('blob:', 0) === 0) {\n      var blob = blobs.get(href);\n      if (blob) { deliver(blob, name); return true; }\n      try {\n        fetch(href).then(function (r) { return r.blob(); })\n                   .then(function (b) { deliver(b, name); })\n                   .catch(function () { AndroidDownload.onError(name); });\n        return true;\n      } catch (e) { return false; }\n    }\n\n    if (href.lastIndexOf('data:', 0) === 0) {\n      AndroidDownload.onFile(href, name, '');\n      return true;\n    }\n    return false;\n  }\n\n  // A programmatic a.click() on a detached anchor never reaches a document listener, and\n  // that is exactly how this app starts a download -- so patch the method itself.\n  var nativeClick = HTMLAnchorElement.prototype.click;\n  HTMLAnchorElement.prototype.click = function () {\n    if (handle(this)) return;\n    return nativeClick.apply(this, arguments);\n  };\n\n  // And a capture listener for anchors the user genuinely taps.\n  document.addEventListener('click', function (ev) {\n    var a = ev.target && ev.target.closest ? ev.target.closest('a[download]') : null;\n    if (a && handle(a)) { ev.preventDefault(); ev.stopPropagation(); }\n  }, true);\n})();",
                null);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Context context = activity;
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(request, "request");
        Uri url = request.getUrl();
        // Uri.getHost returns null when a URL has no host, so the empty-string fallback keeps the
        // comparisons below from dereferencing null.
        String host = Uri.parse("https://webapp.example").getHost();
        if (host == null) {
            host = "";
        }
        // Links on the app's own host or its subdomains stay in the WebView; others open externally
        String linkHost = url.getHost();
        // Example with host webapp.example: webapp.example and a.webapp.example stay in the
        // WebView (false). otherwebapp.example goes out, because the suffix must include the
        // leading dot. A hostless link such as mailto: also goes out. Both checks are
        // case-sensitive.
        if (linkHost != null && (linkHost.equals(host) || StringsKt.endsWith(linkHost, ".".concat(host), false))) {
            return false;
        }
        try {
            // When no installed app handles the URL, startActivity throws
            // ActivityNotFoundException, which the catch turns into a short toast.
            context.startActivity(new Intent("android.intent.action.VIEW", url).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            Toast.makeText(context, "No app can open that link", 0).show();
        }
        // The method returns true even when no app opened the link, so the WebView never loads a
        // foreign URL itself.
        return true;
    }
}
