package com.peldelia.sdk.demo.compress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.peldelia.sdk.demo.model.TImage;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CompressWithLubanTest {
    private final String[] result = new String[1];
    private final CompressImage.CompressListener listener = new CompressImage.CompressListener() {
        @Override
        public void onCompressSuccess(ArrayList<TImage> images) {
            result[0] = "ok";
        }

        @Override
        public void onCompressFailed(ArrayList<TImage> images, String error) {
            result[0] = error;
        }
    };

    @Test
    public void compressesNextToTheOriginalOrReportsTheFailure() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File big = new File(app.getFilesDir(), "big.jpg");
        try (FileOutputStream out = new FileOutputStream(big)) {
            Bitmap.createBitmap(3000, 1500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        ArrayList<TImage> images = new ArrayList<>();
        images.add(new TImage(big.getAbsolutePath()));
        new CompressWithLuban(app, images, listener).compress();
        assertEquals("ok", result[0]);
        File small = new File(images.get(0).getCompressPath());
        assertEquals(big.getParentFile(), small.getParentFile());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(small.getPath(), bounds);
        assertEquals(750, bounds.outWidth);

        images.add(new TImage(new File(app.getFilesDir(), "missing.jpg").getPath()));
        new CompressWithLuban(app, images, listener).compress();
        assertTrue(result[0].contains("missing.jpg"));
        assertFalse(images.get(1).isCompressed());
    }
}
