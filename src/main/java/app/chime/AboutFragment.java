/*
 * Shows the about screen. The fragment inflates its layout, loads a page bundled in the app's
 * assets into the WebView, and installs a client for links on that page. The client sends every
 * http or https link to an external viewer through an ACTION_VIEW intent, and loads any other
 * address inside the same WebView. If inflation or setup throws, the error is swallowed and the
 * fragment returns whatever view it had, which may be null.
 */
package app.chime;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

public class AboutFragment extends Fragment {
    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = null;
        try {
            view = layoutInflater.inflate(com.velterix.winchime.R.layout.about_fragment, viewGroup, false);
            WebView webView = view.findViewById(com.velterix.winchime.R.id.webAbout);
            if (webView != null) {
                // Both overloads of shouldOverrideUrlLoading route to handleUrl, so a link is
                // handled the same way whichever overload the platform calls: the request-based
                // one or the older string-based one.
                webView.setWebViewClient(new WebViewClient() {
                    // Web links open in an external browser, everything else stays in the WebView
                    public final boolean handleUrl(WebView webView, String str) {
                        if (str.startsWith("http://") || str.startsWith("https://")) {
                            AboutFragment.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(str)));
                            // Returning true in both branches tells the WebView that the app has
                            // dealt with the link itself, so a non-web address is reloaded
                            // explicitly with loadUrl below.
                            return true;
                        }
                        webView.loadUrl(str);
                        return true;
                    }

                    @Override
                    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
                        return handleUrl(webView, webResourceRequest.getUrl().toString());
                    }

                    @Override
                    public final boolean shouldOverrideUrlLoading(WebView webView, String str) {
                        return handleUrl(webView, str);
                    }
                });
                // The client is installed before this load, so links on the first page already
                // pass through handleUrl.
                webView.loadUrl("file:///android_asset/about.html");
            }
        } catch (Exception e) {
        }
        return view;
    }
}
