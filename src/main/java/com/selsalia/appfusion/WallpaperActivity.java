/*
 * Shows a full-screen screen of buttons, each mapped by its view id to an asset file name. Tapping
 * any button hands that name back to the calling activity as the "asset" extra with RESULT_OK and
 * closes the screen.
 */
package com.selsalia.appfusion;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * The Wallpaper activity is responsible for displaying the images for the user to select from.
 */
public class WallpaperActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call and the fullscreen
        // flag come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_wallpaper);
        setTitle(R.string.background_name);
        // Handle each of the clicks
        final SparseArray<String> wallpapers = new SparseArray<String>();
        // The SparseArray maps view ids to asset names; it iterates in ascending key order, not
        // insertion order, which does not matter here.
        wallpapers.put(R.id.brown_wood_button, "BrownWood.jpg");
        wallpapers.put(R.id.dirty_wood_button, "DirtyWood.jpg");
        wallpapers.put(R.id.red_brick_button, "RedBrick.jpg");
        wallpapers.put(R.id.circuit_board_button, "CircuitBoard.jpg");
        wallpapers.put(R.id.black_button, "Black.jpg");
        wallpapers.put(R.id.green_button, "Green.jpg");
        wallpapers.put(R.id.blue_button, "Blue.jpg");
        wallpapers.put(R.id.red_button, "Red.jpg");
        wallpapers.put(R.id.electric_fence_button, "electricFence.jpg");
        wallpapers.put(R.id.plug_button, "Plug.jpg");
        wallpapers.put(R.id.bathroom_button, "Bathroom.jpg");

        for (int i = 0; i < wallpapers.size(); i++) {
            final int buttonID = wallpapers.keyAt(i);
            // Each iteration's final locals are captured by its own listener, so every button
            // returns its own asset name.
            final String assetName = wallpapers.get(buttonID);

            // Each id must exist in activity_wallpaper as a SquareButton, or the listener call
            // below fails on null.
            SquareButton wallPaper = findViewById(buttonID);
            wallPaper.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("asset", assetName);
                    // The result is set before finish so the caller receives the asset name when
                    // this activity closes.
                    setResult(RESULT_OK, returnIntent);
                    finish();
                }
            });
        }
    }
}
