// Stand-in for the image loading library's request: reads the picture from a file path or an
// http(s) URL off the main thread, applies the transforms and hands the bitmap to a view or a
// target on the main thread. A picture that cannot be read leaves the view as it was.
package com.bumptech.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.e;
import com.bumptech.glide.request.b.j;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

public class RequestBuilder {
    private static final ExecutorService LOADER = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** The last request of each view, so a late answer to an older one is dropped. */
    private static final Map<ImageView, RequestBuilder> LATEST = new WeakHashMap<>();

    private final Object path;
    private e[] transforms = new e[0];

    RequestBuilder(Object path) {
        this.path = path;
    }

    public RequestBuilder a(e[] transforms) {
        this.transforms = transforms;
        return this;
    }

    /** As a bitmap: this stand-in always decodes to one. */
    public RequestBuilder j() {
        return this;
    }

    /** Without animation: this stand-in never animates. */
    public RequestBuilder g() {
        return this;
    }

    public void a(ImageView view) {
        LATEST.put(view, this);
        int width = view.getWidth(), height = view.getHeight();
        load(width, height, bitmap -> {
            if (LATEST.get(view) == this) {
                view.setImageBitmap(bitmap);
            }
        });
    }

    public void into(ImageView view) {
        a(view);
    }

    public void b(j<Bitmap> target) {
        load(0, 0, bitmap -> target.a(bitmap, null));
    }

    private void load(int width, int height, Consumer<Bitmap> done) {
        LOADER.execute(() -> {
            Bitmap bitmap = read(String.valueOf(path));
            if (bitmap == null) {
                return;
            }
            int w = width > 0 ? width : bitmap.getWidth(), h = height > 0 ? height : bitmap.getHeight();
            for (e transform : transforms) {
                bitmap = transform.transform(bitmap, w, h);
            }
            Bitmap result = bitmap;
            MAIN.post(() -> done.accept(result));
        });
    }

    private static Bitmap read(String path) {
        if (!path.startsWith("http://") && !path.startsWith("https://")) {
            return BitmapFactory.decodeFile(path);
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(path).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
