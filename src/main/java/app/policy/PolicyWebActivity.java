package app.policy;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.nefarian.privacy.policy.Constants;
import com.nefarian.privacy.policy.PrivacyPolicyHelper;
import com.nefarian.privacy.policy.R;
import com.nefarian.privacy.policy.StorageHelper;
import com.nefarian.privacy.policy.StringFog;
import com.nefarian.privacy.policy.Tag;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.HttpURLConnection;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

public class PolicyWebActivity extends Activity {
  private Context mContext;
  private Tag mTag;
  private WebView mWebView;
  private Handler mHandler = new Handler(Looper.getMainLooper());

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.web_activity_layout);
    mContext = this;
    mTag = Tag.values()[getIntent().getIntExtra(StringFog.decrypt(""), 0)];
    initViews();
    sendRequest();
  }

  private void initViews() {
    findViewById(R.id.nav_back).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        if (mWebView.canGoBack()) {
          mWebView.goBack();
        } else {
          finish();
        }
      }
    });
    mWebView = findViewById(R.id.webview);
    mWebView.getSettings().setAllowFileAccess(true);
    mWebView.getSettings().setJavaScriptEnabled(true);
    mWebView.setWebViewClient(new WebViewClient() {
      @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
      }
    });
    ((TextView) findViewById(R.id.title)).setText(mTag.getName());
  }

  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
      if (mWebView.canGoBack()) {
        mWebView.goBack();
        return true;
      }
      return super.onKeyDown(keyCode, event);
    }
    return super.onKeyDown(keyCode, event);
  }

  private boolean isOnline() {
    ConnectivityManager connectivityManager =
        (ConnectivityManager) getSystemService(StringFog.decrypt(""));
    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
    return (networkInfo != null && networkInfo.isConnected());
  }

  private void sendRequest() {
    if (isOnline()) {
      String idUrl = Constants.getIDUrl(mContext);
      Request request = new Request.Builder().url(idUrl).build();
      PrivacyPolicyHelper.getOkHttpClient().newCall(request).enqueue(new Callback() {
        @Override public void onFailure(@NotNull Call call, @NotNull IOException e) {
          e.printStackTrace();
          Log.i(StringFog.decrypt(""), e.getMessage());
          showLocalCache();
        }

        @Override public void onResponse(@NotNull Call call, @NotNull Response response)
            throws IOException {
          String id = response.body().string();
          StorageHelper.getInstance(mContext).putId(id);
          fetchFileFromNetwork();
        }
      });
    } else {
      showLocalCache();
    }
  }

  private void fetchFileFromNetwork() {
    String eTag = StorageHelper.getInstance(mContext).getETag(mTag);
    Log.i(StringFog.decrypt(""), StringFog.decrypt("") + eTag);
    eTag = eTag == null ? StringFog.decrypt("") : eTag;
    Request request = new Request.Builder()
        .url(mTag.getNetworkPath(mContext))
        .addHeader(StringFog.decrypt(""), eTag)
        .build();
    PrivacyPolicyHelper.getOkHttpClient().newCall(request).enqueue(new Callback() {
      @Override public void onFailure(@NotNull Call call, @NotNull IOException e) {
        e.printStackTrace();
        Log.i(StringFog.decrypt(""), e.getMessage());
        showLocalCache();
      }

      @Override public void onResponse(@NotNull Call call, @NotNull Response response) {
        try {
          int code = response.code();
          String etag = response.header(StringFog.decrypt(""));
          Log.i(StringFog.decrypt(""),
              StringFog.decrypt("") + code + StringFog.decrypt("") + etag);
          if (etag == null) {
            Headers headers = response.headers();
            Log.i(StringFog.decrypt(""),
                StringFog.decrypt("") + headers);
          }
          // Not modified: the cached copy is still current
          if (code == HttpURLConnection.HTTP_NOT_MODIFIED) {
            showLocalCache();
          } else if (code == HttpURLConnection.HTTP_OK) {
            String content = response.body().string();
            writeContentToLocalCache(content);
            if (etag != null) {
              StorageHelper.getInstance(mContext).putETag(mTag, etag);
            }
            showLocalCache();
          } else {
            Log.i(StringFog.decrypt(""),
                StringFog.decrypt("") + code);
            showLocalCache();
          }
        } catch (Exception e) {
          e.printStackTrace();
          Log.i(StringFog.decrypt(""),
              StringFog.decrypt("")
                  + e.getMessage());
        } finally {
          response.close();
        }
      }
    });
  }

  private void showLocalCache() {
    mHandler.post(new Runnable() {
      @Override public void run() {
        mWebView.loadUrl(StringFog.decrypt("") + mTag.getLocalPath(mContext));
      }
    });
  }

  private void writeContentToLocalCache(String content) throws Exception {
    PrintWriter pw = new PrintWriter(mTag.getLocalPath(mContext));
    pw.write(content);
    pw.close();
  }
}
