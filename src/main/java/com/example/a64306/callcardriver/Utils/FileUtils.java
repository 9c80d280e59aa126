/*
 * Saves a downsampled JPEG copy of a photo under Callcar/head/ on external storage and offers
 * helpers to test, create and delete files there. saveBitmap is the only place that sets the
 * static SDPATH, so the helpers that build paths from it depend on it having run first. The image
 * is decoded twice: once for bounds only, to choose a sample size with calculateInSampleSize, then
 * for pixels.
 */
package com.example.a64306.callcardriver.Utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 拍照存储文件
 */

public class FileUtils {
    public static String  SDPATH ;

    /**
     * Returns the written file, or null when the source cannot be decoded. I/O errors are only
     * printed, so the File object can come back even if writing failed.
     */
    public static File saveBitmap(String bitName,String path) {
        SDPATH = Environment.getExternalStorageDirectory()+ "/Callcar/head/";
            FileOutputStream fOut;
            File file=null;

            try {
                File dirFile  = new  File(SDPATH );
                if (!dirFile .exists()){
                    dirFile .mkdirs();
                }
                if(!isFileExist( "")){
                    createSDDir( "" );
                }

                file=new File(SDPATH, bitName + ".JPEG" );
                // An earlier photo with the same name is removed so the new one replaces it.
                if (file.exists()){
                    file.delete();
                }
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // A bounds-only decode fills outWidth and outHeight without allocating pixels.
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, opts);
                int reqWidth=480;
                int reqHeight=800;
                // For example, a 3000x4000 photo gives a height ratio of round(4000/800)=5 and a
                // width ratio of round(3000/480)=6, so 5 is used.
                opts.inSampleSize = calculateInSampleSize(opts, reqWidth, reqHeight);
                opts.inJustDecodeBounds = false;
                Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
                if (bitmap == null){
                    return null;
                }
                fOut = new FileOutputStream(file);
                // Quality 50 trades detail for a smaller file.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50,fOut);
                fOut.flush();
                fOut.close();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return file;

    }

    /**
     * Creates only the last path level, and only when external storage is mounted; the File is
     * returned either way.
     */
    public static File createSDDir(String dirName) throws IOException {
        File dir=new File(SDPATH + dirName);

            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                System. out.println("createSDDir:" +dir.getAbsolutePath());
                System. out.println("createSDDir:" +dir.mkdir());
            }

        return  dir;
    }

    public static boolean isFileExist(String fileName){
        File file = new File(SDPATH+fileName );
        file.isFile();
        return file.exists();
    }

    public static void delFile(String fileName){
        File file = new File(SDPATH+fileName );
        if(file.isFile()){
            file.delete();
        }
        file.exists();
    }

    public static void deleteDir() {
        deleteDir(new File(SDPATH));
    }

    /**
     * Works depth-first, because File.delete fails on a directory that still has entries.
     */
    private static void deleteDir(File dir) {
        if (!dir.exists() || !dir.isDirectory())
            return;

        for (File file : dir.listFiles()) {
            if (file.isFile())
                file.delete();
            else if (file.isDirectory())
                deleteDir(file);
        }
        dir.delete();
    }

    public static boolean fileIsExists(String path){
        try{
            File f=new File(path);
            if(!f.exists()){
                return false;
            }

        }catch (Exception e) {
            return false;
        }
        return true;

    }

    /**
     * 计算inSampleSize，缩放比例
     */

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        // When both sides are within the limits, no scaling is needed and 1 is returned.
        if (height > reqHeight || width > reqWidth) {
            int heightRatio = Math.round((float) height / (float) reqHeight);
            int widthRatio = Math.round((float) width / (float) reqWidth);
            // Taking the smaller ratio keeps both sides at or above the target; the decoder may
            // round this down to a power of two.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }
}
