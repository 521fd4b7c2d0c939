/*
 * Reads the claims of a JSON Web Token by decoding its middle segment from base64url and parsing
 * the JSON into JwtModel. The header and signature segments are only counted, and every failure
 * yields null.
 */
package com.brivavia.h5_base.utils;

import android.util.Base64;

import com.blankj.utilcode.util.GsonUtils;
import com.brivavia.h5_base.model.JwtModel;

import java.nio.charset.StandardCharsets;

/**
 * 解析JWT的payload部分
 */
public class JwtUtils {
    public static JwtModel decodeJwtPayload(String jwt) {
        if (jwt == null || jwt.isEmpty()) {
            return null;
        }
        try {
            // 分割JWT成三部分
            String[] parts = jwt.split("\\.");
            // This is thrown only to be caught below, so callers get null, not an exception.
            if (parts.length != 3) {
                throw new IllegalArgumentException("无效的JWT格式，必须包含三个部分");
            }

            // 获取payload（第二部分）
            String payload = parts[1];

            // 替换URL安全的Base64字符
            payload = payload.replace('-', '+').replace('_', '/');

            // 补齐Base64填充
            int missingPadding = payload.length() % 4;
            // Example: a 10-character payload gives 10 % 4 = 2, so two '=' are added; a remainder
            // of 1 gets three, which Base64.decode rejects and the catch turns into null.
            if (missingPadding > 0) {
                StringBuilder paddingBuilder = new StringBuilder();
                for (int i = 0; i < 4 - missingPadding; i++) {
                    paddingBuilder.append('=');
                }
                payload += paddingBuilder.toString();
            }

            // 使用 Android 的 Base64 类解码（已转换为标准字符表）
            byte[] decodedBytes = Base64.decode(payload, Base64.NO_WRAP);

            String payloadJson = new String(decodedBytes, StandardCharsets.UTF_8);

            return GsonUtils.fromJson(payloadJson, JwtModel.class);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
