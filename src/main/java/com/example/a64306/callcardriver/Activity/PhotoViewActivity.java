/*
 * Displays a single image full screen. The image address arrives in the "url" intent extra, and
 * Glide loads it into a DragPhotoView. A tap on the photo closes the activity; the drag-exit
 * callback is registered but has an empty body.
 */
package com.example.a64306.callcardriver.Activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.example.a64306.callcardriver.R;
import com.wingsofts.dragphotoview.DragPhotoView;

public class PhotoViewActivity extends AppCompatActivity {


    DragPhotoView dragPhotoView;
    String url;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_view);
        url = getIntent().getStringExtra("url");
        dragPhotoView = findViewById(R.id.photoView);
        // Glide loads the image asynchronously, so the view may appear empty at first and fill in
        // once the image arrives.
        Glide.with(this).load(url).into(dragPhotoView);
        dragPhotoView.setOnExitListener(new DragPhotoView.OnExitListener() {
            @Override
            public void onExit(DragPhotoView dragPhotoView, float v, float v1, float v2, float v3) {

            }
        });

        // A tap is the only handler here that closes the screen.
        dragPhotoView.setOnTapListener(new DragPhotoView.OnTapListener() {
            @Override
            public void onTap(DragPhotoView dragPhotoView) {
                finish();
            }
        });

    }
}
