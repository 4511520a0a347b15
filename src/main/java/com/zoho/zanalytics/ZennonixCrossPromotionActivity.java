/*
 * Lists cross-promotion apps and opens or installs them. onCreate sets up the toolbar, starts
 * cache setup and observes the shared fetchResult. It creates the CrossPromotionAdapter on the
 * first result and passes later results to it. Icons use a memory LruCache sized to a tenth of the
 * heap and diskCache under the app cache directory. Both are filled by cacheBitmap inside the
 * Runnables that createIconLoader returns, and those Runnables report bitmaps through a Handler.
 * Cache setup and click statistics run on the promotion's single executor, and onStop releases
 * both caches.
 */
package com.zoho.zanalytics;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.LruCache;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zanalytics.crosspromotion.AppItemDivider;
import com.zoho.zanalytics.crosspromotion.CrossPromotionAdapter;

import j3.a_2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class ZennonixCrossPromotionActivity extends AppCompatActivity {
    /**
     * The process-wide instance, so its fetchResult outlives this activity and is still there
     * after recreation.
     */
    ZennonixCrossPromotion promotion = ZennonixCrossPromotion.getInstance();

    private LruCache<String, Bitmap> bitmapCache;
    private a_2 diskCache;
    /**
     * Read under diskLock: readDiskBitmap waits while it is true, and the setup task sets it to
     * false after assigning diskCache.
     */
    private boolean diskCacheLoading = false;
    /**
     * The monitor for diskCache and diskCacheLoading in cacheBitmap, readDiskBitmap and the setup
     * task.
     */
    private final Object diskLock = new Object();

    /**
     * 5 * 1024 * 1024 = 5,242,880, passed as the last argument when diskCache is created.
     */
    private final int maxDiskCacheBytes = 5 * 1024 * 1024;

    /**
     * Puts into memory only for a key not yet there. The disk part runs under diskLock and encodes
     * the bitmap as PNG at quality 100; any error there is only logged and leaves the memory copy
     * in place.
     */
    private void cacheBitmap(String key, Bitmap bitmap) {
        if (getCachedBitmap(key) == null) {
            bitmapCache.put(key, bitmap);
        }
        synchronized (diskLock) {
            try {
                if (diskCache != null && diskCache.i0(key) == null) {
                    a_2.c_2 editor = diskCache.X(key);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    byte[] bitmapData = baos.toByteArray();
                    editor.f(0).write(bitmapData);
                    editor.e();
                }
            } catch (Exception e) {
                Utils.logThrowable(e);
            }
        }
    }

    /**
     * Waits on diskLock while diskCacheLoading is true; an interrupt is ignored and the wait goes
     * on. Returns null when diskCache is not set up, when i0 yields no snapshot, or when decoding
     * fails.
     */
    private Bitmap readDiskBitmap(String key) {
        synchronized (diskLock) {
            while (diskCacheLoading) {
                try {
                    diskLock.wait();
                } catch (InterruptedException e) {}
            }
            if (diskCache != null) {
                try {
                    a_2.e_2 snapshot = diskCache.i0(key);
                    if (snapshot == null)
                        return null;
                    return BitmapFactory.decodeStream(snapshot.a(0));
                } catch (Exception e) {
                    Utils.logThrowable(e);
                }
            }
            return null;
        }
    }

    private void initCaches(final Context context) {
        // Heap limit in kilobytes: a 256 MB heap gives 262,144 KB and a cache of 26,214 KB, and
        // sizeOf also counts in kilobytes.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        final int cacheSize = maxMemory / 10;

        bitmapCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };

        // The directory is chosen on the calling thread, but diskCache is created later on the
        // promotion executor, so it stays null until that task runs. An exception there leaves
        // diskCache null.
        final File dir = new File(context.getCacheDir(), "appicons");
        Runnable r = new Runnable() {
            @Override
            public void run() {
                synchronized (diskLock) {
                    try {
                        diskCache = a_2.n0(dir, 1, 1, maxDiskCacheBytes);
                        diskCacheLoading = false;
                    } catch (Exception e) {
                    }
                }
            }
        };
        promotion.execute(r);
    }

    private void openStoreListing(String packageName) {
        boolean play = false;
        try {
            Intent launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            PackageManager pm = getPackageManager();
            List<ResolveInfo> list = pm.queryIntentActivities(launchIntent, 0);
            for (ResolveInfo info : list) {
                if (info.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
                    ActivityInfo activity = info.activityInfo;
                    ComponentName name = new ComponentName(activity.applicationInfo.packageName,
                            activity.name);
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    launchIntent.setComponent(name);
                    startActivity(launchIntent);
                    play = true;
                    break;
                }
            }
        } catch (Exception e) {
            Utils.logThrowable(e);
        } finally {
            if (!play) {
                Intent launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                startActivity(launchIntent);
            }
        }
    }


    private void setupActionBar(ActionBar actionBar) {
        actionBar.w(R.string.h);
        actionBar.s(true);
        actionBar.u(true);
    }


    /**
     * Checks the memory cache only; disk hits are picked up by the Runnable from createIconLoader.
     */
    public Bitmap getCachedBitmap(String key) {
        return bitmapCache.get(key);
    }

    /**
     * The returned task reads diskCache first and downloads url only on a miss. It then stores the
     * bitmap in both caches and sends handler a Message with what 1, the key under "tag" and the
     * bitmap as obj. It must run off the main thread, since it does network I/O and can block in
     * readDiskBitmap. Errors are logged, and no message is sent.
     */
    public Runnable createIconLoader(final String url, final String key, final Handler handler) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bm = readDiskBitmap(key);
                    if (bm == null) {
                        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
                        con.setDoInput(true);
                        con.connect();
                        bm = BitmapFactory.decodeStream(con.getInputStream());
                    }
                    cacheBitmap(key, bm);
                    if (bm != null) {
                        Message msg = new Message();
                        msg.what = 1;
                        Bundle bundle = new Bundle();
                        bundle.putString("tag", key);
                        msg.setData(bundle);
                        msg.obj = bm;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    Utils.logThrowable(e);
                }
            }
        };
    }

    /**
     * For an installed app, its launch intent is used when the package manager returns one;
     * otherwise the store listing opens. Exceptions in the installed branch are ignored. Either
     * way, a click statistic for identifier is then sent on the executor.
     */
    public void launchApp(final String identifier, String packageName, boolean installed) {
        if (installed) {
            try {
                Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
                if (launchIntent != null) {
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(launchIntent);
                } else {
                    openStoreListing(packageName);
                }
            } catch (Exception e) {}
        } else {
            openStoreListing(packageName);
        }
        runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    ApiEngine.INSTANCE.addCrossPromoStats(identifier);
                } catch (Exception e) {
                    Utils.logThrowable(e);
                }
            }
        });
    }

    public void runInBackground(Runnable task) {
        promotion.execute(task);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A theme resource id passed as the "theme" extra is applied before setContentView, so the
        // layout inflates with it; -1 keeps the default.
        int th = getIntent().getIntExtra("theme", -1);
        if (th != -1) {
            setTheme(th);
        }
        setContentView(R.layout.a);
        Toolbar myToolbar = findViewById(R.id.e0);
        final ProgressBar pb = findViewById(R.id.L);

        pb.setVisibility(View.VISIBLE);

        ActionBar supportActionBar = getSupportActionBar();
        // If the theme already provides an action bar, the layout's toolbar is hidden; otherwise
        // the toolbar becomes the support action bar. Either way setupActionBar receives a
        // non-null bar.
        if (supportActionBar != null) {
            myToolbar.setVisibility(View.GONE);
        } else {
            myToolbar.setVisibility(View.VISIBLE);

            setSupportActionBar(myToolbar);
        }
        setupActionBar(getSupportActionBar());

        initCaches(this);


        final RecyclerView recyclerView = findViewById(R.id.f);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.h( new AppItemDivider());
        LiveData<ZennonixCrossPromotion.AppsFetchResult> res = promotion.fetchResult;
        // A fresh launch always fetches. After recreation the existing shared result is reused
        // unless it is missing or holds no apps.
        if (savedInstanceState == null || promotion.fetchResult.getValue() == null || promotion.fetchResult.getValue().getApps().size() <= 0) {
            res = promotion.fetchApps();
        }

        res.observe(this, new Observer<ZennonixCrossPromotion.AppsFetchResult>() {
            @Override
            public void onChanged(ZennonixCrossPromotion.AppsFetchResult apps) {
                // Runs on every emission, including the cached-first and final results of one
                // fetch, so the adapter is created once and updated after that.
                pb.setVisibility(View.GONE);
                if (recyclerView.getAdapter() != null) {
                    ((CrossPromotionAdapter) recyclerView.getAdapter()).applyResult(apps);
                } else {
                    recyclerView.setAdapter(new CrossPromotionAdapter(ZennonixCrossPromotionActivity.this, apps));
                }
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button closes the screen; every item is reported as handled.
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                break;
        }
        return true;
    }

    @Override
    protected void onStop() {
        // Releases both icon caches each time the screen stops; an error while closing is only
        // logged.
        if(diskCache != null) {
            try {
                diskCache.close();
            } catch (IOException e) {
                Utils.logThrowable(e);
            }
        }
        bitmapCache.evictAll();
        super.onStop();
    }
}
