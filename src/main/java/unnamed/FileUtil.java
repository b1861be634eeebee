/*
 * File helpers for assets, temporary media files and byte copies, using the application context
 * from AppContext. Temporary files get an IMG_ prefix and a timestamp and are created empty, and
 * the copy helpers fill them in 1 KB chunks. Errors are printed and turned into return values,
 * null or false, rather than thrown.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtil extends AppContext {

    public static String readAssetText(String fileName) {
        BufferedReader reader = null;
        StringBuilder text = new StringBuilder();
        try (InputStream is = getApplication().getResources()
                .getAssets().open(fileName)) {
            reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are appended without their line breaks, so an asset with the lines "a" and
                // "b" comes back as "ab". On an IOException the text read so far is returned.
                text.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return text.toString();
    }

    public static String copyToCacheFile(String oldpath, boolean isGif) {
        File dir = AppSettings.getImageDir();
        // If the temporary file cannot be created, copyFile receives null, the copy fails inside
        // its try block, and null is returned.
        return copyFile(new File(oldpath), createTempMediaFile(isGif, dir));
    }

    public static void scanMediaFile(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File file = new File(path);
        // A path that does not exist sends no broadcast.
        if (file.exists()) {
            Uri uri = toUri(file);
            intent.setData(uri);
            context.sendBroadcast(intent);
        }

    }

    public static Uri toUri(File file) {
        return Uri.fromFile(file);
    }


    public static File createTempMediaFile(boolean gif) {
        File dir = AppContext.getApplication().getCacheDir();
        return createTempMediaFile(gif, dir);
    }

    public static File createTempMediaFile(boolean gif, File cacheDir) {
        File image = null;
        try {

            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
            String filename = "IMG_" + timeStamp + "_";
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            // createTempFile puts random digits between the prefix and the suffix, giving names
            // such as IMG_<stamp>_<digits>.jpg. Two calls in the same second therefore still get
            // distinct files.
            image = File.createTempFile(
                    filename,
                    gif ? ".gif" : ".jpg",
                    cacheDir
            );
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Null when the directory is missing and cannot be made, or the file cannot be created.
        return image;
    }

    /**
     * Overwrites newfile if it exists. Returns newfile's absolute path after a full copy, or null
     * if opening, reading or writing throws.
     */
    public static String copyFile(File oldFile, File newfile) {
        boolean isSuccess = false;

        try (InputStream inputStream = new FileInputStream(oldFile); // 读入原文件
             FileOutputStream fileOutputStream = new FileOutputStream(newfile)) {
            byte[] buffer = new byte[1024];
            int byteread;
            while ((byteread = inputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, byteread);
            }

            inputStream.close();
            fileOutputStream.close();
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isSuccess) {
            return newfile.getAbsolutePath();
        } else {
            return null;
        }

    }

    /**
     * The caller's stream is closed here, whether the copy succeeds or not. Returns false on any
     * error.
     */
    public static boolean copyStreamToFile(FileInputStream inputStream, File newfile) {
        boolean isSuccess = false;

        try (InputStream input = inputStream;
             FileOutputStream fileOutputStream = new FileOutputStream(newfile)) {
            byte[] buffer = new byte[1024];
            int byteread;
            // Reads through the parameter, which is the same stream that the try block closes as
            // input.
            while ((byteread = inputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, byteread);
            }

            inputStream.close();
            fileOutputStream.close();
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isSuccess;

    }


}
