/*
 * Looks up display names and extensions for MIME types in two static maps that are filled once
 * from a single table when the class loads. Both lookups strip parameters after ';' and then need
 * an exact, case-sensitive match. getFileNameFromUrl takes the last path segment of a URL, and
 * completeFileNameWithExtension adds the mapped extension to a name that has no dot.
 */
package com.brivavia.h5_base.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 文件类型辅助工具类
 * 用于根据MIME类型获取用户友好的文件类型描述
 */
public class FileTypeUtils {
    
    // MIME类型到用户友好文件类型的映射表
    private static final Map<String, String> MIME_TYPE_TO_FILE_TYPE = new HashMap<>();
    // MIME类型到文件扩展名的映射表
    private static final Map<String, String> MIME_TYPE_TO_EXTENSION = new HashMap<>();
    
    static {
        // 初始化映射表
        initMappings();
    }
    
    /**
     * 初始化MIME类型映射表
     */
    private static void initMappings() {
        // 文档类型
        addMapping("application/pdf", "PDF文件", ".pdf");
        // Several MIME types share one display name, as .doc and .docx both show "Word文档", so the
        // name map cannot be reversed to a single type.
        addMapping("application/msword", "Word文档", ".doc");
        addMapping("application/vnd.openxmlformats-officedocument.wordprocessingml.document", "Word文档", ".docx");
        addMapping("application/vnd.ms-excel", "Excel表格", ".xls");
        addMapping("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", "Excel表格", ".xlsx");
        addMapping("application/vnd.ms-powerpoint", "PowerPoint演示文稿", ".ppt");
        addMapping("application/vnd.openxmlformats-officedocument.presentationml.presentation", "PowerPoint演示文稿", ".pptx");
        addMapping("text/plain", "文本文件", ".txt");
        addMapping("application/rtf", "RTF文件", ".rtf");
        addMapping("application/vnd.oasis.opendocument.text", "OpenDocument文本", ".odt");
        
        // 图片类型
        addMapping("image/jpeg", "JPEG图片", ".jpg");
        addMapping("image/png", "PNG图片", ".png");
        addMapping("image/gif", "GIF图片", ".gif");
        addMapping("image/bmp", "BMP图片", ".bmp");
        addMapping("image/webp", "WebP图片", ".webp");
        addMapping("image/svg+xml", "SVG矢量图", ".svg");
        
        // 压缩文件
        addMapping("application/zip", "ZIP压缩包", ".zip");
        addMapping("application/x-rar-compressed", "RAR压缩包", ".rar");
        addMapping("application/x-7z-compressed", "7Z压缩包", ".7z");
        addMapping("application/gzip", "GZIP压缩包", ".gz");
        
        // 音频文件
        addMapping("audio/mpeg", "MP3音频", ".mp3");
        addMapping("audio/wav", "WAV音频", ".wav");
        addMapping("audio/aac", "AAC音频", ".aac");
        addMapping("audio/flac", "FLAC音频", ".flac");
        
        // 视频文件
        addMapping("video/mp4", "MP4视频", ".mp4");
        addMapping("video/mpeg", "MPEG视频", ".mpeg");
        addMapping("video/quicktime", "MOV视频", ".mov");
        addMapping("video/x-msvideo", "AVI视频", ".avi");
        addMapping("video/x-matroska", "MKV视频", ".mkv");
        
        // 其他常见类型
        addMapping("application/json", "JSON文件", ".json");
        addMapping("application/xml", "XML文件", ".xml");
        addMapping("application/x-httpd-php", "PHP文件", ".php");
        addMapping("application/javascript", "JavaScript文件", ".js");
        addMapping("text/css", "CSS文件", ".css");
    }
    
    /**
     * 添加映射关系
     * @param mimeType MIME类型
     * @param fileTypeName 用户友好的文件类型名称
     * @param extension 文件扩展名
     */
    private static void addMapping(String mimeType, String fileTypeName, String extension) {
        // Writing both maps in one call keeps their key sets identical; a repeated MIME type would
        // overwrite its earlier entry in both.
        MIME_TYPE_TO_FILE_TYPE.put(mimeType, fileTypeName);
        MIME_TYPE_TO_EXTENSION.put(mimeType, extension);
    }
    
    /**
     * 根据MIME类型获取用户友好的文件类型名称
     * @param mimeType MIME类型
     * @return 用户友好的文件类型名称，为空时返回"未知文件"，未找到则交给 ToolUtils.getEmptyCheck 以 ".txt" 兜底
     */
    public static String getFileTypeByMimeType(String mimeType) {
        if (TextUtils.isEmpty(mimeType)) {
            return "未知文件";
        }
        
        // 处理带参数的MIME类型，如 "text/plain; charset=utf-8"
        String baseMimeType = mimeType.split(";")[0].trim();
        
        // Only exact matches hit: "text/plain; charset=utf-8" trims to "text/plain" and is found,
        // but "Image/PNG" misses and leaves result null.
        String result = MIME_TYPE_TO_FILE_TYPE.get(baseMimeType);

        // An unmapped type arrives here as null, and ToolUtils.getEmptyCheck, given ".txt" as its
        // second argument, decides what is returned.
        return ToolUtils.getEmptyCheck(result, ".txt");
    }
    
    /**
     * 根据MIME类型获取文件扩展名
     * @param mimeType MIME类型
     * @return 文件扩展名，MIME类型为空时返回空字符串，未找到则返回null
     */
    public static String getExtensionByMimeType(String mimeType) {
        // Empty input yields "" but an unknown non-empty type yields null, so callers must handle
        // both.
        if (TextUtils.isEmpty(mimeType)) {
            return "";
        }
        
        // 处理带参数的MIME类型
        String baseMimeType = mimeType.split(";")[0].trim();
        
        return MIME_TYPE_TO_EXTENSION.get(baseMimeType);
    }
    
    /**
     * 从URL中获取文件名
     * @param url 文件的下载链接
     * @return 文件名
     */
    public static String getFileNameFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "download";
        }
        
        // A URL that is only "?" splits into an empty array, so [0] throws and the catch falls
        // through to "download".
        try {
            // 移除查询参数
            String urlWithoutParams = url.split("\\?")[0];
            
            // 查找最后一个斜杠后的内容
            int lastSlashIndex = urlWithoutParams.lastIndexOf('/');
            if (lastSlashIndex != -1 && lastSlashIndex < urlWithoutParams.length() - 1) {
                return urlWithoutParams.substring(lastSlashIndex + 1);
            }
        } catch (Exception e) {
            // 如果解析失败，返回默认文件名
        }
        
        return "download";
    }
    
    /**
     * 智能补全文件扩展名
     * @param fileName 原始文件名
     * @param mimeType MIME类型
     * @return 补全扩展名后的文件名
     */
    public static String completeFileNameWithExtension(String fileName, String mimeType) {
        // Null or empty input is returned unchanged, so a null fileName comes back null.
        if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(mimeType)) {
            return fileName;
        }
        
        // 如果文件名已经包含扩展名，直接返回
        if (fileName.contains(".")) {
            return fileName;
        }
        
        // 根据MIME类型获取扩展名
        String extension = getExtensionByMimeType(mimeType);
        // For example, "report" with "application/pdf" becomes "report.pdf"; an unmapped type
        // gives null and the name is returned as is.
        if (!TextUtils.isEmpty(extension)) {
            return fileName + extension;
        }
        
        return fileName;
    }
}
