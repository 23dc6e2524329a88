// Stand-in for android-gif-drawable's GifDrawable (pl.droidsonroids.gif:android-gif-drawable is served by
// Maven Central but decodes in a native library built for Android only, which does not load on a JVM).
// A drawable that reads the GIF resource and plays it through the platform's GIF decoder (Movie), at a
// settable speed; where the platform cannot animate it, it shows the first frame. Unreadable data
// throws IOException, as the library does.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GifDrawable extends Drawable implements Animatable {
    /**
     * Redraws every 20 ms whatever the GIF's own frame delays, whereas the library schedules each
     * next frame after that frame's delay.
     */
    private static final long FRAME_DELAY = 20;

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Movie movie;
    private Bitmap firstFrame;
    private final int width;
    private final int height;
    private float speed = 1f;
    private boolean running = true;
    private boolean recycled;
    private long playedMs;
    private long lastDrawAt = -1;
    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            invalidateSelf();
        }
    };

    public GifDrawable(Resources res, int id) throws IOException {
        byte[] data;
        try (InputStream in = res.openRawResource(id)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            data = out.toByteArray();
        } catch (Resources.NotFoundException e) {
            // A missing resource surfaces as IOException here; the library lets
            // Resources.NotFoundException through.
            throw new IOException(e);
        }
        try {
            movie = Movie.decodeByteArray(data, 0, data.length);
        } catch (Throwable e) {
            movie = null;
        }
        if (movie != null && movie.width() > 0 && movie.height() > 0) {
            width = movie.width();
            height = movie.height();
        } else {
            movie = null;
            // Data that the platform's Movie cannot animate is shown as a still first frame, where
            // the library decodes and animates the GIF itself.
            firstFrame = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (firstFrame == null) throw new IOException("not a GIF image");
            width = firstFrame.getWidth();
            height = firstFrame.getHeight();
        }
    }

    /** Playback speed factor, above 0 (2 plays twice as fast). */
    public void setSpeed(float factor) {
        if (factor <= 0 || Float.isNaN(factor)) throw new IllegalArgumentException("Speed factor is not positive");
        speed = factor;
    }

    @Override
    public void start() {
        if (recycled) return;
        running = true;
        lastDrawAt = -1;
        invalidateSelf();
    }

    @Override
    public void stop() {
        running = false;
        unscheduleSelf(nextFrame);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    /** Frees the frames; the drawable draws nothing afterwards. */
    public void recycle() {
        stop();
        recycled = true;
        movie = null;
        if (firstFrame != null) firstFrame.recycle();
        firstFrame = null;
    }

    public boolean isRecycled() {
        return recycled;
    }

    @Override
    public void draw(Canvas canvas) {
        if (recycled) return;
        Rect b = getBounds();
        int save = canvas.save();
        canvas.translate(b.left, b.top);
        if (b.width() > 0 && b.height() > 0) canvas.scale((float) b.width() / width, (float) b.height() / height);
        if (movie != null) {
            long now = SystemClock.uptimeMillis();
            if (running && lastDrawAt >= 0) playedMs += (long) ((now - lastDrawAt) * speed);
            lastDrawAt = running ? now : -1;
            int duration = movie.duration();
            // Wrapping playedMs around the duration loops playback without end; the library stops
            // after the GIF's loop count.
            movie.setTime(duration > 0 ? (int) (playedMs % duration) : 0);
            movie.draw(canvas, 0, 0, paint);
            if (running && duration > 0) scheduleSelf(nextFrame, now + FRAME_DELAY);
        } else if (firstFrame != null) {
            canvas.drawBitmap(firstFrame, 0, 0, paint);
        }
        canvas.restoreToCount(save);
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
