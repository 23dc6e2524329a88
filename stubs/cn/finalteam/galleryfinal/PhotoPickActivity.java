// Stand-in for GalleryFinal (cn.finalteam:galleryfinal, not served by Maven Central): the screen behind
// GalleryFinal.openCamera/openGallerySingle. It asks the system camera (ACTION_IMAGE_CAPTURE into a
// cache file) or picker (ACTION_GET_CONTENT, image/*) and returns the photo's file path.
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import cn.finalteam.galleryfinal.model.PhotoInfo;

/**
 * GalleryFinal has no screen of this name. This one activity stands in for its picking and editing
 * screens, and it reads no FunctionConfig option, so it never crops, rotates or previews and
 * always returns at most one photo.
 */
public class PhotoPickActivity extends Activity {
    public static final String EXTRA_MODE = "gallery_mode";
    public static final int MODE_GALLERY = 0;
    public static final int MODE_CAMERA = 1;
    private static final int REQUEST_PICK = 1;
    private static final String STATE_OUTPUT = "camera_output";

    private File cameraOutput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            String out = savedInstanceState.getString(STATE_OUTPUT);
            cameraOutput = out == null ? null : new File(out);
            return;
        }
        Intent pick;
        if (getIntent().getIntExtra(EXTRA_MODE, MODE_GALLERY) == MODE_CAMERA) {
            cameraOutput = new File(photoDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
            pick = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            pick.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraOutput));
        } else {
            pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            pick.addCategory(Intent.CATEGORY_OPENABLE);
        }
        try {
            startActivityForResult(pick, REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
            finishWithFailure("no app can provide a photo");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraOutput != null) outState.putString(STATE_OUTPUT, cameraOutput.getAbsolutePath());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) return;
        if (resultCode != RESULT_OK) {
            finishWithFailure("canceled");
            return;
        }
        String path = null;
        try {
            if (cameraOutput != null) {
                if (cameraOutput.length() > 0) path = cameraOutput.getAbsolutePath();
            } else if (data != null && data.getData() != null) {
                path = toFilePath(data.getData());
            }
        } catch (Exception e) {
            finishWithFailure(e.getMessage());
            return;
        }
        if (path == null) {
            finishWithFailure("no photo");
            return;
        }
        PhotoInfo info = new PhotoInfo();
        info.setPhotoId(path.hashCode());
        info.setPhotoPath(path);
        List<PhotoInfo> list = new ArrayList<>();
        list.add(info);
        finish();
        GalleryFinal.deliverSuccess(list);
    }

    private void finishWithFailure(String message) {
        finish();
        GalleryFinal.deliverFailure(message);
    }

    private File photoDir() {
        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        dir = new File(dir, "galleryfinal");
        dir.mkdirs();
        return dir;
    }

    /** A file: URI gives its path; content is copied into a cache file that keeps the image's type. */
    private String toFilePath(Uri uri) throws Exception {
        if ("file".equals(uri.getScheme())) return uri.getPath();
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(uri));
        File out = new File(photoDir(), "PICK_" + System.currentTimeMillis() + "." + (ext == null ? "jpg" : ext));
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream os = new FileOutputStream(out)) {
            if (in == null) return null;
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) os.write(buf, 0, n);
        }
        return out.getAbsolutePath();
    }
}
