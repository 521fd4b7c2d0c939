package com.brivavia.h5_base.utils;

import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.hjq.toast.ToastUtils;

import java.io.File;

public class FileUtils {

    /**
     * 根据uri获取文件的绝对路径
     *
     * @param context 上下文对象
     * @param uri     文件的Uri
     */


    public static String getRealPathFromUri(Context context, Uri uri) {
        // DocumentsContract exists only from API 19, so older devices query the uri directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return getRealPathFromUriAboveApi19(context, uri);
        } else {
            return getRealPathFromUriBelowAPI19(context, uri);
        }
    }

    /**
     * 适配api19以下(不包括api19),根据uri获取图片的绝对路径
     *
     * @param context 上下文对象
     * @param uri     图片的Uri
     * @return 如果Uri对应的图片存在, 那么返回该图片的绝对路径, 否则返回null
     */
    private static String getRealPathFromUriBelowAPI19(Context context, Uri uri) {
        return getDataColumn(context, uri, null, null);
    }

    /**
     * 适配api19及以上,根据uri获取图片的绝对路径
     *
     * @param context 上下文对象
     * @param uri     图片的Uri
     * @return 如果Uri对应的图片存在, 那么返回该图片的绝对路径, 否则返回null
     */
    private static String getRealPathFromUriAboveApi19(Context context, Uri uri) {
        String filePath = null;
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // 如果是document类型的 uri, 则通过document id来进行处理
            String documentId = DocumentsContract.getDocumentId(uri);
            // A media document id has the form "type:id", e.g. "image:42" yields "42". The id is
            // looked up in the video or audio table for those types, else in the Images table.
            if (isMediaDocument(uri)) { // MediaProvider
                // 使用':'分割
                String[] typeAndId = documentId.split(":");
                String id = typeAndId[1];
                Uri contentUri = "video".equals(typeAndId[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        : "audio".equals(typeAndId[0]) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                        : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

                String selection = MediaStore.Images.Media._ID + "=?";
                String[] selectionArgs = {id};
                filePath = getDataColumn(context, contentUri, selection, selectionArgs);
            } else if (isDownloadsDocument(uri)) { // DownloadsProvider
                // Only a numeric downloads document id is looked up; others, such as "msf:12" or
                // "raw:/...", leave the result null.
                try {
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(documentId));

                    filePath = getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    // 非数字的 id 返回 null
                }
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // 如果是 content 类型的 Uri
            filePath = getDataColumn(context, uri, null, null);
        } else if ("file".equals(uri.getScheme())) {
            // 如果是 file 类型的 Uri,直接获取图片对应的路径
            filePath = uri.getPath();
        }
        // Document uris from other providers, and schemes other than content and file, leave the
        // result null.
        return filePath;
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is MediaProvider.
     */
    private static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is DownloadsProvider.
     */
    private static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    /**
     * 获取数据库表中的 _data 列, 返回 Uri 对应的文件路径
     *
     * @return 如果 Uri 对应的文件存在, 那么返回该文件的绝对路径, 否则返回null
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String path = null;
        // 在查询条件中只要求返回 _data 列
        String[] projection = new String[]{MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            // Any query error is swallowed and yields null, and the cursor is closed in finally on
            // every path.
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);

            // Only the first matching row is read.
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(projection[0]);
                // 获取 _data 列的值, 这就是图片对应的路径
                path = cursor.getString(columnIndex);
            }
        } catch (Exception e) {
            // 查询失败时返回null
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }


     /**
      * s is a regular expression, so "." or "|" must be escaped; String.split also drops trailing
      * empty strings.
      */
     public static String[] convertStrToArray(String str,String s){
        return str.split(s); //按正则s拆分字符串

    }

    public static String[] convertStrToArray(String str){
        // "[,]" matches a single comma, e.g. "a,b,,c" gives ["a","b","","c"], while "a,b,," gives
        // ["a","b"].
        return str.split("[,]"); //按","拆分字符串

    }



    /**
     * The path is lowercased first so ".PDF" matches. Checks are substring tests in order and the
     * first hit wins: ".docx" matches ".doc", and "a.pdf.txt" gives application/pdf because ".pdf"
     * is tested before ".txt". A null path throws.
     */
    public static String getType(String d_path) {
        String type;
        d_path=d_path.toLowerCase();
        if (d_path.contains(".html")) {
            type="text/html";
        }else if (d_path.contains(".jpg") || d_path.contains(".png") || d_path.contains(".jpeg")) {
            type="image/*";
        }else if (d_path.contains(".pdf")) {
            type="application/pdf";
        }else if (d_path.contains(".txt")) {
            type="text/plain";
        }else if (d_path.contains(".mp3")) {
            type="audio/*";
        }else if (d_path.contains(".avi") || d_path.contains(".mp4")) {
            type="video/*";
        }else if (d_path.contains(".doc")) {
            type="application/msword";
        }else if (d_path.contains(".xls")) {
            type="application/vnd.ms-excel";
        }else if (d_path.contains(".ppt")) {
            type="application/vnd.ms-powerpoint";
        }else{
            type="application/x-chm";
        }
        return type;
    }

    public static void startActionFile(Context context,String d_path) throws ActivityNotFoundException {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file = new File(d_path);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//如果是7.0以上
            // setFlags replaces all flags, so this branch carries only the read grant and the
            // other branch only FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri uri = FileProvider.getUriForFile(context, "uni.UNI80C747D"
                    + ".fileProvider", file); //与清单文件中的authorities属性的值一致
            intent.setDataAndType(uri, getType(d_path)); //设置url和文件的类型
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = Uri.fromFile(file);
            intent.setDataAndType(uri, getType(d_path));
        }

        PackageManager pm = context.getPackageManager();
        // Resolving the intent first shows a toast instead of starting an activity when no app can
        // handle the type.
        if (pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {

            ToastUtils.show("正在打开文件");
            context.startActivity(intent);
        } else {

            ToastUtils.show("无法打开文件，请安装WPS");
        }


    }

    /**
     * Same as the path overload, but the MIME type is guessed from the file name alone.
     */
    public static void startActionFile(Context context, File file) throws ActivityNotFoundException {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//如果是7.0以上
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri uri = FileProvider.getUriForFile(context, "uni.UNI80C747D"
                    + ".fileProvider", file); //与清单文件中的authorities属性的值一致
            intent.setDataAndType(uri, getType(file.getName())); //设置url和文件的类型
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = Uri.fromFile(file);
            intent.setDataAndType(uri, getType(file.getName()));
        }

        PackageManager pm = context.getPackageManager();
        if (pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {

            ToastUtils.show("正在打开文件");
            context.startActivity(intent);
        } else {

            ToastUtils.show("无法打开文件，请安装WPS");
        }


    }


}
