/*
 * Copies either a packaged asset or the stream behind a content URI into background.jpg in the
 * app's files dir, the one file that getBackgroundFile names for readers. Both copy methods go
 * through copyToBackground. amgr must be set before copyAssetFile is called. An IOException is
 * printed and swallowed, so callers get no sign that the copy failed.
 */
package com.selsalia.appfusion;

import android.content.res.AssetManager;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Hands the assets to the engine and copies the chosen background picture
 * into the one file that the engine loads.
 */
public class MediaManager
{
    public static final String BACKGROUND_FILE = "background.jpg";

    public AssetManager amgr;

    public void copyAssetFile(final String _assetName)
    {
        try
        {
            copyToBackground(amgr.open(_assetName));
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public void copyMediaFile(final Uri _uri)
    {
        try
        {
            // Needs MainActivity's static context, so AppFusionApplication must already have run.
            copyToBackground(MainActivity.getAppContext().getContentResolver().openInputStream(_uri));
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public static File getBackgroundFile()
    {
        return new File(MainActivity.getAppContext().getFilesDir(), BACKGROUND_FILE);
    }

    private void copyToBackground(final InputStream _in) throws IOException
    {
        // Opening the output truncates any earlier background. The copy runs in 8 KB chunks until
        // read returns -1. The finally closes the input before the output, even when a read or
        // write throws.
        OutputStream out = new FileOutputStream(getBackgroundFile());
        try
        {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = _in.read(buffer)) != -1)
            {
                out.write(buffer, 0, read);
            }
        }
        finally
        {
            _in.close();
            out.close();
        }
    }
}
