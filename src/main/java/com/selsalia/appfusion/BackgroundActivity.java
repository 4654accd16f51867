/*
 * Lets the user pick a background image from three sources: a bundled wallpaper chosen in
 * WallpaperActivity, a gallery photo, or a new camera photo. The chosen image is copied through
 * MediaManager. Each button starts another activity for a result. onActivityResult copies the
 * chosen asset or image and finishes with RESULT_OK; any other outcome finishes with
 * RESULT_CANCELED. The camera's output Uri is kept in a field and saved in the instance state,
 * because the camera result carries no image Uri of its own.
 */
package com.selsalia.appfusion;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.io.File;

public class BackgroundActivity extends Activity
{
    private MediaManager m_mediaManager;
    private Uri m_outputFileUri;

    /**
     * Request codes that tell onActivityResult which button started the returning activity.
     */
    private static final int CHOOSE_WALLPAPER = 1;
    private static final int TAKE_PICTURE = 2;
    private static final int CHOOSE_PICTURE = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_background);

        setTitle(R.string.background_name);

        // Restores the camera output Uri if the activity was recreated while the camera was in
        // front; without it, a TAKE_PICTURE result would find the field null and end cancelled.
        if (savedInstanceState != null)
            m_outputFileUri = savedInstanceState.getParcelable("outputFileUri");

        m_mediaManager = new MediaManager();
        // MediaManager is given the app's asset manager before any copy call uses it.
        m_mediaManager.amgr = MainActivity.getAppContext().getAssets();


        SquareButton wallpaperButton = findViewById(R.id.wallpaper_button);
        wallpaperButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View _view)
            {
                // Choose wallpaper
                Intent wpSelect = new Intent(BackgroundActivity.this, WallpaperActivity.class);
                startActivityForResult(wpSelect, CHOOSE_WALLPAPER);
            }
        });

        SquareButton photoButton = findViewById(R.id.photo_button);
        photoButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View _view)
            {
                // Choose photo
                Intent photoSelect = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(photoSelect, CHOOSE_PICTURE);
            }
        });

        SquareButton cameraButton = findViewById(R.id.camera_button);
        cameraButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View _view)
            {
                // Take a photo
                File file = new File(Environment.getExternalStorageDirectory().toString() + "/" + "tmp.jpg");
                // Every capture targets the same tmp.jpg path at the external storage root.
                m_outputFileUri = Uri.fromFile(file);

                Intent picTake = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                picTake.putExtra(MediaStore.EXTRA_OUTPUT, m_outputFileUri);

                startActivityForResult(picTake, TAKE_PICTURE);
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putParcelable("outputFileUri", m_outputFileUri);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode)
        {
            case CHOOSE_WALLPAPER:
                // A wallpaper result is accepted whenever an asset extra is present, without
                // checking resultCode.
                if (null!=data && data.hasExtra("asset"))
                {
                    String filename = data.getStringExtra("asset");
                    m_mediaManager.copyAssetFile(filename);
                    setResult(RESULT_OK);
                    finish();
                }
                break;
          case TAKE_PICTURE:
                // A capture with EXTRA_OUTPUT set returns no data Uri, so the saved output Uri is
                // used instead.
                if (resultCode == RESULT_OK && m_outputFileUri != null)
                {
                    m_mediaManager.copyMediaFile(m_outputFileUri);
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            case CHOOSE_PICTURE:
                // The gallery picker reports the chosen image as the result's data Uri.
                if (null!=data && data.getData()!=null)
                {
                    Uri selectedImage = data.getData();
                    m_mediaManager.copyMediaFile(selectedImage);
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }

        // A branch that succeeded has already called finish, so isFinishing is true and its
        // RESULT_OK stands. Every other path, including an unknown request code, ends cancelled.
        if (!isFinishing())
            setResult(RESULT_CANCELED);
        finish();
    }
}
