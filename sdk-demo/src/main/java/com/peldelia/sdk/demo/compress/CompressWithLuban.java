package com.peldelia.sdk.demo.compress;

import android.content.Context;

import com.peldelia.sdk.demo.model.TImage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.Luban;

/** Compresses each image with Luban into the folder of its original. */
public class CompressWithLuban implements CompressImage {
    private final Context context;
    private final ArrayList<TImage> images;
    private final CompressListener listener;

    public CompressWithLuban(Context context, ArrayList<TImage> images, CompressListener listener) {
        this.context = context;
        this.images = images;
        this.listener = listener;
    }

    @Override
    public void compress() {
        try {
            for (TImage image : images) {
                File original = new File(image.getOriginalPath());
                List<File> files = new ArrayList<>();
                files.add(original);
                List<File> out = Luban.with(context).setTargetDir(original.getParent()).load(files).get();
                image.setCompressPath(out.get(0).getAbsolutePath());
                image.setCompressed(true);
            }
        } catch (Exception e) {
            listener.onCompressFailed(images, e.toString());
            return;
        }
        listener.onCompressSuccess(images);
    }
}
