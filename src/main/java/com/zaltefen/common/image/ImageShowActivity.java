package com.zaltefen.common.image;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zaltefen.common.base.CommonBaseActivity;

import java.util.ArrayList;

/**
 * Full-screen preview of a list of images (ImageShowView), opened at a given index. A tap on an
 * image closes it.
 */
public class ImageShowActivity extends CommonBaseActivity {
    private static final String Data_images = "Data_images";
    private static final String Data_index = "Data_index";

    public static void showImages(Activity activity, ArrayList<String> paths, int index) {
        Intent i = new Intent(activity, ImageShowActivity.class);
        i.putStringArrayListExtra(Data_images, paths);
        i.putExtra(Data_index, index);
        activity.startActivity(i);
    }

    @Override
    protected boolean showHeadBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageShowView showView = new ImageShowView(this);
        setContentView(showView);
        ArrayList<String> paths = getIntent().getStringArrayListExtra(Data_images);
        showView.showImages(paths != null ? paths : new ArrayList<String>(), getIntent().getIntExtra(Data_index, 0));
        showView.setImageSrcClickListener(new ImageShowView.ImageClickListener() {
            @Override
            public void onImageClick(String url, int index) {
                destroyActivity();
            }
        });
    }
}
